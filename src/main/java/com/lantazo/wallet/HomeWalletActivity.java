/*
 * Hosts the wallet home fragment under a header with a back button and an info icon that opens the
 * wallet info page. It also handles results for the mobile and OTP verification screens (request
 * codes 1001 and 1002) and closes itself when verification is cancelled or not confirmed. The
 * fragment is added only on a fresh start, so a recreated activity keeps the one its fragment
 * manager restores.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.LoadUrlActivityNormal;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.home.WalletHomeFragment;

public class HomeWalletActivity extends LocalizedActivity implements View.OnClickListener {

    // header views
    private ImageView actionBarBackIcon;
    public TextView actionBarTitle;
    private ImageView searchIcon, moreOptionIcon;
    public static String GOLD_COIN_INFO_KEY = "gold_coin_info", COIN_INFO_KEY = "coin_info", CASH_INFO_KEY = "cash_info";

    private WalletHomeFragment walletFragment;

    /**
     * An OK result with data finishes unless returnISVerified is true; OK with null data keeps the
     * screen; a cancel on either code finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareHelper.debugLog("HomeWalletActivity", "coin fragment onActivityResult -- " + requestCode + " res " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001 || requestCode == 1002) { // mobile or otp
                if (data != null) {
                    boolean isVerified = data.getBooleanExtra("returnISVerified", false);
                    ShareHelper.debugLog("HomeWalletActivity", "onActivityResult == RETURN_EXTRA_IS_VERIFIED " + isVerified);
                    if (!isVerified) {
                        finish();
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 1001 || requestCode == 1002) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
            case R.id.walletMoreOptionIV:
                // Opens the wallet info page through LoadUrlActivityNormal with a localized title.
                LoadUrlActivityNormal.startActivity(this,
                        getString(R.string.wallet_info_ttl),
                        "http://media.app.example/index.php?c=pages&appid=1&pagename=wallet");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_home_layout_new);
        bindViews();
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            addWalletFragment();
        }
    }

    private void addWalletFragment() {
        walletFragment = new WalletHomeFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, walletFragment).commit();
    }

    private void bindViews() {
        actionBarBackIcon = findViewById(R.id.actionbar_back_selectionIV);
        actionBarBackIcon.setOnClickListener(this);
        actionBarTitle = findViewById(R.id.actionbar_title);
        actionBarTitle.setText(R.string.wallet);

        moreOptionIcon = findViewById(R.id.walletMoreOptionIV);
        // The header's more-options icon is reused as an info button, and search is hidden.
        moreOptionIcon.setVisibility(View.VISIBLE);
        moreOptionIcon.setImageResource(R.drawable.info_channel_icon);
        moreOptionIcon.setOnClickListener(this);
        searchIcon = findViewById(R.id.walletSearchIconIV);
        searchIcon.setVisibility(View.GONE);
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, HomeWalletActivity.class);
        // SINGLE_TOP reuses the wallet screen when it is already on top instead of starting
        // another; AnimUtils applies the right-to-left transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AnimUtils.startAnim(activity, intent, 0,
                AnimUtils.TransitionType.RIGHT_TO_LEFT);
    }
}
