package app.core.chat.model;

public class ForwardDto {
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
