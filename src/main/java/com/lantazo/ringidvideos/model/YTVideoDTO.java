/*
 * Serializable holder for the details of one YouTube video, passed as a list in the viewer's
 * Intent. Besides plain getters and setters, two methods derive URLs from the video id: one for
 * the thumbnail image and one for the watch page. Both give null when no id is set.
 */
package com.lantazo.ringidvideos.model;

import java.io.Serializable;

/** A YouTube video as the video viewer shows it. */
public class YTVideoDTO implements Serializable {
    private String videoID;
    private String title;
    private String channelName;
    private String viewCount;
    private String contentDuration;
    private String imgThumbnail;

    public String getVideoID() { return videoID; }
    public void setVideoID(String videoID) { this.videoID = videoID; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getViewCount() { return viewCount; }
    public void setViewCount(String viewCount) { this.viewCount = viewCount; }
    public String getContentDuration() { return contentDuration; }
    public void setContentDuration(String contentDuration) { this.contentDuration = contentDuration; }
    /**
     * There is no plain setter for the thumbnail; only setImgThumbnailFromVideoID fills it, so it
     * stays null until that is called after the id is set.
     */
    public String getImgThumbnail() { return imgThumbnail; }

    /** The thumbnail URL that YouTube serves for the video id. */
    public void setImgThumbnailFromVideoID() {
        // The id is placed between the vi path and the hqdefault.jpg file name; a null id sets the
        // thumbnail back to null.
        imgThumbnail = videoID == null ? null : "https://img.youtube.com/vi/" + videoID + "/hqdefault.jpg";
    }

    private String publishedAt;
    private String description;
    private String channelID;
    private boolean embaddable;

    public String getPublishedAt() { return publishedAt; }
    public void setPublishedAt(String publishedAt) { this.publishedAt = publishedAt; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getChannelID() { return channelID; }
    public void setChannelID(String channelID) { this.channelID = channelID; }
    public boolean isEmbaddable() { return embaddable; }
    public void setEmbaddable(boolean embaddable) { this.embaddable = embaddable; }

    /** The video's watch link. */
    public String getFormattedLinkURL() {
        // Computed on each call from the current id, so it follows later setVideoID calls; it is
        // null when no id is set.
        return videoID == null ? null : "https://www.youtube.com/watch?v=" + videoID;
    }
}
