/*
 * Serializable id and name of a celebrity category; the id starts at 0 and the name at an empty
 * string rather than null.
 */
package com.lantazo.newsfeed.celebrity;

/**
 * A celebrity category: its id and name.
 */
public class CelebrityInfo implements java.io.Serializable {

    private long categoryId;
    private String categoryName = "";

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

}
