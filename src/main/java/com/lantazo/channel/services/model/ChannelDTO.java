/*
 * Holds one channel as a serializable value, so it can travel in intent extras and saved state.
 * Every string field starts empty rather than null. Two derived getters turn the stored image
 * value into a full URL and the subscription time into a following flag.
 */
package com.lantazo.channel.services.model;

import com.lantazo.utils.ServerUrls;

import java.io.Serializable;

/**
 * A channel: its id, title, owner and image, the user's subscription time (0 when not following) and, while it is watched, when viewing started.
 */
public class ChannelDTO implements Serializable {
    private String channelId = "";
    private String channelTitle = "";
    private String channelDescription = "";
    private long channelOwnerId;
    private long creationTime;
    private String profileImageUrl = "";
    private long publisherId;
    /**
     * Zero, the default, means not following; any positive time counts as a follow.
     */
    private long subscriptionTime;
    /**
     * The viewer stamps this with the system clock in milliseconds when playback of this channel
     * begins.
     */
    private long channelViewStartTime;
    private long viewCount;
    /**
     * The viewer registers for the stream with this address and streamPort.
     */
    private String streamIp = "";
    private int streamPort;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    public long getChannelOwnerId() {
        return channelOwnerId;
    }

    public void setChannelOwnerId(long channelOwnerId) {
        this.channelOwnerId = channelOwnerId;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public long getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public long getSubscriptionTime() {
        return subscriptionTime;
    }

    public void setSubscriptionTime(long subscriptionTime) {
        this.subscriptionTime = subscriptionTime;
    }

    public long getChannelViewStartTime() {
        return channelViewStartTime;
    }

    public void setChannelViewStartTime(long channelViewStartTime) {
        this.channelViewStartTime = channelViewStartTime;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public String getStreamIp() {
        return streamIp;
    }

    public void setStreamIp(String streamIp) {
        this.streamIp = streamIp;
    }

    public int getStreamPort() {
        return streamPort;
    }

    public void setStreamPort(int streamPort) {
        this.streamPort = streamPort;
    }

    /**
     * Prepends the image server base to the stored value; with the default empty value the result
     * is just the base.
     */
    public String getProfileImageUrlWithPrefix() {
        return ServerUrls.getImageServerBaseUrl() + profileImageUrl;
    }

    /**
     * A negative time also counts as not following, since only values above zero pass.
     */
    public boolean isFollowing() {
        return subscriptionTime > 0;
    }
}
