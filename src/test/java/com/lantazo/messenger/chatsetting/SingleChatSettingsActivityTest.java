package com.lantazo.messenger.chatsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.core.chat.settings.ChatBackgroundStore;

/** Friend chat settings, opened with the extras the one-to-one chat's settings button gives. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatSettingsActivityTest {

    private TestServer ts;
    private StubServer.User ann;
    private SingleChatSettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        Intent intent = new Intent(App.getContext(), SingleChatSettingsActivity.class);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("friendId", 5005L);
        intent.putExtra("friend_name", "Bob");
        intent.putExtra("friend_imagepath", "");
        activity = Robolectric.buildActivity(SingleChatSettingsActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void notificationSwitchIsKeptAndMediaOpensTheChatsHistory() {
        SwitchCompat notifications = activity.findViewById(R.id.switch_view_notification);
        boolean before = ChatBackgroundStore.isNotificationCheckedByUId(5005);
        notifications.setPressed(true);
        notifications.performClick();
        notifications.setPressed(false);
        assertNotEquals(before, ChatBackgroundStore.isNotificationCheckedByUId(5005));

        activity.findViewById(R.id.tv_show_media).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaHistoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5005, started.getLongExtra("friendId", 0));
        assertEquals(ann.utId, started.getLongExtra("current_sender", 0));
    }

    @Test
    public void aNonFriendCannotBeAddedToANewGroup() {
        activity.findViewById(R.id.tv_add_participant).performClick();
        assertEquals(activity.getString(R.string.group_creation), ShadowToast.getTextOfLatestToast());
    }
}
