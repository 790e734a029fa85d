package com.lantazo.model;

public class BannerImageType {
}
