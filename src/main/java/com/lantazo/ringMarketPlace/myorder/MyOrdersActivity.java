/*
 * Shows the signed-in user's orders as a paged, vertically scrolling list. onCreate wires the
 * views, builds the presenter and asks for the first page. Results come back through the
 * MyOrderView callbacks, which post all UI work to the main thread. The nextPage cursor links each
 * request to the previous reply, and the scroll listener uses it to ask for more pages. An order
 * picked in the list is held until the next onResume, when its details are fetched again and
 * passed to the adapter.
 */
package com.lantazo.ringMarketPlace.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.ringMarketPlace.model.MyOrder;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.myorder.adapter.MyOrderAdapter;
import com.lantazo.ringMarketPlace.myorder.adapter.MyOrderView;
import com.lantazo.ringMarketPlace.myorder.adapter.MyOrdersPresenter;
import com.lantazo.ringMarketPlace.myorder.adapter.OrderListListeners;
import com.lantazo.ringMarketPlace.myorder.adapter.OrderListPresenter;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AutoStopProgressBar;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;

import java.util.ArrayList;

public class MyOrdersActivity extends LocalizedActivity implements MyOrderView, OrderListListeners.OrderSelectListener {
	private OrderListPresenter orderPresenter;
	private MyOrderAdapter adapter;
	private RecyclerView ordersRecyclerView;
	// action ids the order presenter listens for
	private int[] requestCodes = {4141, 4131};
	/**
	 * Paging cursor from the last onSuccess; it is null before the first reply and is passed
	 * unchanged with every request.
	 */
	private String nextPage;
	private AutoStopProgressBar waitingProgressBar;
	private TextView noDataTextView;
	/**
	 * Order picked in the list, kept until the next onResume refreshes it.
	 */
	private MyOrder pendingOrder;

	/**
	 * Used for the first page and for each load-more; the spinner stays up until onSuccess or
	 * onError hides it.
	 */
	private void loadMyOrders() {
		showProgress(true);
		orderPresenter.requestForMyOrder(UserSession.getInstance(this).getUserTableId(), nextPage);
	}

	public static void start(Activity act) {
		Intent intent = new Intent(act, MyOrdersActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		AnimUtils.startAnim(act, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list_main);
		// initListeners also builds the list and finds the progress bar, and initPresenter creates
		// the presenter; loadMyOrders needs both, so it must come after them.
		initListeners();
		initPresenter();
		loadMyOrders();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		orderPresenter.dispose();
	}

	@Override
	public void onError(final ServerError error) {
		// Presenter callbacks may run off the main thread, so view changes are posted to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only reason code 304 reveals the no-data text; any other error just hides the
				// spinner.
				if(error.getServerReasonCode() == 304) {
					noDataTextView.setVisibility(View.VISIBLE);
				}
				showProgress(false);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(pendingOrder != null) {
			loadOrderInfo(pendingOrder.getOrderId());
			// Cleared after one request so later resumes don't fetch the same order again.
			pendingOrder = null;
		}
	}

	@Override
	public void onSelectOrder(MyOrder myOrder) {
		pendingOrder = myOrder;
	}

	@Override
	public void onSuccess(final ArrayList<MyOrder> myOrders, String next, long timestamp) {
		// Stored at once, before the UI post, so the next load-more asks for the following page.
		nextPage = next;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.addItems(myOrders);
				showProgress(false);
			}
		});
	}

	@Override
	public void onSuccessOrderInfo(final MyOrder myOrder) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.isAvailableThenUpdate(myOrder);
			}
		});
	}

	private void initRecyclerView() {
		ordersRecyclerView = findViewById(R.id.my_orders_RecycleView);
		waitingProgressBar = findViewById(R.id.waiting_progress);
		noDataTextView = findViewById(R.id.no_data_found);
		adapter = new MyOrderAdapter(this, this, true);
		CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false);
		ordersRecyclerView.setLayoutManager(layoutManager);
		ordersRecyclerView.setAdapter(adapter);

		ordersRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page) {
				// The page number from the listener is ignored; nextPage decides what is fetched.
				MyOrdersActivity.this.loadMyOrders();
			}
		});
	}

	private void initListeners() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initRecyclerView();
	}

	private void loadOrderInfo(String orderId){
		orderPresenter.requestForOrderInfo(UserSession.getInstance(App.getContext()).getUserTableId(), orderId);
	}

	private void initPresenter() {
		// The service presenter listens on requestCodes; MyOrdersPresenter wraps it and reports
		// back to this activity as MyOrderView.
		com.lantazo.ringMarketPlace.myorder.service.MyOrderPresenter myOrderPresenter = new com.lantazo.ringMarketPlace.myorder.service.MyOrderPresenter(requestCodes);
		orderPresenter = new MyOrdersPresenter(this, myOrderPresenter);
	}

	private void showProgress(boolean show) {
		if (show) {
			// Shown only when hidden, so repeated load-more calls don't restart it.
			if(!waitingProgressBar.isVisible())
				waitingProgressBar.show();
		} else {
			waitingProgressBar.hide();
		}
	}
}
