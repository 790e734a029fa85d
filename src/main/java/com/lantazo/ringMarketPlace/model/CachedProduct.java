package com.lantazo.ringMarketPlace.model;

/**
 * A product kept in a repository's cache by SKU.
 */
public class CachedProduct extends ProductDto {
}
