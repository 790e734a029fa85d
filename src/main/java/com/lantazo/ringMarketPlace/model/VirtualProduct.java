package com.lantazo.ringMarketPlace.model;

import java.util.HashMap;

/**
 * One variant of a configurable product: its SKU, image and the option values that pick it
 * (attribute code to value).
 */
public class VirtualProduct extends ProductDto {
    private HashMap<String, String> productAttributes = new HashMap<>();

    public HashMap<String, String> getProductAttributes() {
        return productAttributes;
    }

    public void setProductAttributes(HashMap<String, String> productAttributes) {
        this.productAttributes = productAttributes;
    }
}
