/*
 * Shows a troubleshooting web page chosen by the device maker. onCreate sets the layout and
 * toolbar and binds the WebView before loadPage uses it. The URL is the base troubleshoot URL with
 * the lowercased Build.MANUFACTURER appended. A cancelable progress dialog covers the load and is
 * dismissed when the page finishes.
 */
package com.lantazo.ring.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import com.lantazo.ringme.BaseActivity;
import com.lantazo.utils.UrlConstants;
import com.lantazo.vendor.R;

public class TroubleshootActivity extends BaseActivity implements View.OnClickListener {
    Toolbar toolbar;
    WebView webView;
    ProgressDialog progressDialog;

    private void loadPage(String url) {
        // The arguments mean not indeterminate and cancelable, so the user can dismiss the dialog
        // by hand.
        progressDialog = ProgressDialog.show(this, "", "Loading...", false, true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));

        WebSettings webSettings = webView.getSettings();
        // JavaScript is on, text is smaller and zoom is off for the loaded page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once, for example after redirects. Clearing
                // the field makes the dismiss happen only once.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    private void bindWebView() {
        webView = findViewById(R.id.highLights_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troubleshoot);
        toolbar = setupCustomActionBar(this, getString(R.string.troubleshoot_screen), true);
        bindWebView();

        String troubleshootUrl = buildTroubleshootUrl();
        loadPage(troubleshootUrl);

    }

    private String buildTroubleshootUrl() {
        String manufacturer = Build.MANUFACTURER;
        // Locale.ROOT keeps the lowercasing the same on every device locale. For example,
        // "Samsung" becomes "samsung".
        return UrlConstants.troubleshootUrl + manufacturer.toLowerCase(Locale.ROOT);
    }

    /**
     * Empty: the activity is registered as a click listener but handles no clicks.
     */
    @Override
    public void onClick(View v) {

    }
}
