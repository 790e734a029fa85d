/*
 * Holds one gallery album as built by CallSignaler.getAllPhotoAlbumList: the display name, the
 * file path of the row it came from, an image count and two flags set from name matches.
 */
package com.lantazo.messenger.multimedia;

public class PhotoAlbum {
    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    private String bucketName;
    private String data;
    private int totalCount;
    /**
     * Both flags stay false unless the album name matched in CallSignaler, and nothing here stops
     * both from being true.
     */
    private boolean cameraRoll = false;
    private boolean ringCamera = false;

    public boolean isCameraRoll() {
        return cameraRoll;
    }

    public void setCameraRoll(boolean cameraRoll) {
        this.cameraRoll = cameraRoll;
    }

    public boolean isRingCamera() {
        return ringCamera;
    }

    public void setRingCamera(boolean ringCamera) {
        this.ringCamera = ringCamera;
    }

    // Bucket id is not stored.
    public void setBucketId(long bucketId) {}

    // Date taken is not stored.
    public void setDateTaken(String dateTaken) {}

}
