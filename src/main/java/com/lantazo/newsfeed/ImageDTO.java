package com.lantazo.newsfeed;

public class ImageDTO {
}
