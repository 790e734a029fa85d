/*
 * Holds the fixed title text of a section heading row in a sectioned list.
 */
package com.lantazo.ringme;

/**
 * A section title row.
 */
public class HeaderItem implements ListItem {

    private final String title;

    public HeaderItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
