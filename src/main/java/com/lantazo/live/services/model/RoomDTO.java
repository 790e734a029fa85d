/*
 * Plain Serializable holder for a room: its id, name, owning utId, profile type and banner image
 * URL. Unlike the other DTOs here, its String fields have no default, so they are null until set.
 */
package com.lantazo.live.services.model;

public class RoomDTO implements java.io.Serializable {
    private long roomId;
    private String roomName;
    private long utId;
    private int profileType;
    private String bannerImageUrl;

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

    public long getUtId() {
        return utId;
    }

    public void setUtId(long utId) {
        this.utId = utId;
    }

    public int getProfileType() {
        return profileType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

}
