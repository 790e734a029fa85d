/*
 * Carries what the end screen of a stream needs: who published it, its stream and room, how long
 * it ran, and its viewer, coin, vote and follower counts. It also holds flags saying how the
 * stream ended. It is a plain bean, and every field is a primitive or a String. That makes it
 * Serializable as a whole, so it can travel in an intent or bundle.
 */
package com.lantazo.live.utils;

import java.io.Serializable;

/**
 * What the end screen of a live stream shows: the publisher, how long it ran and its counts.
 */
public class LiveEndUserData implements Serializable {
    private long utId;
    /**
     * The string fields start as empty strings, so their getters return null only after a setter
     * is passed null.
     */
    private String streamId = "";
    private String publisherName = "";
    private String ringID = "";
    private int profileType;
    private boolean following;
    private long followerCount;
    /**
     * CallHelper formats this into the live_end_viewers string.
     */
    private long viewerCount;
    private long voteCount;
    /**
     * CallHelper formats this into the live_end_coins string.
     */
    private long coinCount;
    private String profileImgUrl = "";
    private long roomId;
    private boolean donation;
    private long startTime;
    /**
     * CallHelper turns this into readable text through ChannelHelper.getShowableDurationString.
     */
    private long duration;
    private long roleId;
    private boolean publisherEndByAdmin;
    private boolean interrupted;
    /**
     * CallHelper shows this text when no interrupted reason is given; an empty value shows no
     * message.
     */
    private String interruptedMsg = "";
    private boolean publisherAlreadyEndLive;

    public long getUtId() {
        return utId;
    }

    public void setUtId(long utId) {
        this.utId = utId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getRingID() {
        return ringID;
    }

    public void setRingID(String ringID) {
        this.ringID = ringID;
    }

    public int getProfileType() {
        return profileType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public long getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(long followerCount) {
        this.followerCount = followerCount;
    }

    public long getViewerCount() {
        return viewerCount;
    }

    public void setViewerCount(long viewerCount) {
        this.viewerCount = viewerCount;
    }

    public long getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(long voteCount) {
        this.voteCount = voteCount;
    }

    public long getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(long coinCount) {
        this.coinCount = coinCount;
    }

    public String getProfileImgUrl() {
        return profileImgUrl;
    }

    public void setProfileImgUrl(String profileImgUrl) {
        this.profileImgUrl = profileImgUrl;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public boolean isDonation() {
        return donation;
    }

    public void setDonation(boolean donation) {
        this.donation = donation;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public boolean isPublisherEndByAdmin() {
        return publisherEndByAdmin;
    }

    public void setPublisherEndByAdmin(boolean publisherEndByAdmin) {
        this.publisherEndByAdmin = publisherEndByAdmin;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    public String getInterruptedMsg() {
        return interruptedMsg;
    }

    /**
     * CallHelper checks for both null and empty, so either value hides the message.
     */
    public void setInterruptedMsg(String interruptedMsg) {
        this.interruptedMsg = interruptedMsg;
    }

    public boolean isPublisherAlreadyEndLive() {
        return publisherAlreadyEndLive;
    }

    public void setPublisherAlreadyEndLive(boolean publisherAlreadyEndLive) {
        this.publisherAlreadyEndLive = publisherAlreadyEndLive;
    }
}
