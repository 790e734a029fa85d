/*
 * Shows a screen whose only content is one centred title text, set as the whole content view.
 */
package com.lantazo.newsfeed.likecomment;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/** Picks an audio medium for a comment (CommentFragmentHolder, request 11; extSelectMediaType 1). */
public class RingCommentsMediaListActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        // setTextSize with a bare number uses scaled pixels, so 20 follows the user's font size
        // setting.
        title.setTextSize(20);
        title.setText(R.string.title_comment_audio);
        setContentView(title);
    }
}
