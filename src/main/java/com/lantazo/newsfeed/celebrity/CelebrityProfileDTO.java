package com.lantazo.newsfeed.celebrity;

public class CelebrityProfileDTO {
    private String categoryString;

    public String getCategoryString() {
        return categoryString;
    }

    public void setCategoryString(String categoryString) {
        this.categoryString = categoryString;
    }
}
