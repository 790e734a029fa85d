package com.lantazo.ring.ui;

import com.lantazo.utils.UrlConstants;

/**
 * The page of the app's highlights.
 */
public class HighlightsScreenActivity extends RingidVersionActivity {

    @Override
    protected String pageUrl() {
        return UrlConstants.highlightsUrl;
    }
}
