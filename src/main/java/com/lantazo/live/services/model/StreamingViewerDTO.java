/*
 * Holds one row of a stream's viewer list, which is either a viewer or a gift entry: identity and
 * image, level and star, rank, contribution totals, gift details, bubble and colour values, when
 * the row was added, and the publisher it belongs to. Every String field starts as an empty
 * string. The natural ordering looks at totalContribution and then at level only. It ignores the
 * per-entry contribution, rank, weight and gift amounts, so callers that want another order must
 * pass their own Comparator.
 */
package com.lantazo.live.services.model;

import java.io.Serializable;

/**
 * A viewer of a live stream, or a gift entry of the viewer list: who, their level and stars, and what they gave.
 * Viewer lists sort biggest contributor first, then by level.
 */
public class StreamingViewerDTO implements Serializable, Comparable<StreamingViewerDTO> {
    private long viewerId;
    private String viewerFullName = "";
    private String profileImageURL = "";
    private int viewerType;
    private int viewerStatus;
    private int level;
    private int star;
    private int rank;
    /**
     * Only totalContribution, not contribution, takes part in compareTo.
     */
    private double totalContribution;
    private double contribution;
    private long totalCount;
    private int totalLevel;
    private int totalStar;
    private long giftId;
    private String giftName = "";
    /**
     * The gift amount is kept twice, once as a whole number and once as a double. The two are set
     * separately and nothing here keeps them in step.
     */
    private long giftAmount;
    private double giftAmountDouble;
    private int bubbleType;
    private int ghostProfileColor;
    private long addedTime;
    private long publisherId;
    private int weight;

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

    public double getTotalContribution() {
        return totalContribution;
    }

    public void setTotalContribution(double totalContribution) {
        this.totalContribution = totalContribution;
    }

    public double getContribution() {
        return contribution;
    }

    public void setContribution(double contribution) {
        this.contribution = contribution;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalLevel() {
        return totalLevel;
    }

    public void setTotalLevel(int totalLevel) {
        this.totalLevel = totalLevel;
    }

    public int getTotalStar() {
        return totalStar;
    }

    public void setTotalStar(int totalStar) {
        this.totalStar = totalStar;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public long getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(long giftAmount) {
        this.giftAmount = giftAmount;
    }

    public double getGiftAmountDouble() {
        return giftAmountDouble;
    }

    public void setGiftAmountDouble(double giftAmountDouble) {
        this.giftAmountDouble = giftAmountDouble;
    }

    public int getBubbleType() {
        return bubbleType;
    }

    public void setBubbleType(int bubbleType) {
        this.bubbleType = bubbleType;
    }

    public int getGhostProfileColor() {
        return ghostProfileColor;
    }

    public void setGhostProfileColor(int ghostProfileColor) {
        this.ghostProfileColor = ghostProfileColor;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public long getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Both comparisons put other first, so both keys sort descending. For example, A (total 50,
     * level 3) and B (total 50, level 7) tie on contribution, then Integer.compare(7, 3) = 1 puts
     * B before A. A (total 80) still precedes B (total 50) whatever their levels.
     */
    @Override
    public int compareTo(StreamingViewerDTO other) {
        // Double.compare treats NaN as larger than every other value, so in this reversed
        // comparison a NaN total sorts before all others. It also ranks 0.0 above -0.0.
        int byContribution = Double.compare(other.totalContribution, totalContribution);
        return byContribution != 0 ? byContribution : Integer.compare(other.level, level);
    }
}
