package com.lantazo.ring.ui.group;

import android.os.Bundle;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * The circles screen: the user's circles (GroupListFragment), whose button makes a new one.
 */
public class CircleParentActivity extends LocalizedActivity {

    public static final String EXTRA_TAB = "ext_circle_tab";
    public static final String EXTRA_SELECTED_TAB = "ext_circle_selected_tab";
    public static final String KEY_FRAGMENT_ID = "key_fragment_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_parent);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.circle_container, new GroupListFragment()).commitNow();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the list's "new circle" button (right_menu_btn in its view, made by now) is handled by the list
        GroupListFragment fragment = (GroupListFragment) getSupportFragmentManager().findFragmentById(R.id.circle_container);
        findViewById(R.id.right_menu_btn).setOnClickListener(fragment);
    }
}
