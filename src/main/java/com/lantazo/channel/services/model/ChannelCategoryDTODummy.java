package com.lantazo.channel.services.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of channels shown under one heading (a category, or a mode of the grouped list).
 */
public class ChannelCategoryDTODummy implements Serializable {
    private int categoryId;
    private String category = "";
    private ArrayList<ChannelDTO> channelDTOs = new ArrayList<>();

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ArrayList<ChannelDTO> getChannelDTOs() {
        return channelDTOs;
    }
}
