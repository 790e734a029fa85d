/*
 * Builds its view in code: the room's name in a text view and, only when a room was passed, a vote
 * button that opens that room's profile through ProfileLauncher.
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.live.services.model.RoomDTO;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.vendor.R;

/** A special event (a vote room): its name, and its page where the vote takes place. */
public class SpecialEventActivity extends AppCompatActivity {

    /**
     * Extra key under which the RoomDTO is put as a Serializable and read back in onCreate.
     */
    public static final String EXTRA_ROOM = "extRoom";

    public static void startSpecialEventActivity(Activity activity, RoomDTO room) {
        activity.startActivity(new Intent(activity, SpecialEventActivity.class).putExtra(EXTRA_ROOM, room));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RoomDTO room = (RoomDTO) getIntent().getSerializableExtra(EXTRA_ROOM);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        // Without a room the name stays empty and no vote button is added below.
        name.setText(room == null ? "" : room.getRoomName());
        root.addView(name);
        if (room != null) {
            Button vote = new Button(this);
            vote.setText(R.string.vote);
            // Opens the main profile for the room's utId and profile type, read from the room
            // captured when the screen was built.
            vote.setOnClickListener(v -> ProfileLauncher.startMainProfile(this, room.getUtId(), room.getProfileType()));
            root.addView(vote);
        }
        setContentView(root);
    }
}
