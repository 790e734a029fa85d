package com.lantazo.ringme;

/**
 * A row of a sectioned list: a section title (HeaderItem) or a person (ContactItem).
 */
public interface ListItem {
}
