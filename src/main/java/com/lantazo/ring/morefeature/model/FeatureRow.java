package com.lantazo.ring.morefeature.model;

import com.lantazo.live.services.model.HodgePodgeItem;

import java.util.ArrayList;

/**
 * One row of the feature catalogue: its items and how the row shows them (0 circles, 1 rectangles,
 * 2 and 5 featured banners).
 */
public class FeatureRow {
    private int viewType;
    private ArrayList<HodgePodgeItem> hodgePodgeItemArrayList = new ArrayList<>();

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public ArrayList<HodgePodgeItem> getHodgePodgeItemArrayList() {
        return hodgePodgeItemArrayList;
    }

    public void setHodgePodgeItemArrayList(ArrayList<HodgePodgeItem> hodgePodgeItemArrayList) {
        this.hodgePodgeItemArrayList = hodgePodgeItemArrayList;
    }
}
