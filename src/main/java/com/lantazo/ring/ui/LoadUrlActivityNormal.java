/*
 * The starters put a title, a URL and optional post data into the intent. onCreate shows the title
 * in the action bar, makes the back icon close the screen and loads the URL in a WebView. The page
 * is requested by POST when post data was given, otherwise by GET.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/** Shows a web page inside the app under the given title; with post data the page is requested by POST. */
public class LoadUrlActivityNormal extends LocalizedActivity {
    public static final String TITLE_KEY = "load_url_title";
    public static final String URL_KEY = "load_url";
    public static final String POST_DATA_KEY = "load_url_post_data";

    public static void startActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, LoadUrlActivityNormal.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        activity.startActivity(intent);
    }

    public static void startActivityWithPostData(Activity activity, String title, String url, String postData) {
        Intent intent = new Intent(activity, LoadUrlActivityNormal.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(POST_DATA_KEY, postData);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_url_activity_normal);
        ((TextView) findViewById(R.id.actionbar_title)).setText(getIntent().getStringExtra(TITLE_KEY));
        findViewById(R.id.actionbar_back_selectionIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.load_url_webview);
        // With a WebViewClient set, tapped links load in this WebView instead of being passed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(URL_KEY);
        String postData = getIntent().getStringExtra(POST_DATA_KEY);
        // Without a URL the screen shows only the title bar and an empty page.
        if (url == null) return;
        if (postData != null) {
            // The post data's bytes become the request body, for example "a=1&b=2", encoded in the
            // platform's default charset.
            webView.postUrl(url, postData.getBytes());
        } else {
            webView.loadUrl(url);
        }
    }
}
