/*
 * Shows the signed-in user's cart and drives its server calls. Each user action sends a request
 * through MarketApi and shows a progress indicator, and the matching reply later arrives through
 * onReceivedMessage, which is registered for the four action codes while the view exists. A cart
 * reply is parsed into CartItem objects, grouped by shop, flattened into the shared items list the
 * adapter draws, and totalled; add and delete replies trigger a fresh load. Buying takes two
 * steps: buySelected opens the shipping screen for a result, and onActivityResult sends the
 * checkout with the returned address and the items still ticked. Selection lives on each CartItem,
 * so a reload resets every item to ticked.
 */
package com.lantazo.ringMarketPlace.shoppingCart.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.buy.presentation.MarketPackageShippingActivity;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.ringMarketPlace.cart.model.CartItem;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.myorder.MyOrdersActivity;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's cart: its products (4138) grouped by shop, with their total and a buy button that
 * orders the ticked ones (4146) to the delivery address chosen in MarketPackageShippingActivity. Adding a scanned product (4142) and emptying the cart (4144)
 * reload the list. The host's title shows the count.
 */
public class CartListFragment extends Fragment implements CartView, ActionReceiveListener {
    private static final String TAG = "CartListFragment";
    /**
     * Request code for the shipping screen; onActivityResult acts only on a result carrying this
     * code.
     */
    private static final int REQUEST_SHIPPING = 2001;
    /**
     * The same array is passed when adding and when removing the listener, so registration and
     * removal cover the same set of action codes.
     */
    private final int[] actions = new int[]{4138, 4142, 4144, 4146};

    private Activity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private TextView totalView;
    private TextView emptyView;
    private View buyPanel;
    private View progressView;
    private CartAdapter adapter;
    /**
     * Backing list for the adapter and the source for selection and checkout; showCartList refills
     * it in place, so the adapter keeps reading the same reference.
     */
    private final ArrayList<CartItem> items = new ArrayList<>();

    public static CartListFragment newInstance() {
        return new CartListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.market_cart_list_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.cart_recycler_view);
        totalView = rootView.findViewById(R.id.cart_total_price);
        emptyView = rootView.findViewById(R.id.cart_empty_text);
        buyPanel = rootView.findViewById(R.id.cart_buy_panel);
        progressView = rootView.findViewById(R.id.cart_progress);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CartAdapter();
        recyclerView.setAdapter(adapter);
        rootView.findViewById(R.id.cart_buy_button).setOnClickListener(v -> buySelected());
        // Registered here and removed in onDestroyView, so replies are only handled while the
        // views they touch exist.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        // The listener is registered before the first load, so it is in place by the time the 4138
        // reply arrives.
        loadCart();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroyView();
    }

    private long userTableId() {
        return UserSession.getInstance(App.getContext()).getUserTableId();
    }

    private boolean checkNetwork() {
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Only sends the request; the list is filled when the 4138 reply reaches onReceivedMessage.
     * Without a connection it shows a toast and leaves the progress indicator hidden.
     */
    private void loadCart() {
        if (checkNetwork()) {
            setProgressIndicator(true);
            MarketApi.getCartList(userTableId());
        }
    }

    /**
     * Puts one of the scanned product (its SKU) in the cart.
     */
    public void addToCart(String productId) {
        if (checkNetwork()) {
            setProgressIndicator(true);
            // Always adds a quantity of 1; the 4142 reply shows the server's message and reloads
            // the cart.
            MarketApi.addToCart(userTableId(), productId, 1);
        }
    }

    /**
     * Empties the cart.
     */
    public void deleteCartItems() {
        // Does nothing on an empty cart or without a connection. Otherwise it sends the product id
        // of every row, ticked or not, and the 4144 reply reloads the list.
        if (items.isEmpty() || !checkNetwork()) {
            return;
        }
        ArrayList<String> skus = new ArrayList<>();
        for (CartItem item : items) {
            skus.add(item.getProductId());
        }
        setProgressIndicator(true);
        MarketApi.removeCartItems(userTableId(), skus);
    }

    /**
     * Reads the flag each CartItem carries, which the row checkboxes and selectAllItem set.
     */
    private ArrayList<CartItem> selectedItems() {
        ArrayList<CartItem> selected = new ArrayList<>();
        for (CartItem item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * The ticked products go to the delivery address chosen next, then are ordered.
     */
    private void buySelected() {
        ArrayList<CartItem> selected = selectedItems();
        if (selected.isEmpty() || !checkNetwork()) {
            return;
        }
        // Sums quantity times new price over the ticked rows only, e.g. 2 x 10.5 plus 1 x 4 gives
        // 25. The currency label is that of the last ticked item, with no conversion between
        // items.
        double total = 0;
        String currency = "";
        for (CartItem item : selected) {
            total += item.getQuantity() * item.getNewPrice();
            currency = item.getCurrency();
        }
        // Nothing is ordered yet: the formatted total is only shown on the shipping screen, and
        // the order itself is sent from onActivityResult once that screen returns an address.
        MarketPackageShippingActivity.startForResult(this, currency + " " + ProductDto.formatNumber(total), REQUEST_SHIPPING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and a missing Intent are ignored, so backing out
        // of the shipping screen leaves the cart as it was.
        if (requestCode == REQUEST_SHIPPING && resultCode == Activity.RESULT_OK && data != null) {
            ShippingAddress address = (ShippingAddress) data.getSerializableExtra(MarketPackageShippingActivity.ADDRESS_DTO_EXTRA);
            // The selection is read again here rather than kept from buySelected, so it reflects
            // the ticks when the address comes back; if no row is still ticked, nothing is sent.
            ArrayList<CartItem> selected = selectedItems();
            if (address != null && !selected.isEmpty() && checkNetwork()) {
                setProgressIndicator(true);
                MarketApi.checkoutCart(userTableId(), selected, address);
            }
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            final JSONObject json = message.getJsonObject();
            final boolean success = json.optBoolean(JsonKeys.success, false);
            // activity is set in onCreateView; before that there is nowhere to post the UI work,
            // so the reply is dropped.
            if (activity == null) {
                return;
            }
            switch (message.getAction()) {
                case 4138: {
                    final ArrayList<CartItem> cartItems = new ArrayList<>();
                    final Map<Long, ArrayList<CartItem>> grouped = new LinkedHashMap<>();
                    int totalQuantity = 0;
                    double total = 0;
                    String currency = "";
                    // A failed reply yields no array, so the list is cleared, the total shows as
                    // zero and the count is set to 0.
                    JSONArray array = success ? json.optJSONArray("items") : null;
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if (object == null) {
                                continue;
                            }
                            CartItem item = new CartItem();
                            ProductDto.parseProductDto(object, item);
                            item.setQuantity(object.optInt("qty", 1));
                            // Items without shop info are grouped under shop id 0.
                            item.setShopId(item.getShopInfo() != null ? item.getShopInfo().getId() : 0);
                            // Every item starts ticked, so each reload reselects the whole cart.
                            item.setSelected(true);
                            cartItems.add(item);
                            // LinkedHashMap keeps shops in the order their first item appears, and
                            // that becomes the display order after flattening.
                            if (!grouped.containsKey(item.getShopId())) {
                                grouped.put(item.getShopId(), new ArrayList<CartItem>());
                            }
                            grouped.get(item.getShopId()).add(item);
                            totalQuantity += item.getQuantity();
                            // Unlike the total in buySelected, this one covers every row, ticked
                            // or not.
                            total += item.getQuantity() * item.getNewPrice();
                            currency = item.getCurrency();
                        }
                    }
                    final int quantity = totalQuantity;
                    final String totalPrice = currency + " " + ProductDto.formatNumber(total);
                    // The parsing above runs on the calling thread; only the view updates are
                    // posted to the UI thread.
                    activity.runOnUiThread(() -> {
                        setProgressIndicator(false);
                        showCartList(cartItems, grouped, quantity, totalPrice);
                        // The list is redrawn even on failure, and an error toast follows unless
                        // the reply's rc is 304, in which case no toast is shown.
                        if (!success && json.optInt("rc", 0) != 304) {
                            showErrorMessage(new ServerError(4138, json.optString("mg", ""), json.optInt("rc", 0)));
                        }
                    });
                    break;
                }
                case 4142:
                case 4144:
                    // Add (4142) and delete (4144) replies share this handling. On success the
                    // cart is reloaded so counts and totals come from the server, and only an add
                    // shows the server's message.
                    activity.runOnUiThread(() -> {
                        setProgressIndicator(false);
                        if (success) {
                            if (message.getAction() == 4142) {
                                showAddToCart(json.optString("mg", ""));
                            }
                            loadCart();
                        } else {
                            showErrorMessage(new ServerError(message.getAction(), json.optString("mg", ""), json.optInt("rc", 0)));
                        }
                    });
                    break;
                case 4146:
                    activity.runOnUiThread(() -> {
                        setProgressIndicator(false);
                        if (success) {
                            // Shows the message, reloads the cart and opens the orders screen.
                            onBuySuccess(true, json.optString("mg", ""));
                        } else {
                            showErrorMessage(new ServerError(4146, json.optString("mg", ""), json.optInt("rc", 0)));
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }

    @Override
    public void showCartList(ArrayList<CartItem> cartItems, Map<Long, ArrayList<CartItem>> groupedItem, int totalQuantity, String totalPrice) {
        // Rebuilds the rows from the grouped map, so rows of one shop sit together in shop order.
        items.clear();
        for (ArrayList<CartItem> shopItems : groupedItem.values()) {
            items.addAll(shopItems);
        }
        refreshRecyclerView(false);
        totalView.setText(totalPrice);
        // The counter is the number of rows, not the summed quantity: one product with quantity 3
        // counts as 1.
        showCartItemCounter(items.size());
        updateBuyingViewPanel(!items.isEmpty());
    }

    @Override
    public void refreshRecyclerView(boolean doRemove) {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorMessage(ServerError error) {
        // Errors with no message produce no toast.
        if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
            Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showAddToCart(String details) {
        if (!TextUtils.isEmpty(details)) {
            Toast.makeText(activity, details, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void notifyCartItem(int index, CartItem item) {
        // Out-of-range indexes are ignored, which covers updateCartItem passing -1 when the item
        // is not in the list.
        if (index >= 0 && index < items.size()) {
            items.set(index, item);
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void updateBuyingViewPanel(boolean doShow) {
        buyPanel.setVisibility(doShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBuySuccess(boolean doGotoHome, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        loadCart();
        if (doGotoHome) {
            MyOrdersActivity.start(activity);
        }
    }

    @Override
    public void orderRowAvailable(boolean doShow) {
        updateBuyingViewPanel(doShow);
    }

    @Override
    public void selectAllItem(boolean doSelect) {
        // Only the flags change here; the adapter rebind then updates the checkboxes.
        for (CartItem item : items) {
            item.setSelected(doSelect);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setProgressIndicator(boolean active) {
        // progressView is null before onCreateView, so calls made earlier have no effect.
        if (progressView != null) {
            progressView.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateCartItem(CartItem item) {
        notifyCartItem(items.indexOf(item), item);
    }

    @Override
    public void showCartItemCounter(int count) {
        // Only a ShoppingCartListActivity host receives the counter, and it shows its delete
        // button only while the count is above zero.
        if (activity instanceof ShoppingCartListActivity) {
            ((ShoppingCartListActivity) activity).updateHeaderCounter(count);
            ((ShoppingCartListActivity) activity).showHideDeleteButton(count > 0);
        }
    }

    /**
     * An inner class, so it reads the fragment's items and activity directly.
     */
    private class CartAdapter extends RecyclerView.Adapter<CartHolder> {
        @Override
        public CartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CartHolder(LayoutInflater.from(activity).inflate(R.layout.product_item_with_checkbox, parent, false));
        }

        @Override
        public void onBindViewHolder(CartHolder holder, int position) {
            final CartItem item = items.get(position);
            holder.nameView.setText(item.getProductName());
            holder.shopView.setText(item.getShopInfo() != null ? item.getShopInfo().getName() : "");
            holder.priceView.setText(item.getCurrency() + " " + item.getNewPriceInStr() + " x " + item.getQuantity());
            // The listener is cleared before setChecked, so setting a recycled checkbox does not
            // fire the previous row's listener and change that row's item.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(item.isSelected());
            // Ticking writes straight to the bound item, which selectedItems reads at buy time.
            holder.checkBox.setOnCheckedChangeListener((button, checked) -> item.setSelected(checked));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class CartHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView nameView;
        final TextView shopView;
        final TextView priceView;

        CartHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.product_check_uncheck);
            nameView = itemView.findViewById(R.id.product_title);
            shopView = itemView.findViewById(R.id.product_shop_name);
            priceView = itemView.findViewById(R.id.product_price_text);
        }
    }
}
