/*
 * Holds one album's details as a serializable bean: its id and name, three int type codes, the
 * owner's utid, a list of FeedImage and a list of MediaDTO. Each field is read and written only
 * through its plain getter and setter, and nothing is checked or derived.
 */
package com.lantazo.newsfeed.helper;

import java.util.ArrayList;
import com.lantazo.newsfeed.FeedImage;

public class FeedAlbumInfo implements java.io.Serializable {
    private String albumId;
    private String albumName;
    private int albumType;
    private int mediaType;
    private int imageType;
    private long albumOwnerUtid;
    /**
     * Stored by reference, so setImageList and getImageList hand over the same list. A caller's
     * later changes to it show here, and a null list stays null.
     */
    private ArrayList<FeedImage> imageList;
    /**
     * Kept apart from imageList, and no method ties the two lists together or keeps their sizes in
     * step.
     */
    private ArrayList<MediaDTO> mediaDTOs;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public long getAlbumOwnerUtid() {
        return albumOwnerUtid;
    }

    public void setAlbumOwnerUtid(long albumOwnerUtid) {
        this.albumOwnerUtid = albumOwnerUtid;
    }

    public ArrayList<FeedImage> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<FeedImage> imageList) {
        this.imageList = imageList;
    }

    public ArrayList<MediaDTO> getMediaDTOs() {
        return mediaDTOs;
    }

    public void setMediaDTOs(ArrayList<MediaDTO> mediaDTOs) {
        this.mediaDTOs = mediaDTOs;
    }

}
