/*
 * Shows the prize details of one lottery in a text view built in code, and lets the user switch to
 * another draw. onCreate registers for action 3202 and sends a details request for the page and
 * lottery IDs from the intent, keeping the returned request ID. A draw picked through the draw
 * date picker sends a new request that replaces that ID. onReceivedMessage shows only a reply
 * whose client packet ID matches the latest request. onDestroy removes the listener that onCreate
 * registered.
 */
package com.lantazo.walletgold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.walletgold.request.WalletRequests;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONObject;

/**
 * A page's lottery prizes (3202), with the draw date picker for other draws.
 */
public class PrizeDetailsActivity extends LocalizedActivity implements ActionReceiveListener {
    /**
     * onActivityResult acts only on results that come back with this request code.
     */
    public static final int DRAW_DATE_PICKER_REQUEST_CODE = 3210;
    static final String EXTRA_PAGE_ID = "extPageId";
    static final String EXTRA_LOTTERY_ID = "extLotteryId";
    static final String EXTRA_EVENT_TYPE = "extEventType";

    private final int[] actions = {3202};
    private TextView details;
    private long pageId;
    /**
     * Holds the ID of the newest request. Each new request overwrites it, so a reply to an earlier
     * request no longer matches and is ignored.
     */
    private String requestId = "";

    public static void startPrizeDetailsActivity(Activity activity, long pageId, long lotteryId, int eventType) {
        activity.startActivity(new Intent(activity, PrizeDetailsActivity.class).putExtra(EXTRA_PAGE_ID, pageId)
                .putExtra(EXTRA_LOTTERY_ID, lotteryId).putExtra(EXTRA_EVENT_TYPE, eventType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        details = new TextView(this);
        details.setId(R.id.prize_details_text);
        Button drawDates = new Button(this);
        drawDates.setText(R.string.prize_other_draws);
        root.addView(details);
        root.addView(drawDates);
        setContentView(root);
        setTitle(R.string.prize_details_title);
        // Falls back to 0 when the extra is missing.
        pageId = getIntent().getLongExtra(EXTRA_PAGE_ID, 0);
        drawDates.setOnClickListener(v -> LoteryDrawDatePickerActivity.startDrawDatePickerActivityForResult(this, pageId));
        // The listener is registered before the request is sent, so it is in place for the reply.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        requestId = WalletRequests.sendLotteryDetailsRequest(pageId, getIntent().getLongExtra(EXTRA_LOTTERY_ID, 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DRAW_DATE_PICKER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The picker returns the chosen lottery ID under "LOTTERY_ID". The page stays the one
            // from the intent.
            requestId = WalletRequests.sendLotteryDetailsRequest(pageId, data.getLongExtra("LOTTERY_ID", 0));
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener with the same action array that onCreate used to add it.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        final JSONObject json = message.getJsonObject();
        if (json != null && requestId.equals(message.getClientPacketID())) {
            // The view is updated through runOnUiThread because it must be touched on the UI
            // thread. The text comes from "prizeDtls", then falls back to "mg", and is empty when
            // both keys are absent.
            runOnUiThread(() -> details.setText(json.optString("prizeDtls", json.optString("mg"))));
        }
    }
}
