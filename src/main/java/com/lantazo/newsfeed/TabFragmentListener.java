package com.lantazo.newsfeed;

/** A tab's fragment told which tab (or header page) was selected. */
public interface TabFragmentListener {
    void onItemSelected(int position);
}
