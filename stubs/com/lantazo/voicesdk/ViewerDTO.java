package com.lantazo.voicesdk;

/**
 * Stand-in for the live SDK's viewer entry (top contributors, admins): who, their level and stars
 * and what they gave.
 */
public class ViewerDTO {
    private long viewerId;
    private String viewerFullName = "";
    private String profileImageURL = "";
    private int viewerType;
    private int viewerStatus;
    private int bubbleType;
    private long publisherId;
    private int level;
    private int star;
    private int rank;
    private int weight;
    private long contribution;

    public long getViewerId() {
        return viewerId;
    }

    public void setViewerId(long viewerId) {
        this.viewerId = viewerId;
    }

    public String getViewerFullName() {
        return viewerFullName;
    }

    public void setViewerFullName(String viewerFullName) {
        this.viewerFullName = viewerFullName;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public int getViewerType() {
        return viewerType;
    }

    public void setViewerType(int viewerType) {
        this.viewerType = viewerType;
    }

    public int getViewerStatus() {
        return viewerStatus;
    }

    public void setViewerStatus(int viewerStatus) {
        this.viewerStatus = viewerStatus;
    }

    public int getBubbleType() {
        return bubbleType;
    }

    public void setBubbleType(int bubbleType) {
        this.bubbleType = bubbleType;
    }

    public long getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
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

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getContribution() {
        return contribution;
    }

    public void setContribution(long contribution) {
        this.contribution = contribution;
    }
}
