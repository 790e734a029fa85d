/*
 * Hosts one GlobalSearchFragment at a time in its container and feeds it the search box's text.
 * Each edit is trimmed: empty text cancels the search, anything else is sent as a query. selectTab
 * replaces the fragment with a new one for the chosen tab and sends the current text again,
 * because the new fragment starts with no query.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.core.user.session.UserSession;

import com.lantazo.baseclasses.Profile;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * The search screen (people and pages): a search box over GlobalSearchFragment, which sends the
 * query (34) and shows the results. selectTab shows one kind of result (1 people, 2 pages).
 */
public class GlobalSearchActivity extends LocalizedActivity {

    public static final String EXTRA_TAB = "ext_search_tab";
    public static final String EXTRA_QUERY = "ext_search_query";

    private EditText searchBox;
    private GlobalSearchFragment fragment;
    /**
     * Loaded before showTab runs, because showTab passes it to the new fragment.
     */
    private Profile profile;

    public static void startActivity(Activity activity) {
        startActivity(activity, 0, null, 0);
    }

    public static void startActivity(Activity activity, String query) {
        startActivity(activity, 0, query, 0);
    }

    public static void startActivity(Activity activity, int tab, String query, int type) {
        Intent intent = new Intent(activity, GlobalSearchActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.putExtra(EXTRA_QUERY, query);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        profile = UserSession.getInstance(this).getUserProfile();
        searchBox = findViewById(R.id.global_search_box);
        // The fragment is created before the watcher is added, so the watcher's first call already
        // has a fragment to reach.
        showTab(getIntent().getIntExtra(EXTRA_TAB, 0));
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means text of only spaces counts as empty and cancels the search.
                String query = s.toString().trim();
                if (query.length() == 0) {
                    fragment.onQueryCanceled();
                } else {
                    fragment.onQueryChanged(query);
                }
            }
        });
        String query = getIntent().getStringExtra(EXTRA_QUERY);
        if (query != null) {
            // setText fires afterTextChanged, so a query passed in the intent starts a search
            // without any typing.
            searchBox.setText(query);
        }
    }

    private void showTab(int tab) {
        fragment = GlobalSearchFragment.getInstance(profile, tab);
        // commitNow adds the fragment before returning, so the new fragment is in place before
        // selectTab sends it the query.
        getSupportFragmentManager().beginTransaction().replace(R.id.global_search_container, fragment).commitNow();
    }

    /** Shows only one kind of result (1 people, 2 pages), for the current query. */
    public void selectTab(int tab) {
        showTab(tab);
        // With an empty box nothing is sent, and the new fragment stays empty.
        String query = searchBox.getText().toString().trim();
        if (query.length() > 0) {
            fragment.onQueryChanged(query);
        }
    }
}
