package com.lantazo.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.gps.ChatMapActivity;
import com.lantazo.ring.App;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.chat.info.LocationUtils;

/** Media messages from Bob (photo, sticker, place) each get their own bubble in Ann's chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageCellsTest {

    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;
    private ActivityController<SingleFriendChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        // the chat screen asks the system which screen is on top before it takes a message
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = new android.content.ComponentName(App.getContext(), SingleFriendChatActivity.class);
        Shadows.shadowOf((android.app.ActivityManager) App.getContext().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ts.stop();
    }

    private static View visibleWithId(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = visibleWithId(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The laid-out row that shows a visible view with this id, or null. */
    private static View row(RecyclerView list, int id) {
        SingleFriendChatActivityTest.shownText(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleWithId(list.getChildAt(i), id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void fromBob(String packetId, int messageType, String message) throws Exception {
        ts.server.send(ann, 8802, new JSONObject().put("utId", bob.utId).put("pckIdMsg", packetId)
                .put("msg", message).put("mt", messageType).put("pt", 6).put("tm", System.currentTimeMillis()));
    }

    @Test
    public void photoStickerAndPlaceFromBobShowInTheirBubbles() throws Exception {
        Intent intent = new Intent(App.getContext(), SingleFriendChatActivity.class);
        intent.putExtra("friendId", bob.utId);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("contactName", "Bob");
        controller = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
        SingleFriendChatActivity activity = controller.get();
        // Ann's app has talked to the server (history request), so the server can reach it
        assertTrue(ts.waitFor(() -> ann.address != null, 15000));
        RecyclerView list = activity.findViewById(R.id.recycle_main);

        fromBob("bob-img", 7, new JSONObject().put("u", "chat/bob/sunset.jpg").put("c", "at the beach").toString());
        assertTrue(ts.waitFor(() -> row(list, R.id.im_chat_image) != null, 20000));
        View photo = row(list, R.id.im_chat_image);
        assertEquals("at the beach", ((TextView) photo.findViewById(R.id.tv_caption)).getText().toString());

        fromBob("bob-stk", 6, "3/12/cat1.png");
        assertTrue(ts.waitFor(() -> row(list, R.id.remoteStickerRight) != null, 20000));
        // not on the phone yet: offered for download from the sticker market
        assertEquals(View.VISIBLE, row(list, R.id.remoteStickerRight).findViewById(R.id.stickerdownload).getVisibility());

        fromBob("bob-loc", 4, LocationUtils.getLocationJsonString(23.78, 90.41, "Dhaka office"));
        assertTrue(ts.waitFor(() -> row(list, R.id.im_map_view) != null, 20000));
        View place = row(list, R.id.im_map_view);
        assertEquals("Dhaka office", ((TextView) place.findViewById(R.id.tv_location_text)).getText().toString());

        // a tap on the map opens the location viewer at the shared place
        place.findViewById(R.id.im_map_view).performClick();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ChatMapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(23.78, started.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(90.41, started.getDoubleExtra("lng", 0), 1e-6);
    }

    @Test
    public void voiceVideoAndGifFromBobShowTheirPlayers() throws Exception {
        Intent intent = new Intent(App.getContext(), SingleFriendChatActivity.class);
        intent.putExtra("friendId", bob.utId);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("contactName", "Bob");
        controller = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
        SingleFriendChatActivity activity = controller.get();
        assertTrue(ts.waitFor(() -> ann.address != null, 15000));
        RecyclerView list = activity.findViewById(R.id.recycle_main);

        fromBob("bob-voice", 8, new JSONObject().put("u", "chat/bob/hello.mp3").put("h", 12).toString());
        assertTrue(ts.waitFor(() -> row(list, R.id.play_btn_right) != null, 20000));

        fromBob("bob-video", 9, new JSONObject().put("u", "chat/bob/clip.mp4").put("w", 2048).toString());
        assertTrue(ts.waitFor(() -> row(list, R.id.thumb_container) != null, 20000));
        assertEquals(View.VISIBLE, row(list, R.id.thumb_container).findViewById(R.id.tv_size_inside_video).getVisibility());

        fromBob("bob-gif", 25, new JSONObject().put("o", "http://127.0.0.1:1/dance.gif").put("t", "http://127.0.0.1:1/dance_tiny.gif").toString());
        assertTrue(ts.waitFor(() -> row(list, R.id.iv_thumb) != null, 20000));
        assertEquals(activity.getString(R.string.sent_from_tenor_message),
                ((TextView) row(list, R.id.iv_thumb).findViewById(R.id.tv_via)).getText().toString());
    }
}
