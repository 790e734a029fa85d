/*
 * Plain data holder for one chat log row, with a getter and setter per field. Item type 1 tells it
 * apart from other ListEntry kinds.
 */
package com.lantazo.messenger.chatlog;

/** A conversation row of the chat log (friend or group): last message, its time and state. */
public class ChatLogEntry extends ListEntry {
    private long displayNameId;
    private String packetId;
    private int chatSendingType;
    private long date;
    private int chatType;
    private String message;
    private int messageType;
    private long senderId;
    private int readStatus;

    @Override
    public int getItemType() {
        // Distinguishes conversation rows from other ListEntry kinds; the ad row, for example,
        // returns 3.
        return 1;
    }

    /** The friend's or group's id. */
    public long getDisplayNameId() { return displayNameId; }
    /**
     * Read together with the chat type to know whether this id is a friend's or a group's.
     */
    public void setDisplayNameId(long displayNameId) { this.displayNameId = displayNameId; }
    public String getPacketId() { return packetId; }
    public void setPacketId(String packetId) { this.packetId = packetId; }
    public int getChatSendingType() { return chatSendingType; }
    public void setChatSendingType(int chatSendingType) { this.chatSendingType = chatSendingType; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    /** 20 or 22 a friend chat, 21 a group. */
    public int getChatType() { return chatType; }
    /**
     * No check is made that the value is 20, 21 or 22; any int is stored as given.
     */
    public void setChatType(int chatType) { this.chatType = chatType; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getMessageType() { return messageType; }
    public void setMessageType(int messageType) { this.messageType = messageType; }
    public long getSenderId() { return senderId; }
    public void setSenderId(long senderId) { this.senderId = senderId; }
    public int getReadStatus() { return readStatus; }
    public void setReadStatus(int readStatus) { this.readStatus = readStatus; }
}
