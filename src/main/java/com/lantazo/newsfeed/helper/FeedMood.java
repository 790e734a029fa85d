/*
 * A mood as a serializable bean, holding its int id, its name and the URL of its picture, each
 * with a plain getter and setter.
 */
package com.lantazo.newsfeed.helper;

public class FeedMood implements java.io.Serializable {
    private int id;
    private String name;
    private String moodImageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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
