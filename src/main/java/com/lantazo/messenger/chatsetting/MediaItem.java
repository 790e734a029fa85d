package com.lantazo.messenger.chatsetting;

public class MediaItem {
    private boolean isContent;
    public void setIsContent(boolean isContent) { this.isContent = isContent; }
    private String creationDate;
    public String getCreationDate() { return creationDate; }
    public void setCreationDate(String creationDate) { this.creationDate = creationDate; }
}
