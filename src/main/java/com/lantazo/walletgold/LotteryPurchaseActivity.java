package com.lantazo.walletgold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lantazo.ring.App;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.walletgold.request.WalletRequests;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONObject;

/**
 * Buys tickets of a page's lottery (1082): how many, then Buy; the server's answer is shown.
 */
public class LotteryPurchaseActivity extends LocalizedActivity implements ActionReceiveListener {
    static final String EXTRA_PAGE_ID = "extPageId";
    static final String EXTRA_LOTTERY_ID = "extLotteryId";
    static final String EXTRA_PACKAGE_ID = "extPackageId";
    static final String EXTRA_EVENT_TYPE = "extEventType";

    private final int[] actions = {1082};
    private String requestId = "";

    public static void startActivity(Activity activity, long pageId, long lotteryId, long packageId, int eventType) {
        activity.startActivity(new Intent(activity, LotteryPurchaseActivity.class).putExtra(EXTRA_PAGE_ID, pageId)
                .putExtra(EXTRA_LOTTERY_ID, lotteryId).putExtra(EXTRA_PACKAGE_ID, packageId).putExtra(EXTRA_EVENT_TYPE, eventType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText quantity = new EditText(this);
        quantity.setId(R.id.lottery_quantity);
        quantity.setInputType(InputType.TYPE_CLASS_NUMBER);
        quantity.setText("1");
        Button buy = new Button(this);
        buy.setId(R.id.lottery_buy);
        buy.setText(R.string.lottery_buy);
        root.addView(quantity);
        root.addView(buy);
        setContentView(root);
        setTitle(R.string.lottery_purchase_title);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        buy.setOnClickListener(v -> {
            String text = quantity.getText().toString().trim();
            int count;
            try {
                count = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
            } catch (NumberFormatException e) {
                count = 0;
            }
            if (count <= 0) {
                Toast.makeText(App.getContext(), R.string.lottery_quantity_needed, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
                return;
            }
            requestId = WalletRequests.purchaseLotteryRequest(getIntent().getLongExtra(EXTRA_PAGE_ID, 0),
                    getIntent().getLongExtra(EXTRA_LOTTERY_ID, 0), 0, 0, count);
        });
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        final JSONObject json = message.getJsonObject();
        if (json != null && requestId.equals(message.getClientPacketID())) {
            runOnUiThread(() -> Toast.makeText(App.getContext(), json.optString("mg"), Toast.LENGTH_SHORT).show());
        }
    }
}
