package com.lantazo.ringMarketPlace.model;

/**
 * A product search request (4145): the searched text within a shop/brand (0 for all).
 */
public class ProductRequest extends ProductListRequest {
}
