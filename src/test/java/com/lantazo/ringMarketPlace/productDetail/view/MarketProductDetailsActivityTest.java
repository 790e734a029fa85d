/*
 * Exercises the product details screen against a stub server. setUp signs in a buyer, registers a
 * page and clears the static basket and wish-list caches, so each test's server sees the creation
 * requests again. open builds the screen from an intent that holds only a ProductDto with the SKU,
 * so every detail shown must come from the details request. The tests follow the details fetch,
 * the order in which the basket and the wish list are created, the add-to-cart intent, the
 * sold-out state, a purchase through an agent reached from the wallet's sale, and the share action
 * in the image viewer.
 */
package com.lantazo.ringMarketPlace.productDetail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringMarketPlace.model.MarketProductDetails;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.presentation.AgentSelectionActivity;
import com.lantazo.ringMarketPlace.presentation.NewMarketHomeActivity;
import com.lantazo.ringMarketPlace.presentation.ProductAddToCartActivity;
import com.lantazo.server.MarketActions;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.wallet.WalletTestSupport;
import com.lantazo.wallet.WalletUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketProductDetailsActivityTest {
    private TestServer ts;
    private StubServer.User buyer;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        buyer = MarketTestSupport.signInBuyer(ts);
        MarketTestSupport.addPage(5550001L, "Ann's shop");
        // the page's lists are cached for the session; each test starts with a fresh server
        com.lantazo.ringMarketPlace.MarketConfig.basketDto = null;
        com.lantazo.ringMarketPlace.MarketConfig.wishListDto = null;
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private MarketProductDetailsActivity open(String sku) {
        // Only the product ID is set, so the name, price and stock shown must come from the 4123
        // reply.
        ProductDto product = new ProductDto();
        product.setProductId(sku);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketProductDetailsActivity.class);
        intent.putExtra(ProductDto.class.getName(), product);
        return Robolectric.buildActivity(MarketProductDetailsActivity.class, intent).setup().get();
    }

    /**
     * The details arrive and show; the first wish-list tap creates the page's wish list and adds
     * the product to it; add to cart opens the add-to-cart screen with the product.
     */
    @Test
    public void details_wishListAndAddToCart() throws Exception {
        MarketProductDetailsActivity activity = open("P-1001");

        // Details are asked for by SKU, and the reply's name, Phone X, then fills the title.
        assertEquals("P-1001", ts.server.awaitReceived(4123, 20000).getString("sku"));
        assertTrue(ts.waitFor(() -> {
            TextView name = activity.findViewById(R.id.product_name);
            return name != null && "Phone X".contentEquals(name.getText());
        }, 8000));
        // The next request carries the page registered in setUp (5550001) as utId.
        assertEquals(5550001L, ts.server.awaitReceived(4070, 20000).getLong("utId"));
        // the page has no basket yet, so one is made
        assertNotNull(MarketTestSupport.awaitRequest(ts, 4066, json -> json.optInt("type") == 0, 5000));

        View wishList = activity.findViewById(R.id.btn_add_to_wish_list);
        wishList.performClick();
        // Type 1 is the wish list, where type 0 above is the basket: the first tap creates the
        // page's wish list before anything is added to it.
        JSONObject create = MarketTestSupport.awaitRequest(ts, 4066, json -> json.optInt("type") == 1, 5000);
        assertNotNull(create);
        assertEquals(5550001L, create.getLong("utId"));
        // The add request also has type 1 and must name the product on screen.
        JSONObject add = MarketTestSupport.awaitRequest(ts, 4150, json -> json.optInt("type") == 1, 5000);
        assertNotNull(add);
        assertEquals("P-1001", add.getString("sku"));
        assertTrue(ts.waitFor(() -> "Added to your wish list".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20000));

        View addToCart = activity.findViewById(R.id.add_to_cart);
        assertTrue(addToCart.isEnabled());
        addToCart.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductAddToCartActivity.class.getName(), next.getComponent().getClassName());
        // The add-to-cart screen gets the full MarketProductDetails as a serializable extra keyed
        // by its class name, not the ProductDto the test passed in.
        MarketProductDetails details = (MarketProductDetails) next.getSerializableExtra(MarketProductDetails.class.getName());
        assertEquals("P-1001", details.getProductId());
    }

    /** A product the server reports out of stock shows its sold-out mark and can't be put in the cart or bought. */
    @Test
    public void outOfStock_showsSoldOutAndDisablesButtons() throws Exception {
        MarketProductDetailsActivity activity = open("P-1002");

        assertEquals("P-1002", ts.server.awaitReceived(4123, 20000).getString("sku"));
        // The sold-out image only becomes visible once the reply is handled, so this wait also
        // puts the button checks after the reply.
        assertTrue(ts.waitFor(() -> activity.findViewById(R.id.img_view_product_sold_out).getVisibility() == View.VISIBLE, 20000));
        assertFalse(activity.findViewById(R.id.add_to_cart).isEnabled());
        assertFalse(activity.findViewById(R.id.product_buy).isEnabled());
    }

    /**
     * Wallet → buy products opens the current sale (264 for sale 0); its product at a sale price
     * offers "Buy with payment", whose agent gateway (29) opens the agent picker, and the purchase
     * through the picked agent (4185) places the order.
     */
    @Test
    public void megaSaleFromWallet_buyThroughAnAgent() throws Exception {
        // A second stub user whose utId must end up as the wallet owner of the purchase.
        StubServer.User agent = ts.server.addUser("Agent Bob", "880", "1711000009", "pass1234");
        // Marks the buyer's mobile as OTP verified before the wallet opens.
        WalletUtils.saveOTPVerifiedMobile(buyer.mobile);
        HomeWalletActivity wallet = WalletTestSupport.openWalletFromHub(ts).get();
        wallet.findViewById(R.id.my_cash_container).findViewById(R.id.btn_buy_product).performClick();
        NewMarketHomeActivity sale = WalletTestSupport.open(wallet, NewMarketHomeActivity.class);
        // Opened from the wallet, the market asks for sale 0, sent as trgId.
        assertEquals(0, ts.server.awaitReceived(264, 20000).getLong("trgId"));
        assertTrue(ts.waitFor(() -> "Mega sale".contentEquals(((TextView) sale.findViewById(R.id.tool_bar_title)).getText())
                && MarketTestSupport.findText(sale.findViewById(R.id.product_list_recycler_view), "Phone X") != null, 20000));
        View phone = (View) MarketTestSupport.findText(sale.findViewById(R.id.product_list_recycler_view), "Phone X").getParent();
        // findText returns the text view, so the loop climbs the parents up to the first view with
        // a click listener, which is the row that opens the product.
        while (!phone.hasOnClickListeners()) {
            phone = (View) phone.getParent();
        }
        // the host's task list, which a device keeps and Robolectric does not: the sale on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = sale.getComponentName();
        shadowOf((ActivityManager) sale.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
        phone.performClick();

        MarketProductDetailsActivity details = WalletTestSupport.open(sale, MarketProductDetailsActivity.class);
        assertTrue(ts.waitFor(() -> {
            View buy = details.findViewById(R.id.product_buy_with_payment);
            return buy != null && buy.getVisibility() == View.VISIBLE && buy.isEnabled();
        }, 20000));
        details.findViewById(R.id.product_buy_with_payment).performClick();
        // The payment click sends request 1067; the wait picks the request that has cnBnType, and
        // its value must be 14.
        assertEquals(14, MarketTestSupport.awaitRequest(ts, 1067, json -> json.has("cnBnType"), 20000).getInt("cnBnType"));
        assertTrue(ts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);   // "Agent"

        // The agent picker is started for a result, and the test sends the result back itself with
        // receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(AgentSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
        Profile picked = new Profile();
        picked.setUserTableId(agent.utId);
        picked.setFirstName(agent.name);
        // The returned Profile has only the agent's utId and first name set, under the picker's
        // EXTRA_SELECTED_AGENT_PROFILE key.
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AgentSelectionActivity.EXTRA_SELECTED_AGENT_PROFILE, picked));

        JSONObject purchase = MarketTestSupport.awaitRequest(ts, 4185, json -> true, 20000);
        // pgTyp 29 is the agent gateway, and wltOwnrId must be the picked agent's utId.
        assertEquals(29, purchase.getInt("pgTyp"));
        assertEquals(agent.utId, purchase.getLong("wltOwnrId"));
        // The order shows up in the buyer's stub orders only after the stub handles 4185, hence
        // the poll.
        assertTrue(ts.waitFor(() -> MarketActions.ordersOf(buyer).size() == 1, 20000));
    }

    /** Swiped on to the second picture, the picture viewer's "send" shares that picture, not the first. */
    @Test
    public void imageViewer_sendsThePictureShown() throws Exception {
        MarketProductDetailsActivity activity = open("P-1001");
        java.util.ArrayList<FeedImage> images = new java.util.ArrayList<>();
        for (String url : new String[]{"http://img/first.jpg", "http://img/second.jpg"}) {
            FeedImage image = new FeedImage();
            image.setImageUrl(url);
            images.add(image);
        }
        // The viewer starts at index 0, the first picture, so sharing the second one proves that
        // the share follows the scroll.
        ProductImageDialog viewer = ProductImageDialog.showDialog(images, 0);
        viewer.show(activity.getSupportFragmentManager(), "images");
        // Running the main looper's pending tasks lets the dialog build its view before getView is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) viewer.getView().findViewById(R.id.product_image_recycleView)).smoothScrollToPosition(1);
        // Moves the looper clock forward two seconds so the smooth scroll can settle on position
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        viewer.getView().findViewById(R.id.img_menu).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content view is either the ListView itself or a container whose first child
        // is the ListView; both are accepted.
        ListView items = menu instanceof ListView ? (ListView) menu : (ListView) ((android.view.ViewGroup) menu).getChildAt(0);
        items.performItemClick(null, 1, 1);   // send
        // The share intent sits inside the started intent's EXTRA_INTENT, and its text must be the
        // second picture's URL.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://img/second.jpg", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
