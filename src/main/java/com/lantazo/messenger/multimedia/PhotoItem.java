/*
 * Holds one photo's ID, date taken in milliseconds, duration, size as text and as a number, and
 * path. It has setters only.
 */
package com.lantazo.messenger.multimedia;

public class PhotoItem {
    private int id;
    public void setId(int id) { this.id = id; }
    private long mediaTakenDateMillis;
    public void setMediaTakenDateMillis(long mediaTakenDateMillis) { this.mediaTakenDateMillis = mediaTakenDateMillis; }
    private String duration;
    public void setDuration(String duration) { this.duration = duration; }
    private long originalSize;
    public void setOriginalSize(long originalSize) { this.originalSize = originalSize; }
    private String size;
    public void setSize(String size) { this.size = size; }
    private String path;
    public void setPath(String path) { this.path = path; }
}
