/*
 * Reads the friend list once from the session, shows the friends' names and blocks the tapped
 * friend. names is built from friends in the same order, so a list position indexes both lists.
 */
package com.lantazo.ring.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import com.lantazo.ringme.ContactItem;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * Picks a friend to block: a tap blocks that friend (243) and closes the screen.
 */
public class FriendPickerForBlockActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<ContactItem> friends = UserSession.getInstance(this).getFriendListHelper().getFriendContactList();
        ArrayList<String> names = new ArrayList<>();
        for (ContactItem item : friends) {
            names.add(item.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The toast and finish follow the send at once, without waiting for the server's
            // answer.
            FriendRequestSender.sendBlockUnblockRequest(friends.get(position).getFriendId(), 0);
            Toast.makeText(this, R.string.blocked, Toast.LENGTH_SHORT).show();
            finish();
        });
        setContentView(list);
    }
}
