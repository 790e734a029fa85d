package com.lantazo.messenger.multimedia;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * What the user picked in the gallery, shared by the gallery lists: the selected paths in order,
 * the number shown on each (path to 1, 2, 3...), and how many images and videos are picked.
 */
public class MediaSelection {
    private final LinkedHashMap<String, Integer> countMap = new LinkedHashMap<>();
    private final ArrayList<String> mSelectedImagePath = new ArrayList<>();
    private int mImageCount;
    private int mVideoCount;
    private boolean comesFromRingCamera;

    public LinkedHashMap<String, Integer> getCountMap() { return countMap; }
    public ArrayList<String> getmSelectedImagePath() { return mSelectedImagePath; }
    public int getmImageCount() { return mImageCount; }
    public void setmImageCount(int mImageCount) { this.mImageCount = mImageCount; }
    public int getmVideoCount() { return mVideoCount; }
    public void setmVideoCount(int mVideoCount) { this.mVideoCount = mVideoCount; }
    public boolean isComesFromRingCamera() { return comesFromRingCamera; }
    public void setComesFromRingCamera(boolean comesFromRingCamera) { this.comesFromRingCamera = comesFromRingCamera; }
}
