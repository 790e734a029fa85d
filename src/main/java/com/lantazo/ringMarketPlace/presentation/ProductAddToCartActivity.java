/*
 * Lets the user set a quantity for one MarketProductDetails and send it to the cart. onCreate
 * reads the product and mode from the intent, registers for action 4142, and fills a
 * ProductDetailsAdapter with the product row and, for configurable products, its options. The
 * adapter's quantity buttons and the confirm button all go to onClick. addToCart sends the request
 * and keeps its packet id, and onReceivedMessage handles only the reply with that id. That reply
 * shows the server text, opens the cart in MODE_BUY when it succeeds, and finishes. The listener
 * registered in onCreate is removed in onDestroy.
 */
package com.lantazo.ringMarketPlace.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.model.MarketProductDetails;
import com.lantazo.ringMarketPlace.presentation.adapter.ProductDetailsAdapter;
import com.lantazo.ringMarketPlace.shoppingCart.presentation.ShoppingCartListActivity;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONObject;

/**
 * Choosing the quantity (and options) of a product, then putting it in the cart (4142). In
 * MODE_BUY the cart opens afterwards to check out.
 */
public class ProductAddToCartActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {
    public static final int MODE_ADD_TO_CART = 1;
    public static final int MODE_BUY = 2;
    public static final String EXTRA_MODE = "extra_mode";

    /**
     * The same array instance is used to register in onCreate and to unregister in onDestroy.
     */
    private final int[] actions = new int[]{4142};
    private ProductDetailsAdapter adapter;
    private MarketProductDetails productDetails;
    private int mode;
    /**
     * Starts at 1 and stays between 1 and the stock limit, when that limit is positive.
     */
    private int quantity = 1;
    /**
     * Empty until addToCart sends a request; a reply whose client packet id differs is ignored.
     */
    private String packetId = "";

    public static void start(Activity activity, MarketProductDetails productDetails, int mode) {
        Intent intent = new Intent(activity, ProductAddToCartActivity.class);
        intent.putExtra(MarketProductDetails.class.getName(), productDetails);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add_to_cart);
        productDetails = (MarketProductDetails) getIntent().getSerializableExtra(MarketProductDetails.class.getName());
        // A missing extra falls back to MODE_ADD_TO_CART.
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_ADD_TO_CART);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);

        findViewById(R.id.toolbar_back).setOnClickListener(v -> finish());
        TextView confirmButton = findViewById(R.id.add_to_cart_confirm);
        confirmButton.setText(mode == MODE_BUY ? R.string.buy_now : R.string.add_to_cart);
        confirmButton.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.add_to_cart_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductDetailsAdapter(this);
        adapter.setViewClickListener(this);
        recyclerView.setAdapter(adapter);
        if (productDetails != null) {
            productDetails.setMarketViewType(3);
            adapter.addProductDetail(productDetails);
            // Options are listed only for configurable products that have an options list;
            // addToCart later requires each of them to be chosen.
            if (productDetails.isConfigurable() && productDetails.getProductOptions() != null) {
                adapter.addProductAttributes(productDetails.getProductOptions());
            }
        }
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_count_minus) {
            // Never goes below 1.
            if (quantity > 1) {
                adapter.updateCartCount(--quantity);
            }
        } else if (id == R.id.item_count_plus) {
            // A missing product or a stock limit of 0 or less puts no upper bound on the count;
            // with a limit of 3, the count can rise 1, 2, 3 and then stops.
            if (productDetails == null || productDetails.getStockLimit() <= 0 || quantity < productDetails.getStockLimit()) {
                adapter.updateCartCount(++quantity);
            }
        } else if (id == R.id.add_to_cart_confirm) {
            addToCart();
        }
    }

    private void addToCart() {
        if (productDetails == null) {
            return;
        }
        // Checked before sending, so nothing is queued without a network; the toast uses the
        // application context.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks only when there is at least one option and the adapter reports that not all are
        // chosen.
        if (productDetails.isConfigurable() && productDetails.getProductOptions() != null && productDetails.getProductOptions().size() > 0 && !adapter.isAllOptionSelected()) {
            Toast.makeText(this, R.string.product_options_not_available_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // The returned id replaces any earlier one, so only the reply to the latest confirm tap is
        // handled.
        packetId = MarketApi.addToCart(UserSession.getInstance(this).getUserTableId(), productDetails.getProductId(), quantity);
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            // Messages for the same action but another request are dropped here.
            if (!packetId.equals(message.getClientPacketID())) {
                return;
            }
            JSONObject json = message.getJsonObject();
            final boolean success = json.optBoolean(JsonKeys.success, false);
            // The server text comes from "mg"; an absent key gives an empty string, which shows no
            // toast.
            final String text = json.optString("mg", "");
            // The toast, the navigation and finish are all posted to the UI thread.
            runOnUiThread(() -> {
                if (!TextUtils.isEmpty(text)) {
                    Toast.makeText(ProductAddToCartActivity.this, text, Toast.LENGTH_SHORT).show();
                }
                // On failure the screen stays open, so confirm can be tapped again.
                if (success) {
                    // The cart is started before finish, so in MODE_BUY the user lands on the
                    // cart.
                    if (mode == MODE_BUY) {
                        ShoppingCartListActivity.startActivity(ProductAddToCartActivity.this);
                    }
                    finish();
                }
            });
        } catch (Exception e) {
            ShareHelper.printStackTrace("ProductAddToCartActivity", e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }
}
