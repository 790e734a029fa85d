/*
 * Binds orders to expandable cards, each holding a nested list of that order's items, and routes
 * taps to the detail, confirmation, feedback or payment screens. Pages of orders are appended
 * through addItems. isAvailableThenUpdate replaces a single order by id and re-notifies its row.
 * Expansion state lives outside the views, as a shared default plus a set of toggled order ids
 * read by isExpanded, so a card keeps its state when its view is recycled or rebound. Every bind
 * rebuilds the card's nested adapter, border and action button from the order and its status.
 */
package com.lantazo.ringMarketPlace.myorder.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.buy.presentation.MarketPaymentActivity;
import com.lantazo.ringMarketPlace.model.MarketOrder;
import com.lantazo.ringMarketPlace.model.MyOrder;
import com.lantazo.ringMarketPlace.myorder.OrderConfirmActivity;
import com.lantazo.ringMarketPlace.myorder.OrderDetailsActivity;
import com.lantazo.ringMarketPlace.myorder.OrderFeedbackActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.HashSet;

public class MyOrderAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate cards, resolve strings, colors and drawables, and launch the next screens.
     */
    private AppCompatActivity activity;
    /**
     * Handed unchanged to every nested OrderItemsAdapter created in updateUI.
     */
    private boolean compactMode = false;
    /**
     * Initial expansion state for every card. Cards whose order ids are in toggledOrderIds show
     * the opposite state.
     */
    private boolean expanded = false;
    /**
     * Keyed by order id rather than by position, so a card's state follows its order when rows are
     * appended or views are recycled.
     */
    private HashSet<String> toggledOrderIds = new HashSet<>();

    /**
     * Exclusive-or of the default and set membership. With expanded false, an id in the set gives
     * false != true, so the card is expanded; an id not in the set gives false, so it is
     * collapsed.
     */
    private boolean isExpanded(MyOrder order) {
        return this.expanded != this.toggledOrderIds.contains(order.getOrderId());
    }
    /**
     * May be null. Every call site checks it first, and it is always notified before the next
     * screen starts.
     */
    private OrderItemsAdapter.OrderSelectListener listener;
    /**
     * Starts empty and changes only through addItems, which appends, or isAvailableThenUpdate,
     * which replaces in place.
     */
    private ArrayList<MyOrder> orders;

    /**
     * Holds one card's views, looked up once in the constructor and reused across binds. Any
     * visibility or text one bind changes must therefore be reset by the next.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder {
        private Button actionButton;
        private View borderView;
        private RelativeLayout expandLayout;
        private ImageView expandedIcon;
        private RelativeLayout expandedLayout;
        private ImageView expandIcon;
        private OrderItemsAdapter itemsAdapter;
        private RecyclerView itemsRecycler;
        private RecyclerView.LayoutManager layoutManager;
        private TextView orderDateText;
        private TextView orderIdText;
        private TextView quantityText;
        private View rootView;
        private TextView remainingText;
        private TextView totalAmountText;

        /**
         * Only called for orders with more than two items. Both layouts go to GONE (8), then one
         * becomes VISIBLE (0). When expanded, the collapse layout shows. When collapsed, the
         * remaining text counts the items beyond the first two, so 5 items show 5 − 2 = 3.
         */
        private void updateExpandState(MyOrder orderInfo) {
            this.expandLayout.setVisibility(8);
            this.expandedLayout.setVisibility(8);
            if (MyOrderAdapter.this.isExpanded(orderInfo)) {
                this.expandedLayout.setVisibility(0);
                return;
            }
            this.remainingText.setText(String.format(this.borderView.getContext().getString(R.string.display_order_items), new Object[]{(orderInfo.getTotalItemCount() - 2) + ""}));
            this.expandLayout.setVisibility(0);
        }

        protected OrderViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.itemsRecycler = (RecyclerView) rootView.findViewById(R.id.order_items_recycler);
            this.orderIdText = (TextView) rootView.findViewById(R.id.order_id);
            this.orderDateText = (TextView) rootView.findViewById(R.id.order_date);
            this.actionButton = (Button) rootView.findViewById(R.id.confirm_or_feedbackBtn);
            this.borderView = rootView.findViewById(R.id.borderView);
            this.totalAmountText = (TextView) rootView.findViewById(R.id.total_amount);
            this.quantityText = (TextView) rootView.findViewById(R.id.quantity);
            this.expandLayout = (RelativeLayout) rootView.findViewById(R.id.expand_layout);
            this.expandedLayout = (RelativeLayout) rootView.findViewById(R.id.expanded_layout);
            this.expandIcon = (ImageView) rootView.findViewById(R.id.order_items_expand);
            this.expandedIcon = (ImageView) rootView.findViewById(R.id.order_items_expanded);
            this.remainingText = (TextView) rootView.findViewById(R.id.order_items_remaining);
        }

        public void updateUI(final MyOrder orderInfo, int position) {
            // A fresh nested adapter and layout manager are built on every bind, so no item rows
            // from an order previously bound to this recycled holder carry over.
            this.itemsAdapter = new OrderItemsAdapter(MyOrderAdapter.this.activity, MyOrderAdapter.this.listener, MyOrderAdapter.this.compactMode);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) (this.layoutManager = new LinearLayoutManager(MyOrderAdapter.this.activity));
            this.itemsRecycler.setLayoutManager(linearLayoutManager);
            this.itemsAdapter.addOrderItems(orderInfo.getOrderItems(), true);
            // The expansion state is set before setAdapter, so the nested list's first layout
            // already uses it.
            this.itemsAdapter.setExpendedState(MyOrderAdapter.this.isExpanded(orderInfo));
            this.itemsRecycler.setAdapter(this.itemsAdapter);
            this.orderDateText.setText(orderInfo.getFormattedOrderTime());
            this.orderIdText.setText(orderInfo.getOrderId());
            // A card tap notifies the listener first and then opens the details screen for this
            // order.
            this.rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (MyOrderAdapter.this.listener != null) {
                        MyOrderAdapter.this.listener.onSelectOrder(orderInfo);
                    }
                    OrderDetailsActivity.start(MyOrderAdapter.this.activity, orderInfo);
                }
            });
            // Currency and total are concatenated with no separator, so the symbol is followed
            // directly by the number.
            this.totalAmountText.setText(orderInfo.getOrderCostSummary().getCurrency() + orderInfo.getOrderCostSummary().getTotalCost());
            this.quantityText.setText(orderInfo.getTotalItemCount() + "");
            // Reset here because a recycled holder may still show a layout from an earlier order.
            // Orders with two or fewer items keep both layouts hidden.
            this.expandLayout.setVisibility(8);
            this.expandedLayout.setVisibility(8);
            if (orderInfo.getTotalItemCount() > 2) {
                updateExpandState(orderInfo);
                // One listener serves both icons, so tapping either the expand or the collapse
                // icon flips the same state.
                View.OnClickListener listener = new View.OnClickListener() {
                    public void onClick(View v) {
                        // Only this card's state flips and only its nested adapter is
                        // refreshed. Other cards keep their own state.
                        if (!MyOrderAdapter.this.toggledOrderIds.remove(orderInfo.getOrderId())) {
                            MyOrderAdapter.this.toggledOrderIds.add(orderInfo.getOrderId());
                        }
                        OrderViewHolder.this.itemsAdapter.setExpendedState(MyOrderAdapter.this.isExpanded(orderInfo));
                        OrderViewHolder.this.itemsAdapter.notifyDataSetChanged();
                        OrderViewHolder.this.updateExpandState(orderInfo);
                    }
                };
                this.expandIcon.setOnClickListener(listener);
                this.expandedIcon.setOnClickListener(listener);
            }
            // Made visible before the switch because an earlier bind on this holder may have
            // hidden it. The branches below hide it again where their status needs it.
            this.actionButton.setVisibility(0);
            // Only the last card hides its bottom border. addItems re-notifies the old last row so
            // that border returns once more orders are appended.
            if (position == MyOrderAdapter.this.orders.size() - 1) {
                this.borderView.setVisibility(8);
            } else {
                this.borderView.setVisibility(0);
            }
            // The status picks the button's label and style. It stays visible only for UNKNOWN
            // with status text, PROCESSING, ON_SHIPMENT, SHIPMENT_COMPLETED and SHIPMENT_RECEIVED.
            // The style 0 passed to setTypeface is Typeface.NORMAL.
            switch (orderInfo.getStatus()) {
                case UNKNOWN:
                    if (!TextUtils.isEmpty(orderInfo.getStatus().getStatusText())) {
                        this.actionButton.setText(orderInfo.getStatus().getStatusText());
                        this.actionButton.setBackgroundColor(MyOrderAdapter.this.activity.getResources().getColor(R.color.red));
                        this.actionButton.setTextColor(MyOrderAdapter.this.activity.getResources().getColor(R.color.white));
                        Button statusButton = this.actionButton;
                        statusButton.setTypeface(statusButton.getTypeface(), 0);
                        break;
                    } else {
                        Button hiddenButton = this.actionButton;
                        hiddenButton.setTypeface(hiddenButton.getTypeface(), 0);
                        this.actionButton.setVisibility(8);
                        break;
                    }
                case PROCESSING:
                    this.actionButton.setText(MyOrderAdapter.this.activity.getResources().getString(R.string.pay_now));
                    this.actionButton.setBackgroundColor(MyOrderAdapter.this.activity.getResources().getColor(R.color.red));
                    this.actionButton.setTextColor(MyOrderAdapter.this.activity.getResources().getColor(R.color.white));
                    Button payButton = this.actionButton;
                    payButton.setTypeface(payButton.getTypeface(), 0);
                    break;
                case ON_SHIPMENT:
                case SHIPMENT_COMPLETED:
                    this.actionButton.setText(MyOrderAdapter.this.activity.getResources().getString(R.string.confirm_product_received));
                    // Both shipment statuses use a gray rounded background with red text, unlike
                    // the solid red buttons for PROCESSING and UNKNOWN.
                    this.actionButton.setBackgroundDrawable(MyOrderAdapter.this.activity.getResources().getDrawable(R.drawable.rng_btn_round_corner_gray_bg));
                    this.actionButton.setTextColor(MyOrderAdapter.this.activity.getResources().getColor(R.color.red));
                    Button confirmButton = this.actionButton;
                    confirmButton.setTypeface(confirmButton.getTypeface(), 0);
                    break;
                case SHIPMENT_RECEIVED:
                    this.actionButton.setText(MyOrderAdapter.this.activity.getResources().getString(R.string.leave_feedback));
                    this.actionButton.setBackgroundDrawable(MyOrderAdapter.this.activity.getResources().getDrawable(R.drawable.rng_btn_round_corner_gray_bg));
                    this.actionButton.setTextColor(MyOrderAdapter.this.activity.getResources().getColor(R.color.red));
                    Button feedbackButton = this.actionButton;
                    feedbackButton.setTypeface(feedbackButton.getTypeface(), 0);
                    break;
                case PAYMENT_COMPLETE:
                case CANCEL:
                case COMPLETED:
                case RETURNED:
                case PAYMENT_REVIEW:
                case DISPUTE:
                case PAYMENT_INCOMPLETE:
                case PACKING_LIST:
                case PICKING_LIST:
                case WAITING_PICK_UP:
                    Button closedButton = this.actionButton;
                    closedButton.setTypeface(closedButton.getTypeface(), 0);
                    this.actionButton.setVisibility(8);
                    break;
                default:
                    Button defaultButton = this.actionButton;
                    defaultButton.setTypeface(defaultButton.getTypeface(), 0);
                    this.actionButton.setVisibility(8);
                    break;
            }
            // The listener is attached even when the button is GONE, but a GONE view receives no
            // taps.
            setupActionButton(orderInfo);
        }

        /**
         * The handler reads the status at tap time from the captured order. For each actionable
         * status it notifies the listener before starting the next screen. Every other status,
         * UNKNOWN included, does nothing on tap.
         */
        private void setupActionButton(final MyOrder orderInfo) {
            this.actionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    switch (orderInfo.getStatus()) {
                        case ON_SHIPMENT:
                        case SHIPMENT_COMPLETED:
                            if (MyOrderAdapter.this.listener != null) {
                                MyOrderAdapter.this.listener.onSelectOrder(orderInfo);
                            }
                            // The confirmation and feedback screens both receive the order's item
                            // list rather than the order itself.
                            OrderConfirmActivity.start(MyOrderAdapter.this.activity, orderInfo.getOrderItems());
                            return;
                        case SHIPMENT_RECEIVED:
                            if (MyOrderAdapter.this.listener != null) {
                                MyOrderAdapter.this.listener.onSelectOrder(orderInfo);
                            }
                            OrderFeedbackActivity.start(MyOrderAdapter.this.activity, orderInfo.getOrderItems());
                            return;
                        case PROCESSING:
                            if (MyOrderAdapter.this.listener != null) {
                                MyOrderAdapter.this.listener.onSelectOrder(orderInfo);
                            }
                            // Payment needs only the order id and the total cost, copied into a
                            // new MarketOrder.
                            MarketOrder marketOrder = new MarketOrder();
                            marketOrder.setAmount(orderInfo.getOrderCostSummary().getTotalCost());
                            marketOrder.setOrderId(orderInfo.getOrderId());
                            MarketPaymentActivity.startActivity(MyOrderAdapter.this.activity, marketOrder);
                            return;
                        default:
                            return;
                    }
                }
            });
        }
    }

    /**
     * Expansion is not a constructor argument, so every card starts collapsed unless the user
     * toggles it.
     */
    public MyOrderAdapter(AppCompatActivity activity, OrderItemsAdapter.OrderSelectListener listener, boolean compactMode) {
        this.activity = activity;
        this.listener = listener;
        this.orders = new ArrayList<>();
        this.compactMode = compactMode;
        int preferenceValue = AppUtils.AppPreferences.getInstance(activity).preferenceValue;
    }

    /**
     * newOrders must not be null, since ArrayList.addAll throws on null. For example, 10 existing
     * orders plus 5 new ones insert rows 10–14 and rebind row 9 so it regains its border. An empty
     * page inserts nothing and rebinds nothing, and a first page has no earlier row to rebind.
     */
    public void addItems(ArrayList<MyOrder> newOrders) {
        int previousSize = this.orders.size();
        this.orders.addAll(newOrders);
        notifyItemRangeInserted(previousSize, newOrders.size());
        if (previousSize > 0 && !newOrders.isEmpty()) {
            notifyItemChanged(previousSize - 1);
        }
    }

    public int getItemCount() {
        return this.orders.size();
    }

    /**
     * Compares ids with equals on the stored order, so stored orders need non-null ids. Only the
     * first match is replaced and re-notified; an unknown id changes nothing.
     */
    public void isAvailableThenUpdate(MyOrder orderInfo) {
        for (int i = 0; i < this.orders.size(); i++) {
            MyOrder orderItem = this.orders.get(i);
            if (orderItem.getOrderId().equals(orderInfo.getOrderId())) {
                this.orders.set(i, orderInfo);
                updateItem(orderInfo);
                return;
            }
        }
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates OrderViewHolder.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            ((OrderViewHolder) holder).updateUI(this.orders.get(position), position);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself. Passing parent
        // still lets the layout's params apply.
        return new OrderViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.expandable_order_item_layout, parent, false));
    }

    /**
     * contains and indexOf both compare with equals, so the row is found only if orderInfo equals
     * a stored element. Otherwise nothing is notified.
     */
    public void updateItem(MyOrder orderInfo) {
        if (this.orders.contains(orderInfo)) {
            notifyItemChanged(this.orders.indexOf(orderInfo), orderInfo);
        }
    }
}
