package com.lantazo.newsfeed.helper;

import java.io.Serializable;

/** A place's coordinates, as an edited post sends them. */
public class GeoLocation implements Serializable {
    public final double latitude;
    public final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
