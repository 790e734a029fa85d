/*
 * Hosts the match summary fragment in a single frame container. It reads the match from a
 * serializable extra and uses the match's title as the screen title.
 */
package com.lantazo.ring.sports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lantazo.ring.sports.summary.MatchSummaryFragment;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/** A cricket match's details: its summary tab, for the match handed in under KEY_MATCH_OBJECT. */
public class MatchDetailsActivity extends LocalizedActivity {
    public static final String KEY_MATCH_OBJECT = "key_match_object";

    /**
     * MatchInfo is Serializable, so putExtra stores it as a serializable extra.
     */
    public static void start(Activity activity, MatchInfo matchInfo) {
        Intent intent = new Intent(activity, MatchDetailsActivity.class);
        intent.putExtra(KEY_MATCH_OBJECT, matchInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction adds into this id, and the restored fragment is placed back
        // under it.
        container.setId(R.id.match_details_container);
        setContentView(container);
        MatchInfo matchInfo = (MatchInfo) getIntent().getSerializableExtra(KEY_MATCH_OBJECT);
        // When the extra is missing, the default title stays, and the fragment is still created
        // with a null match.
        if (matchInfo != null) {
            setTitle(matchInfo.getTitle());
        }
        // After recreation, the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.match_details_container, MatchSummaryFragment.newInstance(matchInfo)).commit();
        }
    }
}
