package com.lantazo.newsfeed;

public class AlbumPicker {
}
