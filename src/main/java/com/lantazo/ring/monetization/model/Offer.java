/*
 * Holds one purchase offer with its name, description, weight, type, monetization type and
 * ProductInfo, all filled in through setters. Offers sort by ascending weight alone; no other
 * field affects the order. When no product is selected, MemberBenefitAdapter falls back to the
 * ProductInfo of the first offer in its list, so that list's order decides the default product.
 */
package com.lantazo.ring.monetization.model;

import java.io.Serializable;

/**
 * One purchase offer of a membership type, ordered by weight.
 */
public class Offer implements Comparable<Offer>, Serializable {
    private String name;
    private String description;
    private int weight;
    private int type;
    private int monetizationType;
    /**
     * When this is null for the first offer, MemberBenefitAdapter shows no price and sends product
     * id 0.
     */
    private ProductInfo productInfo;

    @Override
    public int compareTo(Offer other) {
        return Integer.compare(weight, other.weight);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMonetizationType(int monetizationType) {
        this.monetizationType = monetizationType;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }
}
