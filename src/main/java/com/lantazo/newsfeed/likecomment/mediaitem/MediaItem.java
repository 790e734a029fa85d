/*
 * Holds one medium for the feed and the post composer: its local and server paths, thumbnail,
 * upload progress and tagged friends, and for audio or video the editable title, artist, album and
 * tags. As a FeedItem it always reports view type 201 and base type 2, and it uses the time stored
 * by setTm as its added time. The single type field serves both getuType and getMediaType.
 * fromServerMedia fills an item from a server MediaDTO for sharing.
 */
package com.lantazo.newsfeed.likecomment.mediaitem;

import android.graphics.Bitmap;

import com.lantazo.newsfeed.helper.FeedItem;
import com.lantazo.newsfeed.helper.TaggedFriendsDto;

import java.io.Serializable;

public class MediaItem implements FeedItem, Serializable {
    /**
     * These are the codes kept in uploadingState, from waiting through uploading to completed or
     * failed. The field starts at 0, which is none of them, until setUploadingState is called.
     */
    public static int STATE_WAITING = 1;
    public static int STATE_UPLOADING = 2;
    public static int STATE_COMPLETED = 3;
    public static int STATE_FAILED = 4;

    /**
     * The phone path and the server url are held apart; nothing here copies one into the other
     * when an upload finishes.
     */
    private String mediaLocalUrl;
    private String mediaServerUrl;
    private String mediaImageThumbUrl;

    /**
     * Both getuType and getMediaType read this field, so setuType alone decides the media kind. It
     * stays 0 until set.
     */
    private int type;
    private long duration;
    private Bitmap thumbBitmap;
    /**
     * Only setTm writes this field and only getItemAddedTime reads it, so an item never given a
     * time reports 0.
     */
    private long addedTime;
    private int uploadingState;
    /**
     * The value is stored as given; the setter checks no range.
     */
    private int uploadPercent;

    private TaggedFriendsDto andTaggedFriendsDto;
    private int imageWidth;
    private int imageHeight;
    private String name;

    private boolean recordedAudio;
    private String commentId;

    public TaggedFriendsDto getAndTaggedFriendsDto() {
        return andTaggedFriendsDto;
    }

    public void setAndTaggedFriendsDto(TaggedFriendsDto andTaggedFriendsDto) {
        this.andTaggedFriendsDto = andTaggedFriendsDto;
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

    public boolean isRecordedAudio() {
        return recordedAudio;
    }

    public void setRecordedAudio(boolean recordedAudio) {
        this.recordedAudio = recordedAudio;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getMediaImageThumbUrl() {
        return mediaImageThumbUrl;
    }

    public void setMediaImageThumbUrl(String mediaImageThumbUrl) {
        this.mediaImageThumbUrl = mediaImageThumbUrl;
    }

    public int getuType() {
        return type;
    }

    public void setuType(int type) {
        this.type = type;
    }

    public void setTm(long addedTime) {
        this.addedTime = addedTime;
    }

    public Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUploadPercent() {
        return uploadPercent;
    }

    public void setUploadPercent(int uploadPercent) {
        this.uploadPercent = uploadPercent;
    }

    public int getUploadingState() {
        return uploadingState;
    }

    public void setUploadingState(int uploadingState) {
        this.uploadingState = uploadingState;
    }

    public String getMediaServerUrl() {
        return mediaServerUrl;
    }

    public void setMediaServerUrl(String mediaServerUrl) {
        this.mediaServerUrl = mediaServerUrl;
    }

    public String getMediaLocalUrl() {
        return mediaLocalUrl;
    }

    public void setMediaLocalUrl(String mediaLocalUrl) {
        this.mediaLocalUrl = mediaLocalUrl;
    }


    @Override
    public int getItemViewType() { return 201; }

    @Override
    public int getItemBaseType() {
        return 2;
    }

    @Override
    public long getItemAddedTime() {
        return addedTime;
    }

    public void setViewType(int viewType) {
    }

    public void setProfileUrl(String profileUrl) {
    }

    public void setCommentText(String commentText) {
    }

    // Where a chosen medium comes from and what it is (set by the post composer): its url is the
    // phone path before upload (or the server's stream for a shared one).
    private String url;
    private String mainUrl;
    private String mediaId;
    private String caption;
    private int sourceType;
    /**
     * Starts true; fromServerMedia sets it false.
     */
    private boolean editable = true;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** 1 audio, 2 video, 3 picture: what kind of medium this is. */
    public int getMediaType() {
        return type;
    }

    // What a chosen audio or video also carries: its phone path, thumbnail and the details that
    // can still be edited before upload.
    private String originalPath;
    private String thumbImageUrl;
    /**
     * These start as empty strings, not null, so getTitle and getArtist return "" until set.
     * fromServerMedia replaces them with whatever the MediaDTO returns.
     */
    private String title = "";
    private String artist = "";
    /**
     * albumId and albumName are set separately; fromServerMedia fills only the name and leaves the
     * id as it was.
     */
    private String albumId;
    private String albumName;
    /**
     * Null until set. setMediaTags keeps the caller's list itself, so later changes to that list
     * show here.
     */
    private java.util.ArrayList<String> mediaTags;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setMediaTags(java.util.ArrayList<String> mediaTags) {
        this.mediaTags = mediaTags;
    }

    public java.util.ArrayList<String> getMediaTags() {
        return mediaTags;
    }

    /** Fills a medium of the server, shared in a new post (source type 2, not editable). */
    protected static <T extends MediaItem> T fromServerMedia(T item, com.lantazo.newsfeed.helper.MediaDTO media) {
        // Changes and returns the same item. The type parameter lets a subclass caller get its own
        // type back without a cast.
        item.setSourceType(2);
        item.setEditable(false);
        item.setMediaId(media.getMediaId());
        // url takes the plain stream url and mainUrl takes the one with the prefix, both from the
        // same MediaDTO.
        item.setUrl(media.getStreamUrl());
        item.setMainUrl(media.getStreamUrlWithPrefix());
        item.setThumbImageUrl(media.getThumbImageUrl());
        item.setTitle(media.getTitle());
        item.setArtist(media.getArtist());
        item.setAlbumName(media.getAlbumName());
        // The type field is not touched here, so getMediaType still returns the item's earlier
        // value (0 for a new one) until setuType is called.
        item.setDuration(media.getDuration());
        return item;
    }
}
