/*
 * Serializable room record that LiveStreamingParser.parseRoomList builds from each rmList entry
 * (rmId, rmNm, desc, bnr) before handing the whole list to LiveRoomManager.
 */
package com.lantazo.live.services.model;

import java.io.Serializable;

/**
 * A live room (category) that a stream is filed under.
 */
public class LiveStreamCategoryDTO implements Serializable {
    private long roomId;
    /**
     * The String fields start as empty strings, so an unset room reads as "" rather than null; the
     * setters store whatever they are given, null included.
     */
    private String roomName = "";
    private String description = "";
    private String bannerImage = "";

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }
}
