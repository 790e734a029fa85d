/*
 * Drives the chat-log fragment GroupChatHost under Robolectric against a locally started test
 * server, for the signed-in user ann whose chat database already holds one message from friend
 * 5005. setUp stores that message before the fragment is committed, so the first load finds a
 * conversation. Each test waits for a row to be laid out, then taps or long-presses it and checks
 * the bottom sheet, alert dialog, started intent, local store or the JSON the server received. Two
 * tests build a full HomeActivity and select the tab at index 3 instead of hosting the fragment
 * alone. conversationRow, rowSaying and findText are the shared lookups, and tearDown stops the
 * server after every test.
 */
package com.lantazo.messenger.chatlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.activity.SingleFriendChatActivity;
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

import android.content.Intent;

import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.model.ChatMessage;

/** The chats tab (as HomeActivity adds it): conversations from the chat database. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatHostTest {

    /**
     * Started fresh in setUp and stopped in tearDown; it holds the server side (users, received
     * packets, per-user data) and the waitFor polling helper the tests use.
     */
    private TestServer ts;
    private StubServer.User ann;
    private FragmentActivity activity;
    /**
     * The fragment under test, attached to the activity's content view; its arguments carry ann's
     * id under current_sender, which later shows up in the started chat intent.
     */
    private GroupChatHost host;

    @Before
    public void setUp() throws Exception {
        // The server is started first because addUser and signIn both go through ts.server.
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        // This message from friend 5005 is stored before the fragment is added, so the log's first
        // load already has a row; the other tests assume it is the only conversation in the store.
        ChatMessage m = new ChatMessage();
        m.setPacketID("bob-1");
        m.setFriendId(5005);
        m.setUserId(5005);
        m.setMessageType(2);
        m.setMessage("hello Ann");
        // A fixed epoch-millisecond date keeps the stored message the same on every run.
        m.setMessageDate(1700000000000L);
        ChatSmsDatabase.getChatSmsDatabaseInstance().addFriendHistory(m, ann.utId);

        // setup() runs the activity through create, start and resume, so a fragment can be
        // committed to it at once.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host = new GroupChatHost();
        Bundle args = new Bundle();
        args.putLong("current_sender", ann.utId);
        host.setArguments(args);
        // commitNow attaches the fragment synchronously, so its views exist when a test starts;
        // the conversations may still load later, which is why every test waits for a row first.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Measures and lays out the list at a fixed 1080x1920 size, because a RecyclerView creates its
     * child views only in a layout pass, then returns the first child that holds a userName view,
     * or null. It is called over and over inside waitFor, and each call lays out again to pick up
     * adapter changes.
     */
    private View conversationRow() {
        RecyclerView list = activity.findViewById(R.id.chat_log_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Children without a userName view are skipped, so only a conversation row is
            // returned.
            if (child.findViewById(R.id.userName) != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void conversationShowsLastMessageAndTapOpensTheChat() {
        // The result of waitFor is not asserted here; the assertNotNull below catches a timeout.
        ts.waitFor(() -> conversationRow() != null, 20000);
        View row = conversationRow();
        assertNotNull(row);
        assertEquals("hello Ann", ((TextView) row.findViewById(R.id.message)).getText().toString());

        // The tap starts the one-to-one chat; the shadow records the intent instead of launching
        // it, so its target and extras can be checked.
        row.performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleFriendChatActivity.class.getName(), started.getComponent().getClassName());
        // friendId comes from the stored message's friend id 5005, and current_sender from the
        // fragment's arguments.
        assertEquals(5005, started.getLongExtra("friendId", 0));
        assertEquals(ann.utId, started.getLongExtra("current_sender", 0));
    }

    @Test
    public void deletingOfflineWarnsThatOnlyThisDeviceForgetsTheChat() {
        ts.waitFor(() -> conversationRow() != null, 20000);
        // Clearing the active network info makes the device look offline before the long-press, so
        // deleting takes the path that shows the local-only warning.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        conversationRow().performLongClick();
        // getLatestDialog returns the most recently shown dialog, here the bottom sheet opened by
        // the long-press.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof com.lantazo.messenger.bottomsheet.BottomSheet);
        // the sheet lists the menu items; tap "Delete"
        android.view.ViewGroup rows = (android.view.ViewGroup) sheet.findViewById(android.R.id.content);
        View delete = findText(rows, "Delete");
        assertNotNull(delete);
        delete.performClick();

        android.app.AlertDialog warning = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(warning);
        // The warning's message must equal the log_delete_local string exactly.
        assertEquals(activity.getString(R.string.log_delete_local),
                Shadows.shadowOf(warning).getMessage().toString());
    }

    @Test
    public void markingReadClearsTheUnreadCountAndTellsTheServer() throws Exception {
        ts.waitFor(() -> conversationRow() != null, 20000);
        // An unread count of 1 is put in the store for the pair (ann, 5005) only after the row
        // shows, so marking as read has a count to clear.
        ChatLogStore.getInstance().put(ann.utId, 5005, 1);
        conversationRow().performLongClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View markRead = findText(sheet.findViewById(android.R.id.content), activity.getString(R.string.mark_as_read));
        assertNotNull(markRead);
        markRead.performClick();

        // The count is removed locally at once, while the server packet is awaited for up to 15
        // seconds.
        assertFalse(ChatLogStore.getInstance().containsKey(ann.utId, 5005));
        org.json.JSONObject sent = ts.server.awaitReceived(app.chat.info.ServerTimeSync.ACTION_FRIEND_MARK_READ, 15000);
        assertNotNull(sent);
        // fndId must carry the friend id of the conversation.
        assertEquals(5005, sent.getLong("fndId"));
    }

    @Test
    public void blockingAFriendFromTheLongPressMenuBlocksHimOnTheServerAndHere() throws Exception {
        // Bob (5005) is a friend, everything open to Ann, as her friend list gives him
        com.lantazo.baseclasses.Profile bob = new com.lantazo.baseclasses.Profile();
        // The profile has friendship status 1 and block value 1 and is stored in the session
        // before the long-press, so the sheet is built from it and offers block rather than
        // unblock.
        bob.setUserTableId(5005);
        bob.setFirstName("Bob");
        bob.setFriendShipStatus(1);
        bob.setBlockValue(1);
        app.core.user.session.UserSession.getInstance(com.lantazo.ring.App.getContext()).addOrUpdateFriendProfile(bob);
        ts.waitFor(() -> conversationRow() != null, 20000);

        conversationRow().performLongClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View block = findText(sheet.findViewById(android.R.id.content), activity.getString(R.string.block_fragment));
        assertNotNull(block);
        block.performClick();
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        // The positive button confirms the block; idling the main looper then runs the work it
        // posted before the server packet is awaited.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // Packet 243 carries utId and bv; blocking sends bv 0 here, while unblocking in the next
        // test sends 1.
        org.json.JSONObject sent = ts.server.awaitReceived(243, 15000);
        assertNotNull(sent);
        assertEquals(5005, sent.getLong("utId"));
        assertEquals(0, sent.getInt("bv"));
        // Three places must agree after the block: ChatUtils reports a full block by ann, ann's
        // server data holds blocked:5005, and the session's block map for ann holds 5005.
        assertTrue(ts.waitFor(() -> app.chat.info.ChatUtils.isFullBlockByMe(5005, ann.utId), 30000));
        assertTrue(ann.data.containsKey("blocked:5005"));
        assertTrue(app.core.user.session.UserSession.getInstance(com.lantazo.ring.App.getContext())
                .getBlockListHelper().getBlockMap(ann.utId).containsKey(5005L));

        // the row's menu now offers to unblock him
        conversationRow().performLongClick();
        android.app.Dialog again = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(findText(again.findViewById(android.R.id.content), activity.getString(R.string.unblock_text)));
    }

    @Test
    public void unblockingABlockedFriendTakesHimOffTheBlockList() throws Exception {
        // Bob (5005) was blocked as a friend: his friend profile went to Ann's block list
        com.lantazo.baseclasses.Profile bob = new com.lantazo.baseclasses.Profile();
        // Only an id and first name are set; putting this profile on ann's block list and marking
        // ann's server data sets both sides to blocked without going through the block flow.
        bob.setUserTableId(5005);
        bob.setFirstName("Bob");
        app.core.user.session.UserSession session = app.core.user.session.UserSession.getInstance(com.lantazo.ring.App.getContext());
        session.getBlockListHelper().addToBlockList(bob, ann.utId);
        ann.data.put("blocked:5005", true);
        ts.waitFor(() -> conversationRow() != null, 20000);

        conversationRow().performLongClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View unblock = findText(sheet.findViewById(android.R.id.content), activity.getString(R.string.unblock_text));
        assertNotNull(unblock);
        unblock.performClick();

        org.json.JSONObject sent = ts.server.awaitReceived(243, 15000);
        assertNotNull(sent);
        assertEquals(1, sent.getInt("bv"));
        // waitFor's result is asserted, so the test fails if the block is not lifted within 30
        // seconds.
        assertTrue(ts.waitFor(() -> !app.chat.info.ChatUtils.isFullBlockByMe(5005, ann.utId), 30000));
        assertFalse(ann.data.containsKey("blocked:5005"));
    }

    @Test
    public void messageArrivingWhileTheLogsTabShowsAppearsWithItsUnreadCount() throws Exception {
        // cid exists only on the server and has no local history, so the row can only come from
        // the incoming packet.
        StubServer.User cid = ts.server.addUser("Cid", "880", "1711000009", "pass1234");
        // This test drives the full HomeActivity instead of the hosted fragment and selects the
        // tab at index 3, so the chat log list is on screen when the message arrives.
        com.lantazo.ringme.HomeActivity home = Robolectric.buildActivity(com.lantazo.ringme.HomeActivity.class).setup().get();
        com.google.android.material.tabs.TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        RecyclerView log = home.findViewById(R.id.chat_log_list);
        assertNotNull(log);
        // Ann's app has talked to the server, so the server can reach it
        assertTrue(ts.waitFor(() -> ann.address != null, 20000));

        // The message text is what rowSaying matches later; tm uses the current time.
        ts.server.send(ann, app.chat.info.ServerTimeSync.ACTION_FRIEND_CHAT_IN, new org.json.JSONObject().put("utId", cid.utId)
                .put("pckIdMsg", "cid-1").put("msg", "are you there").put("mt", 2).put("pt", 6).put("tm", System.currentTimeMillis()));
        assertTrue(ts.waitFor(() -> rowSaying(log, "are you there") != null, 20000));
        TextView counter = rowSaying(log, "are you there").findViewById(R.id.tag_chat_counter);
        assertEquals(View.VISIBLE, counter.getVisibility());
        // One received message gives a visible counter that shows 1.
        assertEquals("1", counter.getText().toString());
        // the chat store outlives the test: the other tests' log starts with Bob alone
        ChatSmsDatabase.getChatSmsDatabaseInstance().deleteFriendChatHistory(cid.utId, ann.utId);
    }

    @Test
    public void deletedConversationLeavesTheLogEvenWhenItsProgressIsCancelled() throws Exception {
        // Like the previous test it uses HomeActivity's tab at index 3, and finds the row by the
        // message stored in setUp.
        com.lantazo.ringme.HomeActivity home = Robolectric.buildActivity(com.lantazo.ringme.HomeActivity.class).setup().get();
        com.google.android.material.tabs.TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        RecyclerView log = home.findViewById(R.id.chat_log_list);
        assertTrue(ts.waitFor(() -> rowSaying(log, "hello Ann") != null, 20000));

        rowSaying(log, "hello Ann").performLongClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View select = findText(sheet.findViewById(android.R.id.content), "Select");
        assertNotNull(select);
        // Select puts the log into selection mode; the Delete item is then looked for in the home
        // activity's chatLogDeleteBar.
        select.performClick();
        View delete = findText(home.chatLogDeleteBar, "Delete");
        assertNotNull(delete);
        delete.performClick();
        // the user backs out of the progress dialog at once
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        // Cancelling the progress dialog at once must not keep the row in the log; the final wait
        // checks that it is gone within 20 seconds.
        progress.cancel();

        assertTrue(ts.waitFor(() -> rowSaying(log, "hello Ann") == null, 20000));
    }

    /**
     * Same layout pass as conversationRow, but returns the first child whose message view shows
     * exactly the given text; children without a message view are skipped, and contentEquals
     * compares with the CharSequence directly.
     */
    private static View rowSaying(RecyclerView list, String message) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.message);
            if (text != null && message.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search from v: returns v when it is a TextView with exactly this text, otherwise
     * the first match among its descendants in child order, or null. The tests use it to find menu
     * items without knowing the row layout of a sheet or bar.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
