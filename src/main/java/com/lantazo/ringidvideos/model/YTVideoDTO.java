package com.lantazo.ringidvideos.model;

public class YTVideoDTO {
    public void setImgThumbnailFromVideoID() {}
    private long videoID;
    public void setVideoID(long videoID) { this.videoID = videoID; }
    private Object title;
    public void setTitle(Object title) { this.title = title; }
    private Object channelName;
    public void setChannelName(Object channelName) { this.channelName = channelName; }
    private long viewCount;
    public void setViewCount(long viewCount) { this.viewCount = viewCount; }
    private Object contentDuration;
    public void setContentDuration(Object contentDuration) { this.contentDuration = contentDuration; }
}
