/*
 * Reads a friend id and a media type from the launching intent and builds, in code, a vertical
 * layout holding a message and two buttons. A tap on either button finishes the screen. Only the
 * redial button, and only with a nonzero friend id, first starts a new call through CallHelper: a
 * video call when the media type is 2, otherwise the friend call screen.
 */
package com.lantazo.voicecall;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.utils.CallSettings;

import app.chat.info.ChatUtils;

/** Shown when a call went unanswered: call the friend again (same media type) or close. */
public class RedialActivity extends LocalizedActivity implements View.OnClickListener {
    private long friendId;
    private int mediaType;
    private Button redialButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing friend id reads as 0, which onClick treats as having no one to call.
        friendId = getIntent().getLongExtra(CallSettings.EXTRA_FRIEND_ID, 0);
        // A missing media type defaults to 1, so the redial starts a non-video call.
        mediaType = getIntent().getIntExtra(CallSettings.EXTRA_MEDIA_TYPE, 1);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText(getString(R.string.no_answer));
        message.setGravity(Gravity.CENTER);
        root.addView(message);
        redialButton = new Button(this);
        redialButton.setText(R.string.call_again);
        redialButton.setOnClickListener(this);
        root.addView(redialButton);
        cancelButton = new Button(this);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(this);
        root.addView(cancelButton);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (v == redialButton && friendId != 0) {
            String name = ChatUtils.getFriendProfileForImage(friendId, "", "").getFullName();
            if (mediaType == 2) {
                CallHelper.startVideoCall(friendId, name, this);
            } else {
                CallHelper.startFriendCallActivity(friendId, name, this);
            }
        }
        // Runs for both buttons, including right after a redial has started, so this screen never
        // stays behind the new call.
        finish();
    }
}
