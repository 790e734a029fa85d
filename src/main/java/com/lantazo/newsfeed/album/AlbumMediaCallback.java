package com.lantazo.newsfeed.album;

public interface AlbumMediaCallback {
}
