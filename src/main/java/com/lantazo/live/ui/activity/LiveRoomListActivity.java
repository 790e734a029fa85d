/*
 * Lists the live rooms that LiveRoomManager holds when the screen is created, using
 * LiveTagAdapter, and shows noDataView when there are none. A selection is matched by room name
 * against the manager's current list, and the first match opens ChannelCategoryListActivity for
 * that room's name and id.
 */
package com.lantazo.live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.channel.ui.activity.ChannelCategoryListActivity;
import com.lantazo.live.services.model.LiveStreamCategoryDTO;
import com.lantazo.live.utils.LiveRoomManager;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.live.viewer.LiveTagAdapter;

import java.util.ArrayList;

/**
 * The live rooms (categories from the room list, 2007). Picking a room opens its channel list.
 */
public class LiveRoomListActivity extends LocalizedActivity implements LiveTagAdapter.TagSelectListener {
    /**
     * Becomes true only as the last step of onCreate, after the adapter is attached.
     */
    private boolean ready;

    public static void startActivityForCategory(Activity activity) {
        activity.startActivity(new Intent(activity, LiveRoomListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_common_activity);
        findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
        ((android.widget.TextView) findViewById(R.id.live_title_text)).setText(R.string.categories);
        findViewById(R.id.discover_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ArrayList<LiveStreamCategoryDTO> rooms = LiveRoomManager.getInstance().getRooms();
        // The empty-state view is set once, here. A list that fills later does not hide it.
        findViewById(R.id.noDataView).setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.live_streamers_rv);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new LiveTagAdapter(this, rooms, this));
        ready = true;
    }

    @Override
    public void onTagSelected(String tagName) {
        // The adapter selects the first room while it is built; only the user's picks open a list.
        if (!ready) {
            return;
        }
        // The list is read again at selection time, so a room removed since creation finds no
        // match, and nothing opens.
        for (LiveStreamCategoryDTO room : LiveRoomManager.getInstance().getRooms()) {
            if (room.getRoomName().equals(tagName)) {
                // The cast keeps only the low 32 bits of the long room id.
                ChannelCategoryListActivity.startChannelCategoryListActivity(this, null, room.getRoomName(), (int) room.getRoomId());
                return;
            }
        }
    }
}
