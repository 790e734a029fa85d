package com.lantazo.newsfeed.helper;

public class FeedMood implements java.io.Serializable {
    private long id;
    private String name;
    private String moodImageUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoodImageUrl() {
        return moodImageUrl;
    }

    public void setMoodImageUrl(String moodImageUrl) {
        this.moodImageUrl = moodImageUrl;
    }

}
