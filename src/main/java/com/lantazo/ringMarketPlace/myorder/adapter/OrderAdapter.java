/*
 * Shows orders in a RecyclerView as three kinds of rows: a header with order id, seller, status,
 * countdown and a status-dependent action button; product rows with image, price and status; and a
 * footer with the cost summary. addItems appends rows, and isAvailableThenUpdate refreshes
 * existing rows in place by matching type and order id, then notifies through updateItem. While an
 * order has a validity time, its header holder registers with FeedObserverRegistry, and each tick
 * runs the holder's CountdownTimer on the UI thread until time runs out or timerOn is false.
 * Clicks open payment, address, confirmation, feedback, profile or help-desk screens, or send a
 * cancel request whose result is shown as a toast.
 */
package com.lantazo.ringMarketPlace.myorder.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.helpdesc.HelpDescActivity;
import com.lantazo.newsfeed.ticker.FeedObserver;
import com.lantazo.newsfeed.ticker.FeedObserverRegistry;
import com.lantazo.ring.App;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.buy.presentation.MarketPaymentActivity;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.ringMarketPlace.model.MarketOrder;
import com.lantazo.ringMarketPlace.model.MyOrder;
import com.lantazo.ringMarketPlace.model.OrderStatus;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.myorder.OrderAddressSetActivity;
import com.lantazo.ringMarketPlace.myorder.OrderConfirmActivity;
import com.lantazo.ringMarketPlace.myorder.OrderFeedbackActivity;
import com.lantazo.ringMarketPlace.myorder.model.OrderCostSummary;
import com.lantazo.ringMarketPlace.myorder.model.OrderHeaderItem;
import com.lantazo.ringMarketPlace.myorder.model.OrderInfoItem;
import com.lantazo.ringMarketPlace.myorder.model.OrderItem;
import com.lantazo.ringMarketPlace.myorder.model.OrderProductItem;
import com.lantazo.ringMarketPlace.myorder.service.MyOrderPresenter;
import com.lantazo.ringMarketPlace.myorder.service.MyOrderService;
import com.lantazo.ringMarketPlace.productDetail.view.MarketProductDetailsActivity;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, read resources, start screens and post work to the UI thread.
     */
    private AppCompatActivity activity;
    private ArrayList<OrderItem> items;

    /**
     * Every header holder reads this on each tick, and when it is false the next tick unregisters
     * that holder. It starts false, so countdowns stop at their first tick unless
     * timerVisibility(true) has been called.
     */
    private boolean timerOn = false;

    public OrderAdapter(AppCompatActivity activity) {
        this.activity = activity;
        items = new ArrayList<>();

    }

    public void addItems(ArrayList<OrderItem> items) {
        int count = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(count, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored on the item picks both the layout in onCreateViewHolder and the cast in
        // onBindViewHolder.
        return items.get(position).getType();
    }

    /**
     * Each incoming row is looked up with a linear scan for the first current row that has the
     * same type and the same order id. The new data is copied into that existing object, so
     * identity and position are kept. New rows with no match are dropped, not inserted. Because of
     * the break, when several current rows share a type and an order id, every matching new row
     * lands on the first of them.
     */
    public void isAvailableThenUpdate(ArrayList<OrderItem> newItems) {
        for (int i = 0; i < newItems.size(); i++) {
            OrderItem newItem = newItems.get(i);
            for (int j = 0; j < items.size(); j++) {
                OrderItem item = items.get(j);
                if (newItem.getType() == item.getType()) {
                    if (item.getOrderInfo().getOrderId().equals(newItem.getOrderInfo().getOrderId())) {
                        item.update(newItem);
                        // updateItem finds the row again by equals, then notifies at its position.
                        updateItem(item);
                        break;
                    }
                }
            }
        }
    }

    // View types: 1 = header, 2 = product, 3 = footer
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderItem item = items.get(position);
        // The holder can be null because onCreateViewHolder returns null for any type other than
        // 1, 2 or 3.
        if (holder != null) {
            switch (item.getType()) {
                case 1:
                    // These casts rely on onCreateViewHolder using the same number-to-holder
                    // pairing.
                    OrderHeaderHolder headerHolder = (OrderHeaderHolder) holder;
                    headerHolder.updateUI((OrderHeaderItem) item);
                    break;
                case 2:
                    OrderProductHolder productHolder = (OrderProductHolder) holder;
                    productHolder.updateUI((OrderProductItem) item);
                    break;
                case 3:
                    OrderFooterHolder footerHolder = (OrderFooterHolder) holder;
                    footerHolder.updateUI((OrderInfoItem) item, activity);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type falls through to the null return.
        switch (viewType) {
            case 2:
                return new OrderProductHolder(LayoutInflater.from(activity).inflate(R.layout.order_details_product, parent, false));
            case 1:
                return new OrderHeaderHolder(LayoutInflater.from(activity).inflate(R.layout.order_details_header, parent, false));
            case 3:
                return new OrderFooterHolder(LayoutInflater.from(activity).inflate(R.layout.order_details_footer, parent, false));
        }
        return null;
    }

    /**
     * Changes no registration itself. It only decides what each registered header does at its next
     * tick.
     */
    public void timerVisibility(boolean visibility) {
        this.timerOn = visibility;
    }

    /**
     * Acts as its own callback for the dispute request, so a successful reply opens the help desk
     * from this row.
     */
    private class OrderProductHolder extends RecyclerView.ViewHolder implements MyOrderService.SpecialContactCallback {
        private TextView productTitleText;
        private TextView priceText;
        private ImageView productImage;
        private Button disputeButton;
        private TextView productStatusText;

        protected OrderProductHolder(View itemView) {
            super(itemView);
            productTitleText = (TextView) itemView.findViewById(R.id.product_title);
            priceText = (TextView) itemView.findViewById(R.id.current_price);
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            disputeButton = (Button) itemView.findViewById(R.id.open_dispute);
            productStatusText = (TextView) itemView.findViewById(R.id.product_status);
        }

        public void updateUI(final OrderProductItem item) {
            // The image path is turned into a cropped-image URL, and the default cover is used as
            // the placeholder.
            String cropedUrl = MarketConfig.getProductCropImage(item.getImageUrlWithoutPrefix());
            MediaHelper.setImage(activity, productImage, cropedUrl, R.drawable.default_cover_image);
            productTitleText.setText(item.getProductName());

            bindStatus(item);

            // Hidden on every bind, although a click listener is still attached below.
            disputeButton.setVisibility(View.GONE);
            // The parts are joined with no spaces: currency "$", price "12.50" and quantity 2 give
            // "$12.50x2".
            priceText.setText(item.getCurrency() + item.getNewPriceInStr() + "x" + item.getQuantity());

            disputeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new presenter is built on each click, and its reply comes back to this
                    // holder's callbacks.
                    MyOrderPresenter presenter = new MyOrderPresenter(new int[]{30});
                    presenter.getSpecialContact(OrderProductHolder.this);
                }
            });
            productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the product detail screen for the product item bound to this row.
                    MarketProductDetailsActivity.start(activity, item);
                }
            });
        }

        /**
         * Shown only when the product's status value is above 2. The item's own status message is
         * preferred; otherwise the text comes from the order's status, not the product's. The text
         * is wrapped in font tags and rendered with Html.fromHtml.
         */
        private void bindStatus(OrderProductItem item) {
            if (item.getStatus().getValue() > 2) {
                productStatusText.setVisibility(View.VISIBLE);
                String status = "<font color='#969696'> Status: </font><font color='#e6e6e6'>";
                if (!TextUtils.isEmpty(item.getStatusMsg())) {
                    status += item.getStatusMsg();
                } else {
                    status += formatStatus(item.getOrderInfo());
                }
                status += "</font>";
                productStatusText.setText(Html.fromHtml(status));
            } else {
                productStatusText.setVisibility(View.GONE);
            }
        }

        /**
         * Errors from the dispute request give no feedback to the user.
         */
        @Override
        public void onError(final ServerError error) {
        }

        @Override
        public void onSuccessSpecialContact(String message, long ringId, boolean special) {
            HelpDescActivity.startActivity(activity);
        }
    }

    /**
     * One object plays three roles: a tick observer for the countdown, the click listener for
     * every button, and the callback for order cancellation.
     */
    private class OrderHeaderHolder extends RecyclerView.ViewHolder implements FeedObserver, View.OnClickListener, MyOrderService.CancelCallback {
        private TextView orderIdText;
        private TextView orderDateText;
        private TextView orderStatusText;
        private TextView timerText;
        private Button actionButton;
        private Button cancelButton;
        private TextView deliveryInfoText;
        private TextView contactSellerText;
        private TextView sellerNameText;

        /**
         * These are fields so CountdownTimer.run can rebuild the same text on every tick. updateUI
         * clears them on each bind and fills them only in some status branches.
         */
        private String statusPrefix = "";
        private String statusDetail = "";
        private String statusText = "";

        /**
         * Holders are recycled, so clicks act on whichever order was bound last.
         */
        private OrderHeaderItem orderItem;
        /**
         * Created again on every bind that has time info, so it counts down from that order's
         * validUntil with a fresh elapsed count.
         */
        private CountdownTimer countdown;

        protected OrderHeaderHolder(View itemView) {
            super(itemView);
            orderIdText = (TextView) itemView.findViewById(R.id.order_id);
            orderDateText = (TextView) itemView.findViewById(R.id.order_date);
            orderStatusText = (TextView) itemView.findViewById(R.id.order_status);
            orderStatusText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            timerText = (TextView) itemView.findViewById(R.id.reminder_timerTV);
            actionButton = (Button) itemView.findViewById(R.id.confirm_or_feedbackBtn);
            cancelButton = (Button) itemView.findViewById(R.id.cancel_order_Btn);
            deliveryInfoText = (TextView) itemView.findViewById(R.id.delivery_info);
            contactSellerText = (TextView) itemView.findViewById(R.id.contact_seller);
            sellerNameText = (TextView) itemView.findViewById(R.id.seller_name);

            // A single listener handles all five views and tells them apart by view id.
            deliveryInfoText.setOnClickListener(this);
            contactSellerText.setOnClickListener(this);
            sellerNameText.setOnClickListener(this);
            actionButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delivery_info:
                    // showShippingDialog returns at once when the address is null.
                    showShippingDialog(orderItem.getOrderInfo().getShippingAddress());
                    break;
                case R.id.contact_seller:
                    // The contact link checks both the order and the shop for null, while the
                    // seller name checks only the shop. Both open the shop's profile, passing its
                    // id as a string.
                    if (orderItem.getOrderInfo() != null && orderItem.getOrderInfo().getShopInfo() != null) {
                        ProfileLauncher.startMainProfile(activity, 0, orderItem.getOrderInfo().getShopInfo().getId() + "");
                    }
                    break;
                case R.id.seller_name:
                    if (orderItem.getOrderInfo().getShopInfo() != null) {
                        ProfileLauncher.startMainProfile(activity, 0, orderItem.getOrderInfo().getShopInfo().getId() + "");
                    }
                    break;
                case R.id.confirm_or_feedbackBtn:
                    // This mirrors the labels set in updateUI. PROCESSING goes to payment with the
                    // total cost and order id. SHIPMENT_RECEIVED goes to feedback.
                    // PAYMENT_COMPLETE goes to address entry. Any other status whose value lies
                    // strictly between PAYMENT_COMPLETE and SHIPMENT_RECEIVED goes to receipt
                    // confirmation.
                    MyOrder myOrder = orderItem.getOrderInfo();
                    if (myOrder.getStatus() == OrderStatus.PROCESSING) {
                        MarketOrder marketOrder = new MarketOrder();
                        marketOrder.setAmount(myOrder.getOrderCostSummary().getTotalCost());
                        marketOrder.setOrderId(myOrder.getOrderId());
                        MarketPaymentActivity.startActivity(activity, marketOrder);
                    } else if (myOrder.getStatus() == OrderStatus.SHIPMENT_RECEIVED) {
                        OrderFeedbackActivity.start(activity, myOrder.getOrderItems());
                    } else if (myOrder.getStatus() == OrderStatus.PAYMENT_COMPLETE) {
                        // Long.parseLong throws NumberFormatException unless the order id is
                        // numeric.
                        OrderAddressSetActivity.startActivity(activity, myOrder.getShippingAddress(), Long.parseLong(myOrder.getOrderId()));
                    } else if (myOrder.getStatus().getValue() > OrderStatus.PAYMENT_COMPLETE.getValue()&&myOrder.getStatus().getValue()<OrderStatus.SHIPMENT_RECEIVED.getValue()) {
                        OrderConfirmActivity.start(activity,myOrder.getOrderItems());
                    }
                    break;
                case R.id.cancel_order_Btn:
                    // Sends the cancel request with the session user's table id and this order's
                    // id, and the result comes back to onError or onSuccessCancel.
                    MyOrderPresenter presenter = new MyOrderPresenter(new int[]{4143});
                    presenter.cancelMyOrder(UserSession.getInstance(App.getContext()).getUserTableId(), orderItem.getOrderInfo().getOrderId(), OrderHeaderHolder.this);
                    break;
            }
        }

        @Override
        public void onError(final ServerError error) {
            // The toast is posted to the UI thread, so this works whichever thread the service
            // calls back on.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, error.getServerMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onSuccessCancel(final String message) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    // After a successful cancel the whole screen closes, and the list is not
                    // refreshed in place.
                    activity.finish();
                }
            });
        }

        /**
         * The registry calls this at the interval given by getInterval.
         */
        @Override
        public void onTick() {
            if (timerOn) {
                postCountdown();
            } else {
                FeedObserverRegistry.removeObserver(this);
            }
        }

        private void postCountdown() {
            // Runs the CountdownTimer made by the latest updateUI, so the countdown reflects the
            // order bound last.
            activity.runOnUiThread(countdown);
        }

        /**
         * Resets the button styling and visibility and the status strings, applies the branch for
         * the order's status, then sets the status and timer text and registers or unregisters
         * this holder for ticks.
         */
        public void updateUI(OrderHeaderItem item) {
            this.orderItem = item;
            MyOrder myOrder = item.getOrderInfo();
            if (myOrder != null) {
                if (myOrder.getTimeInfo() != null) {
                    // A fresh timer starts with zero elapsed, so rebinding restarts the countdown
                    // from the order's current value.
                    countdown = new CountdownTimer(myOrder.getValidUntil());
                }

                if (myOrder.getTimeInfo() != null) {
                    orderDateText.setText(activity.getResources().getString(R.string.order_date) + " " + myOrder.getFormattedOrderTime());
                }
                orderIdText.setText(activity.getResources().getString(R.string.order_id) + " " + myOrder.getOrderId());
                if (myOrder.getShopInfo() != null) {
                    sellerNameText.setText(activity.getResources().getString(R.string.seller) + ": " + myOrder.getShopInfo().getName());
                } else {
                    sellerNameText.setText("");
                }
                // Restores the default gray background, red text and normal weight before the
                // branches. Without this, a recycled holder would keep the bold red look of a
                // PROCESSING or PAYMENT_COMPLETE row.
                actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rng_btn_round_corner_gray_bg));
                actionButton.setTextColor(activity.getResources().getColor(R.color.red));
                actionButton.setTypeface(actionButton.getTypeface(), Typeface.NORMAL);
                cancelButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);

                // The default status text is the formatted enum text, which the branches below may
                // replace.
                statusText = formatStatus(myOrder);
                statusPrefix = "";
                statusDetail = "";

                if (myOrder.getStatus() == OrderStatus.SHIPMENT_RECEIVED) {
                    actionButton.setText(activity.getResources().getString(R.string.leave_feedback));
                    actionButton.setVisibility(View.VISIBLE);
                    statusPrefix = "<font color='#333333'> In </font>";
                    statusDetail = "<font color='#333333'>" + activity.getResources().getString(R.string.leave_feedback_msg) + "</font>";
                    statusText = activity.getResources().getString(R.string.finished_msg);
                } else if (myOrder.getStatus() == OrderStatus.PAYMENT_INCOMPLETE) {
                    cancelButton.setVisibility(View.VISIBLE);
                } else if (myOrder.getStatus() == OrderStatus.PAYMENT_COMPLETE) {
                    actionButton.setText(activity.getResources().getString(R.string.set_delivery_address));
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setBackgroundColor(activity.getResources().getColor(R.color.red));
                    actionButton.setTextColor(activity.getResources().getColor(R.color.white));
                    actionButton.setTypeface(actionButton.getTypeface(), Typeface.BOLD);
                } else if (myOrder.getStatus() == OrderStatus.PROCESSING) {
                    actionButton.setText(activity.getResources().getString(R.string.pay_now));
                    actionButton.setVisibility(View.VISIBLE);
                    statusPrefix = "<font color='#333333'>" +activity.getResources().getString(R.string.without_payment_msg) + "</font>";
                    statusText = activity.getResources().getString(R.string.payment_incomplete_msg);
                    actionButton.setBackgroundColor(activity.getResources().getColor(R.color.red));
                    actionButton.setTextColor(activity.getResources().getColor(R.color.white));
                    actionButton.setTypeface(actionButton.getTypeface(), Typeface.BOLD);
                } else if (myOrder.getStatus() == OrderStatus.PICKING_LIST || myOrder.getStatus() == OrderStatus.PACKING_LIST) {
                    statusText = activity.getResources().getString(R.string.waiting_shipment);
                } else if (myOrder.getStatus() == OrderStatus.WAITING_PICK_UP) {
                    statusText = activity.getResources().getString(R.string.waiting_pick_up);
                } else if (myOrder.getStatus().getValue() == OrderStatus.ON_SHIPMENT.getValue() || myOrder.getStatus().getValue() == OrderStatus.SHIPMENT_COMPLETED.getValue()) {
                    actionButton.setText(activity.getResources().getString(R.string.confirm_product_received));
                    actionButton.setVisibility(View.VISIBLE);
                    String string = activity.getResources().getString(R.string.purchase_protection_msg);
                    statusPrefix = "<font color='#333333'> In </font>";
                    statusDetail = "<font color='#333333'>" + string + "</font>";
                    statusText = activity.getResources().getString(R.string.order_shipped_msg);
                }


                // A non-empty server status message replaces the computed status text, but
                // statusPrefix and statusDetail still feed the timer line.
                if (TextUtils.isEmpty(myOrder.getStatusMsg())) {
                    orderStatusText.setText(statusText);
                } else {
                    orderStatusText.setText(myOrder.getStatusMsg());
                }

                // The first text treats getValidUntil as the remaining milliseconds. Registration
                // happens at most once per holder, and a bind without a validity time unregisters
                // the holder. Otherwise a recycled row would keep ticking for an order that was
                // bound earlier.
                if (myOrder.getValidityTime() > 0 && myOrder.getTimeInfo() != null) {
                    long remainingMillis = myOrder.getValidUntil();
                    String remaining = " " + formatRemaining(remainingMillis);
                    // For example, prefix " In ", remaining " 2 hours 0 minutes 5 seconds", then a
                    // line break and the detail text.
                    String finalText = statusPrefix + remaining + "<br>" + statusDetail;
                    timerText.setText(Html.fromHtml(finalText));
                    if (!FeedObserverRegistry.isStarted(OrderHeaderHolder.this)) {
                        FeedObserverRegistry.start(OrderHeaderHolder.this);
                    }
                } else {
                    timerText.setText("");
                    if (FeedObserverRegistry.isStarted(OrderHeaderHolder.this)) {
                        FeedObserverRegistry.removeObserver(OrderHeaderHolder.this);
                    }
                }
            }
        }

        // Advances the elapsed time by one tick and refreshes the remaining-time text
        private class CountdownTimer implements Runnable {

            /**
             * Counts ticks rather than reading the clock. Elapsed time grows by exactly 1000 on
             * each run, so a delayed or skipped tick shifts the displayed time.
             */
            private long validUntilMillis;
            private long elapsedMillis;

            public CountdownTimer(long validUntilMillis) {
                this.validUntilMillis = validUntilMillis;
            }

            @Override
            public void run() {
                // With validUntilMillis 5000, the runs show 4, 3, 2 and 1 seconds. The fifth run
                // reaches 0 and unregisters, leaving "1 seconds" on screen.
                elapsedMillis += 1000;
                long millisUntilFinished = validUntilMillis - elapsedMillis;
                if (millisUntilFinished > 0) {
                    String remaining = " " + formatRemaining(millisUntilFinished);
                    // Reads the holder's current prefix and detail, so a rebind with a new status
                    // changes the text on the next tick.
                    String finalText = statusPrefix + remaining + "<br>" + statusDetail;
                    timerText.setText(Html.fromHtml(finalText));
                } else {
                    FeedObserverRegistry.removeObserver(OrderHeaderHolder.this);
                }

            }
        }

        /**
         * Splits the milliseconds into days, hours, minutes and seconds with integer division.
         * Units are printed from the largest non-zero one downward. For example, 90061000 gives "1
         * days 1 hours 1 minutes 1 seconds", 3600000 gives "1 hours 0 minutes 0 seconds", and
         * anything under 1000 gives an empty string.
         */
        private String formatRemaining(long millisUntilFinished) {
            String result = "";
            // The day length 86400000 fits in an int, and the division is done in long because the
            // dividend is a long.
            long days = millisUntilFinished / (24 * 60 * 60 * 1000);
            long rem = (millisUntilFinished % (24 * 60 * 60 * 1000));
            long hours = rem / (60 * 60 * 1000);
            rem = rem % (60 * 60 * 1000);
            long minutes = rem / (60 * 1000);
            rem = rem % (60 * 1000);
            long seconds = rem / 1000;
            if (days > 0) {
                result += days + " days ";
                long remHours = (hours % 24);
                result += remHours + " hours ";
                long remMinutes = (minutes % 60);
                result += remMinutes + " minutes ";
                long remSeconds = (seconds % 60);
                result += remSeconds + " seconds";
            } else {
                if (hours > 0) {
                    long remHours = (hours % 24);
                    result += remHours + " hours ";
                    long remMinutes = (minutes % 60);
                    result += remMinutes + " minutes ";
                    long remSeconds = (seconds % 60);
                    result += remSeconds + " seconds";
                } else {
                    if (minutes > 0) {
                        long remMinutes = (minutes % 60);
                        result += remMinutes + " minutes ";
                        long remSeconds = (seconds % 60);
                        result += remSeconds + " seconds";
                    } else {
                        if (seconds > 0) {
                            long remSeconds = (seconds % 60);
                            result += remSeconds + " seconds";
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Must stay equal to the 1000 ms step in CountdownTimer.run, or the countdown runs faster
         * or slower than real time.
         */
        @Override
        public long getInterval() {
            return 1000;
        }
    }

    /**
     * Underscores become spaces and the result is uppercased in the default locale. For example,
     * "payment_complete" becomes "PAYMENT COMPLETE".
     */
    private String formatStatus(MyOrder myOrder) {
        String status = "";
        status += myOrder.getStatus().getStatusText().replace("_", " ");
        return status.toUpperCase();
    }

    private class OrderFooterHolder extends RecyclerView.ViewHolder {
        private TextView itemsText;
        private TextView subtotalText;
        private TextView totalText;
        private TextView shippingText;
        private TextView discountAmountText;
        private TextView discountTitleText;

        protected OrderFooterHolder(View itemView) {
            super(itemView);
            itemsText = (TextView) itemView.findViewById(R.id.order_items);
            subtotalText = (TextView) itemView.findViewById(R.id.subtotal);
            totalText = (TextView) itemView.findViewById(R.id.total_cost);
            shippingText = (TextView) itemView.findViewById(R.id.shipping_cost);
            discountAmountText = (TextView) itemView.findViewById(R.id.discount_amount);
            discountTitleText = (TextView) itemView.findViewById(R.id.discount_title);
        }

        public void updateUI(OrderInfoItem item, Context context) {
            // When the order has no cost summary, none of the footer views are set.
            OrderCostSummary costSummary = item.getOrderInfo().getOrderCostSummary();

            if (costSummary != null) {
                // The item count is the size of the order's item list, formatted into the summary
                // string resource.
                itemsText.setText(String.format(activity.getResources().getString(R.string.order_summary_with_item), item.getOrderInfo().getOrderItems().size()));
                subtotalText.setText(costSummary.getCurrency() + " " + costSummary.getSubTotal());
                totalText.setText(costSummary.getCurrency() + " " + costSummary.getTotalCost());
                shippingText.setText(costSummary.getCurrency() + " " + costSummary.getShippingCost());

                // Discount rows are shown only for a positive amount. The title gets the
                // percentage with "%" appended, so 10 becomes "10%".
                if (costSummary.getDiscountAmount() > 0) {
                    discountAmountText.setText(costSummary.getCurrency() + " " + costSummary.getDiscountAmount());
                    discountTitleText.setText(context.getString(R.string.discount, costSummary.getDiscountPercentage() + "%"));
                    discountAmountText.setVisibility(View.VISIBLE);
                    discountTitleText.setVisibility(View.VISIBLE);
                } else {
                    discountAmountText.setVisibility(View.GONE);
                    discountTitleText.setVisibility(View.GONE);
                }

            }
        }
    }

    private void showShippingDialog(ShippingAddress address) {
        if (address == null) {
            return;
        }
        // A full-screen dialog themed with no title and a transparent window, so only the layout's
        // own background shows.
        final Dialog dialog = new Dialog(activity, R.style.Theme_BookFullImageDialogActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.shipping_info_layout);
        // Can be closed with the system back action as well as the layout's back button.
        dialog.setCancelable(true);

        fillShippingDialog(address, dialog);

        dialog.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the address as HTML lines, adding only the parts that are present.
     */
    private void fillShippingDialog(ShippingAddress address, Dialog dialog) {
        TextView nameTV = (TextView) dialog.findViewById(R.id.buyer_name);
        TextView addressTV = (TextView) dialog.findViewById(R.id.shipping_address);
        if (address != null) {
            nameTV.setText("Name: " + address.getFirstName());
            // The last name is added only when it is non-empty and differs from the first name
            // ignoring case. First "Ann" and last "ann" give "Name: Ann".
            if (!TextUtils.isEmpty(address.getLastName()) && !address.getFirstName().equalsIgnoreCase(address.getLastName())) {
                nameTV.setText("Name: " + address.getFirstName() + " " + address.getLastName());
            }
            addressTV.setText("");
            String value = "";
            // Each present part is followed by a line break, and the name parts are chosen so
            // empty fields leave no blank lines.
            if (!TextUtils.isEmpty(address.getApartment())) {
                value = address.getApartment() + "<br>";
            }
            if (address.getStreet() != null && address.getStreet().length() > 0) {
                value += address.getStreet() + "<br>";
            }
            if (address.getState() != null && address.getState().length() > 0) {
                value += address.getState() + "<br>";
            }
            if (address.getCity() != null && address.getCity().length() > 0) {
                value += "City# " + address.getCity() + "<br>";
            }
            if (address.getCountry() != null && address.getCountry().length() > 0) {
                value += "Country# " + address.getCountry() + "<br>";
            }
            // A blank line is added whether or not there is a post code, so email and ringID
            // always sit apart from the address block.
            if (address.getPostCode() != null && address.getPostCode().length() > 0) {
                value += address.getPostCode() + "<br><br>";
            } else {
                value += "<br><br>";
            }
            if (address.getEmail() != null && address.getEmail().length() > 0) {
                value += "Email: " + address.getEmail() + "<br>";
            }
            // A ringId of 0 is treated as absent and leaves out the line.
            if (address.getRingId() != 0) {
                value += "ringID: " + address.getRingId() + "<br>";
            }

            addressTV.setText(Html.fromHtml(value));
        }
    }

    /**
     * Looks the row up by equals. An item not in the list is ignored. The item is passed as the
     * change payload, and this adapter does not override the payload bind, so the full
     * onBindViewHolder runs.
     */
    public void updateItem(OrderItem item) {
        if (items.contains(item)) {
            notifyItemChanged(items.indexOf(item), item);
        }
    }
}
