package com.lantazo.newsfeed.videoupload;

public class VideoUploadActivity {
}
