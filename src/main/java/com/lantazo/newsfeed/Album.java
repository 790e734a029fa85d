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
}
