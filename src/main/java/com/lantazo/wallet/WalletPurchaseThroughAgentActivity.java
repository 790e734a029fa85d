/*
 * Shows the chosen payment method's name as the title and its short description as the body, both
 * read from the serializable extra that startWalletPurchaseActivity sets.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.PaymentMethod;

/** Coins sold by agents: the gateway's instructions for paying an agent in person. */
public class WalletPurchaseThroughAgentActivity extends LocalizedActivity {
    public static void startWalletPurchaseActivity(Activity activity, PaymentMethod gateway, boolean goldCoin) {
        Intent intent = new Intent(activity, WalletPurchaseThroughAgentActivity.class);
        // PaymentMethod must be Serializable for putExtra, and onCreate casts it back from
        // getSerializableExtra.
        intent.putExtra("gateway", gateway);
        intent.putExtra("IS_GOLD_COIN", goldCoin);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_info_activity);
        // If the extra is missing, gateway is null and the screen falls back to the coin title and
        // empty text.
        PaymentMethod gateway = (PaymentMethod) getIntent().getSerializableExtra("gateway");
        ((TextView) findViewById(R.id.actionbar_title)).setText(gateway == null ? getString(R.string.buy_coin) : gateway.getGatewayName());
        ((TextView) findViewById(R.id.wallet_info_tv)).setText(gateway == null ? "" : gateway.getShortDesc());
        findViewById(R.id.actionbar_back_selectionIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
