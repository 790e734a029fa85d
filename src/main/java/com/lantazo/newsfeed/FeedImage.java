/*
 * Describes one picture as Serializable fields, so a single image or a whole list can ride in
 * Intent extras, as the album grid's pick result does. setIw and setIh write through to width and
 * height. Every other accessor reads or writes just its own field.
 */
package com.lantazo.newsfeed;

public class FeedImage implements java.io.Serializable {
    private String imageId;
    /**
     * The full URL the album grid loads into its cells with Glide.
     */
    private String imageUrl;
    private String imageThumbUrl;
    private long ownerUtID;
    /**
     * Width and height start at 0 until set, either directly or through setIw and setIh.
     */
    private int imageWidth;
    private int imageHeight;
    private String caption;
    /**
     * The counts and the iLike and iComment flags are set independently; changing one never
     * updates another.
     */
    private int numberOfLikes;
    private int numberOfComments;
    private boolean iLike;
    private boolean iComment;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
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

    public long getOwnerUtID() {
        return ownerUtID;
    }

    public void setOwnerUtID(long ownerUtID) {
        this.ownerUtID = ownerUtID;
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

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getNumberOfLikes() {
        return numberOfLikes;
    }

    public void setNumberOfLikes(int numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
    }

    public int getNumberOfComments() {
        return numberOfComments;
    }

    public void setNumberOfComments(int numberOfComments) {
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


    /**
     * Set by the album grid from the album list reply's albId; kept apart from albumId below,
     * which has its own setter.
     */
    private String albId;

    public String getAlbId() {
        return albId;
    }

    public void setAlbId(String albId) {
        this.albId = albId;
    }

    // The kind of picture (2 profile, 3 cover) and its path on the image server, without the
    // server's address.
    private int imageType;
    /**
     * Read back through getImageUrlWithoutPrefix rather than through a getter named after the
     * field.
     */
    private String iurl;

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setIurl(String iurl) {
        this.iurl = iurl;
    }

    public String getImageUrlWithoutPrefix() {
        return iurl;
    }

    /** Width of the image (as the server names it, "iw"). */
    public void setIw(int iw) {
        // Stores into imageWidth, so setIw(800) followed by getImageWidth() returns 800.
        setImageWidth(iw);
    }

    /** Height of the image ("ih"). */
    public void setIh(int ih) {
        setImageHeight(ih);
    }

    private String albumId;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    // Whether the image is a file on this device (not yet on the image server).
    private boolean isLocalImage;

    /**
     * Defaults to false, so an image counts as remote until setIsLocalImage(true) is called.
     */
    public boolean getIsLocalImage() {
        return isLocalImage;
    }

    public void setIsLocalImage(boolean isLocalImage) {
        this.isLocalImage = isLocalImage;
    }
}
