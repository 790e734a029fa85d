/*
 * Holds one option's identity (attributeId, code, title), its order and its choices, kept both as
 * raw int values and as AttributeOption objects, as one row of the add-to-cart list. The
 * constructor fixes the row's view type, and isColor decides whether the row shows swatches.
 */
package com.lantazo.ringMarketPlace.model;

import java.util.ArrayList;

/**
 * One configurable option of a product (colour, size...) with its values; a row (view type 11) of
 * the add-to-cart list.
 */
public class ProductOptionGroup extends BasketDto {
    private int attributeId;
    private String attributeCode = "";
    private String title = "";
    private int position;
    /**
     * Starts empty rather than null, as attributes does, so callers can iterate before anything is
     * set.
     */
    private ArrayList<Integer> values = new ArrayList<>();
    private ArrayList<AttributeOption> attributes = new ArrayList<>();

    public int getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(int attributeId) {
        this.attributeId = attributeId;
    }

    public String getAttributeCode() {
        return attributeCode;
    }

    public void setAttributeCode(String attributeCode) {
        this.attributeCode = attributeCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<Integer> getValues() {
        return values;
    }

    public void setValues(ArrayList<Integer> values) {
        this.values = values;
    }

    public ArrayList<AttributeOption> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<AttributeOption> attributes) {
        this.attributes = attributes;
    }
    public ProductOptionGroup() {
        // Every new instance is marked view type 11, the option row, with no need for the caller
        // to set it.
        setMarketViewType(11);
    }

    /**
     * Colour options show swatches instead of text.
     */
    public boolean isColor() {
        // Matches "color" in either the code or the title, ignoring case; a null field just fails
        // the test, because the literal is the receiver.
        return "color".equalsIgnoreCase(attributeCode) || "color".equalsIgnoreCase(title);
    }
}
