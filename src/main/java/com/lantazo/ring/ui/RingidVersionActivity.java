/*
 * Loads one web page into the layout's WebView, choosing the address from the launching intent in
 * pageUrl.
 */
package com.lantazo.ring.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.UrlConstants;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * A web page of the app's information: extra "fromabout" 3 opens the privacy policy, anything else
 * the version page.
 */
public class RingidVersionActivity extends LocalizedActivity {

    protected WebView webView;

    protected String pageUrl() {
        // A missing extra reads as 0, so only an explicit 3 picks the privacy address.
        if (getIntent().getIntExtra("fromabout", 0) == 3) {
            return UrlConstants.privacyUrl;
        }
        return ShareHelper.getVersionURL(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        webView = findViewById(R.id.version_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl());
    }
}
