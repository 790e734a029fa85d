package com.lantazo.messenger.chatlog;

/** A conversation row of the chat log (friend or group): last message, its time and state. */
public class ChatLogEntry extends ListEntry {

    @Override
    public int getItemType() {
        return 1;
    }

    private long displayNameId;
    public long getDisplayNameId() { return displayNameId; }
    private String packetId;
    public String getPacketId() { return packetId; }
    private int chatSendingType;
    public int getChatSendingType() { return chatSendingType; }
    private long date;
    public long getDate() { return date; }
    private int chatType;
    public int getChatType() { return chatType; }
    private String message;
    public String getMessage() { return message; }
    private int messageType;
    public int getMessageType() { return messageType; }
    private long senderId;
    public long getSenderId() { return senderId; }
}
