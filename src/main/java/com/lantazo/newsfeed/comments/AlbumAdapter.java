package com.lantazo.newsfeed.comments;

public class AlbumAdapter {
}
