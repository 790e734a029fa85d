/*
 * Describes one picked image or video for sending: its path, caption, secret timeout, GIF and
 * video flags, and video length. It is Serializable so that a list of them can travel as an Intent
 * extra, as SendVideoPhotoActivity does under imgPaths.
 */
package com.lantazo.messenger.multimedia;

import java.io.Serializable;

/** One picked image or video that the chat screen sends: file path, caption, secret timeout. */
public class MediaItem implements Serializable {

    private String imagePath;
    private String caption;
    /**
     * The chat's secret timeout copied in by the sender; 0 when the caller passed none.
     */
    private int timeout;
    private boolean gif;
    private boolean ringImage;
    private boolean mIsVideoFile;
    /**
     * Set only for videos; for photos it stays 0.
     */
    private int videoTimeSpan;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isGif() {
        return gif;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public boolean isRingImage() {
        return ringImage;
    }

    public void setRingImage(boolean ringImage) {
        this.ringImage = ringImage;
    }

    public boolean ismIsVideoFile() {
        return mIsVideoFile;
    }

    public void setmIsVideoFile(boolean mIsVideoFile) {
        this.mIsVideoFile = mIsVideoFile;
    }

    public int getVideoTimeSpan() {
        return videoTimeSpan;
    }

    public void setVideoTimeSpan(int videoTimeSpan) {
        this.videoTimeSpan = videoTimeSpan;
    }
    private long creationDate;
    public void setCreationDate(long creationDate) { this.creationDate = creationDate; }
}
