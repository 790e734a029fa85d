package com.lantazo.walletgold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.walletgold.request.WalletRequests;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's lottery tickets (3203): one row per ticket.
 */
public class MyLotteryActivity extends LocalizedActivity implements ActionReceiveListener {
    private final int[] actions = {3203};
    private final ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String requestId = "";

    public static void startMyLotteryActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyLotteryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setId(R.id.my_lottery_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        setContentView(list);
        setTitle(R.string.my_lottery_title);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        requestId = WalletRequests.sendMyLotteryListRequest(0, 0);
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        JSONObject json = message.getJsonObject();
        if (json == null || !requestId.equals(message.getClientPacketID())) {
            return;
        }
        final ArrayList<String> received = new ArrayList<>();
        JSONArray tickets = json.optJSONArray("tcktLst");
        for (int i = 0; tickets != null && i < tickets.length(); i++) {
            JSONObject t = tickets.optJSONObject(i);
            if (t != null) {
                received.add(t.optString("nm") + " #" + t.optString("tcktNo"));
            }
        }
        runOnUiThread(() -> {
            rows.clear();
            rows.addAll(received);
            adapter.notifyDataSetChanged();
        });
    }
}
