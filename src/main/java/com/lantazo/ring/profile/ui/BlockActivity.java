/*
 * Shows a block list inside a frame layout built in code, with a BlockListFragment as its only
 * content. The static starter opens the screen with a role id stored as the extra "ext_role_id".
 */
package com.lantazo.ring.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lantazo.ring.ui.BlockListFragment;
import com.lantazo.utils.localization.LocalizedActivity;

/**
 * The block list of the user (or of one of his pages, by role id).
 */
public class BlockActivity extends LocalizedActivity {

    public static void startActivity(Activity activity, long roleId) {
        activity.startActivity(new Intent(activity, BlockActivity.class).putExtra("ext_role_id", roleId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.list);
        setContentView(container);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.list, new BlockListFragment()).commit();
        }
    }
}
