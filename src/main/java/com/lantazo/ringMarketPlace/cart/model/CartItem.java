package com.lantazo.ringMarketPlace.cart.model;

import com.lantazo.ringMarketPlace.model.ProductDto;

public class CartItem extends ProductDto {
}
