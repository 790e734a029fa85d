package com.lantazo.utils.ringplacepicker;

public class PlaceResult {
    private float lat;
    public float getLat() { return lat; }
    private float lon;
    public float getLon() { return lon; }
    private String placeName;
    public String getPlaceName() { return placeName; }
}
