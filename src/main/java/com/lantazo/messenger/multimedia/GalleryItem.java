/*
 * Holds one gallery entry: path, media type, duration text, original size and date taken. An entry
 * built without setters, like the picker's camera tile, has a null path and duration and zero
 * numbers.
 */
package com.lantazo.messenger.multimedia;

public class GalleryItem {
    private int mediaType;
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    private String duration;
    public void setDuration(String duration) { this.duration = duration; }
    private long originalSize;
    public void setOriginalSize(long originalSize) { this.originalSize = originalSize; }
    private String path;
    public void setPath(String path) { this.path = path; }
    private long dateTaken;
    public void setDateTaken(long dateTaken) { this.dateTaken = dateTaken; }
    public String getPath() { return path; }
    public int getMediaType() { return mediaType; }
    public String getDuration() { return duration; }
    public long getOriginalSize() { return originalSize; }
}
