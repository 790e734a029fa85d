package com.lantazo.newsfeed;

public class ImageDTO implements java.io.Serializable {
    private String imageId;
    private String albumId;
    private String imageUrl;
    private String imageThumbUrl;
    private String caption;
    private long ownerUtID;
    private long numberOfLikes;
    private long numberOfComments;
    private boolean iLike;
    private boolean iComment;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public void setImageThumbUrl(String imageThumbUrl) {
        this.imageThumbUrl = imageThumbUrl;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public long getOwnerUtID() {
        return ownerUtID;
    }

    public void setOwnerUtID(long ownerUtID) {
        this.ownerUtID = ownerUtID;
    }

    public long getNumberOfLikes() {
        return numberOfLikes;
    }

    public void setNumberOfLikes(long numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
    }

    public long getNumberOfComments() {
        return numberOfComments;
    }

    public void setNumberOfComments(long numberOfComments) {
        this.numberOfComments = numberOfComments;
    }

    public boolean getiLike() {
        return iLike;
    }

    public void setiLike(boolean iLike) {
        this.iLike = iLike;
    }

    public boolean getiComment() {
        return iComment;
    }

    public void setiComment(boolean iComment) {
        this.iComment = iComment;
    }

}
