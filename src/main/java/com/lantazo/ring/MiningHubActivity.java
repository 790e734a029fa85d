/*
 * Shows a web page in a WebView under a custom action bar, taking the URL from the intent extra
 * that startActivityWithURL sets. A loading dialog opens when loading starts, and it closes when
 * the page finishes or when the activity is destroyed.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.lantazo.ringme.BaseActivity;
import com.lantazo.vendor.R;

public class MiningHubActivity extends BaseActivity {
    public static String miningHubUrlExtra = "EXTRA_MINING_HUB_URL";

    Toolbar toolbar;
    WebView webView;
    ProgressDialog loadingDialog;
    /**
     * Stays empty when the extra is missing, and that empty value is still loaded.
     */
    String currentUrl = "";

    private void initWebView() {
        webView = findViewById(R.id.webViewMiningHub);
        if (getIntent().hasExtra(miningHubUrlExtra)) {
            currentUrl = getIntent().getStringExtra(miningHubUrlExtra);
        }
        loadPage(currentUrl);
    }

    public static void startActivityWithURL(Activity activity, String url) {
        Intent intent = new Intent(activity, MiningHubActivity.class);
        intent.putExtra(miningHubUrlExtra, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mining_hub);
        toolbar = setupCustomActionBar(this, getString(R.string.mining_hub), true);

        initWebView();
    }

    private void loadPage(String URL) {

        // Cancelable, so the user can close it with back; onPageFinished and onDestroy also close
        // it.
        loadingDialog = ProgressDialog.show(this, "", "Loading...", false, true);
        loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));

        WebSettings settings = webView.getSettings();
        // JavaScript is turned on and zoom off before the URL loads.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        webView.loadUrl(URL);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can run more than once, and the null check makes only the first
                // call dismiss the dialog.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

}
