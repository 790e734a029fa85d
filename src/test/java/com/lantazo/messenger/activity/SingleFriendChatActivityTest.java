/*
 * Robolectric tests that drive the one-to-one chat screen against a local stub server: each test
 * starts the server, signs Ann in and opens the chat with Bob (or another friend) through an
 * intent carrying the friend id, the sender id and a contact name. Actions in the UI are then
 * checked twice, once in the packets the stub server records under numeric action codes and once
 * in the rows the chat's RecyclerView shows. The shared helpers lay out the list and collect
 * visible text, find long-clickable rows, and look up message status and the info dialog. Picker
 * screens started for a result are built by hand from the recorded intent, and their result is fed
 * back to the chat. Each test leaves its open chat in `controller`, which tearDown destroys before
 * it stops the server.
 */
package com.lantazo.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.android.controller.ActivityController;

/** One-to-one chat as the chat log opens it: what Ann types goes to the server and to Bob. */
@RunWith(RobolectricTestRunner.class)
public class SingleFriendChatActivityTest {

    /**
     * Started fresh for every test in setUp and stopped in tearDown; it holds the stub server and
     * the signed-in session.
     */
    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;
    /**
     * The chat under test, kept here so tearDown can take it through pause, stop and destroy; a
     * test that closes it early sets it to null.
     */
    private ActivityController<SingleFriendChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        // the chat screen asks the system which screen is on top before it takes a message
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        // A single fake task with the chat as its top activity is installed on the shadow
        // ActivityManager, so every running-task query returns this chat.
        top.topActivity = new android.content.ComponentName(App.getContext(), SingleFriendChatActivity.class);
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) App.getContext().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the remaining lifecycle steps before the server stops, so the activity is not
            // still talking to a closed server.
            controller.pause().stop().destroy();
        }
        ts.stop();
    }

    /**
     * Opens the chat with Bob as Ann, passing both user ids as extras; setup() runs create, start,
     * resume and makes the view visible.
     */
    private SingleFriendChatActivity open() {
        Intent intent = new Intent(App.getContext(), SingleFriendChatActivity.class);
        intent.putExtra("friendId", bob.utId);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("contactName", "Bob");
        controller = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Returns the text of every visible TextView in the list's attached rows, one per line, in
     * view-tree order.
     */
    public static String shownText(RecyclerView list) {
        // A measure and layout pass at a fixed 1080×1920 size makes the RecyclerView bind the rows
        // that fit; only rows attached after this pass are read, so items beyond that height are
        // missing from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), all);
        }
        return all.toString();
    }

    /**
     * Depth-first walk; a visible TextView contributes its text, and its children (if it is also a
     * ViewGroup) are still walked. A hidden TextView is skipped, but its children are not, because
     * visibility is checked per view.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void typedMessageGoesToBobAndShowsDelivered() throws Exception {
        // Bob is signed in on another device (a socket standing for his phone)
        java.net.DatagramSocket bobPhone = new java.net.DatagramSocket(0, java.net.InetAddress.getByName(StubServer.HOST));
        // Fifteen seconds, so the later receive throws instead of blocking the test forever when
        // nothing is relayed.
        bobPhone.setSoTimeout(15000);
        ts.server.openSession(bob);
        // Giving Bob's session this socket's address makes the server relay Ann's message to it.
        bob.address = bobPhone.getLocalSocketAddress();

        SingleFriendChatActivity activity = open();
        EditText box = activity.findViewById(R.id.chatMessage);
        box.setText("hello Bob");
        activity.findViewById(R.id.sendBtn).performClick();

        RecyclerView list = activity.findViewById(R.id.recycle_main);
        // The sent text must appear in the list before the server's copy is checked; waitFor's
        // boolean result is what is asserted.
        assertTrue(ts.waitFor(() -> shownText(list).contains("hello Bob"), 15000));
        // The next packet the stub server receives under action 8801 is the one the send produced;
        // null means none came within 15 seconds.
        JSONObject sent = ts.server.awaitReceived(8801, 15000);
        assertNotNull(sent);
        assertEquals(bob.utId, sent.getLong("fndId"));
        // the composer sends the text with one trailing space
        assertEquals("hello Bob", sent.getString("msg").trim());
        // the server relayed it to Bob's phone and told Ann it was delivered
        java.net.DatagramPacket relayed = new java.net.DatagramPacket(new byte[65535], 65535);
        // Blocks until the relay arrives or the 15-second timeout throws.
        bobPhone.receive(relayed);
        assertTrue(relayed.getLength() > 0);
        String delivered = activity.getString(R.string.chat_status_delivered);
        assertTrue(ts.waitFor(() -> shownText(list).contains(delivered), 15000));
        bobPhone.close();
    }

    @Test
    public void messageFromBobAppearsInTheChat() throws Exception {
        SingleFriendChatActivity activity = open();
        // Ann's app has talked to the server (history request), so the server can reach it
        assertTrue(ts.waitFor(() -> ann.address != null, 15000));
        // An incoming packet as the server would push it: sender id, packet id, text and the mt,
        // pt and tm fields.
        ts.server.send(ann, 8802, new JSONObject().put("utId", bob.utId).put("pckIdMsg", "bob-1")
                .put("msg", "hi Ann").put("mt", 2).put("pt", 6).put("tm", System.currentTimeMillis()));

        RecyclerView list = activity.findViewById(R.id.recycle_main);
        assertTrue(ts.waitFor(() -> shownText(list).contains("hi Ann"), 15000));
    }

    @Test
    public void secretMessageFromBobIsGoneWhenItsTimerRunsOut() throws Exception {
        SingleFriendChatActivity activity = open();
        assertTrue(ts.waitFor(() -> ann.address != null, 15000));
        // Same incoming packet shape as the plain message, plus tout set to 2.
        ts.server.send(ann, 8802, new JSONObject().put("utId", bob.utId).put("pckIdMsg", "bob-secret")
                .put("msg", "read and forget").put("mt", 2).put("pt", 6).put("tout", 2).put("tm", System.currentTimeMillis()));

        RecyclerView list = activity.findViewById(R.id.recycle_main);
        assertTrue(ts.waitFor(() -> shownText(list).contains("read and forget"), 15000));
        // seen on the open screen, it deletes itself two seconds later
        assertTrue(ts.waitFor(() -> !shownText(list).contains("read and forget"), 30000));
    }

    @Test
    public void pickedPlaceIsSentAndOpensInTheLocationViewer() throws Exception {
        // the phone knows where it is
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) App.getContext().getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(23.78);
        here.setLongitude(90.41);
        here.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf(lm).setLocationEnabled(true);
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // The fix goes to the shadow LocationManager, so later location queries see it as the
        // current GPS position.
        org.robolectric.Shadows.shadowOf(lm).simulateLocation(here);

        SingleFriendChatActivity activity = open();
        activity.findViewById(R.id.image_view_location).performClick();
        // Robolectric records the started intent instead of launching it; the place picker is
        // built from that recorded intent below.
        org.robolectric.shadows.ShadowActivity.IntentForResult picking = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picking);
        com.lantazo.utils.ringplacepicker.RingPlacePicker picker = Robolectric.buildActivity(com.lantazo.utils.ringplacepicker.RingPlacePicker.class, picking.intent).setup().get();
        ((EditText) picker.findViewById(R.id.place_name)).setText("Dhaka office");
        picker.findViewById(R.id.place_send).performClick();
        assertTrue(picker.isFinishing());
        // Returns the picker's result code and intent to the chat as if the picker had finished
        // normally.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(picking.intent, org.robolectric.Shadows.shadowOf(picker).getResultCode(),
                org.robolectric.Shadows.shadowOf(picker).getResultIntent());

        JSONObject sent = ts.server.awaitReceived(8801, 15000);
        assertNotNull(sent);
        // A picked place is expected with mt 4 and its details as a JSON string in msg.
        assertEquals(4, sent.getInt("mt"));
        JSONObject place = new JSONObject(sent.getString("msg"));
        assertEquals("Dhaka office", place.getString("name"));
        // Latitude is compared with a 1e-4 tolerance because it travels as a double inside JSON.
        assertEquals(23.78, place.getDouble("lat"), 1e-4);
        RecyclerView list = activity.findViewById(R.id.recycle_main);
        assertTrue(ts.waitFor(() -> shownText(list).contains("Dhaka office"), 15000));
        // Searches the whole list for the first view with the map id, which is the place row just
        // shown.
        View map = list.findViewById(R.id.im_map_view);
        assertNotNull(map);
        map.performClick();
        // Read from the application shadow, which records starts made through any context, not
        // only the activity.
        Intent viewer = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.lantazo.messenger.gps.ChatMapActivity.class.getName(), viewer.getComponent().getClassName());
        // The longitude from the simulated fix must reach the map viewer's extras, so the place
        // keeps both coordinates from picker to viewer.
        assertEquals(90.41, viewer.getDoubleExtra("lng", 0), 1e-4);
    }

    @Test
    public void friendsContactIsSharedInTheChat() throws Exception {
        // Bob and Cat are Ann's friends, as the hub fetches the friend list once signed in
        StubServer.User cat = ts.server.addUser("Cat", "880", "1711000004", "pass1234");
        // Friendship is recorded on both sides on the stub server before the friend list is
        // fetched.
        for (StubServer.User friend : new StubServer.User[]{bob, cat}) {
            ann.friends.put(friend.utId, 1);
            friend.friends.put(ann.utId, 1);
        }
        // Forces a contact sync; the wait below returns once Cat is a friend in the local session,
        // which means the friend list has arrived.
        app.core.user.session.ContactSyncManager.getInstance().syncContact(true);
        assertTrue(ts.waitFor(() -> app.core.user.session.UserSession.getInstance(App.getContext()).isFriend(cat.utId), 20000));

        // in the chat with Cat (the other tests' chat with Bob keeps its history), Bob's contact is shared
        Intent intent = new Intent(App.getContext(), SingleFriendChatActivity.class);
        intent.putExtra("friendId", cat.utId);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("contactName", "Cat");
        // Built by hand rather than with open(), because this chat is with Cat.
        controller = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
        SingleFriendChatActivity activity = controller.get();
        activity.findViewById(R.id.image_view_contact).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareContactActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The share picker is built from the recorded intent, the same way as the place picker.
        ShareContactActivity share = Robolectric.buildActivity(ShareContactActivity.class, picker.intent).setup().get();
        RecyclerView friends = share.findViewById(R.id.group_friend_profile_recycler_view);
        // Bob is expected first in the friend list, so a click on the first row picks him.
        assertTrue(shownText(friends).startsWith("Bob\n"));
        friends.getChildAt(0).performClick();
        share.findViewById(R.id.tv_done).performClick();
        assertTrue(share.isFinishing());
        org.robolectric.Shadows.shadowOf(activity).receiveResult(picker.intent, org.robolectric.Shadows.shadowOf(share).getResultCode(),
                org.robolectric.Shadows.shadowOf(share).getResultIntent());

        JSONObject sent = ts.server.awaitReceived(8801, 15000);
        assertNotNull(sent);
        assertEquals(cat.utId, sent.getLong("fndId"));
        // A shared contact is expected with mt 12 and a message body that begins with the shared
        // friend's name and a newline.
        assertEquals(12, sent.getInt("mt"));
        assertTrue(sent.getString("msg").startsWith("Bob\n"));
    }

    @Test
    public void emptyMessageIsNotSent() {
        SingleFriendChatActivity activity = open();
        ((EditText) activity.findViewById(R.id.chatMessage)).setText("   ");
        activity.findViewById(R.id.sendBtn).performClick();
        assertEquals(activity.getString(R.string.enter_message), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search for the first visible TextView containing the text; from it, walks up
     * through its parents to the nearest long-clickable view, itself included. If nothing on that
     * chain is long-clickable, the search goes on in later siblings; null means no match.
     */
    private static View longClickableWith(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.getVisibility() == View.VISIBLE) {
            // The walk ends when a parent is not a View, such as the view root at the top of the
            // window.
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.isLongClickable()) {
                    return p;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = longClickableWith(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sentMessageIsEditedThenDeletedForEveryone() throws Exception {
        SingleFriendChatActivity activity = open();
        EditText box = activity.findViewById(R.id.chatMessage);
        box.setText("first words");
        activity.findViewById(R.id.sendBtn).performClick();
        RecyclerView list = activity.findViewById(R.id.recycle_main);
        assertTrue(ts.waitFor(() -> shownText(list).contains("first words"), 15000));
        // Consumes the original send's packet, so later checks on 8801 see only the edit.
        assertNotNull(ts.server.awaitReceived(8801, 15000));

        // long-press the sent message: the selection bar offers edit
        shownText(list);
        longClickableWith(list, "first words").performLongClick();
        // The selection bar (rl_select) shows once a message is long-pressed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_select).getVisibility());
        activity.findViewById(R.id.select_edit).performClick();
        // Runs the work posted to the main looper by the edit click before the composer text and
        // bar are checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("first words", box.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_select).getVisibility());
        box.setText("second words");
        activity.findViewById(R.id.sendBtn).performClick();
        // The edit goes out as another 8801 packet with pt 7 and the new text; lastReceived is
        // polled because awaitReceived would also take other packets.
        assertTrue(ts.waitFor(() -> {
            JSONObject last = ts.server.lastReceived(8801);
            return last != null && last.optInt("pt") == 7 && last.optString("msg").trim().equals("second words");
        }, 15000));
        assertTrue(ts.waitFor(() -> shownText(list).contains("second words") && !shownText(list).contains("first words"), 15000));

        // select it again, delete, and confirm "for everyone"
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        longClickableWith(list, "second words").performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_select).getVisibility());
        activity.findViewById(R.id.select_delete).performClick();
        // The delete click opens an AlertDialog; its positive button is the "for everyone" choice
        // this test confirms.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        JSONObject deleted = ts.server.awaitReceived(8803, 15000);
        assertNotNull(deleted);
        assertEquals(bob.utId, deleted.getLong("fndId"));
        // The last 8801 packet is the edit, so the delete request is expected to name that
        // packet's id first in pckIds.
        String sentId = ts.server.lastReceived(8801).getString("pckIdMsg");
        assertEquals(sentId, deleted.getJSONArray("pckIds").getString(0));
        assertTrue(ts.waitFor(() -> !shownText(list).contains("second words"), 15000));
    }

    @Test
    public void messageSentInSecretModeCarriesTheTimer() throws Exception {
        SingleFriendChatActivity activity = open();
        // the lock icon turns secret mode on; the timer bar starts at 30 seconds
        activity.findViewById(R.id.image_view_secret).performClick();
        ((EditText) activity.findViewById(R.id.chatMessage)).setText("gone soon");
        activity.findViewById(R.id.sendBtn).performClick();
        JSONObject sent = ts.server.awaitReceived(8801, 15000);
        assertNotNull(sent);
        assertEquals("gone soon", sent.getString("msg").trim());
        // The timer bar's default value is sent as tout.
        assertEquals(30, sent.getInt("tout"));
    }

    /**
     * Registers a user on the stub server and writes a matching profile straight into the local
     * session with friendship status 1 and block value 1. The forward picker can then list the
     * user without a contact sync.
     */
    private StubServer.User friendOfAnn(String name, String mobile) {
        StubServer.User user = ts.server.addUser(name, "880", mobile, "pass1234");
        com.lantazo.baseclasses.Profile friend = new com.lantazo.baseclasses.Profile();
        friend.setUserTableId(user.utId);
        friend.setFirstName(name);
        friend.setFriendShipStatus(1);
        friend.setBlockValue(1);
        app.core.user.session.UserSession.getInstance(App.getContext()).addOrUpdateFriendProfile(friend);
        return user;
    }

    /** Ann sends Bob the text, long-presses it, picks forward, and ticks the named friends in the picker that opens. */
    private com.lantazo.messenger.recent.ChatForwardActivity forwardSentMessageTo(String text, String... names) throws Exception {
        SingleFriendChatActivity activity = open();
        ((EditText) activity.findViewById(R.id.chatMessage)).setText(text);
        activity.findViewById(R.id.sendBtn).performClick();
        RecyclerView list = activity.findViewById(R.id.recycle_main);
        assertTrue(ts.waitFor(() -> shownText(list).contains(text), 15000));
        assertNotNull(ts.server.awaitReceived(8801, 15000));

        longClickableWith(list, text).performLongClick();
        activity.findViewById(R.id.select_forward).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult forward = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // The forward picker must be started with request code 1130.
        assertEquals(1130, forward.requestCode);
        com.lantazo.messenger.recent.ChatForwardActivity picker = Robolectric.buildActivity(com.lantazo.messenger.recent.ChatForwardActivity.class, forward.intent).setup().get();
        RecyclerView friends = picker.findViewById(R.id.recyclerView);
        for (String name : names) {
            // Waits until the name is shown, then clicks every attached row whose name_tv text is
            // exactly that name.
            assertTrue(ts.waitFor(() -> shownText(friends).contains(name), 15000));
            for (int i = 0; i < friends.getChildCount(); i++) {
                View row = friends.getChildAt(i);
                if (((TextView) row.findViewById(R.id.name_tv)).getText().toString().equals(name)) {
                    row.performClick();
                }
            }
        }
        return picker;
    }

    /**
     * Scans every packet the server has received, not just the latest, so copies sent to several
     * friends can each be found.
     */
    private boolean sentTo(long utId, String text) {
        for (JSONObject p : ts.server.received()) {
            // Text is trimmed because the composer adds a trailing space.
            if (p.optInt("actn") == 8801 && p.optLong("fndId") == utId && p.optString("msg").trim().equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void messageForwardedToCarolOpensHerChatWithIt() throws Exception {
        StubServer.User carol = friendOfAnn("Carol", "1711000004");
        com.lantazo.messenger.recent.ChatForwardActivity picker = forwardSentMessageTo("pass this on", "Carol");
        // The send button on the forward picker finishes it and sends the forward.
        picker.findViewById(R.id.iv_send_forward).performClick();
        assertTrue(picker.isFinishing());

        // one recipient: her chat opens with the message and sends it to her
        Intent carolChat = org.robolectric.Shadows.shadowOf(picker).getNextStartedActivity();
        // Other activities may be started first, so recorded starts are skipped until one targets
        // the chat screen.
        while (carolChat != null && !SingleFriendChatActivity.class.getName().equals(carolChat.getComponent().getClassName())) {
            carolChat = org.robolectric.Shadows.shadowOf(picker).getNextStartedActivity();
        }
        assertEquals(carol.utId, carolChat.getLongExtra("friendId", 0));
        // A second chat opened from the picker's intent is what sends the message; it is destroyed
        // in finally because tearDown only handles `controller`.
        ActivityController<SingleFriendChatActivity> second = Robolectric.buildActivity(SingleFriendChatActivity.class, carolChat).setup();
        try {
            assertTrue(ts.waitFor(() -> sentTo(carol.utId, "pass this on"), 30000));
        } finally {
            second.pause().stop().destroy();
        }
    }

    @Test
    public void messageForwardedToTwoFriendsIsCopiedToEach() throws Exception {
        StubServer.User carol = friendOfAnn("Carol", "1711000004");
        StubServer.User dan = friendOfAnn("Dan", "1711000005");
        com.lantazo.messenger.recent.ChatForwardActivity picker = forwardSentMessageTo("for you both", "Carol", "Dan");
        picker.findViewById(R.id.iv_send_forward).performClick();
        assertTrue(picker.isFinishing());
        // two or more recipients get copies from the picker itself; no chat opens
        assertEquals(picker.getString(R.string.chat_forwarding), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(ts.waitFor(() -> sentTo(carol.utId, "for you both") && sentTo(dan.utId, "for you both"), 30000));
    }
    /** The status of Ann's message with this text as the chat holds it (-1 while it is not listed). */
    private static int statusOf(SingleFriendChatActivity activity, String text) {
        // Iterates a copy of searchResults, so the loop does not walk the live list while the chat
        // updates it between polls.
        for (com.lantazo.messenger.common.ChatItem item : new java.util.ArrayList<>(activity.searchResults)) {
            if (text.equals(String.valueOf(item.getMessageDTO().getMessage()).trim())) {
                return item.getMessageDTO().getMessageStatus();
            }
        }
        return -1;
    }

    /** The info dialog (ChatInfoDialog) of Ann's message with this text, as the chat opens it for a message. */
    private android.view.View infoOf(SingleFriendChatActivity activity, String text) {
        app.core.chat.model.ChatMessage message = null;
        // No break, so the last matching message is the one used.
        for (com.lantazo.messenger.common.ChatItem item : activity.searchResults) {
            if (text.equals(String.valueOf(item.getMessageDTO().getMessage()).trim())) {
                message = item.getMessageDTO();
            }
        }
        // Opens the info dialog for the message, then idles the main looper so the fragment
        // transaction commits and the dialog's view exists.
        activity.showDetailMessage(message);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.chat.info.ChatInfoDialog) {
                return f.getView();
            }
        }
        // Null when no ChatInfoDialog is among the activity's fragments.
        return null;
    }

    @Test
    public void messageInfoShowsWhenBobSawIt() throws Exception {
        java.net.DatagramSocket bobPhone = new java.net.DatagramSocket(0, java.net.InetAddress.getByName(StubServer.HOST));
        ts.server.openSession(bob);
        bob.address = bobPhone.getLocalSocketAddress();
        SingleFriendChatActivity activity = open();
        ((EditText) activity.findViewById(R.id.chatMessage)).setText("did you see");
        activity.findViewById(R.id.sendBtn).performClick();
        RecyclerView list = activity.findViewById(R.id.recycle_main);
        // With Bob's socket registered, Ann's message is expected to reach status 2, the status it
        // holds while shown as delivered.
        assertTrue(ts.waitFor(() -> statusOf(activity, "did you see") == 2, 15000));
        String id = ts.server.lastReceived(8801).getString("pckIdMsg");

        // Bob's seen receipt, as the server relays it with the time he saw it
        long seenAt = System.currentTimeMillis() + 3 * 3600_000L;
        // A seen receipt under 8805 names Ann's packet id in pckIds and carries the seen time in
        // snTm.
        ts.server.send(ann, 8805, new JSONObject().put("utId", bob.utId).put("pckIds", new org.json.JSONArray().put(id)).put("snTm", seenAt));
        assertTrue(ts.waitFor(() -> statusOf(activity, "did you see") == 3, 15000));
        assertTrue(ts.waitFor(() -> shownText(list).contains(activity.getString(R.string.chat_status_seen)), 15000));

        View info = infoOf(activity, "did you see");
        // The dialog shows the receipt time in the "dd MMM yy hh:mm aaa" pattern.
        assertEquals(com.lantazo.ring.DateUtils.getDate(seenAt, "dd MMM yy hh:mm aaa"),
                ((TextView) info.findViewById(R.id.tv_seen_time)).getText().toString());
        bobPhone.close();
    }

    @Test
    public void reopenedChatAsksWhatBobHasSeen() throws Exception {
        // Bob is away: Ann's message is only sent
        SingleFriendChatActivity activity = open();
        ((EditText) activity.findViewById(R.id.chatMessage)).setText("while you were out");
        activity.findViewById(R.id.sendBtn).performClick();
        // No session is opened for Bob, so the message is expected to stay at status 1.
        assertTrue(ts.waitFor(() -> statusOf(activity, "while you were out") == 1, 15000));
        String id = ts.server.lastReceived(8801).getString("pckIdMsg");
        // Closing here and nulling `controller` keeps tearDown from destroying the closed chat
        // again.
        controller.pause().stop().destroy();
        controller = null;

        // Bob read it later, while Ann's chat was closed
        long seenAt = System.currentTimeMillis() + 5 * 3600_000L;
        // Both entries are set to the same time, so the delivered time the info dialog shows must
        // equal seenAt whichever entry it comes from.
        com.lantazo.server.MessengerActions.messageTimes(ts.server).put(id, new long[]{seenAt, seenAt});

        SingleFriendChatActivity again = open();
        // The reopened chat must ask under 8831 about this id; the id is matched with its quotes
        // so a longer id containing it does not match.
        assertTrue(ts.waitFor(() -> {
            for (JSONObject p : ts.server.received()) {
                if (p.optInt("actn") == 8831 && String.valueOf(p.optJSONArray("pckIds")).contains("\"" + id + "\"")) {
                    return true;
                }
            }
            return false;
        }, 15000));
        // The answer to that query moves the message to status 3.
        assertTrue(ts.waitFor(() -> statusOf(again, "while you were out") == 3, 15000));
        View info = infoOf(again, "while you were out");
        assertEquals(com.lantazo.ring.DateUtils.getDate(seenAt, "dd MMM yy hh:mm aaa"),
                ((TextView) info.findViewById(R.id.tv_delivered_time)).getText().toString());
    }

    @Test
    public void youTubeVideoFromBobShowsAsAVideoAndPlays() throws Exception {
        SingleFriendChatActivity activity = open();
        assertTrue(ts.waitFor(() -> ann.address != null, 15000));
        // An incoming packet with mt 26, whose msg is itself a JSON string holding video id,
        // title, channel and thumbnail URL.
        ts.server.send(ann, 8802, new JSONObject().put("utId", bob.utId).put("pckIdMsg", "bob-yt").put("mt", 26).put("pt", 6)
                .put("tm", System.currentTimeMillis()).put("msg", new JSONObject().put("vid", "abc123").put("ttl", "Boat trip")
                        .put("chnl", "Bob's channel").put("thmb", "http://127.0.0.1:1/boat.jpg").toString()));
        RecyclerView list = activity.findViewById(R.id.recycle_main);
        assertTrue(ts.waitFor(() -> shownText(list).contains("Boat trip"), 15000));

        // a tap on its picture opens the video player with it
        View title = null;
        // The list is searched for the row whose tv_title is "Boat trip"; if more than one
        // matches, the last one is used.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && t.getText().toString().equals("Boat trip")) {
                title = list.getChildAt(i);
            }
        }
        // The click goes to the thumbnail image inside that row.
        title.findViewById(R.id.iv_thumb).performClick();
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(com.lantazo.ringidvideos.YTVideoViewerActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A sent link shows as its preview (the text, the page's title), and a tap on the preview opens the link. */
    @Test
    public void sentLinkShowsItsPreviewAndOpens() throws Exception {
        // Fixed bytes served as the page's picture.
        byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
        String base = "http://127.0.0.1:" + ts.server.getHttpPort();
        // The page offers a title and an og:image tag pointing back to the stub HTTP server, so
        // the preview can be built without going outside the test.
        byte[] page = ("<html><head><title>Harbour news</title><meta property=\"og:image\" content=\"" + base + "/harbour.png\"></head></html>").getBytes("UTF-8");
        ts.server.onHttp("/harbour", exchange -> {  // a web page somewhere, with its picture
            // Paths ending in .png get the picture, any other path under the handler gets the
            // page.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? png : page;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        SingleFriendChatActivity activity = open();
        EditText box = activity.findViewById(R.id.chatMessage);
        // A message with text before the link is sent; the shown text must still include the full
        // typed text next to the preview.
        box.setText("look " + base + "/harbour");
        activity.findViewById(R.id.sendBtn).performClick();

        RecyclerView list = activity.findViewById(R.id.recycle_main);
        assertTrue(ts.waitFor(() -> shownText(list).contains("Harbour news"), 20000));
        assertTrue(shownText(list).contains("look " + base + "/harbour"));
        assertTrue(!shownText(list).contains("\"u\""));
        // Cleared so the next recorded start is the one from tapping the preview.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        titled(list, "Harbour news").performClick();
        Intent opened = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The tap opens a view intent on the link itself.
        assertEquals(base + "/harbour", opened.getDataString());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly; unlike
     * collect, it does not check visibility. Null when none matches.
     */
    private static View titled(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = titled(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
