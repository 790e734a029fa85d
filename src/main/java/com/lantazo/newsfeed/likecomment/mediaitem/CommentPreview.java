/*
 * Serializable holder of what a comment's media preview shows: its id and type, duration, local
 * file path, image width and height, thumbnail path and bitmap, and whether the audio was
 * recorded.
 */
package com.lantazo.newsfeed.likecomment.mediaitem;

import android.graphics.Bitmap;

public class CommentPreview implements java.io.Serializable {
    private String previewId;
    private int previewType;
    private long duration;
    private String filePath;
    private int imageWidth;
    private int imageHeight;
    private String thumbImageAudioVideo;
    /**
     * Bitmap is not Serializable, so this field is left out when the object is serialized and
     * comes back null, while the thumbnail path in thumbImageAudioVideo survives.
     */
    private transient Bitmap thumbBitmap;
    private boolean recordedAudio;

    public String getPreviewId() {
        return previewId;
    }

    public void setPreviewId(String previewId) {
        this.previewId = previewId;
    }

    public int getPreviewType() {
        return previewType;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public String getThumbImageAudioVideo() {
        return thumbImageAudioVideo;
    }

    public void setThumbImageAudioVideo(String thumbImageAudioVideo) {
        this.thumbImageAudioVideo = thumbImageAudioVideo;
    }

    public Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }

    public boolean isRecordedAudio() {
        return recordedAudio;
    }

    public void setRecordedAudio(boolean recordedAudio) {
        this.recordedAudio = recordedAudio;
    }

}
