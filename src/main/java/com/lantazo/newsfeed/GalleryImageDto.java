package com.lantazo.newsfeed;

public class GalleryImageDto {
}
