package com.lantazo.newsfeed.album;

public class AlbumListFragment {
}
