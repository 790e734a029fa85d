/*
 * Reads a trimmed name from the form and, if it is not empty, sends a create request for it, sets
 * ShareHelper.groupCreated and closes.
 */
package com.lantazo.ring.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.core.user.session.FriendRequestSender;

import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import org.json.JSONObject;

/**
 * Makes a circle: its name, then Create (50). The server announces the new circle (51), which the
 * circle list shows.
 */
public class CreateGroupActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        final EditText name = findViewById(R.id.create_group_name);
        Button create = findViewById(R.id.create_group_done);
        create.setOnClickListener(v -> {
            String groupName = name.getText().toString().trim();
            // A name made only of spaces trims to empty and is rejected with a toast, keeping the
            // screen open.
            if (TextUtils.isEmpty(groupName)) {
                Toast.makeText(this, R.string.create_group_name_needed, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject json = FriendRequestSender.newRequest(50);
                json.put(JsonKeys.groupName, groupName);
                FriendRequestSender.send(4, json);
            } catch (Exception e) {
                ShareHelper.printStackTrace("CreateGroupActivity", e);
            }
            ShareHelper.groupCreated = true;
            finish();
        });
    }
}
