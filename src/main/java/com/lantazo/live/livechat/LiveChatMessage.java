/*
 * Plain holder for one chat line, filled through setters and read by the chat adapter; the two
 * string fields start as "" so a line with no name or text renders without a null.
 */
package com.lantazo.live.livechat;

/**
 * One line of the live chat: who wrote it (name, member id, level, stars, viewer type) and what.
 */
public class LiveChatMessage {
    private long memberId;
    /**
     * publisherId and broadcaster are not set by LiveChatController's add.
     */
    private long publisherId;
    private String name = "";
    private String message = "";
    private int level;
    private int star;
    /**
     * viewType is a separate field from viewerType, and add sets only viewerType.
     */
    private int viewType;
    private int viewerType;
    private boolean broadcaster;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewerType() {
        return viewerType;
    }

    public void setViewerType(int viewerType) {
        this.viewerType = viewerType;
    }

    public boolean isBroadcaster() {
        return broadcaster;
    }

    public void setBroadcaster(boolean broadcaster) {
        this.broadcaster = broadcaster;
    }
}
