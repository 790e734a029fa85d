package com.lantazo.ring.ui;

import com.lantazo.utils.UrlConstants;

/**
 * The help page (frequently asked questions).
 */
public class HelpScreenActivity extends RingidVersionActivity {

    @Override
    protected String pageUrl() {
        return UrlConstants.faqUrl;
    }
}
