package com.lantazo.newsfeed.header.model;

public class GeneralBannerDTO {
}
