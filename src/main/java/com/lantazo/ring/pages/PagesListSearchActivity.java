/*
 * Builds a search box above a container, places a suggestion-list PageFragment in the container
 * for the page type given by the launching intent, and passes each edit's trimmed text to that
 * fragment's setFilter. Filtering works only on the list already loaded; typing sends no new
 * request.
 */
package com.lantazo.ring.pages;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * The page search of one kind of page (the type its caller puts under PageFragment.PAGE_TYPE_KEY):
 * the pages of that kind (PageFragment) whose name holds what is typed; a tap opens the page.
 */
public class PagesListSearchActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText query = new EditText(this);
        query.setId(R.id.page_search_box);
        query.setHint(R.string.search_pages);
        root.addView(query);
        FrameLayout list = new FrameLayout(this);
        list.setId(R.id.page_list_container);
        // A height of 0 with weight 1 lets the list fill the space the search box leaves.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so the container never holds two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.page_list_container,
                    PageFragment.newInstance(getIntent().getIntExtra(PageFragment.PAGE_TYPE_KEY, 0), BreakingNewsFeed.SUGGESTION_TYPE)).commitNow();
        }
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ((PageFragment) getSupportFragmentManager().findFragmentById(R.id.page_list_container)).setFilter(s.toString().trim());
            }
        });
    }
}
