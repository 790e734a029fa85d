/*
 * Checks gifting from the viewer screen. Each test reaches Bob's stream as Ann through the home
 * hub and the live discover list, opens the gift box, picks a coin or gold gift and sends it. A
 * paid gift must reach the server as action 1040 and then appear as sendLiveGift in the
 * LiveInviteHelper record. A refusal, by the server or on the screen, must show its message in a
 * dialog. Balances come from the wallet info (1026) and are read back from the screen's text
 * views, while WalletActions changes what the server holds without the screen knowing.
 */
package app.live.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.live.ui.activity.LiveDiscoverActivity;
import com.lantazo.live.ui.activity.LiveViewerActivity;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.server.LiveActions;
import com.lantazo.server.StubServer;
import com.lantazo.ringme.HomeActivity;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamingParentFragmentTest {
    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        synchronized (LiveInviteHelper.calls) {
            LiveInviteHelper.calls.clear();
        }
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** Home hub, live discover, Bob's stream in the list: the viewer, registered on it. */
    private LiveViewerActivity watchBob() throws Exception {
        // Bob's stream is added before the hub opens, so the discover list shows exactly one row,
        // which the wait below relies on.
        LiveActions.addStream(bob, "Evening talk", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.action_live_discover).performClick();
        // Each next screen is built from the intent the previous one started, as the real click
        // would launch it.
        LiveDiscoverActivity discover = Robolectric.buildActivity(LiveDiscoverActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = discover.findViewById(R.id.most_viewed_rv);
        assertTrue(ts.waitFor(() -> list.getChildCount() == 1, 20000));
        list.getChildAt(0).performClick();
        LiveViewerActivity activity = Robolectric.buildActivity(LiveViewerActivity.class, shadowOf(discover).getNextStartedActivity()).setup().get();
        assertTrue(ts.waitFor(() -> LiveInviteHelper.calls.toString().contains("viewerRegister " + bob.utId), 20000));
        return activity;
    }

    /** Opens the gift box, picks the first gift of its coin or gold tab and sends it. */
    private void sendFirstGift(LiveViewerActivity activity, boolean gold) {
        activity.findViewById(R.id.live_streaming_gift_iv).performClick();
        RecyclerView grid = activity.findViewById(R.id.gift_box_recycler_view);
        assertTrue(ts.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0, 15000));
        activity.findViewById(gold ? R.id.goldCoinTab : R.id.coinTab).performClick();
        // The item count switching to one for gold or two for coins is the sign that the tab
        // change has been applied.
        assertTrue(ts.waitFor(() -> grid.getAdapter().getItemCount() == (gold ? 1 : 2), 15000));
        // Measuring and laying out the grid by hand creates its item views; without this pass
        // getChildAt(0) would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        grid.getChildAt(0).performClick();
        activity.findViewById(R.id.gift_send).performClick();
    }

    private void sendRose(LiveViewerActivity activity) {
        sendFirstGift(activity, false);
    }

    /** A gift to the publisher is paid on the server, then relayed on the stream. */
    @Test
    public void gift_isPaidThenRelayed() throws Exception {
        LiveViewerActivity activity = watchBob();
        sendRose(activity);

        JSONObject gift = ts.server.awaitReceived(1040, 15000);
        assertNotNull(gift);
        assertTrue(ts.waitFor(() -> LiveInviteHelper.calls.toString().contains("sendLiveGift " + bob.utId), 15000));
    }

    /** Coins spent elsewhere since the screen's balance came: the server refuses the gift and its message is shown. */
    @Test
    public void gift_tooFewCoins_showsServerMessage() throws Exception {
        LiveViewerActivity activity = watchBob();
        // the hub's and the viewer's wallet info (1026) both answered
        assertNotNull(ts.server.awaitReceived(1026, 15000));
        assertNotNull(ts.server.awaitReceived(1026, 15000));
        TextView coins = activity.findViewById(R.id.live_my_coin_text);
        // The screen shows 500 coins; the wait below, on a condition that is never true, is a
        // pause of 300 whose result is ignored.
        assertTrue(ts.waitFor(() -> "500".equals(coins.getText().toString()), 15000));
        ts.waitFor(() -> false, 300);
        // Only the server's wallet drops, to 5 coins and no gift coins, while the screen still
        // shows 500. The gift therefore passes the screen's check, and the refusal has to come
        // from the server.
        WalletActions.wallet(ann).myCoin = 5;
        WalletActions.wallet(ann).giftCoin = 0;
        sendRose(activity);

        assertNotNull(ts.server.awaitReceived(1040, 15000));
        assertTrue(ts.waitFor(() -> dialogSays("enough coins"), 15000));
        // A refused gift must not be relayed on the stream.
        assertTrue(!LiveInviteHelper.calls.toString().contains("sendLiveGift"));
    }

    /** A gold gift is checked against the gold the wallet info (1026) gave, paid from it and the gold shown drops. */
    @Test
    public void goldGift_isPaidFromGold() throws Exception {
        LiveViewerActivity activity = watchBob();
        TextView gold = activity.findViewById(R.id.live_gold_coin_text);
        // Gold reads 12.00 and falls to 10.50 after one gift, so the first gold gift costs 1.50;
        // the 2 in gftTyp is what the gold tab's gift carries.
        assertTrue(ts.waitFor(() -> "12.00".equals(gold.getText().toString()), 15000));
        sendFirstGift(activity, true);

        JSONObject gift = ts.server.awaitReceived(1040, 15000);
        assertNotNull(gift);
        assertEquals(2, gift.optInt("gftTyp"));
        assertTrue(ts.waitFor(() -> "10.50".equals(gold.getText().toString()), 15000));
        assertEquals(10.5, WalletActions.wallet(ann).gold, 0.001);
    }

    /** With less gold than the gift costs, its message shows and nothing is sent. */
    @Test
    public void goldGift_tooLittleGold_showsMessage() throws Exception {
        // Set before the viewer opens, so the wallet info gives 1.00, less than the 1.50 the first
        // gold gift costs.
        WalletActions.wallet(ann).gold = 1;
        LiveViewerActivity activity = watchBob();
        TextView gold = activity.findViewById(R.id.live_gold_coin_text);
        assertTrue(ts.waitFor(() -> "1.00".equals(gold.getText().toString()), 15000));
        sendFirstGift(activity, true);

        assertTrue(ts.waitFor(() -> dialogSays(activity.getString(R.string.not_enough_coin)), 15000));
        // No 1040 within 500 shows the screen stopped the gift before sending it.
        assertNull(ts.server.awaitReceived(1040, 500));
    }

    /**
     * Only dialogs still showing count; each one's whole view tree is searched for the text.
     */
    private static boolean dialogSays(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search: any TextView whose text contains the string as a substring matches, and
     * other leaves never do.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
