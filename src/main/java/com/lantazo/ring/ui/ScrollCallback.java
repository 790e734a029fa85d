package com.lantazo.ring.ui;

/**
 * Asks a list's owner to bring a row into view (e.g. after it expanded).
 */
public interface ScrollCallback {
    void updateUI(int position);
}
