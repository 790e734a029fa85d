package com.lantazo.adSdk.model;

import java.io.Serializable;

/** A VAST MediaFile entry of an {@link AdModel}: where its video can be fetched. */
public class MediaFile implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
