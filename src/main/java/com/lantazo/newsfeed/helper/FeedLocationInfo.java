package com.lantazo.newsfeed.helper;

import com.google.android.gms.maps.model.LatLng;

public class FeedLocationInfo {
    private LatLng locationMapsModel;
    public LatLng getLocationMapsModel() { return locationMapsModel; }
    /** The place's coordinates. */
    public LatLng getLocation() { return locationMapsModel; }
    private String locationName;
    public String getLocationName() { return locationName; }
    public boolean hasValidLocation() { return false; }
    public static FeedLocationInfo getNamedLocation(String arg0, double arg1, double arg2) { return null; }
}
