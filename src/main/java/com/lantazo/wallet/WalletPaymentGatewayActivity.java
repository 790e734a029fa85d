/*
 * Shows the balance the caller passes in and lists the server's payment methods for buying either
 * ordinary or gold coins, picked by an intent flag. The two static starters fill the intent.
 * onCreate reads it, builds the list around the shared gateways collection, registers for both
 * server actions and only then sends the list request for the chosen mode. Replies come back
 * through onReceivedMessage, which ignores the other mode's action and swaps the list contents on
 * the UI thread. onDestroy removes the registration.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.adapter.PaymentGatewayAdapter;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.model.PaymentMethodParser;
import com.lantazo.wallet.payment.model.PaymentType;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.walletgold.utils.CoinFormatter;

import org.json.JSONObject;

import java.util.ArrayList;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

/**
 * Buying coins or gold coins starts here: the balance and the payment gateways the server offers
 * (1067 for coins, 3052 for gold coins). A gateway row opens the bundle list of that gateway.
 */
public class WalletPaymentGatewayActivity extends LocalizedActivity implements ActionReceiveListener {
    /**
     * Both starters store the balance as a double under this key, so onCreate can read it the same
     * way in either mode.
     */
    public static final String BALANCE_KEY = "wallet_balance";
    public static final String GOLD_COIN_KEY = "IS_GOLD_COIN";
    public static final String FROM_LIVE_KEY = "from_live";
    public static final String FROM_VIEWER_KEY = "from_viewer";

    /**
     * The same array is passed when adding and when removing the listener, so both calls cover
     * exactly these two actions.
     */
    private final int[] actions = {1067, 3052};
    /**
     * Shared by reference with the adapter, which reads it while drawing; it is only changed
     * inside the UI-thread runnable in onReceivedMessage, followed by a notify.
     */
    private final ArrayList<PaymentMethod> gateways = new ArrayList<>();
    private PaymentGatewayAdapter adapter;
    private TextView emptyView;
    private boolean goldCoin;

    public static void startActivity(Activity activity, long coinBalance, boolean fromLive, boolean fromViewer) {
        Intent intent = new Intent(activity, WalletPaymentGatewayActivity.class);
        // The long balance is widened to double because onCreate reads it with getDoubleExtra; a
        // long extra would read back as the default 0.
        intent.putExtra(BALANCE_KEY, (double) coinBalance);
        intent.putExtra(FROM_LIVE_KEY, fromLive);
        intent.putExtra(FROM_VIEWER_KEY, fromViewer);
        activity.startActivity(intent);
    }

    public static void startActivityGoldCoin(Activity activity, double goldBalance, boolean fromLive, boolean fromViewer) {
        Intent intent = new Intent(activity, WalletPaymentGatewayActivity.class);
        intent.putExtra(BALANCE_KEY, goldBalance);
        // Only this starter sets the gold flag. When it is absent, onCreate falls back to false,
        // so startActivity opens coin mode.
        intent.putExtra(GOLD_COIN_KEY, true);
        intent.putExtra(FROM_LIVE_KEY, fromLive);
        intent.putExtra(FROM_VIEWER_KEY, fromViewer);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_payment_gateway_activity);
        goldCoin = getIntent().getBooleanExtra(GOLD_COIN_KEY, false);
        double balance = getIntent().getDoubleExtra(BALANCE_KEY, 0);

        ((TextView) findViewById(R.id.actionbar_title)).setText(goldCoin ? R.string.buy_gold_coin : R.string.buy_coin);
        findViewById(R.id.actionbar_back_selectionIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.gateway_balance_tv)).setText(CoinFormatter.getFormattedAmount(balance));
        emptyView = findViewById(R.id.gateway_empty_tv);

        RecyclerView list = findViewById(R.id.gateway_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PaymentGatewayAdapter(this, gateways);
        adapter.setIsGoldCoin(goldCoin);
        list.setAdapter(adapter);

        // The listener is registered before the request is sent, so even a fast reply finds it in
        // place.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        if (goldCoin) {
            // Gold mode goes through the walletgold request class with the same payment type value
            // as coin mode.
            com.lantazo.walletgold.request.WalletRequests.sendGetPaymentMethodListRequest(PaymentType.BUY_COIN.getValue());
        } else {
            WalletRequests.sendGetPaymentMethodListRequest(PaymentType.BUY_COIN.getValue());
        }
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // Both actions reach this listener. A reply is kept only when "action is 3052" equals
        // goldCoin: in gold mode a 1067 reply gives false != true and returns, while in coin mode
        // any action other than 3052 is kept.
        if ((message.getAction() == 3052) != goldCoin) return;
        JSONObject json = message.getJsonObject();
        // A reply without success becomes an empty list, so the screen shows the empty view
        // instead of keeping the old gateways.
        final ArrayList<PaymentMethod> list = json.optBoolean(JsonKeys.success)
                ? new PaymentMethodParser().parsePaymentMethodList(json) : new ArrayList<PaymentMethod>();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gateways.clear();
                gateways.addAll(list);
                adapter.notifyDataSetChanged();
                // The empty view is shown only when the new list has no entries, and is hidden
                // otherwise.
                emptyView.setVisibility(gateways.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }
}
