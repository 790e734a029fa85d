/*
 * Holds one membership benefit's title, description, image URL and weight, filled in through
 * setters. compareTo orders benefits by ascending weight alone, so sorting puts weight 1 before
 * weight 5. Equal weights compare as 0 and keep their relative order under a stable sort.
 */
package com.lantazo.ring.monetization.model;

import java.io.Serializable;

/**
 * One benefit of a membership type (title, description, icon), ordered by weight.
 */
public class Benefit implements Comparable<Benefit>, Serializable {
    private String title;
    private String description;
    private String imageUrl;
    private int weight;

    @Override
    public int compareTo(Benefit other) {
        // Integer.compare avoids the overflow that subtracting extreme weights could produce.
        return Integer.compare(weight, other.weight);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
