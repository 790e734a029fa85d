/*
 * Holds one album's data: its id, name, type, media count, owner, privacy and last serial number,
 * plus cover-image fields used for photo albums. Plain getters and setters fill and read it, and
 * get300CVImageUrl turns the stored cover path into a full thumbnail URL on the image server. An
 * album can be passed on in two ways. Java serialization takes every field, while a Parcel carries
 * only the first seven fields, in a fixed order that createFromParcel reads back.
 */
package com.lantazo.ringme;

public class AlbumDTO implements java.io.Serializable, android.os.Parcelable {
    private String albId;
    private String albn;
    private int albumType;
    private int mediaCount;
    private long albumOwnerId;
    private int privacy;
    private int lastSerialNumber;

    public AlbumDTO() {
    }

    /** An album of a medium type (1 audio, 2 video). */
    public AlbumDTO(int albumType) {
        this.albumType = albumType;
    }

    public String getAlbId() {
        return albId;
    }

    public void setAlbId(String albId) {
        this.albId = albId;
    }

    public String getAlbn() {
        return albn;
    }

    public void setAlbn(String albn) {
        this.albn = albn;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public long getAlbumOwnerId() {
        return albumOwnerId;
    }

    public void setAlbumOwnerId(long albumOwnerId) {
        this.albumOwnerId = albumOwnerId;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public int getLastSerialNumber() {
        return lastSerialNumber;
    }

    public void setLastSerialNumber(int lastSerialNumber) {
        this.lastSerialNumber = lastSerialNumber;
    }


    // Photo albums (profile part): cover image, its size, last update and photo count, media type.
    private String cvImg;
    private int imgHight;
    private int imgWidth;
    private long updateTime;
    private int totalImageCount;
    private int mediaType;

    public String getCvImg() {
        return cvImg;
    }

    public void setCvImg(String cvImg) {
        this.cvImg = cvImg;
    }

    /** The cover's 300 px thumbnail ("pthumb300" before the file name), on the image server. */
    public String get300CVImageUrl() {
        // A null or empty cover gives "" rather than the bare server base URL.
        if (cvImg == null || cvImg.length() == 0) {
            return "";
        }
        int slash = cvImg.lastIndexOf('/');
        // The thumbnail prefix goes before the last path segment only: "a/b/c.jpg" becomes
        // "a/b/pthumb300c.jpg", and a path with no slash such as "c.jpg" becomes "pthumb300c.jpg".
        // The image server base is then put in front as is.
        String path = slash < 0 ? "pthumb300" + cvImg : cvImg.substring(0, slash + 1) + "pthumb300" + cvImg.substring(slash + 1);
        return com.lantazo.utils.ServerUrls.getImageServerBaseUrl() + path;
    }

    public void setImgHight(int imgHight) {
        this.imgHight = imgHight;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getTotalImageCount() {
        return totalImageCount;
    }

    public void setTotalImageCount(int totalImageCount) {
        this.totalImageCount = totalImageCount;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel field by field. The
        // cover-image fields are not written, so a copy rebuilt from a Parcel has them at their
        // defaults (null or 0).
        dest.writeString(albId);
        dest.writeString(albn);
        dest.writeInt(albumType);
        dest.writeInt(mediaCount);
        dest.writeLong(albumOwnerId);
        dest.writeInt(privacy);
        dest.writeInt(lastSerialNumber);
    }

    public static final Creator<AlbumDTO> CREATOR = new Creator<AlbumDTO>() {
        @Override
        public AlbumDTO createFromParcel(android.os.Parcel in) {
            // Uses the no-argument constructor, then sets the fields directly in the same order
            // they were written.
            AlbumDTO album = new AlbumDTO();
            album.albId = in.readString();
            album.albn = in.readString();
            album.albumType = in.readInt();
            album.mediaCount = in.readInt();
            album.albumOwnerId = in.readLong();
            album.privacy = in.readInt();
            album.lastSerialNumber = in.readInt();
            return album;
        }

        @Override
        public AlbumDTO[] newArray(int size) {
            return new AlbumDTO[size];
        }
    };
}
