package com.lantazo.ringMarketPlace.model;

import java.io.Serializable;

/**
 * One value of a product option: its label and value (a colour code for colours).
 */
public class AttributeOption implements Serializable {
    private String title = "";
    private String value = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
