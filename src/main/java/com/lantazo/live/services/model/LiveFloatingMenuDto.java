package com.lantazo.live.services.model;

import java.io.Serializable;

/**
 * One item of the live floating menu: its type (1 go live, 3 top, 9 notifications, 10 new, 11 nearby, 14 celebrities, 17 categories), label and images.
 */
public class LiveFloatingMenuDto implements Serializable {
    private int type;
    private String name = "";
    private String imageUrl = "";
    private java.util.ArrayList<String> imageList;
    private long interval;
    private long imageChangerUpdateTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** With several images, the one for the time of the last change (they take turns every interval seconds). */
    public String getImageUrl() {
        if (imageList != null && imageList.size() > 1) {
            return imageList.get((int) ((imageChangerUpdateTime / Math.max(interval, 1)) % imageList.size()));
        }
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public java.util.ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(java.util.ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getImageChangerUpdateTime() {
        return imageChangerUpdateTime;
    }

    public void setImageChangerUpdateTime(long imageChangerUpdateTime) {
        this.imageChangerUpdateTime = imageChangerUpdateTime;
    }
}
