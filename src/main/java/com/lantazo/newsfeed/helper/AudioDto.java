package com.lantazo.newsfeed.helper;

import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;

import java.util.ArrayList;

/**
 * An audio chosen for a post: a file picked on the phone (source type 1, url the local path) or
 * a medium already on the server being shared (source type 2, url the stream). Only the phone's
 * files can still be edited (title, artist, album) before upload.
 */
public class AudioDto extends MediaItem {

    @Override
    public int getMediaType() {
        return 1;
    }

    public static final int SOURCE_PHONE = 1, SOURCE_SERVER = 2;

    private String originalPath;
    private String thumbImageUrl;
    private String title = "";
    private String artist = "";
    private String albumId;
    private String albumName;
    private ArrayList<String> mediaTags;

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

    public void setMediaTags(ArrayList<String> mediaTags) {
        this.mediaTags = mediaTags;
    }

    public ArrayList<String> getMediaTags() {
        return mediaTags;
    }

    /** A medium of the server, shared in a new post. */
    public static AudioDto getUploadingAudioDtoFromMediaDto(MediaDTO media) {
        AudioDto item = new AudioDto();
        item.setSourceType(SOURCE_SERVER);
        item.setEditable(false);
        item.setMediaId(media.getMediaId());
        item.setUrl(media.getStreamUrl());
        item.setMainUrl(media.getStreamUrlWithPrefix());
        item.thumbImageUrl = media.getThumbImageUrl();
        item.title = media.getTitle();
        item.artist = media.getArtist();
        item.albumName = media.getAlbumName();
        item.setDuration(media.getDuration());
        return item;
    }
}
