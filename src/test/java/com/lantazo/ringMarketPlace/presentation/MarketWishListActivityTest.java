/*
 * Drives the market wish list end to end against a stub server started for each test. setUp signs
 * in a buyer, registers the buyer's page and adds a second user with a gold balance, and tearDown
 * stops the server. bobGives sends gift requests straight to the stub's handler, so the server
 * already holds the gifts before any screen opens. The test then walks from the wallet to the
 * market home to the wish list, and checks both the request the screen sends and the rows it
 * shows.
 */
package com.lantazo.ringMarketPlace.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.server.StubServer;
import com.lantazo.server.WalletActions;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.wallet.WalletTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketWishListActivityTest {
    private TestServer ts;
    private StubServer.User bob;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        MarketTestSupport.signInBuyer(ts);
        MarketTestSupport.addPage(55500001L, "Ann's shop");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        WalletActions.wallet(bob).gold = 100;
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** Bob, a viewer, gives a product to a page's wish list (4158, as the live shop sends it). */
    private void bobGives(String pageRingId, String sku) throws Exception {
        StubServer.Request gift = new StubServer.Request();
        gift.action = 4158;
        gift.user = bob;
        gift.server = ts.server;
        // The receiver field carries the page ID in Profile's non-profile format without spaces,
        // not the raw string passed in.
        gift.json = new JSONObject().put("sku", sku).put("rcvrRid", Profile.getNonProfileFormatedUidWithOutSpace(pageRingId));
        // The handler is called directly and only its reply text is checked for a success flag, so
        // a rejected gift fails the test here rather than later as an empty list.
        assertTrue(ts.server.handler(4158).handle(gift).toString().contains("\"sucs\":true"));
    }

    /** Wallet → buy products → the market's wish list: the gifts given to the user's page, not another's (4157). */
    @Test
    public void fromHub_listsTheGiftsOfTheUsersPage() throws Exception {
        // One gift goes to the page registered in setUp (55500001) and one to another page
        // (55500002), so a list of exactly one row shows that the screen keeps only the user's own
        // page.
        bobGives("55500001", "P-2001");
        bobGives("55500002", "P-3001");
        HomeWalletActivity wallet = WalletTestSupport.openWalletFromHub(ts).get();
        wallet.findViewById(R.id.my_cash_container).findViewById(R.id.btn_buy_product).performClick();
        NewMarketHomeActivity market = WalletTestSupport.open(wallet, NewMarketHomeActivity.class);
        market.findViewById(R.id.floating_action_menu_wish_list).performClick();
        MarketWishListActivity activity = WalletTestSupport.open(market, MarketWishListActivity.class);

        // Waits up to 20 s for the wish-list request and checks that it names the user's own page,
        // not the other one.
        JSONObject request = ts.server.awaitReceived(4157, 20000);
        assertNotNull(request);
        assertEquals("55500001", request.getString("rid"));
        RecyclerView list = activity.findViewById(R.id.rv_gold_coin_sender);
        assertTrue(ts.waitFor(() -> MarketTestSupport.findText(list, "Cotton Shirt") != null, 20000));
        // One row, not two: the gift to 55500002 must be left out, and the row that stays shows
        // Bob as the giver.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(MarketTestSupport.findText(list, "Bob"));
    }
}
