/*
 * Holds one product category as a serializable bean, with a parent link and a selection flag. It
 * has only plain fields, with no parsing or checks.
 */
package com.lantazo.ringMarketPlace.model;

import java.io.Serializable;

/**
 * A product category; hasNext tells that it has sub-categories.
 */
public class MarketCategory implements Serializable {
    private long id;
    private String name = "";
    private String imgUrl = "";
    /**
     * Id of the parent category; 0 until set.
     */
    private long parentId;
    private boolean hasNext;
    /**
     * Selection state is kept on the bean itself, so any list holding the same instance sees the
     * same flag.
     */
    private boolean selected;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
