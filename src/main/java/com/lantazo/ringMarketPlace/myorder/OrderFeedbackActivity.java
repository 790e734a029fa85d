/*
 * Shows a purchased order's items so the user can leave feedback. The static start method puts the
 * item list into the Intent under this class's name and launches with a right-to-left transition.
 * onCreate then inflates the layout, reads the list back under the same key and binds it to a
 * vertical RecyclerView with an item-count label. The back button leaves with the reverse,
 * left-to-right transition.
 */
package com.lantazo.ringMarketPlace.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.ringMarketPlace.myorder.model.OrderProductItem;
import com.lantazo.ringMarketPlace.myorder.adapter.OrderFeedbackAdapter;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import java.util.ArrayList;

public class OrderFeedbackActivity extends LocalizedActivity {

    private ArrayList<OrderProductItem> orders;

    private void loadOrders() {
        // The key must match the one written in start. If the extra is absent, orders stays null
        // and initViews shows an empty list.
        this.orders = (ArrayList) getIntent().getSerializableExtra(OrderFeedbackActivity.class.getName());
    }

    private void initViews() {
        TextView item_counts = (TextView) findViewById(R.id.item_counts);
        RecyclerView feedback_recyclerView = (RecyclerView) findViewById(R.id.feedback_recyclerView);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        OrderFeedbackAdapter adapter = new OrderFeedbackAdapter(this);
        feedback_recyclerView.setLayoutManager(layoutManager);
        feedback_recyclerView.setAdapter(adapter);
        // On a null or empty list the adapter gets no items and item_counts is never set, so it
        // keeps whatever text the layout gives it.
        if (this.orders != null && this.orders.size() > 0) {
            adapter.addItem(this.orders);
            // The count fills the item_counts format string, so three items put 3 into its
            // placeholder.
            item_counts.setText(String.format(getResources().getString(R.string.item_counts), Integer.valueOf(this.orders.size())));
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnimUtils.stopAnim(OrderFeedbackActivity.this, AnimUtils.TransitionType.LEFT_TO_RIGHT);
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_order_main);
        // loadOrders must run before initViews, because initViews reads orders to fill the adapter
        // and the count.
        loadOrders();
        initViews();
    }

    public static void start(AppCompatActivity activity, ArrayList<OrderProductItem> orders) {
        Intent intent = new Intent(activity, OrderFeedbackActivity.class);
        intent.putExtra(OrderFeedbackActivity.class.getName(), orders);
        AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
    }
}
