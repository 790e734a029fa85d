/*
 * Holds one photo album's name, cover file path, image count and camera-roll and ring-camera
 * flags, each read back through its getter; setBucketId and setDateTaken store nothing.
 */
package com.lantazo.messenger.multimedia;

public class PhotoAlbum2 {

    private String bucketName;
    /**
     * Both flags stay false unless set.
     */
    private boolean cameraRollFlag = false;
    private String filePath;
    private boolean ringCameraFlag = false;
    private int imageCount;

    public PhotoAlbum2() {
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * Returns the single path given to setData, not a list of images.
     */
    public String getData() {
        return filePath;
    }

    public int getTotalCount() {
        return imageCount;
    }

    public boolean isCameraRoll() {
        return cameraRollFlag;
    }

    public boolean isRingCamera() {
        return ringCameraFlag;
    }

    public void setBucketId(long id) {

    }

    public void setBucketName(String name) {
        bucketName = name;
    }

    public void setCameraRoll(boolean filter) {
        cameraRollFlag = filter;
    }

    public void setData(String s) {
        filePath = s;
    }

    public void setDateTaken(String date) {

    }

    public void setRingCamera(boolean filter) {
        ringCameraFlag = filter;
    }

    public void setTotalCount(int count) {
        imageCount = count;
    }
}
