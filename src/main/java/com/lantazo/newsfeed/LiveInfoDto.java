/*
 * Holds live details as a read-only serializable value: it has getters but no setters or
 * constructor arguments, so its fields keep their defaults of 0 or null unless Java
 * deserialization fills them, which sets private fields directly.
 */
package com.lantazo.newsfeed;

public class LiveInfoDto implements java.io.Serializable {
    /**
     * duration and liveTime are plain longs, and no unit is fixed here, so every reader must agree
     * on one.
     */
    private long duration;
    private int liveMediaType;
    private long liveTime;
    private int liveType;
    private String location;
    private String onlyDate;
    private String onlyTime;
    private String p600ProfileImage;
    private String streamId;
    private String streamUrl;
    private String ttl;
    private int viewerCount;

    public long getDuration() {
        return duration;
    }

    public int getLiveMediaType() {
        return liveMediaType;
    }

    public long getLiveTime() {
        return liveTime;
    }

    public int getLiveType() {
        return liveType;
    }

    public String getLocation() {
        return location;
    }

    public String getOnlyDate() {
        return onlyDate;
    }

    public String getOnlyTime() {
        return onlyTime;
    }

    public String getP600ProfileImage() {
        return p600ProfileImage;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getTtl() {
        return ttl;
    }

    public int getViewerCount() {
        return viewerCount;
    }

}
