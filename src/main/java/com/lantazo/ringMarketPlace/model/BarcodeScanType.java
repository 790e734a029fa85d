package com.lantazo.ringMarketPlace.model;

/**
 * What a scanned code is used for.
 */
public enum BarcodeScanType {
    PRODUCT_DETAIL, AGENT_PRODUCTS, ADD_TO_CART, PROFILE, READ_RINGID
}
