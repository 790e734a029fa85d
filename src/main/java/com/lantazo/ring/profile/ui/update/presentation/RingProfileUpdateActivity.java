/*
 * Edits one profile text on a screen holding a text box and a save button. Saving sends an update
 * (action 25) for field 8 when the type is 3 and for field 7 otherwise. The reply carrying the
 * request's packet id either closes the screen or shows the server's message, leaving the text
 * there to edit and send again.
 */
package com.lantazo.ring.profile.ui.update.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONObject;

/**
 * Sets one profile text (type 1 the profession, 3 a channel url) with the profile update (25):
 * field 7 for the profession, 8 for the channel url.
 */
public class RingProfileUpdateActivity extends LocalizedActivity implements ActionReceiveListener {
    static final String EXTRA_PROFILE = "extProfile";
    static final String EXTRA_TYPE = "extType";
    static final String EXTRA_TITLE = "extTitle";

    private final int[] actions = {25};
    private String requestId = "";

    /**
     * Puts the profile, type and title under the keys above; onCreate reads the profile back with
     * getSerializableExtra.
     */
    public static void startActivity(Activity activity, Profile profile, int type, String title) {
        activity.startActivity(new Intent(activity, RingProfileUpdateActivity.class)
                .putExtra(EXTRA_PROFILE, profile).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_TITLE, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Profile profile = (Profile) getIntent().getSerializableExtra(EXTRA_PROFILE);
        // A missing type is treated as 1, the profession.
        final int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(this);
        text.setId(R.id.profile_update_text);
        Button save = new Button(this);
        save.setText(R.string.about_entry_save);
        root.addView(text);
        root.addView(save);
        setContentView(root);
        // The listener is registered before any request can be sent, so the reply cannot arrive
        // unheard; onDestroy removes it.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        save.setOnClickListener(v -> {
            String value = text.getText().toString().trim();
            // Input is trimmed first, so a blank or all-space entry sets an error and sends
            // nothing.
            if (TextUtils.isEmpty(value)) {
                text.setError(getString(R.string.about_entry_required));
                return;
            }
            // Example: type 1, or any type but 3, updates field 7; type 3 updates field 8. Without
            // a profile the request uses profile type 1 and id 0. Each save replaces requestId, so
            // replies to earlier saves are ignored.
            requestId = FriendRequestSender.sendUpdateRequest("RingProfileUpdateActivity", 1, new int[]{type == 3 ? 8 : 7}, new String[]{value},
                    null, null, profile == null ? 1 : profile.getProfileType(), profile == null ? 0 : profile.getUserTableId());
        });
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        final JSONObject json = message.getJsonObject();
        // Only the packet id is checked, so failed replies also pass and their message can be
        // shown.
        if (json == null || !requestId.equals(message.getClientPacketID())) {
            return;
        }
        runOnUiThread(() -> {
            if (json.optBoolean(JsonKeys.success)) {
                finish();
            } else {
                // The screen stays open on failure; the toast shows the server's mg text, which is
                // empty when there is none.
                Toast.makeText(App.getContext(), json.optString("mg"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
