/*
 * Holds one stream entry as the live lists and viewer screens receive it: the publisher's identity
 * and profile, the stream's identifiers and media details, and its coin, follower, vote and view
 * counters. Every String field starts as an empty string, so a getter returns null only after a
 * setter has stored null. The class is Serializable so that it can travel inside
 * StreamViewingParams as an Intent extra. Its natural ordering uses startTime alone and sorts
 * later starts first, so sorting a list of these needs no extra Comparator.
 */
package com.lantazo.live.services.model;

import java.io.Serializable;

/**
 * One live (or recorded) stream as the lists show it: its publisher and the stream's counters.
 * Lists sort newest first by start time.
 */
public class LiveStreamingUserDTO implements Serializable, Comparable<LiveStreamingUserDTO> {
    private long utId;
    private String name = "";
    private String profileImgUrl = "";
    private String streamId = "";
    private String title = "";
    private String country = "";
    private long coinCount;
    private long giftCoin;
    private long followerCount;
    private long followingCount;
    private int level;
    private long starCount;
    private long voteCount;
    private long viewCount;
    private long startTime;
    private int mediaType;
    private String videoUrl = "";
    private long videoDuration;
    private long roomId;
    private long donation_page_id;
    private String donation_page_name = "";
    private long lotteryId;
    /**
     * order and displayOrder both start at -1, which keeps an entry whose position was never set
     * apart from one set to 0.
     */
    private int order = -1;
    private int displayOrder = -1;
    private String ringId = "";
    /**
     * The setter for this flag is named setIsFollowing and the getter isFollowing(), so bean-style
     * tools that expect setFollowing will not match it.
     */
    private boolean isFollowing;

    public long getUtId() {
        return utId;
    }

    public void setUtId(long utId) {
        this.utId = utId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImgUrl() {
        return profileImgUrl;
    }

    public void setProfileImgUrl(String profileImgUrl) {
        this.profileImgUrl = profileImgUrl;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(long coinCount) {
        this.coinCount = coinCount;
    }

    public long getGiftCoin() {
        return giftCoin;
    }

    public void setGiftCoin(long giftCoin) {
        this.giftCoin = giftCoin;
    }

    public long getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(long followerCount) {
        this.followerCount = followerCount;
    }

    public long getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(long followingCount) {
        this.followingCount = followingCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getStarCount() {
        return starCount;
    }

    public void setStarCount(long starCount) {
        this.starCount = starCount;
    }

    public long getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(long voteCount) {
        this.voteCount = voteCount;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getDonation_page_id() {
        return donation_page_id;
    }

    public void setDonation_page_id(long donation_page_id) {
        this.donation_page_id = donation_page_id;
    }

    public String getDonation_page_name() {
        return donation_page_name;
    }

    public void setDonation_page_name(String donation_page_name) {
        this.donation_page_name = donation_page_name;
    }

    public long getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(long lotteryId) {
        this.lotteryId = lotteryId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getRingId() {
        return ringId;
    }

    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    /**
     * Returns Long.compare(other.startTime, startTime), the reverse of ascending order. For
     * example, with A.startTime = 100 and B.startTime = 200, A.compareTo(B) is Long.compare(200,
     * 100) = 1, so A sorts after B and the newer stream comes first. Equal start times return 0,
     * and a stable sort such as Collections.sort keeps those entries in their input order. No
     * other field takes part, so two different streams can compare equal.
     */
    @Override
    public int compareTo(LiveStreamingUserDTO other) {
        return Long.compare(other.startTime, startTime);
    }
}
