/*
 * Shows a fixed web page inside a WebView under the app's toolbar. onCreate sets up the toolbar,
 * finds the WebView and loads ringPayUrl, showing a loading dialog that the WebViewClient
 * dismisses when a page finishes. The toolbar's back icon closes the screen and its info icon only
 * shows a coming-soon toast.
 */
package com.lantazo.wallet;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.ring.App;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

public class RingPayMainActivity extends LocalizedActivity implements View.OnClickListener {
    private ImageView backButton;
    public TextView titleView;
    private ImageView headerIcon;
    private ImageView moreOptionButton;
    private WebView webView;
    private ProgressDialog loadingDialog;
    /**
     * Public static URL loaded by onCreate.
     */
    public static String ringPayUrl = "https://media.example/index.php?c=pages&appid=7&pagename=ringpay";

    /**
     * Must run before loadPage, which uses webView without a null check.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.ringpay_webview);

    }

    @Override
    public void onClick(View v)
    {

        int id = v.getId();
        if (id == R.id.actionbar_back_selectionIV) {
            finish();
        } else if (id == R.id.walletMoreOptionIV) {
            Toast.makeText(App.getContext(),getResources().getString(R.string.coming_soon),Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_pay_main);
        setupViews();
        initWebView();
        loadPage(ringPayUrl);
    }

    private void setupViews() {
        backButton = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        headerIcon = (ImageView) findViewById(R.id.iv_header_icon);
        headerIcon.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText(R.string.ringpay_text);
        moreOptionButton = (ImageView) findViewById(R.id.walletMoreOptionIV);
        moreOptionButton.setImageResource(R.drawable.info_channel_icon);
        moreOptionButton.setVisibility(View.VISIBLE);
        moreOptionButton.setOnClickListener(this);
    }

    private void loadPage(String ringPayUrl) {
        // Arguments mean an empty title, not indeterminate, and cancelable by the user, so it can
        // also be closed before the page finishes.
        loadingDialog = ProgressDialog.show(this, "", "Loading...", false, true);
        loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for the loaded page; text is drawn smaller and both zoom options
        // are off.
        settings.setJavaScriptEnabled(true);
        settings.setTextSize(WebSettings.TextSize.SMALLER);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        webView.loadUrl(ringPayUrl);
        // The client is attached right after loadUrl is called; its onPageFinished dismisses the
        // dialog and clears the field, so later page finishes inside the WebView do not dismiss it
        // again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            // Only calls through to the default behaviour.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }
}
