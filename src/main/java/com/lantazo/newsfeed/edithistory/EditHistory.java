/*
 * Holds what one edit of a feed item changed: paired added and removed flags for link, location,
 * tag, mood, media and image, counts of deleted media, images and tags, the edit time, and full
 * URLs of media and images. It extends FeedItem2 and passes the tagged-friend count straight
 * through to it. Every field starts at its default (false, zero or an empty list) and is filled
 * only by the setters. The two URL setters append to their lists, turning each relative path into
 * a full URL with a base from ServerUrls.
 */
package com.lantazo.newsfeed.edithistory;

import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.utils.ServerUrls;

import java.util.ArrayList;

public class EditHistory extends FeedItem2 {


    /**
     * Each added flag has a matching removed flag below; the setters write them separately, so
     * nothing stops both of a pair from being true, or both false, at once.
     */
    private boolean linkAdded;
    private boolean locationAdded;
    private boolean tagAdded;
    private boolean moodAdded;
    private boolean mediaAdded;
    private boolean imgAdded;

    private boolean linkRemoved;
    private boolean locationRemoved;
    private boolean tagRemoved;
    private boolean moodRemoved;
    private boolean mediaRemoved;
    private boolean imgRemoved;

    /**
     * These counts are set on their own and are not derived from the removed flags or the URL
     * lists.
     */
    private int mediaDeleteCount;
    private int imgDeleteCount;
    private int tagDeleteCount;
    private long editedTime;


    /**
     * Both lists start empty and only grow, since the setters append and nothing here clears them;
     * calling a setter twice with the same paths stores each URL twice.
     */
    private ArrayList<String> mediaURLs = new ArrayList<>();
    private ArrayList<String> imgURLs = new ArrayList<>();


    public EditHistory() {

    }

    public long getEditedTime() {
        return editedTime;
    }

    public int getImgDeleteCount() {
        return imgDeleteCount;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public ArrayList<String> getImgURLS() {
        return imgURLs;
    }

    public int getMediaDeleteCount() {
        return mediaDeleteCount;
    }

    public ArrayList<String> getMediaURLS() {
        return mediaURLs;
    }


    public int getTagDeleteCount() {
        return tagDeleteCount;
    }

    @Override
    public int getTotalTaggedFriendCount() {
        return super.getTotalTaggedFriendCount();
    }

    public boolean isImgAdded() {
        return imgAdded;
    }

    public boolean isImgRemoved() {
        return imgRemoved;
    }

    public boolean isLinkAdded() {
        return linkAdded;
    }

    public boolean isLinkRemoved() {
        return linkRemoved;
    }

    public boolean isLocationAdded() {
        return locationAdded;
    }

    public boolean isLocationRemoved() {
        return locationRemoved;
    }

    public boolean isMediaAdded() {
        return mediaAdded;
    }

    public boolean isMediaRemoved() {
        return mediaRemoved;
    }

    public boolean isMoodAdded() {
        return moodAdded;
    }

    public boolean isMoodRemoved() {
        return moodRemoved;
    }

    public boolean isTagAdded() {
        return tagAdded;
    }

    public boolean isTagRemoved() {
        return tagRemoved;
    }

    public void setAddImg(boolean imgAdded) {
        this.imgAdded = imgAdded;
    }

    public void setAddLLink(boolean linkAdded) {
        this.linkAdded = linkAdded;
    }

    public void setAddLocation(boolean locationAdded) {
        this.locationAdded = locationAdded;
    }

    public void setAddMedia(boolean mediaAdded) {
        this.mediaAdded = mediaAdded;
    }

    public void setAddMood(boolean moodAdded) {
        this.moodAdded = moodAdded;
    }

    public void setAddTag(boolean tagAdded) {
        this.tagAdded = tagAdded;
    }

    public void setEditedTime(long editedTime) {
        this.editedTime = editedTime;
    }

    public void setImageDeleteCount(int imgDeleteCount) {
        this.imgDeleteCount = imgDeleteCount;
    }

    // Appends each path, prefixed with the image server base URL
    public void setImgURLS(ArrayList<String> imageURLs) {
        // An empty list adds nothing; a null argument throws NullPointerException at isEmpty.
        if (!imageURLs.isEmpty()) {
            for (int i = 0; i < imageURLs.size(); i++) {
                // Plain concatenation with no separator: base B and path p give B + p, so any
                // slash between them has to come from one side.
                String imageURL = ServerUrls.getImageServerBaseUrl() + imageURLs.get(i);
                this.imgURLs.add(imageURL);
            }
        }

    }

    public void setMediaDeleteCount(int mediaDeleteCount) {
        this.mediaDeleteCount = mediaDeleteCount;
    }

    // Appends each path, prefixed with the VOD resource server base URL
    public void setMediaURLS(ArrayList<String> mediaURLs) {
        if (!mediaURLs.isEmpty()) {
            for (int i = 0; i < mediaURLs.size(); i++) {
                // Same rule as for images, but with the VOD resource server base; an empty list
                // leaves mediaURLs unchanged.
                String mediaURL = ServerUrls.getVodResServerBaseUrl() + mediaURLs.get(i);
                this.mediaURLs.add(mediaURL);
            }
        }

    }

    public void setRemoveImg(boolean imgRemoved) {
        this.imgRemoved = imgRemoved;
    }

    public void setRemoveLink(boolean linkRemoved) {
        this.linkRemoved = linkRemoved;
    }

    public void setRemoveLocation(boolean locationRemoved) {
        this.locationRemoved = locationRemoved;
    }

    public void setRemoveMedia(boolean mediaRemoved) {
        this.mediaRemoved = mediaRemoved;
    }

    public void setRemoveMood(boolean moodRemoved) {
        this.moodRemoved = moodRemoved;
    }

    public void setRemoveTag(boolean tagRemoved) {
        this.tagRemoved = tagRemoved;
    }

    public void setTagDeleteCount(int tagDeleteCount) {
        this.tagDeleteCount = tagDeleteCount;
    }

    @Override
    public void setTotalTaggedFriendCount(int totalTaggedFriendCount) {
        super.setTotalTaggedFriendCount(totalTaggedFriendCount);
    }

    public void setPivotId(long pivotId) {

    }

}
