package com.lantazo.adSdk.mediation.adSource;

import org.json.JSONObject;

/** Reads one network's entry of a mediation list: {"placementId": ..., "fillRate": ...}. */
public abstract class AdSourceParser {

    protected abstract AdSource createAdSource();

    public AdSource parse(JSONObject json) {
        AdSource adSource = createAdSource();
        adSource.setPlacementId(json.optString("placementId"));
        adSource.setFillRate(json.optInt("fillRate"));
        return adSource;
    }
}
