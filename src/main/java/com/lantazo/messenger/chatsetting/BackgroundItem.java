/*
 * Holds one chat background: id and name can only be set, while the full URL is both set and read.
 */
package com.lantazo.messenger.chatsetting;

public class BackgroundItem {
    private int id;
    public void setId(int id) { this.id = id; }
    private String name;
    public void setName(String name) { this.name = name; }
    private String fullurl;
    public String getFullurl() { return fullurl; }
    public void setFullurl(String fullurl) { this.fullurl = fullurl; }
}
