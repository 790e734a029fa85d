package com.lantazo.live.services.model;

/**
 * An item that lists of the live screens can show (profiles among them).
 */
public interface BaseItem {

    /** Which kind of row the item is shown as. */
    int getItemType();
}
