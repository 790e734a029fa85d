package app.core.chat.model;

import java.io.Serializable;

/** One receiver picked in the forward picker: id, friend or group (chat type) and display name. */
public class ForwardDto implements java.io.Serializable {
    private long receiverId;
    public void setReceiverId(long receiverId) { this.receiverId = receiverId; }
    private int chatType;
    public void setChatType(int chatType) { this.chatType = chatType; }
    public long getReceiverId() { return receiverId; }
    public int getChatType() { return chatType; }
    private String displayName;
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
}
