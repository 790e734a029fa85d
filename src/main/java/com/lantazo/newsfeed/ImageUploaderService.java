package com.lantazo.newsfeed;

public class ImageUploaderService {
}
