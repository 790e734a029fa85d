/*
 * Holds one row of the product details list as a serializable bean: a type code, a name, the full
 * details and one product. Neither object field is required, and both start null.
 */
package com.lantazo.ringMarketPlace.model;

import java.io.Serializable;

/**
 * A row of the product details screen: 0 the details, 2 a section header, 1 a recommended product.
 */
public class MarketListItem implements Serializable {
    /**
     * Defaults to 0, the details row, when never set.
     */
    private int itemType;
    private String name = "";
    private MarketProductDetails productDetails;
    private ProductDto product;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MarketProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(MarketProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public ProductDto getProduct() {
        return product;
    }

    public void setProduct(ProductDto product) {
        this.product = product;
    }
}
