/*
 * Lists coupon bundles that can be bought. onCreate registers for action 533 replies, sets up the
 * list and sends the bundle request behind a progress dialog, and pull-to-refresh repeats the
 * request. Each reply first hides the progress. A success parses "productBundles" into GiftProduct
 * items for the adapter, a failure clears the adapter, and then the empty view is refreshed.
 * Parsing runs on the calling thread, and every view change is posted with runOnUiThread. Tapping
 * a bundle opens BuyCouponActivity with it.
 */
package com.lantazo.walletcash;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.model.PaymentMethodParser;
import com.lantazo.wallet.payment.model.PaymentType;
import com.lantazo.walletcash.adapter.CouponListAdapter;
import com.lantazo.walletcash.listener.BundleSelectionListener;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;

import org.json.JSONObject;

public class CouponListActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    private static final String TAG = CouponListActivity.class.getName();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CouponListAdapter bundleAdapter;
    private TextView noBundleText;

    /**
     * Set from each 533 reply and read only inside onReceivedMessage.
     */
    private boolean success;
    /**
     * One dialog at a time; hideProgress resets it to null so the next showLoading builds a fresh
     * one.
     */
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    // 533: product bundle list action
    private int[] actionIds = {533};

    /**
     * Entry point for other screens. It needs only a Context and passes no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CouponListActivity.class);
        context.startActivity(intent);
    }

    private ImageView backIcon;
    private TextView titleText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        // Registered before loadBundles, so the reply to the first request already has a listener.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        initToolbar();
        initRecyclerView();
        loadBundles();
    }

    @Override
    public void onLocalDataReceived(int actionType, Object object) {
    }

    @Override
    protected void onDestroy() {
        // Unregisters with the same actionIds array used in onCreate.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            final JSONObject jsonObject = message.getJsonObject();
            int action = message.getAction();

            // Only action 533 is handled; any other action reaching this listener is ignored.
            if (action == 533) {
                ShareHelper.debugLog(TAG, "ACTION_ANY_PRODUCT_BUNDLE_LIST == ");
                success = jsonObject.optBoolean(JsonKeys.SUCCESS);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is hidden on every 533 reply, successful or not; the 2 is only
                        // written to the debug log by hideProgress.
                        hideProgress(2);
                    }
                });


                // A successful reply without a "productBundles" key leaves the adapter's current
                // items as they are.
                if (success) {
                    if (jsonObject.has("productBundles")) {
                        ShareHelper.debugLog(TAG, "VAR_COIN_BUNDLES len == " + jsonObject.getJSONArray("productBundles").length());
                        // Parsed here, off the UI thread post; only the finished list is handed to
                        // the adapter on the UI thread.
                        final ArrayList<GiftProduct> bundles = new PaymentMethodParser().parseProductBundles(jsonObject);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bundleAdapter != null) {
                                    bundleAdapter.addBundlePurchaseList(bundles);
                                }
                            }
                        });
                        ShareHelper.debugLog(TAG, "bundle List size === " + bundles.size());
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bundleAdapter != null) {
                                // A failed reply clears the list, so the empty view then shows the
                                // no-bundle text.
                                bundleAdapter.removeAll();
                            }
                        }
                    });
                }

                // Posted after the list update, so the empty view reflects the new item count. An
                // exception while parsing skips this step, and the catch block refreshes the empty view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateEmptyView();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle bundle list reply", e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateEmptyView();
                }
            });
        }
    }

    private void initRecyclerView() {
        noBundleText = findViewById(R.id.no_bundle_list_text);
        recyclerView = findViewById(R.id.purchase_rate_recycler_view);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout = findViewById(R.id.swipeTorefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);

        // Selecting a bundle opens BuyCouponActivity with that GiftProduct.
        bundleAdapter = new CouponListAdapter(CouponListActivity.this, new BundleSelectionListener() {
            @Override
            public void onBundleSelected(GiftProduct selectedBundle) {
                BuyCouponActivity.startBuyCouponActivity(CouponListActivity.this, selectedBundle);
            }
        });
        recyclerView.setAdapter(bundleAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner stops at once, and the progress dialog from loadBundles
                // shows the wait instead.
                loadBundles();
                swipeRefreshLayout.setRefreshing(false);  /*Ensures animation stops refreshing*/
            }
        });
    }

    private void loadBundles() {
        // Online it shows progress and requests bundles for the coupon purchase payment type.
        // Offline it only shows a toast, and the list and empty view stay as they were.
        if (NetworkUtils.isConnectedToInternet(this)) {
            showLoading();
            WalletRequests.sendAnyProductBundleRequest(PaymentType.COUPON_PURCHASE.getValue());
        } else {
            Toast.makeText(CouponListActivity.this, R.string.check_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateEmptyView() {
        // An empty adapter hides the list and shows the no-bundle text. A null adapter fails this
        // test, so the list stays visible.
        if (bundleAdapter != null && bundleAdapter.getItemCount() < 1) {
            recyclerView.setVisibility(View.GONE);
            noBundleText.setVisibility(View.VISIBLE);
        } else {
            noBundleText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * There is one dialog at a time, with a cancel timed at 10000 ms (10 s). That cancel reads the
     * field when it fires, so it acts on whichever dialog is current then.
     */
    private void showLoading() {
        String title = getString(R.string.loading_data);
        String message = getString(R.string.please_wait);
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));

            Runnable progressRunnable = new Runnable() {

                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                }
            };
            Handler pdCanceller = new Handler();
            pdCanceller.postDelayed(progressRunnable, 10000);
        }
    }

    private void initToolbar() {
        backIcon = findViewById(R.id.actionbar_back_selectionIV);
        backIcon.setOnClickListener(this);
        titleText = findViewById(R.id.actionbar_title);
        titleText.setText(R.string.coupons_store);
    }

    /**
     * requestCode is only logged. Dismissal resets the field, and errors while dismissing are
     * ignored.
     */
    private void hideProgress(int requestCode) {
        ShareHelper.debugLog(TAG, "hideProgressDialog === " + requestCode);

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
