/*
 * Builds a form from a subclass's labels, keys, current values and action codes: one EditText per
 * label, then Save. save() checks the first field and the network. It then puts each field under
 * its key, adds the item's from and to times and, when editing, the entry id under idKey(), and
 * sends with the add or the update action. A reply to either action is matched by packet id:
 * success closes the screen, failure shows the server's message. labels() and keys() must line up
 * index by index, and values() needs an entry for each label.
 */
package com.lantazo.ring.profile.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lantazo.model.AboutItem;
import com.lantazo.ring.App;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONObject;

/**
 * A form that adds or edits one about entry (work, school, skill): its fields, then Save; the
 * screen closes once the server accepts. Editing starts from the entry in extra "profile" with
 * its id in "id".
 */
abstract class AboutEntryActivity extends LocalizedActivity implements ActionReceiveListener {
    /**
     * Null when adding; the from and to times are then sent as 0.
     */
    protected AboutItem item;
    /**
     * Null or empty selects the add action; any other text selects update and is sent under
     * idKey().
     */
    protected String entryId;
    protected EditText[] fields;
    /**
     * Id of the last save, empty before any save; replies with a different packet id are ignored.
     */
    private String requestId = "";
    /**
     * Built once in onCreate and reused for the removal in onDestroy.
     */
    private int[] actions;

    /** The fields' labels (hints), in order. */
    abstract int[] labels();

    /** The JSON keys of the fields, in order. */
    abstract String[] keys();

    /** The entry's current values, in order (editing). */
    abstract String[] values(AboutItem item);

    /** Add and update actions. */
    abstract int addAction();

    /**
     * Action code used when entryId is set.
     */
    abstract int updateAction();

    /** The key of the entry's id in an update. */
    abstract String idKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (AboutItem) getIntent().getSerializableExtra("profile");
        entryId = getIntent().getStringExtra("id");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int[] labels = labels();
        fields = new EditText[labels.length];
        // values() is called only when editing, so a subclass may assume a non-null item.
        String[] current = item == null ? null : values(item);
        for (int i = 0; i < labels.length; i++) {
            fields[i] = new EditText(this);
            fields[i].setHint(labels[i]);
            // A null current value leaves the field empty, showing its hint.
            if (current != null && current[i] != null) {
                fields[i].setText(current[i]);
            }
            root.addView(fields[i]);
        }
        Button save = new Button(this);
        save.setId(R.id.about_entry_save);
        save.setText(R.string.about_entry_save);
        save.setOnClickListener(v -> save());
        root.addView(save);
        setContentView(root);
        actions = new int[]{addAction(), updateAction()};
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    void save() {
        // Only the first field is required; the other fields may be sent empty.
        if (TextUtils.isEmpty(fields[0].getText().toString().trim())) {
            fields[0].setError(getString(R.string.about_entry_required));
            return;
        }
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The action depends on entryId, not on item: an id without an item still sends an update.
        JSONObject json = FriendRequestSender.newRequest(TextUtils.isEmpty(entryId) ? addAction() : updateAction());
        try {
            String[] keys = keys();
            for (int i = 0; i < keys.length; i++) {
                json.put(keys[i], fields[i].getText().toString().trim());
            }
            // The times are copied unchanged from the item, since this form has no fields for
            // them.
            json.put(JsonKeys.FROM_TIME, item == null ? 0 : item.getFromTime());
            json.put(JsonKeys.TO_TIME, item == null ? 0 : item.getToTime());
            if (!TextUtils.isEmpty(entryId)) {
                json.put(idKey(), entryId);
            }
        } catch (Exception ignored) {
        }
        // Sends with 4 as the first argument and keeps the returned id to match the reply.
        requestId = FriendRequestSender.send(4, json);
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        final JSONObject json = message.getJsonObject();
        // Checked on the receiving thread before switching to the UI thread; a reply without JSON
        // or with another packet id does nothing.
        if (json == null || !requestId.equals(message.getClientPacketID())) {
            return;
        }
        runOnUiThread(() -> {
            if (json.optBoolean(JsonKeys.success)) {
                finish();
            } else {
                // mg holds the server's reason; when it is missing the toast shows an empty
                // string.
                Toast.makeText(App.getContext(), json.optString("mg"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
