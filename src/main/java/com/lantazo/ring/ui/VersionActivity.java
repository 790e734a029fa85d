/*
 * Shows a version page in a WebView, with the URL taken from ShareHelper.getVersionURL and logged.
 * onCreate binds the WebView before loadPage uses it, and a cancelable progress dialog covers the
 * load until onPageFinished. The page's link to this app's Play Store listing is caught by the
 * client and opened with an ACTION_VIEW intent instead of inside the WebView.
 */
package com.lantazo.ring.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.BaseActivity;
import com.lantazo.vendor.R;

public class VersionActivity extends BaseActivity {
    Toolbar toolbar;
    WebView webView;
    ProgressDialog progressDialog;
    private String logTag = "VersionActivity";
    /**
     * Empty until onCreate fills it from ShareHelper.
     */
    String versionUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        toolbar = setupCustomActionBar(this, getString(R.string.version_screen), true);
        bindWebView();
        versionUrl = ShareHelper.getVersionURL(getApplicationContext());
        ShareHelper.errorLog(logTag, "Version_URL: " + versionUrl);
        loadPage(versionUrl);
    }

    private void bindWebView() {
        webView = findViewById(R.id.version_view);
    }

    private void openPlayStore() {
        // An ACTION_VIEW intent with an https store link lets the system pick the handler, such as
        // the store app or a browser.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + ShareHelper.getDynamicPackageName()));
        startActivity(goToMarket);
    }

    private void loadPage(String url) {
        progressDialog = ProgressDialog.show(this, "", "Loading...", false, true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Logged at error level for each page start, which shows redirects in the log.
                ShareHelper.errorLog(logTag, "url in onPageStarted:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            // Both error overloads only call super, so a failed load leaves the progress dialog up
            // until onPageFinished or until the user cancels it.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ShareHelper.errorLog(logTag, "url in shouldOverrideUrlLoading:" + url);
                if (url.equalsIgnoreCase("https://play.google.com/store/apps/details?id=" + ShareHelper.getDynamicPackageName())) {
                    openPlayStore();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }
}
