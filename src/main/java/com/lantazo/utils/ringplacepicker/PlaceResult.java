package com.lantazo.utils.ringplacepicker;

/** A place picked in RingPlacePicker: its name and where it is. */
public class PlaceResult implements java.io.Serializable {
    private float lat;
    public float getLat() { return lat; }
    private float lon;
    public float getLon() { return lon; }
    private String placeName;
    public String getPlaceName() { return placeName; }

    public PlaceResult(String placeName, float lat, float lon) {
        this.placeName = placeName;
        this.lat = lat;
        this.lon = lon;
    }
}
