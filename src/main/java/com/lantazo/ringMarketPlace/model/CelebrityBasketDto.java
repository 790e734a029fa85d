package com.lantazo.ringMarketPlace.model;

public class CelebrityBasketDto extends BasketDto {
}
