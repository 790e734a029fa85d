/*
 * Shows the user's referral entries in a paged list fetched from the server. onCreate registers
 * this activity for server action 407, builds the toolbar and RecyclerView, then asks for the
 * first 20 entries. Each 407 reply is parsed into a local map keyed by utId and merged into the
 * shared referrals map on the UI thread, and updateAdapter hands that map to the adapter.
 * Scrolling to the end requests the next page from the adapter's current item count. The listener
 * is removed in onDestroy with the same action array.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.adapter.ReferralListAdapter;
import com.lantazo.wallet.model.ReferralItem;
import com.lantazo.wallet.network.WalletRequestSender;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReferralListActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    private ImageView backButton;
    private TextView titleView;
    private View toolbar;
    private RecyclerView recyclerView;
    private ReferralListAdapter referralAdapter;
    /**
     * Intent extra key under which start stores the referral type.
     */
    public static String referralType = "referral_type";
    /**
     * Accumulates every page received, keyed by utId, so an entry whose utId arrives again
     * replaces the older one instead of adding a row; stays null until the first successful reply.
     */
    private HashMap<Long, ReferralItem> referrals;
    /**
     * Action ids this screen listens for; the same array must be passed to remove in onDestroy,
     * and 407 is the only id onReceivedMessage acts on.
     */
    private int[] actions = new int[]{
            407
    };

    public static void start(Activity activity, int referralType) {
        Intent intent = new Intent(activity, MyReferralListActivity.class);
        intent.putExtra(MyReferralListActivity.referralType, referralType);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.actionbar_back_selectionIV) {
            finish();
        }
    }

    @Override
    public void onLocalDataReceived(int LocalActionId, Object extras) {
        // This method used for Local Data
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_referral_activity_layout);
        // Registering before requestReferralList sends anything means the listener is in place
        // when the reply comes back.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        setupToolbar();
        initLayout();
        requestReferralList();
    }

    @Override
    protected void onDestroy() {
        // Unregistering with the same array stops the processor from calling into a destroyed
        // activity.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        // Any exception while reading the reply, such as a missing referenceList key (getJSONArray
        // throws), lands in the catch below and shows the no-referral toast.
        try {
            JSONObject jsonObject = serverMessage.getJsonObject();
            int action = serverMessage.getAction();
            if (action == 407) {
                // A false or absent success flag is treated as an empty result and only shows a
                // toast; already loaded entries stay on screen.
                if (jsonObject.optBoolean(JsonKeys.success)) {

                    // Items are first collected in a local map, so the UI thread only ever merges
                    // a finished page.
                    final HashMap<Long, ReferralItem> parsed = new HashMap<>();
                    JSONArray referralArray = jsonObject.getJSONArray(JsonKeys.referenceList);

                    if (referralArray != null) {

                        for (int i = 0; i < referralArray.length(); i++) {
                            ReferralItem item = new ReferralItem();

                            JSONObject refObj = referralArray.getJSONObject(i);
                            item.setAccepted(refObj.optBoolean(JsonKeys.accepted));
                            // utId falls back to 0 when absent; since it is the map key, several
                            // entries without utId collapse into one.
                            item.setUtId(refObj.optLong("utId"));
                            item.setUserId(refObj.optString(JsonKeys.userUid));
                            item.setName(refObj.optString(JsonKeys.firstName));
                            item.setAddTime(refObj.optLong(JsonKeys.addTime));

                            // A missing or empty amount is stored as "-1"
                            if (refObj.has("amount")) {
                                String amountValue = refObj.getString("amount");
                                if (TextUtils.isEmpty(amountValue)) {
                                    item.setAmount("-1");
                                } else {
                                    item.setAmount(amountValue);
                                }
                            } else {
                                item.setAmount("-1");
                            }

                            // Currency falls back to an empty string, while a missing amount falls
                            // back to "-1".
                            if (refObj.has("curnc")) {
                                String currencyValue = refObj.getString("curnc");
                                if (!TextUtils.isEmpty(currencyValue)) {
                                    item.setCurrency(currencyValue);
                                } else {
                                    item.setCurrency("");
                                }

                            } else {
                                item.setCurrency("");
                            }

                            item.setMsg(refObj.optString(JsonKeys.messageBody));
                            // Only a present profileImage path is prefixed with the image server
                            // base URL; otherwise the item's image is left unset.
                            if (refObj.has(JsonKeys.profileImage)) {
                                item.setProfileImage(ServerUrls.getImageServerBaseUrl() + refObj.optString(JsonKeys.profileImage));
                            }


                            // Within one page a later item with the same utId overwrites the
                            // earlier one.
                            parsed.put(item.getUtId(), item);

                        }
                    }

                    // The shared map is created lazily and merged with putAll, so successive pages
                    // accumulate rather than replace each other.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (referrals == null) {
                                referrals = new HashMap<>();
                            }
                            referrals.putAll(parsed);
                            updateAdapter();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.no_referral_found), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } catch (Exception ex) {
            // Parse failures are logged with the exception and reported to the user with the same
            // no-referral toast as an unsuccessful reply.
            Log.e("MyReferralListActivity", "Could not read referral list reply", ex);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_referral_found), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void initLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.referralRecyclerView);
        recyclerView.setLayoutManager(layoutManager);
        getIntent().getIntExtra(referralType, 0);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Request the next page, starting after the items already shown
                if (referralAdapter != null) {
                    // The next page starts after the rows already shown, e.g. with 20 rows the
                    // request asks for offset 20 and 20 more; nothing is requested until the
                    // adapter exists, i.e. after a first successful reply.
                    int pos = referralAdapter.getItemCount();
                    int limit = 20;
                    WalletRequestSender.sendMyMinedListRequest(pos, limit);
                }
            }
        });
    }

    private void requestReferralList() {
        // Without a connection a toast is shown and nothing is sent; the list stays empty and
        // scrolling cannot fetch either, because the adapter is still null.
        if (!NetworkUtils.isConnectedToInternet(this)) {
            AppUtils.checkNetworkToast(MyReferralListActivity.this);
            return;
        }

        int prevPos = 0;
        int howMany = 20;

        // The first page always starts at offset 0 with a page size of 20, the same size
        // onLoadMore uses.
        WalletRequestSender.sendMyMinedListRequest(prevPos, howMany);


    }

    /**
     * The first call creates the adapter around the referrals map; later calls pass the same map
     * again and redraw all rows.
     */
    private void updateAdapter() {

        if (recyclerView != null) {
            if (referralAdapter == null) {
                referralAdapter = new ReferralListAdapter(referrals, MyReferralListActivity.this);
                recyclerView.setAdapter(referralAdapter);
            } else {
                referralAdapter.setAdapterData(referrals);
                referralAdapter.notifyDataSetChanged();
            }
        }
    }


    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        // The title comes from the "i_v_header" extra when the caller supplied one, otherwise from
        // the default header string.
        String reportTitile = getIntent().hasExtra("i_v_header") ? getIntent().getStringExtra("i_v_header") : getString(R.string.mined_details_header);
        titleView.setText(reportTitile);

    }
}
