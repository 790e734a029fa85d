/*
 * Builds a small screen with a search field and a button that turns the typed words into a YouTube
 * search link. When the screen was started for a result, the link is returned to the caller under
 * "extYtLink" and the screen closes. Otherwise the link is opened with an ACTION_VIEW intent.
 */
package com.lantazo.ringidvideos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.vendor.R;

/**
 * Viral (YouTube) videos: searched by a word; picking one for a post (request 1123) gives back its
 * link as "extYtLink".
 */
public class YTVideoListActivity extends AppCompatActivity {

    /**
     * Used by both for-result starters; callers match it in onActivityResult.
     */
    public static final int REQUEST_CODE = 1123;

    public static void startActivityForVirals(Activity activity) {
        activity.startActivity(new Intent(activity, YTVideoListActivity.class));
    }

    public static void startViralActivityForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, YTVideoListActivity.class).putExtra("forResult", true), REQUEST_CODE);
    }

    public static void startViralActivityFromSearch(Activity activity, boolean fromSearch, String query, boolean forResult) {
        Intent intent = new Intent(activity, YTVideoListActivity.class).putExtra("query", query);
        // A true forResult both marks the intent and starts it for a result, so the search button
        // returns the link instead of opening it.
        if (forResult) {
            activity.startActivityForResult(intent.putExtra("forResult", true), REQUEST_CODE);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText query = new EditText(this);
        // Prefills the field with the query extra; with none, the field starts empty.
        query.setText(getIntent().getStringExtra("query"));
        query.setHint(R.string.search_videos);
        Button search = new Button(this);
        search.setText(R.string.search_videos);
        search.setOnClickListener(v -> {
            // The typed text is URI-encoded before being appended, e.g. "cat videos" becomes
            // cat%20videos.
            String link = "https://www.youtube.com/results?search_query=" + Uri.encode(query.getText().toString());
            // The same "forResult" extra the starters set decides between returning the link and
            // viewing it.
            if (getIntent().getBooleanExtra("forResult", false)) {
                setResult(RESULT_OK, new Intent().putExtra("extYtLink", link));
                finish();
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
        root.addView(query);
        root.addView(search);
        setContentView(root);
    }
}
