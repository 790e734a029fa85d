package com.lantazo.ringMarketPlace.model;

public class BrandItem extends BasketDto {
}
