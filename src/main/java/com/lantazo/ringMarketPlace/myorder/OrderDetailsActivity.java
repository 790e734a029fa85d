/*
 * Shows a single order as rows that buildDisplayItems flattens for OrderAdapter. The order first
 * comes serialized in the intent, so nothing is fetched on opening. After the screen has been
 * paused, the next onResume fetches the order again and swaps the fresh rows into the adapter from
 * the main thread. The adapter's timer is shown while the screen is resumed and hidden on pause
 * and destroy.
 */
package com.lantazo.ringMarketPlace.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.ringMarketPlace.model.MyOrder;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.myorder.adapter.OrderAdapter;
import com.lantazo.ringMarketPlace.myorder.model.OrderHeaderItem;
import com.lantazo.ringMarketPlace.myorder.model.OrderInfoItem;
import com.lantazo.ringMarketPlace.myorder.model.OrderItem;
import com.lantazo.ringMarketPlace.myorder.service.MyOrderService;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ListDividerDecoration;

import app.core.user.session.UserSession;

import java.util.ArrayList;

public class OrderDetailsActivity extends LocalizedActivity implements MyOrderService.MyOrdersCallback {
    private RecyclerView detailsRecyclerView;
    private OrderAdapter adapter;
    private ArrayList<OrderItem> displayItems;
    private MyOrder order;
    /**
     * False until the first onPause, so the first onResume shows the intent's copy without a
     * fetch.
     */
    private boolean needsReload = false;

    public static void start(AppCompatActivity act, MyOrder order) {
        Intent detailsIntent = new Intent(act, OrderDetailsActivity.class);
        detailsIntent.putExtra(MyOrder.class.getName(), order);
        AnimUtils.startAnim(act, detailsIntent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details_main_layout);
        // Must run before initViews, which hands displayItems to the adapter.
        loadOrderFromIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is turned off on destroy as well as on pause.
        adapter.timerVisibility(false);
    }

    @Override
    public void onError(ServerError error) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        needsReload = true;
        adapter.timerVisibility(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reload needs both a prior pause and an order; the flag is cleared so that one resume
        // triggers one fetch.
        if (needsReload && order != null) {
            loadOrderInfo(order.getOrderId());
            needsReload = false;
        }
        adapter.timerVisibility(true);
    }

    @Override
    public void onSuccessOrderInfo(MyOrder myOrder) {
        // Built on the callback thread and stored in the field before the UI post reads it.
        this.displayItems = buildDisplayItems(myOrder);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.isAvailableThenUpdate(displayItems);
            }
        });
    }

    @Override
    public void onSuccessMyOrders(ArrayList<MyOrder> myOrder, int total) {

    }

    private void loadOrderFromIntent() {
        order = (MyOrder) getIntent().getSerializableExtra(MyOrder.class.getName());
        if (order != null) {
            // Rows are built only when the intent carried an order.
            displayItems = buildDisplayItems(order);
        }
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtils.stopAnim(OrderDetailsActivity.this, AnimUtils.TransitionType.LEFT_TO_RIGHT);
            }
        });
        detailsRecyclerView = findViewById(R.id.order_details_recycleView);
        adapter = new OrderAdapter(this);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        detailsRecyclerView.setLayoutManager(layoutManager);
        detailsRecyclerView.setAdapter(adapter);
        detailsRecyclerView.addItemDecoration(new ListDividerDecoration(this));
        adapter.addItems(displayItems);
    }

    private void loadOrderInfo(String orderId) {
        // A new presenter for action 4131 is made for each reload, with this activity as its
        // callback.
        new com.lantazo.ringMarketPlace.myorder.service.MyOrderPresenter(new int[]{4131})
                .getOrderInfo(UserSession.getInstance(App.getContext()).getUserTableId(),
                              orderId,
                              this);
    }

    // header row, the order's products, then the order summary row
    private ArrayList<OrderItem> buildDisplayItems(MyOrder order) {
        ArrayList<OrderItem> displayItems = new ArrayList<>();
        OrderHeaderItem header = new OrderHeaderItem();
        header.setOrderInfo(order);
        displayItems.add(header);
        // Example: an order with two products yields four rows: the header, both products, then
        // the summary.
        displayItems.addAll(order.getOrderItems());
        OrderInfoItem info = new OrderInfoItem();
        info.setOrderInfo(order);
        displayItems.add(info);
        return displayItems;
    }


}
