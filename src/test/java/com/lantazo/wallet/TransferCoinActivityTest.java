/*
 * Robolectric tests of sending coins to another user. setUp starts a stub server with Ann and Bob,
 * signs Ann in, and opens the transfer screen with a WalletInfo extra. pickReceiver fills in the
 * receiver the same way the search screen's result would. The test that sends then clicks send,
 * confirms the dialog and idles the main looper. The refusal tests check the toast and that no
 * confirm dialog appeared.
 */
package com.lantazo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lantazo.baseclasses.Profile;
import com.lantazo.server.StubServer;
import com.lantazo.server.WalletActions;
import com.lantazo.testsupport.TestServer;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.WalletInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferCoinActivityTest {
    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;
    private TransferCoinActivity activity;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        // The WalletInfo carries the balances and the 10000 transfer ceiling that the screen is
        // opened with.
        WalletInfo info = new WalletInfo();
        info.setmMyCoinAmount(500);
        info.setmGiftCoinAmount(100);
        info.setmTotalCoinAmount(600);
        info.setMaximumTransferCoinAmount(10000);
        // as the wallet home's transfer button hands it over
        activity = Robolectric.buildActivity(TransferCoinActivity.class,
                new Intent().putExtra("GOLD_COIN_DTO", info)).setup().get();
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Touching the ring-id field has to start ReferrerSearchActivity. Its result is then delivered
     * straight back with a Profile for the given user, so no real search runs.
     */
    private void pickReceiver(StubServer.User user) {
        EditText ringId = activity.findViewById(R.id.edt_txt_ringid);
        // An ACTION_UP at (1, 1) is what the field reacts to. A click alone is not what starts the
        // search here.
        ringId.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReferrerSearchActivity.class.getName(), search.getComponent().getClassName());
        Profile profile = new Profile();
        profile.setUserTableId(user.utId);
        // The identity is the user's ring id as a string, and the first name is what the success
        // message names.
        profile.setUserIdentity(String.valueOf(user.ringId));
        profile.setFirstName(user.name);
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("USER_SEARCH_PROFILE", profile));
    }

    /** Sending coins: the receiver picked in the search gets them and the server's answer is shown. */
    @Test
    public void sendingCoins_movesThemToThePickedReceiver() throws Exception {
        pickReceiver(bob);
        ((EditText) activity.findViewById(R.id.edt_txt_transfer_amount)).setText("40");
        activity.findViewById(R.id.btn_send_gold_coin).performClick();
        // Send with a valid receiver and amount opens a confirmation dialog, and nothing is sent
        // until its positive button is pressed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the dialog posts its button's listener

        // The request body must name Bob's user table id and 40 coins.
        JSONObject sent = ts.server.awaitReceived(1040, 20000);
        assertNotNull(sent);
        assertEquals(bob.utId, sent.getLong("toUtId"));
        assertEquals(40, sent.getInt(JsonKeys.numberOfCoins));
        // The reply replaces the confirm dialog with a new one, so the test waits for the latest
        // dialog to change before it reads the message.
        assertTrue(ts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm, 20000));
        assertEquals("40 coins sent to Bob", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // This passes only when Bob holds 540 coins after the transfer, that is 500 plus the 40
        // sent.
        assertEquals(40, WalletActions.wallet(bob).myCoin - 500);
    }

    /** An empty amount is refused with its message and nothing is sent. */
    @Test
    public void emptyAmount_showsAmountMessage() throws Exception {
        pickReceiver(bob);
        // With no amount the check stops at the toast and no confirm dialog is created.
        activity.findViewById(R.id.btn_send_gold_coin).performClick();
        assertEquals(activity.getString(R.string.validation_msg_transfer_gold_coin_amount), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Coins move in whole numbers: a fraction is refused before the request instead of failing in it. */
    @Test
    public void fractionAmount_isRefused() throws Exception {
        pickReceiver(bob);
        ((EditText) activity.findViewById(R.id.edt_txt_transfer_amount)).setText("1.5");
        activity.findViewById(R.id.btn_send_gold_coin).performClick();
        assertEquals(activity.getString(R.string.invalid_amount), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A whole amount written with a decimal point is sent as that many coins. */
    @Test
    public void wholeAmountWithDecimalPoint_isSent() throws Exception {
        pickReceiver(bob);
        ((EditText) activity.findViewById(R.id.edt_txt_transfer_amount)).setText("40.0");
        activity.findViewById(R.id.btn_send_gold_coin).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject sent = ts.server.awaitReceived(1040, 20000);
        assertNotNull(sent);
        assertEquals(40, sent.getInt(JsonKeys.numberOfCoins));
    }

    /** An amount that is not a number is refused with its message. */
    @Test
    public void nonNumberAmount_isRefused() throws Exception {
        pickReceiver(bob);
        ((EditText) activity.findViewById(R.id.edt_txt_transfer_amount)).setText("4o");
        activity.findViewById(R.id.btn_send_gold_coin).performClick();
        assertEquals(activity.getString(R.string.invalid_amount), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** An empty receiver is refused with its message. */
    @Test
    public void missingReceiver_showsReceiverMessage() throws Exception {
        ((EditText) activity.findViewById(R.id.edt_txt_transfer_amount)).setText("10");
        // With no receiver picked, the receiver message shows even though the amount is valid.
        activity.findViewById(R.id.btn_send_gold_coin).performClick();
        assertEquals(activity.getString(R.string.validation_msg_transfer_recipant_ringid), ShadowToast.getTextOfLatestToast());
    }
}
