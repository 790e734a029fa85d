/*
 * Serializable bean for a help desk category: id, name, description and logo image, with the
 * String fields starting as "" so an unfilled category shows blanks rather than null.
 */
package com.lantazo.live.services.model;

import java.io.Serializable;

/**
 * The help desk category a stream belongs to, shown in its header.
 */
public class HelpDeskCategoryDTO implements Serializable {
    private long id;
    private String name = "";
    private String description = "";
    private String logoTypeImg = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogoTypeImg() {
        return logoTypeImg;
    }

    public void setLogoTypeImg(String logoTypeImg) {
        this.logoTypeImg = logoTypeImg;
    }
}
