package com.lantazo.model;

/** What a banner's picture is. */
public class BannerImageType {
    public static final int IMAGE = 1;
    public static final int GIF = 2;
}
