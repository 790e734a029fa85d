/*
 * Tests the media history screen of a friend chat: with nothing stored it shows a toast and
 * finishes, and with one stored image it lists a date header plus that image. Each test starts the
 * server and signs in ann; the second test reaches the screen through the settings screen's media
 * button, so the extras come from that screen.
 */
package com.lantazo.messenger.chatsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.model.ChatMessage;

/** Media history of a friend chat, opened the way the chat settings screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class MediaHistoryActivityTest {

    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Builds the intent with the extra keys friendId, contactName, CallingFrom and current_sender,
     * and runs the activity through setup.
     */
    private ActivityController<MediaHistoryActivity> open(long friendId) {
        Intent intent = new Intent(App.getContext(), MediaHistoryActivity.class);
        intent.putExtra("friendId", friendId);
        intent.putExtra("contactName", "Bob");
        intent.putExtra("CallingFrom", true);
        intent.putExtra("current_sender", ann.utId);
        return Robolectric.buildActivity(MediaHistoryActivity.class, intent).setup();
    }

    @Test
    public void chatWithoutMediaSaysSoAndCloses() {
        // Friend 4242 has no stored messages, so the screen must finish on its own; the toast is
        // read once it has finished.
        ActivityController<MediaHistoryActivity> c = open(4242);
        assertTrue(ts.waitFor(() -> c.get().isFinishing(), 20000));
        assertEquals(App.getContext().getString(R.string.no_downloaded_media_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagesOfTheChatAreListedUnderTheirDay() {
        ChatMessage image = new ChatMessage();
        image.setPacketID("p1");
        image.setFriendId(4343);
        image.setUserId(4343);
        image.setMessageType(9);
        // No file is written at this path; the test only counts the list's entries.
        image.setMessage("/sdcard/a.jpg");
        image.setMessageDate(1700000000000L);
        ChatSmsDatabase.getChatSmsDatabaseInstance().addFriendHistory(image, ann.utId);

        // the friend chat settings' media button opens the history
        Intent settings = new Intent(App.getContext(), SingleChatSettingsActivity.class);
        settings.putExtra("current_sender", ann.utId);
        settings.putExtra("friendId", 4343L);
        settings.putExtra("friend_name", "Bob");
        settings.putExtra("friend_imagepath", "");
        SingleChatSettingsActivity settingsScreen = Robolectric.buildActivity(SingleChatSettingsActivity.class, settings).setup().get();
        settingsScreen.findViewById(R.id.tv_show_media).performClick();
        // The intent the settings screen started is used to build the history screen, so the test
        // runs with the extras that screen actually passes.
        Intent intent = org.robolectric.Shadows.shadowOf(settingsScreen).getNextStartedActivity();
        ActivityController<MediaHistoryActivity> c = Robolectric.buildActivity(MediaHistoryActivity.class, intent).setup();
        RecyclerView grid = c.get().findViewById(R.id.photo_gallery_rec);
        // The adapter appears only once the history has loaded, so its presence is awaited before
        // counting.
        assertTrue(ts.waitFor(() -> grid.getAdapter() != null, 20000));
        // a date header and the image
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
