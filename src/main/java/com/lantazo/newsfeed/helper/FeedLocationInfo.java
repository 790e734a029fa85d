package com.lantazo.newsfeed.helper;

import com.google.android.gms.maps.model.LatLng;

public class FeedLocationInfo {
    private LatLng locationMapsModel;
    public LatLng getLocationMapsModel() { return locationMapsModel; }
    /** The place's coordinates. */
    public LatLng getLocation() { return locationMapsModel; }
    private String locationName;
    public String getLocationName() { return locationName; }
    /** Coordinates on the globe, other than the 0,0 that stands for none. */
    public boolean hasValidLocation() {
        return locationMapsModel != null && (locationMapsModel.latitude != 0 || locationMapsModel.longitude != 0)
                && Math.abs(locationMapsModel.latitude) <= 90 && Math.abs(locationMapsModel.longitude) <= 180;
    }
    /** A named place at the given coordinates. */
    public static FeedLocationInfo getNamedLocation(String name, double latitude, double longitude) {
        FeedLocationInfo info = new FeedLocationInfo();
        info.locationName = name;
        info.locationMapsModel = new LatLng(latitude, longitude);
        return info;
    }
}
