/*
 * Hosts the marketplace screen: places a MarketFragment in its container and wires a floating
 * action menu whose items open the shopping cart, order list, barcode scanner and wish list. It
 * listens for two server actions, 4140 setting the cart count shown on a badge and 4124 setting
 * the marketplace user type that picks the barcode scan mode. The badge shows only while the menu
 * is expanded and the count is positive; collapsing hides it along with a shadow overlay, and
 * tapping that overlay collapses the menu. The listener is added in onCreate and removed in
 * onDestroy.
 */
package com.lantazo.ringMarketPlace;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.model.BarcodeScanType;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.model.MarketUserType;
import com.lantazo.ringMarketPlace.myorder.MyOrdersActivity;
import com.lantazo.ringMarketPlace.presentation.BarcodeScanningActivity;
import com.lantazo.ringMarketPlace.presentation.MarketFragment;
import com.lantazo.ringMarketPlace.presentation.MarketWishListActivity;
import com.lantazo.ringMarketPlace.shoppingCart.presentation.ShoppingCartListActivity;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;

import org.json.JSONObject;

public class RingMarketplaceHomeActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    public String logTag = RingMarketplaceHomeActivity.class.getSimpleName();
    private ImageView backIcon, moreOptionIcon;
    private TextView titleText, cartBadge;
    private View shadowView, addToCartItem, orderListItem, scanItem, wishListItem;
    private FloatingActionsMenu marketplaceMenu;
    /**
     * Written when a 4140 reply arrives and read by updateCartBadge and onMenuExpanded; starting
     * at 0 keeps the badge hidden until a reply reports items.
     */
    private int cartCount;
    /**
     * Stays at the general-user value until a successful 4124 reply replaces it.
     */
    private int userType = MarketUserType.GENERAL.getValue();
    // 4140: cart item count, 4124: marketplace user type
    private int[] actions = new int[]{
            4140,
            4124
    };

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded menu; only a back press with the menu collapsed leaves
        // the screen.
        if (marketplaceMenu.isExpanded()) {
            marketplaceMenu.collapse(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;

            case R.id.shadowView:
                // Each menu item calls performClick on this overlay, so this branch also collapses
                // the menu before another screen opens.
                if (marketplaceMenu.isExpanded()) {
                    marketplaceMenu.collapse(true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_marketplace_home);
        // Registration comes before the views are built in initViews and setupFragmentAndMenu.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);

        initViews();
        setupFragmentAndMenu();
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    public void onLocalDataReceived(int type, Object reason) {

    }

    @Override
    public void onReceivedMessage(ServerMessage msg) {
        try {
            JSONObject jObj = msg.getJsonObject();
            int action = msg.getAction();
            // The success flag defaults to false when absent and decides only the 4140 branch.
            boolean sucs = jObj.optBoolean(JsonKeys.success, false);
            switch (action) {
                case 4140:
                    if (sucs) {
                        // A missing count reads as 0; a failed reply also sets 0, hiding the
                        // badge. Both branches post to the UI thread because updateCartBadge
                        // changes views.
                        cartCount = jObj.optInt("cnt", 0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateCartBadge();
                            }
                        });
                    } else {
                        cartCount = 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateCartBadge();
                            }
                        });
                    }
                    break;
                case 4124:
                    // getBoolean throws when the success key is missing; the catch below logs it
                    // and userType keeps its value. A success without "utype" sets 0.
                    if (jObj.getBoolean(JsonKeys.success)) {
                        userType = jObj.optInt("utype", 0);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    private void initViews() {
        backIcon = findViewById(R.id.actionbar_back_selectionIV);
        backIcon.setOnClickListener(this);

        titleText = findViewById(R.id.actionbar_title);
        titleText.setText(R.string.market_place_title_text);

        moreOptionIcon = findViewById(R.id.walletMoreOptionIV);
        moreOptionIcon.setImageResource(R.drawable.info_channel_icon);
        // INVISIBLE keeps the icon's layout space while hiding it.
        moreOptionIcon.setVisibility(View.INVISIBLE);
    }

    private void setupFragmentAndMenu() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace removes any fragment already in the container; commit schedules the change
        // rather than running it at once.
        transaction.replace(R.id.actvt_market_fragment, MarketFragment.newInstance());
        transaction.commit();

        cartBadge = findViewById(R.id.notification_counter_cart_badge);
        cartBadge.setVisibility(View.GONE);

        shadowView = findViewById(R.id.shadowView);
        shadowView.setOnClickListener(this);

        marketplaceMenu = findViewById(R.id.floating_action_menu_marketplace);
        addToCartItem = findViewById(R.id.floating_action_menu_add_to_cart);
        orderListItem = findViewById(R.id.floating_action_menu_order_list);
        scanItem = findViewById(R.id.floating_action_menu_scan_with_camera);
        wishListItem = findViewById(R.id.floating_action_menu_wish_list);

        // The wish list item is hidden for users with no page, since it opens for the session's
        // default page.
        if (!(UserSession.getInstance(this).getPageHelper().isAnyPageExist())) {
            wishListItem.setVisibility(View.GONE);
        }
        addToCartItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the overlay collapses the menu through onClick before the cart screen
                // opens.
                shadowView.performClick();
                ShoppingCartListActivity.startActivity(RingMarketplaceHomeActivity.this);
            }
        });
        orderListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowView.performClick();
                MyOrdersActivity.start(RingMarketplaceHomeActivity.this);
            }
        });
        scanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowView.performClick();
                // A RINGID_SELLER user type scans agent products; any other type, including the
                // default, scans for product detail.
                BarcodeScanType type = userType == MarketUserType.RINGID_SELLER.getValue() ? BarcodeScanType.AGENT_PRODUCTS : BarcodeScanType.PRODUCT_DETAIL;
                BarcodeScanningActivity.start(RingMarketplaceHomeActivity.this, type, false);
            }
        });
        wishListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowView.performClick();
                Profile profile = UserSession.getInstance(RingMarketplaceHomeActivity.this).getPageHelper().getDefaultPage();
                CelebrityBasketDto basket = new CelebrityBasketDto();
                // Without a default page the basket is passed with no user table id or image.
                if (profile != null) {
                    basket.setUtId(profile.getUserTableId());
                    basket.setImgUrl(profile.getProfileImageWithProperCheck());
                }
                MarketWishListActivity.start(RingMarketplaceHomeActivity.this, basket);
            }
        });
        marketplaceMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuCollapsed() {
                // Collapsing hides the overlay and badge whatever the count.
                shadowView.setVisibility(View.GONE);
                cartBadge.setVisibility(View.GONE);
            }

            @Override
            public void onMenuExpanded() {
                shadowView.setVisibility(View.VISIBLE);
                if (cartCount > 0) {
                    updateCartBadge();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.floating_action_menu_marketplace);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.floating_action_menu_marketplace);
                    // The badge's bottom margin follows the cart item's vertical position: a Y of
                    // 700 px gives 700 / 3.5 = 200 px, with the cast dropping any fraction.
                    params.setMargins(0, 0, 0, (int) (addToCartItem.getY() / 3.5));
                    cartBadge.setLayoutParams(params);
                    cartBadge.setVisibility(View.VISIBLE);
                } else {
                    cartBadge.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateCartBadge() {
        // The text is set even when the badge is hidden, so it is current when the menu expands; a
        // count of 3 with the menu collapsed keeps the badge hidden but reading "3".
        if (cartCount > 0 && marketplaceMenu.isExpanded()) {
            cartBadge.setVisibility(View.VISIBLE);
        } else {
            cartBadge.setVisibility(View.GONE);
        }
        cartBadge.setText(cartCount + "");
    }
}
