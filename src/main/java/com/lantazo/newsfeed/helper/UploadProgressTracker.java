/*
 * Holds an upload's state as a serializable bean: whether it is running, whether it succeeded, and
 * two int progress values, a maximum and the amount done so far.
 */
package com.lantazo.newsfeed.helper;

public class UploadProgressTracker implements java.io.Serializable {
    private boolean uploadOngoing;
    private boolean uploadSucceed;
    private int maxProgress;
    /**
     * No setter keeps this within 0 to maxProgress, so any ratio of the two is left to the
     * callers.
     */
    private int uploadedProgress;

    public boolean isUploadOngoing() {
        return uploadOngoing;
    }

    public void setUploadOngoing(boolean uploadOngoing) {
        this.uploadOngoing = uploadOngoing;
    }

    public boolean isUploadSucceed() {
        return uploadSucceed;
    }

    public void setUploadSucceed(boolean uploadSucceed) {
        this.uploadSucceed = uploadSucceed;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getUploadedProgress() {
        return uploadedProgress;
    }

    public void setUploadedProgress(int uploadedProgress) {
        this.uploadedProgress = uploadedProgress;
    }

}
