package com.lantazo.messenger.chatsetting;

public class MediaItem {
    private boolean isContent;
    public void setIsContent(boolean isContent) { this.isContent = isContent; }
    private long creationDate;
    public long getCreationDate() { return creationDate; }
    public void setCreationDate(long creationDate) { this.creationDate = creationDate; }
}
