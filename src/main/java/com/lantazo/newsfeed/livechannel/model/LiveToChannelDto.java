/*
 * Serializable holder of one live channel entry: its id, name, stream URL and display order, each
 * set and read through plain accessors.
 */
package com.lantazo.newsfeed.livechannel.model;

public class LiveToChannelDto implements java.io.Serializable {
    private long channelId;
    private String channelName;
    private String streamUrl;
    /**
     * Starts at -1 and keeps that value until setDisplayOrder is called.
     */
    private int displayOrder = -1;

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

}
