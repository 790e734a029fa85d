/*
 * Tests the gift screen reached from the wallet, against the stub server. Ann and Bob are mutual
 * friends, and Ann is signed in with her mobile stored as OTP-verified. One test picks a gift,
 * chooses Bob in the send-to list and confirms. It then checks the server's request, the new coin
 * balance, the confirmation dialog and the gift message in the chat. The other test recreates the
 * screen while the coin-bundle dialog is open and checks that the bundle picked afterwards is
 * still applied.
 */
package com.lantazo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.recent.ChatForwardActivity;
import com.lantazo.server.StubServer;
import com.lantazo.server.WalletActions;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GiveGiftActivityTest {
    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        // The friendship is set on both users, so Bob appears in Ann's send-to list.
        ann.friends.put(bob.utId, 1);
        bob.friends.put(ann.utId, 1);
        ts.signIn(ann);
        // Stores Ann's mobile as the OTP-verified one before any wallet screen opens.
        WalletUtils.saveOTPVerifiedMobile(ann.mobile);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Measures and lays out the list at an exact 1080×1920, so the RecyclerView binds its visible
     * rows. Returns the first row, or null when the list is empty.
     */
    private static View layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    /**
     * Wallet → send a gift: the grid lists the gifts of the hub's catalogue (1096); the picked gift
     * goes to the friend picked in the send-to list and is paid from the coins.
     */
    @Test
    public void giftFromWallet_isSentToThePickedFriend() throws Exception {
        HomeWalletActivity wallet = WalletTestSupport.openWalletFromHub(ts).get();
        wallet.findViewById(R.id.coin_send_button).performClick();
        GiveGiftActivity gifts = WalletTestSupport.open(wallet, GiveGiftActivity.class);
        // Ann's 500 coins appear once the screen has loaded her balance from the server.
        assertTrue(ts.waitFor(() -> "500".contentEquals(((TextView) gifts.findViewById(R.id.my_coin_tv)).getText()), 20000));

        RecyclerView grid = gifts.findViewById(R.id.give_gift_recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());   // two gifts and the coin bundle cell
        // Lays out the grid and takes its first cell, the Teddy bear.
        View teddy = layout(grid);
        assertEquals("Teddy bear", ((TextView) teddy.findViewById(R.id.row_title_tv)).getText().toString());
        teddy.performClick();
        gifts.findViewById(R.id.send_gift_button).performClick();

        // The send button starts the friend picker for a result. Robolectric only records it, so
        // the picker is built from the recorded intent.
        ShadowActivity.IntentForResult pick = shadowOf(gifts).getNextStartedActivityForResult();
        ChatForwardActivity picker = Robolectric.buildActivity(ChatForwardActivity.class, pick.intent).setup().get();
        RecyclerView friends = picker.findViewById(R.id.recyclerView);
        // Waits until the picker has loaded at least one friend row.
        assertTrue(ts.waitFor(() -> layout(friends) != null, 20000));
        assertEquals("Bob", ((TextView) friends.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        friends.getChildAt(0).performClick();
        // Confirms the pick in the dialog. Idling the looper lets the picker set its result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picked = shadowOf(picker).getResultIntent();
        // Passes the picker's result back to the gift screen as RESULT_OK, the way the system
        // would.
        shadowOf(gifts).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        JSONObject sent = ts.server.awaitReceived(1040, 20000);
        assertNotNull(sent);
        assertEquals(bob.utId, sent.getLong("toUtId"));
        // The server receives Bob as the recipient (toUtId) and product 4 (prdctId) as the gift
        // picked.
        assertEquals(4, sent.getInt("prdctId"));
        // The balance drops from 500 to 490. The test checks it both on screen and in the server's
        // wallet record for Ann.
        assertTrue(ts.waitFor(() -> "490".contentEquals(((TextView) gifts.findViewById(R.id.my_coin_tv)).getText()), 20000));
        assertEquals(490, WalletActions.wallet(ann).myCoin);
        AlertDialog sentDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sentDialog.isShowing());
        // The confirmation dialog names the gift and mentions the recipient.
        assertEquals("Teddy bear", ((TextView) sentDialog.findViewById(R.id.dialog_gift_name)).getText().toString());
        assertTrue(((TextView) sentDialog.findViewById(R.id.send_to_message)).getText().toString().contains("Bob"));

        // the gift is posted into the chat with Bob as a gift message (19), and his chat, opened from the dialog, shows it
        JSONObject chat = ts.server.awaitReceived(8801, 20000);
        assertEquals(bob.utId, chat.getLong("fndId"));
        // The chat message (action 8801) goes to Bob's chat (fndId) as message type 19.
        assertEquals(19, chat.getInt("mt"));
        sentDialog.findViewById(R.id.btn_ok).performClick();
        // The dialog's OK button opens the chat with Bob. The test builds that screen from the
        // started intent and watches its message list.
        RecyclerView messages = WalletTestSupport.open(gifts, com.lantazo.messenger.activity.SingleFriendChatActivity.class).findViewById(R.id.recycle_main);
        assertTrue(ts.waitFor(() -> com.lantazo.messenger.activity.SingleFriendChatActivityTest.shownText(messages).contains("Teddy bear"), 20000));
    }

    /** Turned while the coin bundles are offered, the gift screen still takes the bundle picked. */
    @Test
    public void recreatedWhileBundlesShown_takesThePickedBundle() throws Exception {
        HomeWalletActivity wallet = WalletTestSupport.openWalletFromHub(ts).get();
        wallet.findViewById(R.id.coin_send_button).performClick();
        org.robolectric.android.controller.ActivityController<GiveGiftActivity> controller = WalletTestSupport.openController(wallet, GiveGiftActivity.class);
        RecyclerView grid = controller.get().findViewById(R.id.give_gift_recycler_view);
        // Waits until the catalogue has loaded: two gifts plus the coin-bundle cell.
        assertTrue(ts.waitFor(() -> grid.getAdapter().getItemCount() == 3, 20000));
        layout(grid);
        // Index 2 is the coin-bundle cell, which opens the bundle dialog tagged "price_dialog".
        grid.getChildAt(2).performClick();   // the coin bundle cell
        assertTrue(ts.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("price_dialog") != null, 20000));

        // recreate() builds a new activity instance, as a screen turn does. The old instance and
        // its views are no longer used.
        GiveGiftActivity gifts = controller.recreate().get();
        RecyclerView shown = gifts.findViewById(R.id.give_gift_recycler_view);
        // The new instance reloads Ann's balance and the catalogue before the bundle is picked.
        assertTrue(ts.waitFor(() -> "500".contentEquals(((TextView) gifts.findViewById(R.id.my_coin_tv)).getText())
                && shown.getAdapter().getItemCount() == 3, 20000));
        // The fragment manager restores the dialog under the same tag, so the test finds it on the
        // new instance.
        androidx.fragment.app.DialogFragment bundles = (androidx.fragment.app.DialogFragment) gifts.getSupportFragmentManager().findFragmentByTag("price_dialog");
        shadowOf((AlertDialog) bundles.getDialog()).clickOnItem(1);
        layout(shown);
        // After item 1 is picked, the bundle cell's subtitle must read "100" on the recreated
        // screen.
        assertEquals("100", ((TextView) shown.getChildAt(2).findViewById(R.id.row_subtitle_tv)).getText().toString());
    }
}
