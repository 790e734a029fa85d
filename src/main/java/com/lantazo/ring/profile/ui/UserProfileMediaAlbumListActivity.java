/*
 * Lists a profile's media albums. On creation it registers for action 266 replies, sends one album
 * list request and keeps that request's packet id. Only the reply carrying that id and a success
 * flag is turned into rows of name and count, which replace the list on the UI thread. The
 * listener is removed again in onDestroy.
 */
package com.lantazo.ring.profile.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A user's (EXTRA_UT_ID) or page's (EXTRA_USER_TABLE_ID) music and video albums (266): each
 * album's name and how many media it holds.
 */
public class UserProfileMediaAlbumListActivity extends LocalizedActivity implements ActionReceiveListener {
    /** Request code of a post's audio pick started from here. */
    public static final int FEED_AUDIO_REQUEST_CODE = 1119;

    /**
     * The same array instance is passed when registering and when unregistering, so both name
     * exactly the same actions.
     */
    private final int[] actions = {266};
    private final ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Empty until the request is sent; replies whose client packet id differs are ignored.
     */
    private String requestId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setId(R.id.media_album_list);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        setContentView(list);
        setTitle(R.string.profile_media_albums_title);
        // Page id when EXTRA_USER_TABLE_ID is present, else the user id, else 0.
        long owner = getIntent().getLongExtra(ProfileLauncher.EXTRA_USER_TABLE_ID, getIntent().getLongExtra(ProfileLauncher.EXTRA_UT_ID, 0));
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        requestId = FriendRequestSender.sendMediaAlbumListRequest("UserProfileMediaAlbumListActivity", owner, 0, "", 20, 0);
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        JSONObject json = message.getJsonObject();
        if (json == null || !requestId.equals(message.getClientPacketID()) || !json.optBoolean(JsonKeys.success)) {
            return;
        }
        final ArrayList<String> received = new ArrayList<>();
        JSONArray albums = json.optJSONArray("albumList");
        for (int i = 0; albums != null && i < albums.length(); i++) {
            JSONObject album = albums.optJSONObject(i);
            if (album != null) {
                // Example: an album named Trip with mc 12 shows as "Trip (12)"; a missing count
                // reads as 0.
                received.add(album.optString(JsonKeys.albumNameKey) + " (" + album.optInt("mc") + ")");
            }
        }
        // Rows are built off the UI thread and swapped in here, so the adapter's backing list only
        // changes on the UI thread, and a repeated reply replaces the rows rather than appending
        // to them.
        runOnUiThread(() -> {
            rows.clear();
            rows.addAll(received);
            adapter.notifyDataSetChanged();
        });
    }
}
