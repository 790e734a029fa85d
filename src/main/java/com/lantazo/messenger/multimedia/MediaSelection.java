package com.lantazo.messenger.multimedia;

public class MediaSelection {
    private Object countMap;
    public Object getCountMap() { return countMap; }
    private boolean mSelectedImagePath;
    public boolean getmSelectedImagePath() { return mSelectedImagePath; }
    private long mImageCount;
    public long getmImageCount() { return mImageCount; }
    private long mVideoCount;
    public long getmVideoCount() { return mVideoCount; }
    private boolean comesFromRingCamera;
    public boolean isComesFromRingCamera() { return comesFromRingCamera; }
    public void setmImageCount(long mImageCount) { this.mImageCount = mImageCount; }
    public void setmVideoCount(long mVideoCount) { this.mVideoCount = mVideoCount; }
}
