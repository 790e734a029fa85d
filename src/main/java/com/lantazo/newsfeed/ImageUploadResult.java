package com.lantazo.newsfeed;

/**
 * Outcome of an image upload: status 1 success (with the stored image), else a message.
 */
public class ImageUploadResult {

    private int status;
    private FeedImage imageDto;
    private String message;

    public ImageUploadResult(int status, FeedImage imageDto, String message) {
        this.status = status;
        this.imageDto = imageDto;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public FeedImage getImageDto() {
        return imageDto;
    }

    public String getMessage() {
        return message;
    }
}
