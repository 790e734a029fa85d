package com.lantazo.newsfeed;

public class Album {

    // A phone gallery album (the picker's "All photos" or a bucket): id, name and its photos.
    private long id;
    private String name;
    private final java.util.ArrayList<com.lantazo.ring.profile.ui.gallery.Photo> photos = new java.util.ArrayList<>();

    public Album() {
    }

    public Album(String name) {
        this.name = name;
    }

    public Album(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public java.util.ArrayList<com.lantazo.ring.profile.ui.gallery.Photo> getPhotos() {
        return photos;
    }

    public void addPhotoToAlbum(com.lantazo.ring.profile.ui.gallery.Photo photo) {
        photos.add(photo);
    }

    // A music album of the device (MediaHelper): its id, title, song count and art.
    private String albumArtPath;
    private int totalSongCount;

    public void setAlbumId(long albumId) {
        this.id = albumId;
    }

    public long getAlbumId() {
        return id;
    }

    public void setAlbumTitle(String title) {
        this.name = title;
    }

    public String getAlbumTitle() {
        return name;
    }

    public void setTotalSongCount(int totalSongCount) {
        this.totalSongCount = totalSongCount;
    }

    public int getTotalSongCount() {
        return totalSongCount;
    }

    public void setAlbumArtPath(String albumArtPath) {
        this.albumArtPath = albumArtPath;
    }

    public String getAlbumArtPath() {
        return albumArtPath;
    }
}
