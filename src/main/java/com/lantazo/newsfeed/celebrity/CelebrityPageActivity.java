package com.lantazo.newsfeed.celebrity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantazo.live.services.model.LiveFloatingMenuDto;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * Celebrities in one list screen; from the live menu's items it carries the item's label as title.
 */
public class CelebrityPageActivity extends LocalizedActivity {
    private static final String EXTRA_TITLE = "extra_title";

    public static void startCelebrityPageActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CelebrityPageActivity.class));
    }

    public static void startCelebrityPageActivity(Activity activity, boolean topStreamers, LiveFloatingMenuDto item) {
        Intent intent = new Intent(activity, CelebrityPageActivity.class);
        intent.putExtra(EXTRA_TITLE, item != null ? item.getName() : "");
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_single_fragment_activity);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title != null && title.length() > 0 ? title : getString(R.string.celebrity));
        if (savedInstanceState == null) {
            // The list fragment is made by name (as a fragment manager restores it), with the
            // arguments CelebrityListFragment.getFragment(0) gives it.
            Bundle args = new Bundle();
            args.putInt("fragment_type", 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.live_single_fragment_container,
                            androidx.fragment.app.Fragment.instantiate(this, "com.lantazo.newsfeed.celebrity.CelebrityListFragment", args))
                    .commit();
        }
    }
}
