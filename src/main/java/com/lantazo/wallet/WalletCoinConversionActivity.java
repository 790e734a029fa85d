/*
 * Shows the gift coin balance read from the "GIFT_COIN_BALANCE" long extra on the wallet info
 * layout, with a back button that closes the screen.
 */
package com.lantazo.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/** The gift coin balance that can be converted, as passed by CoinConversionHelper. */
public class WalletCoinConversionActivity extends LocalizedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_info_activity);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.coin_conversion);
        // A missing extra, or one put as an int rather than a long, reads as 0.
        long balance = getIntent().getLongExtra("GIFT_COIN_BALANCE", 0);
        ((TextView) findViewById(R.id.wallet_info_tv)).setText(String.valueOf(balance));
        findViewById(R.id.actionbar_back_selectionIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
