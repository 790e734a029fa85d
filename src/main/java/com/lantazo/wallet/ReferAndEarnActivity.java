/*
 * Runs the refer-and-earn screen: two summary cards (earned cash and RingBit balance) above three
 * tabbed lists, plus buttons to invite, view the summary or open the store. onCreate registers for
 * server actions 3000 and 542, builds the views with the progress bar showing, reads the title
 * extra, sets up the action bar and requests bit wallet information. A 3000 reply hides the
 * progress bar, fills ringBitInfo and the balance fields; a 542 reply fills the earned amount and
 * currency. Both replies redraw the four summary texts through updateData on the UI thread, and
 * the RingBit card only opens its screen once ringBitInfo has been filled.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.InviteFriendNewActivity;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.BitWalletRateDto;
import com.lantazo.wallet.model.CurrencyInfoDto;
import com.lantazo.wallet.model.RingBitInfoDto;
import com.lantazo.wallet.network.WalletRequestSender;
import com.lantazo.wallet.referearn.CashEarnActivity;
import com.lantazo.wallet.referearn.ProgressListener;
import com.lantazo.wallet.referearn.ReferEarnPagerAdapter;
import com.lantazo.wallet.referearn.RecentPaymentFragment;
import com.lantazo.wallet.referearn.RecentPurchaseFragment;
import com.lantazo.wallet.referearn.TopEarnerFragment;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferAndEarnActivity extends LocalizedActivity implements View.OnClickListener,
        ActionReceiveListener,ProgressListener {
    private ImageView backButton;
    private TextView titleView;
    private ImageView walletMoreOptionView;
    private FloatingActionButton floatingButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ReferEarnPagerAdapter pagerAdapter;
    private TopEarnerFragment topEarningsFragment;
    private RecentPaymentFragment recentPaymentsFragment;
    private RecentPurchaseFragment recentPurchasesFragment;
    private TextView earningAmountView;
    private TextView earningCurrencyView;
    private TextView ringBitAmountView;
    private TextView ringBitCurrencyView;
    private Button inviteButton;
    private RelativeLayout summaryLayout;
    private CardView cashAmountCard;
    private CardView ringBitCard;
    private String extraTitle;
    private ProgressBar progressBar;

    /**
     * Both ids handled in onReceivedMessage's switch; the same array is removed in onDestroy.
     */
    private int[] actions = new int[]{3000,
            542
    };

    /**
     * These four values are what updateData shows until replies arrive, so the cards start as
     * "0.0" and an empty currency.
     */
    private Double balance=0.0;
    private String balanceCurrency="";
    private Double  earnedAmount=0.0;
    private String  earnedCurrency="";
    /**
     * Null until a successful 3000 reply; clicks on the RingBit card are ignored while it is null.
     */
    private RingBitInfoDto ringBitInfo;

    /**
     * Must run after setContentView. setupViewPager runs before setupWithViewPager so the tab
     * layout finds its pages, and the progress bar is shown until the 3000 reply or the no-network
     * path hides it.
     */
    private void initViews() {
        floatingButton = (FloatingActionButton) findViewById(R.id.btn_love_it);
        floatingButton.setVisibility(View.VISIBLE);
        floatingButton.setOnClickListener(this);
        earningAmountView = (TextView) findViewById(R.id.txt_my_earning_amount);
        earningCurrencyView = (TextView) findViewById(R.id.my_earning_currency_txt);
        cashAmountCard = (CardView) findViewById(R.id.linear_cash_amount);
        ringBitCard = (CardView) findViewById(R.id.linear_ringbit);
        inviteButton= (Button) findViewById(R.id.btn_invite);
        summaryLayout= (RelativeLayout) findViewById(R.id.btn_summary);
        ringBitAmountView= (TextView) findViewById(R.id.txt_my_ringbit_amount);
        ringBitCurrencyView= (TextView) findViewById(R.id.my_ringbit_currency_txt);
        progressBar= (ProgressBar) findViewById(R.id.progressbar);

        inviteButton.setOnClickListener(this);
        summaryLayout.setOnClickListener(this);
        cashAmountCard.setOnClickListener(this);
        ringBitCard.setOnClickListener(this);

        viewPager = findViewById(R.id.earning_view_pager);
        setupViewPager();
        tabLayout = findViewById(R.id.earning_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets the custom view the pager adapter builds for the same index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
        }

        onProgressShow(true);
    }

    /**
     * Without a connection a toast is shown, the progress bar is hidden and nothing is sent.
     */
    private void requestBitWalletInfo() {
        if (!NetworkUtils.isConnectedToInternet(this)) {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
            onProgressShow(false);
            return;
        }
        WalletRequestSender.getBitWalletInformation();
    }


    /**
     * The order of addFragment calls sets the tab order: top earnings, recent payments, recent
     * purchases.
     */
    private void setupViewPager() {

        pagerAdapter = new ReferEarnPagerAdapter(this, getSupportFragmentManager());
        topEarningsFragment = TopEarnerFragment.newInstance();
        recentPaymentsFragment = RecentPaymentFragment.newInstance();
        recentPurchasesFragment = RecentPurchaseFragment.newInstance();


        pagerAdapter.addFragment(topEarningsFragment, getString(R.string.top_earnings_txt));
        pagerAdapter.addFragment(recentPaymentsFragment, getString(R.string.recent_payments_txt));
        pagerAdapter.addFragment(recentPurchasesFragment, getString(R.string.recent_purchased_txt));

        viewPager.setAdapter(pagerAdapter);


    }


    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses the screen if it is already on top of the task instead of
     * stacking a second copy; the title travels under "extraTitle", which readIntentTitle reads.
     */
    public static void startReferAndEarnActivity(Activity activity, String extra) {
        Intent k = new Intent(activity, ReferAndEarnActivity.class);
        k.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        k.putExtra("extraTitle", extra);
        AnimUtils.startAnim(activity, k, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            // Both the action bar back icon and the go_back_btn id close the screen.
            case R.id.actionbar_back_selectionIV:
            case R.id.go_back_btn:
                finish();
                break;
            case R.id.btn_invite:
                InviteFriendNewActivity.startInviteFriendActivity(this);

                break;
            case R.id.btn_love_it:
                // Exceptions from opening the store are swallowed so this click cannot crash the
                // screen.
                try {
                    AppUtils.openRingIDFromPlaystore(this);
                } catch (Exception e) {

                }
                break;
            case R.id.btn_summary:
                // Opens the account summary with tab index 3 selected.
                WalletAccountSummaryActivity.startActivityWithTabSelect(this, 3);
                break;
            case R.id.linear_cash_amount:
                CashEarnActivity.start(this);
                break;
            case R.id.linear_ringbit:


                    // No RingBit data has arrived yet, so the click does nothing.
                    if(ringBitInfo==null){
                        return;
                    }
                    // Builds a currency entry with symbol "RB" from the last 3000 reply and
                    // forwards it with the rates, discount texts and timing values to the RingBit
                    // screen.
                    CurrencyInfoDto currencyInfo = new CurrencyInfoDto();
                    currencyInfo.setCcName(getResources().getString(R.string.ringbit));
                    currencyInfo.setSymbol("RB");
                    currencyInfo.setOwnedAmount(ringBitInfo.getBalance());
                    currencyInfo.setMxTrnsfrAmnt(ringBitInfo.getMxTrnsfrAmnt());
                    currencyInfo.setTransferCharge(ringBitInfo.getTransferCharge());
                    currencyInfo.setMaturedBalance(ringBitInfo.getMaturedBalance());
                    RingbitHomeActivity.startActivityWithTimer(this, ringBitInfo.getRates(), currencyInfo,
                            ringBitInfo.getDiscountPercentage(), ringBitInfo.getDiscountString(), ringBitInfo.getDiscountStringFooter(),
                            ringBitInfo.getServerTime(), ringBitInfo.getRingbitTransferTime(),
                            ringBitInfo.getRingbitTransferMessage(), ringBitInfo.getInformationMsg());

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        initViews();
        readIntentTitle();
        setupActionBar();
        // Sent last, once the views it fills and the listener for its reply exist.
        requestBitWalletInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed after super.onDestroy with the same action array it was added
        // with.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onLocalDataReceived(int LocalActionId, Object extras) {

    }

    /**
     * Posts to the UI thread, so it can be called both from reply handling and from fragments
     * through ProgressListener.
     */
    @Override
    public void onProgressShow(final boolean showProgress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(showProgress) {
                    progressBar.setVisibility(View.VISIBLE);
                }else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        try {
            int action = serverMessage.getAction();
            JSONObject jsonObject = serverMessage.getJsonObject();
            switch (action) {
                case 3000:
                    // The progress bar is hidden for every 3000 reply, successful or not; an
                    // unsuccessful one leaves the shown values unchanged.
                    onProgressShow(false);
                    if (jsonObject.optBoolean(JsonKeys.success, false)) {
                        ringBitInfo = new RingBitInfoDto();
                        // A missing "bitWallet" object throws here and is logged by the outer
                        // catch; the progress bar is already hidden.
                        JSONObject walletJsonObject = jsonObject.getJSONObject("bitWallet");
                        ringBitInfo.setAvailableBalance(walletJsonObject.optDouble("avBlnc", 0));
                        ringBitInfo.setBalance(walletJsonObject.optDouble(JsonKeys.balanceCode, 0));
                        ringBitInfo.setAgentClaimedBalance(walletJsonObject.optDouble("agntBlnc", 0));
                        ringBitInfo.setUnConfirmedBalance(walletJsonObject.optDouble("unBlnc", 0));
                        ringBitInfo.setDiscountPercentage(jsonObject.optInt("dscntCash", 0));
                        ringBitInfo.setDiscountString(jsonObject.optString("dscntStr", ""));
                        ringBitInfo.setDiscountStringFooter(jsonObject.optString("dscntStrFtr", ""));
                        // Without a server time the device clock at parse time is used.
                        ringBitInfo.setServerTime(jsonObject.optLong("ut", System.currentTimeMillis()));
                        ringBitInfo.setStartTime(jsonObject.optLong("stTime", 0));
                        ringBitInfo.setRingbitTransferTime(jsonObject.optLong("trnsfrTmout", 0));
                        ringBitInfo.setMinedCoin(walletJsonObject.optDouble("mnBlnc", 0));
                        ringBitInfo.setRingbitExploreBanner(jsonObject.optString("explrRingbitBnr", ""));
                        ringBitInfo.setTimerMsg(jsonObject.optString("str"));
                        ringBitInfo.setRingbitTransferMessage(jsonObject.optString("trnsfrMsg"));
                        ringBitInfo.setInformationMsg(jsonObject.optString("noteMsg"));
                        ringBitInfo.setMaturedBalance(walletJsonObject.optDouble("mtrdBlnc", 0));
                        ringBitInfo.setMxTrnsfrAmnt(jsonObject.optDouble("mxTrnsfrAmnt", 0));
                        ringBitInfo.setTransferCharge(jsonObject.optDouble("trnsfrChrg", 0));
                        // The "rate" array is required, and each entry must have "curnIso" and
                        // "val" or the whole reply is dropped; an entry whose currency equals USD
                        // in any letter case becomes the default rate, the last one winning if
                        // there are several.
                        JSONArray rateArray = jsonObject.getJSONArray("rate");
                        ArrayList<BitWalletRateDto> rates = new ArrayList<>();
                        for (int i = 0; i < rateArray.length(); i++) {
                            JSONObject jsonRate = rateArray.getJSONObject(i);
                            BitWalletRateDto rateDto = new BitWalletRateDto();
                            rateDto.setCurrency(jsonRate.getString("curnIso"));
                            rateDto.setRate(jsonRate.getDouble("val"));
                            rateDto.setButtonText(jsonRate.optString("str", ""));
                            rateDto.setDayString(jsonRate.optString("strFtr", ""));
                            rates.add(rateDto);
                            if(rateDto.getCurrency().equalsIgnoreCase("USD")){
                                ringBitInfo.setDefaultCurrencyRateDto(rateDto);
                            }
                        }
                        ringBitInfo.setRates(rates);
                        // balance and its fixed "RB" label are written on the UI thread, the same
                        // thread updateData reads them on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               balance=ringBitInfo.getBalance();
                               balanceCurrency= "RB";
                                updateData();

                            }
                        });

                    }
                    break;

                    // This reply is checked with the "sucs" key rather than JsonKeys.success;
                    // without a "myErng" object the method returns and nothing changes.
                    case 542:
                        if (jsonObject.optBoolean("sucs")) {
                        try {
                            final JSONObject myErgn=jsonObject.optJSONObject("myErng");
                            if(myErgn==null){
                                return;
                            }
                            // Each field is overwritten only when present, so a reply without
                            // "amnt" keeps the previous amount.
                            if (myErgn.has("curnIso")) {
                                earnedCurrency=myErgn.optString("curnIso");
                            }
                            if (myErgn.has("amnt")) {
                                // optDouble without a fallback yields NaN for a non-numeric value,
                                // which updateData then shows as "NaN".
                                earnedAmount=myErgn.optDouble("amnt");
                            }
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    updateData();
                                }
                            });

                        } catch (Exception e1) {
                        }
                    }

                    break;
            }

        } catch (Exception ex) {
            ShareHelper.printStackTrace("", ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Touches views, so it must run on the UI thread; both callers post it through runOnUiThread.
     * It always redraws both cards, so a 542 reply also redraws the current balance.
     */
    public void updateData() {

        earningAmountView.setText(earnedAmount+"");
        earningCurrencyView.setText(earnedCurrency+"");
        ringBitAmountView.setText(balance + "");
        ringBitCurrencyView.setText(balanceCurrency + "");
    }

    private void setupActionBar() {
        backButton = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        // extraTitle is set by readIntentTitle, which onCreate calls before this method; an empty
        // or absent title falls back to the default string.
        if (!TextUtils.isEmpty(extraTitle)) {
            titleView.setText(extraTitle);
        } else {
            titleView.setText(R.string.refer_and_earn_title);
        }
        walletMoreOptionView = (ImageView) findViewById(R.id.walletMoreOptionIV);
        walletMoreOptionView.setImageResource(R.drawable.info_channel_icon);
        // The icon is set but the view stays invisible and has no click listener.
        walletMoreOptionView.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves extraTitle null when the intent has no "extraTitle" extra; any exception while
     * reading is ignored.
     */
    private void readIntentTitle() {
        if (getIntent() != null) {
            try {
                if(getIntent().hasExtra("extraTitle")) {
                    extraTitle = getIntent().getStringExtra("extraTitle");
                }
            } catch (Exception ex) {
            }
        }
    }
}
