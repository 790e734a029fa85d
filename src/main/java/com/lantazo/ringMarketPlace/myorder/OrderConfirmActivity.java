/*
 * Lets the user tick which products of an order to confirm as received, and sends that
 * confirmation. start passes the order's items, and readItemsFromIntent keeps only those not yet
 * SHIPMENT_RECEIVED. One checkbox row is built per kept item, in that order. Row checkboxes and
 * the select-all box both feed selectedItems through toggleItem, which also keeps select-all in
 * step. Confirm sends the ticked item ids with their order id, and a successful reply shows the
 * server message and closes the screen.
 */
package com.lantazo.ringMarketPlace.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.model.OrderStatus;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.myorder.model.OrderProductItem;
import com.lantazo.ringMarketPlace.myorder.service.MyOrderService;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.MediaHelper;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class OrderConfirmActivity extends LocalizedActivity implements View.OnClickListener,
																	   MyOrderService.OrderConfirmCallback {
	/**
	 * Items still awaiting confirmation, in intent order; rows in productHolder follow the same
	 * order.
	 */
	private ArrayList<OrderProductItem> confirmableItems;
	/**
	 * Ticked items; membership relies on OrderProductItem's equals and hashCode.
	 */
	private Set<OrderProductItem> selectedItems;
	private LinearLayout productHolder;
	private Button confirmButton;
	private CheckBox selectAllCheckBox;
	private MyOrderService presenter;

	// action id the confirm request listens for
	private int[] requestCodes = {4152};

	private void readItemsFromIntent() {
		ArrayList<OrderProductItem> items = (ArrayList<OrderProductItem>) getIntent().getSerializableExtra(OrderProductItem.class.getName());
		confirmableItems = new ArrayList<>();
		OrderProductItem item;
		for (int i = 0; i < items.size(); i++) {
			item = items.get(i);
			// Example: of three items with one already SHIPMENT_RECEIVED, two rows are shown.
			if (item.getStatus() != OrderStatus.SHIPMENT_RECEIVED) {
				confirmableItems.add(item);
			}
		}
		selectedItems = new HashSet<>();
	}

	private void initPresenter() {
		presenter = new com.lantazo.ringMarketPlace.myorder.service.MyOrderPresenter(requestCodes);
	}

	private void initViews() {
		selectAllCheckBox = findViewById(R.id.product_selectAll);
		// Select-all acts on click, not on check changes, so toggleItem can set it with setChecked
		// without ticking or unticking every row.
		selectAllCheckBox.setOnCheckedChangeListener(null);
		selectAllCheckBox.setOnClickListener(this);
		productHolder = findViewById(R.id.order_product_holder);
		confirmButton = findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimUtils.stopAnim(OrderConfirmActivity.this, AnimUtils.TransitionType.LEFT_TO_RIGHT);

			}
		});
		// Needs confirmableItems, so readItemsFromIntent must run first.
		addProductViews();
	}

	public static void start(Activity act, ArrayList<OrderProductItem> confirmableITem) {
		Intent intent = new Intent(act, OrderConfirmActivity.class);
		intent.putExtra(OrderProductItem.class.getName(), confirmableITem);
		AnimUtils.startAnim(act, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.confirm_btn:
				ShareHelper.errorLog("", "selectedItemSet " + selectedItems.size());
				// With nothing ticked, the click does nothing.
				if (selectedItems.size() > 0) {
					Iterator<OrderProductItem> iterator = selectedItems.iterator();
					OrderProductItem item;
					// Ids follow the HashSet's iteration order, not the order of the rows; two
					// ticked items give an array of length 2.
					int[] itemIds = new int[selectedItems.size()];
					int count = 0;
					String orderId = "";
					while (iterator.hasNext()) {
						item = iterator.next();
						itemIds[count++] = item.getItemId();
						// The order id comes from the first item that yields a non-empty one, and
						// it is sent with all the ids.
						if (TextUtils.isEmpty(orderId)) {
							orderId = item.getOrderInfo().getOrderId();
						}

					}
					presenter.confirmMyOrder(UserSession.getInstance(App.getContext()).getUserTableId(), orderId, itemIds, this);
				}
				break;
			case R.id.product_selectAll:
				// On click the box already shows its new state.
				selectAllItems(selectAllCheckBox.isChecked());
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_received_confirmed_layout);
		readItemsFromIntent();
		initViews();
		initPresenter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.dispose();
	}

	@Override
	public void onError(ServerError error) {

	}

	@Override
	public void onSuccessOrderConfirm(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The screen closes whether or not a message came back.
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(OrderConfirmActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
	}

	private void addProductViews() {
		if (confirmableItems.size() > 0) {
			OrderProductItem item;
			for (int i = 0; i < confirmableItems.size(); i++) {
				item = confirmableItems.get(i);
				productHolder.addView(createProductView(item));
			}
		}
	}

	private View createProductView(final OrderProductItem item) {
		View productItemView = LayoutInflater.from(this).inflate(R.layout.product_item_with_checkbox, null);
		TextView productTile = productItemView.findViewById(R.id.product_title);
		ImageView productImage = productItemView.findViewById(R.id.product_image);
		CheckBox toggleCheckBox = productItemView.findViewById(R.id.product_check_uncheck);
		productTile.setText(item.getProductName());

		MediaHelper.setImage(this, productImage,
							 MarketConfig.getProductCropImage(item.getImageUrlWithoutPrefix()),
							 R.drawable.default_cover_image);
		// Fires both for user ticks and for selectAllItems; toggleItem flips set membership rather
		// than reading isChecekd.
		toggleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecekd) {
				toggleItem(item);
			}
		});
		return productItemView;
	}

	private void toggleItem(OrderProductItem item) {
		if (selectedItems.contains(item)) {
			selectedItems.remove(item);
			// Unticking any item clears select-all; because that box listens for clicks only, the
			// other rows stay ticked.
			if (selectAllCheckBox.isChecked()) {
				selectAllCheckBox.setChecked(false);
			}
		} else {
			selectedItems.add(item);
			// Example: with three items, the third tick makes both sizes 3 and checks select-all.
			if (confirmableItems.size() == selectedItems.size()) {
				selectAllCheckBox.setChecked(true);
			}
		}
	}


	// the checkbox is the first child of each product row
	private void selectAllItems(boolean selectAll) {
		// setChecked notifies only rows whose state changes, so each item is toggled at most once
		// per pass.
		if (selectAll) {
			for (int i = 0; i < productHolder.getChildCount(); i++) {
				((CheckBox) ((ViewGroup) productHolder.getChildAt(i)).getChildAt(0)).setChecked(true);
			}
		} else {
			for (int i = 0; i < productHolder.getChildCount(); i++) {
				((CheckBox) ((ViewGroup) productHolder.getChildAt(i)).getChildAt(0)).setChecked(false);
			}
		}
	}


}
