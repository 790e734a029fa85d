/*
 * Carries one comment of a post as plain fields that the feed list shows. As a FeedItem it reports
 * a fixed view type and base type and uses tm as its added time. Being Serializable, it can be
 * passed whole in an Intent.
 */
package com.lantazo.newsfeed;

import com.lantazo.newsfeed.helper.TaggedFriendsDto;

public class CommentItem implements com.lantazo.newsfeed.helper.FeedItem, java.io.Serializable {
    private String cmnId;
    private long userTableId;
    private String fullName;
    private String profileImagePathCrop;
    private int uType;
    private int totalLikes;
    /**
     * The like fields are independent: setting iLike does not change totalLikes.
     */
    private boolean iLike;
    /**
     * The comment's content is held as a TaggedFriendsDto rather than a plain string.
     */
    private TaggedFriendsDto comment;
    private String url;
    private String videoThumb;
    /**
     * Both sizes start at 0, which isImageWidthHeightCalculated treats as not yet known.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Stored as a raw long, with no unit conversion.
     */
    private long mediaDuration;
    /**
     * The value getItemAddedTime reports for this item.
     */
    private long tm;

    public String getCmnId() {
        return cmnId;
    }

    public void setCmnId(String cmnId) {
        this.cmnId = cmnId;
    }

    public long getUserTableId() {
        return userTableId;
    }

    public void setUserTableId(long userTableId) {
        this.userTableId = userTableId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProfileImagePathCrop() {
        return profileImagePathCrop;
    }

    public void setProfileImagePathCrop(String profileImagePathCrop) {
        this.profileImagePathCrop = profileImagePathCrop;
    }

    public int getuType() {
        return uType;
    }

    public void setuType(int uType) {
        this.uType = uType;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public boolean getiLike() {
        return iLike;
    }

    public void setiLike(boolean iLike) {
        this.iLike = iLike;
    }

    public TaggedFriendsDto getComment() {
        return comment;
    }

    public void setComment(TaggedFriendsDto comment) {
        this.comment = comment;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    /** True once the picture's size is known (either dimension set). */
    public boolean isImageWidthHeightCalculated() {
        // Needs both dimensions above zero; width 640 with height 0 gives false.
        return imageWidth > 0 && imageHeight > 0;
    }

    /** A posted comment: view type 200 (201 is an upload), base type 1; ordered by its time. */
    @Override
    public int getItemViewType() {
        // The same for every instance, whatever media the comment holds.
        return 200;
    }

    @Override
    public int getItemBaseType() {
        return 1;
    }

    @Override
    public long getItemAddedTime() {
        return tm;
    }
}
