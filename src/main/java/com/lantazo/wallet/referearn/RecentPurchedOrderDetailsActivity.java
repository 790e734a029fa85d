/*
 * Shows one purchase record passed in the launch intent, then loads the full order from the server
 * to fill the item list and status. onCreate reads the record before initViews, because the header
 * fields need it. fetchOrderInfo runs last, so the progress bar exists when loading starts. Each
 * presenter callback hides the progress bar, but only onSuccessOrderInfo stores the details and
 * refreshes the items and status.
 */
package com.lantazo.wallet.referearn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ringMarketPlace.model.MyOrder;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.myorder.adapter.OrderAdapter;
import com.lantazo.ringMarketPlace.myorder.model.OrderItem;
import com.lantazo.ringMarketPlace.myorder.service.MyOrderPresenter;
import com.lantazo.ringMarketPlace.myorder.service.MyOrderService;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import core.media.image.ImageLoader;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.Date;

public class RecentPurchedOrderDetailsActivity extends LocalizedActivity implements MyOrderService.MyOrdersCallback, View.OnClickListener {
    private ImageView backImage;
    private TextView titleText;

    /**
     * Read from the intent, and it must be present, because initViews and fetchOrderInfo use it
     * without a null check.
     */
    private PurchaseRecord order;
    /**
     * Null until onSuccessOrderInfo arrives; refreshOrder does nothing while it is null.
     */
    private MyOrder orderDetails;

    public TextView friendNameText;
    public TextView ringIdText;
    public TextView amountText;
    public TextView currencyText;
    public TextView cashoutTimeText;
    public TextView statusText;
    public ProfileImageView profileImage;
    private RecyclerView itemsRecyclerView;
    private OrderAdapter itemsAdapter;
    private ProgressBar progressBar;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
        }
    }

    /**
     * The record travels as a Serializable extra keyed by the class name, and readOrderFromIntent
     * reads it back with the same key.
     */
    public static void start(Context context, PurchaseRecord order) {
        Intent intent = new Intent(context, RecentPurchedOrderDetailsActivity.class);
        intent.putExtra(PurchaseRecord.class.getName(), order);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_purched_order_details);
        readOrderFromIntent();
        initViews();
        initActionBar();
        fetchOrderInfo();
    }

    @Override
    public void onError(ServerError error) {
        setLoading(false);
    }

    @Override
    public void onSuccessMyOrders(ArrayList<MyOrder> myOrders, int requestId) {
        setLoading(false);
    }

    @Override
    public void onSuccessOrderInfo(MyOrder myOrder) {
        setLoading(false);
        orderDetails = myOrder;
        refreshOrder();
    }

    private void initActionBar() {
        backImage = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.actionbar_title);
        titleText.setText(R.string.recent_purchased_txt);

    }

    private void initViews() {
        progressBar = findViewById(R.id.progressbar);
        friendNameText = findViewById(R.id.friend_visible_name);
        ringIdText = findViewById(R.id.friend_ringID);
        profileImage = findViewById(R.id.friend_profile_Image);
        amountText = findViewById(R.id.amount_txt);
        currencyText = findViewById(R.id.currency_txt);
        cashoutTimeText = findViewById(R.id.cashout_time_txt);
        statusText = findViewById(R.id.order_status);
        itemsRecyclerView = findViewById(R.id.details_recycleView);
        itemsAdapter = new OrderAdapter(this);
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemsRecyclerView.setAdapter(itemsAdapter);
        friendNameText.setText(order.getName().trim());
        ringIdText.setText(Profile.getNonProfileFormatedUid(order.getUserId()));
        amountText.setText(AppUtils.formatNumber(order.getAmount()));
        currencyText.setText(order.getCurrency());
        // A zero time leaves the date text as the layout defines it.
        if (order.getTransactionTime() != 0) {
            cashoutTimeText.setText(DateFormat.format("MMM dd, yyyy", new Date(order.getTransactionTime())).toString());
        }
        ProfileUtils.setImageFromProfile(ImageLoader.with(this), profileImage, order.getProfileImage(), order.getName(),
                Profile.getProperProfileColor(order.getUtId(), order.getUserId()));
        // On first create this does nothing, because orderDetails is still null; the items are
        // drawn once onSuccessOrderInfo supplies them.
        refreshOrder();
    }

    /**
     * Posted to the UI thread because it is called from the presenter callback as well as from
     * initViews.
     */
    private void refreshOrder() {
        if (orderDetails != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    itemsAdapter.addItems(buildItemList(orderDetails));
                    statusText.setText(orderDetails.getStatus().getStatusText());
                }
            });
        }
    }

    private void readOrderFromIntent() {
        order = (PurchaseRecord) getIntent().getSerializableExtra(PurchaseRecord.class.getName());
    }

    private void fetchOrderInfo() {
        setLoading(true);
        // The presenter is built with the single action id 4131 and is not kept. Its result comes
        // back through this activity's callbacks.
        MyOrderPresenter myOrderPresenter = new MyOrderPresenter(new int[]{4131});
        myOrderPresenter.getOrderInfo(UserSession.getInstance(App.getContext()).getUserTableId(), order.getOrderId(), this);
    }

    /**
     * Posted to the UI thread so that presenter callbacks can call it from any thread.
     */
    void setLoading(final boolean isLoading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoading) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Copies the order's items into a new list, so the adapter gets its own list rather than the
     * order's.
     */
    private ArrayList<OrderItem> buildItemList(MyOrder orderdetails) {
        ArrayList<OrderItem> items = new ArrayList<>();
        items.addAll(orderdetails.getOrderItems());
        return items;
    }
}
