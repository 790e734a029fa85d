/*
 * Holds one GIF result's ID with its tiny and original URLs; only the URLs can be read back.
 */
package com.lantazo.messenger.tenor;

public class GifItem {
    private String id;
    public void setId(String id) { this.id = id; }
    private String tinyUrl;
    public void setTinyUrl(String tinyUrl) { this.tinyUrl = tinyUrl; }
    private String originalUrl;
    public void setOriginalUrl(String originalUrl) { this.originalUrl = originalUrl; }
    public String getTinyUrl() { return tinyUrl; }
    public String getOriginalUrl() { return originalUrl; }
}
