/*
 * A Robolectric test for the wallet panel hidden in the one-to-one chat: it gives Ann 300 own
 * coins and 50 gift coins on the stub server and opens the chat with Bob. It then asks the chat
 * header for the panel and checks that a WalletFragment goes into wallet_main with Bob's id. The
 * test waits until the fragment has fetched Ann's balances and the chat has shown the panel. A
 * touch on the hidden strip should then hide it and show the clickable panel. setUp signs Ann in
 * and stores her mobile number as OTP-verified before the chat opens.
 */
package com.lantazo.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantazo.ring.App;
import com.lantazo.server.StubServer;
import com.lantazo.server.WalletActions;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletFragment;
import com.lantazo.wallet.WalletUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The one-to-one chat's hidden wallet panel: the wallet home with Ann's balances from the server. */
@RunWith(RobolectricTestRunner.class)
public class SingleFriendChatWalletPanelTest {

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
        // Ann's mobile number is stored as OTP-verified before any wallet screen is built.
        WalletUtils.saveOTPVerifiedMobile(ann.mobile);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ts.stop();
    }

    @Test
    public void hiddenWalletPanelShowsTheWalletAndSlidesOpenOnTouch() throws Exception {
        // The stub server's wallet record for Ann; its coin values are set before the chat opens,
        // so the first balance request already gets them.
        WalletActions.Wallet wallet = WalletActions.wallet(ann);
        wallet.myCoin = 300;
        wallet.giftCoin = 50;
        Intent intent = new Intent(App.getContext(), SingleFriendChatActivity.class);
        intent.putExtra("friendId", bob.utId);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("contactName", "Bob");
        controller = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
        SingleFriendChatActivity activity = controller.get();

        // the chat header asks for the panel: the wallet fragment goes in, for the chat's friend
        activity.showChatInfoHeader();
        // Idling the main looper commits the fragment transaction the header call starts.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.wallet_main);
        assertTrue(panel instanceof WalletFragment);
        assertEquals(bob.utId, panel.getArguments().getLong("ext_chat_receipant_utid"));

        // laid out, it has the chat show the panel, and it shows the balances the server sent
        View walletMain = activity.findViewById(R.id.wallet_main);
        View hidden = activity.findViewById(R.id.relative_hidden_view);
        assertTrue(ts.waitFor(() -> walletMain.getVisibility() == View.VISIBLE && hidden.getVisibility() == View.VISIBLE, 15000));
        // The wallet fragment is expected to send a request under action 1026 to the server.
        assertNotNull(ts.server.awaitReceived(1026, 15000));
        TextView total = walletMain.findViewById(R.id.total_coin_tv);
        // The total is own coins plus gift coins: 300 + 50 = 350.
        assertTrue(ts.waitFor(() -> "350".contentEquals(total.getText()), 15000));

        // a touch on the hidden strip slides the panel open: the strip gives way to the clickable panel
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10), with no move or up event, is enough to trigger the
        // slide.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // The registered touch listener is called directly, without going through view dispatch.
        shadowOf(hidden).getOnTouchListener().onTouch(hidden, down);
        assertEquals(View.GONE, hidden.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hidden_cliclable_panel).getVisibility());
    }
}
