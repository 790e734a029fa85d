/*
 * Shows the Ringbit wallet screen: a balance card, a countdown until transfers open, discount
 * notes, a currency rate picker and the pre-order bundles for the chosen currency. Starting data
 * comes from the launch intent through readIntent. onCreate then registers for server actions and
 * asks for fresh wallet info. Replies arrive in onReceivedMessage off the UI thread, are parsed
 * into DTOs and are handed to updateData or showRate through runOnUiThread. refreshUi rebuilds the
 * whole view from the shared fields and selects the first rate, which may in turn request that
 * currency's bundles. The countdown fields written by updateTimerView decide whether a transfer
 * tap opens the transfer flow or only shows a wait message.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.customview.utils.TextViewUtils;
import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.LoadUrlActivityNormal;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ListUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.adapter.PaymentSystemSpinnerAdapter;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.model.BitWalletBundleDTO;
import com.lantazo.wallet.model.BitWalletRateDto;
import com.lantazo.wallet.model.CurrencyInfoDto;
import com.lantazo.wallet.model.RingBitInfoDto;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.utils.view.CcHolderView;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.chat.info.ChatLauncher;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button it wires and as the receiver for server replies; the
 * listener registration made in onCreate is undone in onDestroy with the same action id array.
 */
public class RingbitHomeActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {
    private TextView daysTV, hoursTV, minutesTV, secondsTV, transferMsgTV, validityTV, rateAmountTV, rateDateTV, discountPercentTV, discountOnTV, discountDetailsTV, bundlePriceTV, bundleCurrencyTV, discountedPriceTV, discountedCurrencyTV;
    private ImageView backImage, moreOptionImage;
    private SwipeRefreshLayout swipeRefresh;
    private ConstraintLayout discountInfoLayout;
    private LinearLayout timerLayout, bundleDiscountLayout, transferLayout;
    private Button ringbitLinkButton;
    private Button transferButton;
    private ProgressBar progressBar;
    private TextView infoMsgTV;
    /**
     * Last countdown parts shown, written only by updateTimerView; they start at zero, so until
     * the countdown's first tick onClick treats transfers as already open.
     */
    private int daysLeft, hoursLeft, minutesLeft, secondsLeft;
    /**
     * countdownTimer is replaced on each startTimer call; cooldownTimer is built in findViews and,
     * when it finishes, re-enables the transfer button and hides the progress bar.
     */
    private CountDownTimer countdownTimer, cooldownTimer;

    private BitWalletBundleDTO selectedBundle;
    private BitWalletRateDto selectedRate;
    /**
     * Per-currency time of the last bundle request, reset to zero for every rate each time
     * refreshUi runs, so the first selection of each currency always asks the server.
     */
    private HashMap<String, Long> lastRequestTimes;
    private CcHolderView ccHolder;
    private Spinner rateSpinner, bundleSpinner;
    public TextView titleTV;
    private PaymentSystemSpinnerAdapter<BitWalletBundleDTO> bundleAdapter;
    private PaymentSystemSpinnerAdapter<BitWalletRateDto> rateAdapter;
    private RingBitInfoDto ringBitInfo;
    private ArrayList<BitWalletRateDto> rates;
    private CurrencyInfoDto ccInfo;
    /**
     * Update time from the latest bundle reply, shown as the rate date; while it is zero the date
     * stays empty.
     */
    private long updateTime = 0;
    private int discountPercentage = 0;
    private String discountString = "", discountStringFooter = "";
    /**
     * remainingTime starts as transferTime minus serverTime and is then counted down by the
     * countdown timer itself, one second per tick.
     */
    private long serverTime = 0, transferTime = 0, remainingTime = 0;
    private String transferMessage = "", informationMsg;

    // Server actions this screen listens for
    private int[] actionIds = {3000, 3012, 3001, 3008, 3005, 3004};


    /**
     * Packs everything readIntent reads back. startTime is stored under ext_start_time and becomes
     * transferTime, the moment the countdown ends. ccInfo is read back with getSerializableExtra,
     * so its type must be Serializable.
     */
    public static void startActivityWithTimer(Activity activity, ArrayList<BitWalletRateDto> rates, CurrencyInfoDto ccInfo, int discountPercentage, String discountString, String discountStringFooter, long serverTime, long startTime, String timerMsg, String information_msg) {
        Intent intent = new Intent(activity, RingbitHomeActivity.class);
        intent.putParcelableArrayListExtra("ext_rate_dtos", rates);

        intent.putExtra("ext_cc_dto", ccInfo);
        intent.putExtra("ext_discount_percentage", discountPercentage);
        intent.putExtra("ext_discount_strng", discountString);
        intent.putExtra("ext_discount_strng_ftr", discountStringFooter);
        intent.putExtra("ext_server_time", serverTime);
        intent.putExtra("ext_start_time", startTime);
        intent.putExtra("ext_timer_msg", timerMsg);
        intent.putExtra("ext_information_msg", information_msg);
        activity.startActivity(intent);
    }

    /**
     * Copies a freshly parsed RingBitInfoDto into the screen fields, rebuilding ccInfo with the
     * localized ringbit name and symbol RB, then redraws through refreshUi. ringBitInfo must be
     * set, which the action 3000 handler does before posting this.
     */
    private void updateData() {
        rates = ringBitInfo.getRates();

        ccInfo = new CurrencyInfoDto();
        ccInfo.setCcName(getResources().getString(R.string.ringbit));
        ccInfo.setSymbol("RB");
        ccInfo.setOwnedAmount(ringBitInfo.getBalance());
        ccInfo.setMxTrnsfrAmnt(ringBitInfo.getMxTrnsfrAmnt());
        ccInfo.setTransferCharge(ringBitInfo.getTransferCharge());
        ccInfo.setMaturedBalance(ringBitInfo.getMaturedBalance());
        discountPercentage = ringBitInfo.getDiscountPercentage();
        discountString = ringBitInfo.getDiscountString();
        discountStringFooter = ringBitInfo.getDiscountStringFooter();
        informationMsg = ringBitInfo.getInformationMsg();
        serverTime = ringBitInfo.getServerTime();
        transferTime = ringBitInfo.getRingbitTransferTime();
        transferMessage = ringBitInfo.getRingbitTransferMessage();
        informationMsg = ringBitInfo.getInformationMsg();
        // Null strings become empty ones so refreshUi can set and test them directly.
        if (discountString == null) {
            discountString = "";
        }
        if (discountStringFooter == null) {
            discountStringFooter = "";
        }
        refreshUi();
    }

    /**
     * Linear, case-sensitive search over rates that returns the first match or null; the 3001
     * handler relies on the null to drop replies for currencies it does not know.
     */
    public BitWalletRateDto getRateDtoWithCurrency(String currency) {
        for (BitWalletRateDto rate : rates) {
            if (rate.getCurrency().equals(currency)) {
                return rate;
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.abwpr_preorder_transfer_BTN:
            case R.id.btn_transfer:
                // Any nonzero countdown part means transfers are not open yet. The message names
                // only the largest nonzero unit, so 0 days, 3 hours and 20 minutes gives 3 Hours.
                if (daysLeft > 0 || hoursLeft > 0 || minutesLeft > 0 || secondsLeft > 0) {
                    String msg = "";
                    if (daysLeft > 0) {
                        msg = "This feature will be available in " + daysLeft + " Days. Thanks for your patience!";
                    } else if (hoursLeft > 0) {
                        msg = "This feature will be available in " + hoursLeft + " Hours. Thanks for your patience!";
                    } else if (minutesLeft > 0) {
                        msg = "This feature will be available in " + minutesLeft + " Minutes. Thanks for your patience!";
                    } else if (secondsLeft > 0) {
                        msg = "This feature will be available in " + secondsLeft + " Seconds. Thanks for your patience!";
                    }

                    DialogUtils.showDialogWithSingleBtnNoTitle(this,
                            msg, getResources().getString(R.string.Ok), null, true);
                } else if (NetworkUtils.isConnectedToInternet(this)) {
                    // No wallet info has arrived yet, so the tap only asks for it again instead of
                    // opening anything.
                    if (ringBitInfo == null) {
                        requestInfo();
                    } else if (ringBitInfo.getTransferStatus() == 1) {
                        RingbitTransferActivity.startActivity(this, ccInfo);
                    } else if (ringBitInfo.getTransferStatus() == 0 && ringBitInfo.getChatForwardUtid() > 0) {
                        ChatLauncher.startSingleFriendChatActivity(this,
                                ringBitInfo.getChatForwardUtid(), ringBitInfo.getChatForwardName(),
                                false, false, UserSession.getInstance(App.getContext()).getUserTableId(),
                                ringBitInfo.getChatForwardProfileType());
                    }
                } else {
                    Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
            case R.id.walletMoreOptionIV:
            case R.id.btn_ringbit_link:
                // The title is the currency name plus " .org" and the address comes from ccInfo,
                // so ccInfo must be non-null when either link control is tapped.
                LoadUrlActivityNormal.startActivity(this,
                        ccInfo.getCcName() + " .org", ccInfo.getCCInfoUrl());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringbit_home_layout);

        // Registration happens before requestInfo below so the reply has a listener waiting for
        // it.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);

        // Order matters: readIntent fills rates and times, setupActionBar and findViews bind the
        // views that refreshUi writes to, and requestInfo fetches data that later replaces the
        // intent values.
        readIntent();
        setupActionBar();
        findViews();
        refreshUi();
        requestInfo();
    }

    @Override
    protected void onDestroy() {
        // Both timers are stopped so no tick touches views after destroy; countdownTimer may be
        // null when no countdown was started, while cooldownTimer exists once findViews has run.
        cooldownTimer.cancel();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        super.onDestroy();
    }


    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        // Runs off the UI thread, so every view change is posted with runOnUiThread. Any parsing
        // exception, such as a missing required key, is logged and the whole message is ignored,
        // leaving the screen as it was.
        try {
            JSONObject jsonObject = serverMessage.getJsonObject();
            int action = serverMessage.getAction();

            boolean isSuccess = jsonObject.optBoolean(JsonKeys.success, false);
            switch (action) {
                // A successful 3004 or 3005 closes this screen; unsuccessful ones are ignored.
                case 3004:
                case 3005:
                    if (isSuccess) {
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    RingbitHomeActivity.this.finish();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    break;
                case 3008:
                    // Shows the server text mg in a dialog whose OK button closes the screen; a
                    // missing mg key throws, and the message is dropped.
                    String text = jsonObject.getString("mg");

                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showDialogWithSingleBtnNoTitle(RingbitHomeActivity.this,
                                    text, getResources().getString(R.string.Ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                        }
                                    }, false);
                        }
                    });
                    break;
                case 3012:
                    // A successful 3012 triggers a fresh wallet info request on the UI thread.
                    if (jsonObject.optBoolean(JsonKeys.success)) {
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    requestInfo();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    break;
                case 3000:
                    // Parses the wallet reply into a new RingBitInfoDto: balances from bitWallet,
                    // and discount, time and message fields from the top level, with defaults for
                    // optional keys. bitWallet and rate are required, and if either is missing the
                    // exception skips the update entirely. The server time falls back to the
                    // device clock when ut is absent.
                    if (jsonObject.optBoolean(JsonKeys.success, false)) {
                        ringBitInfo = new RingBitInfoDto();
                        JSONObject walletJSONObject = jsonObject.getJSONObject("bitWallet");

                        ringBitInfo.setAvailableBalance(walletJSONObject.optDouble("avBlnc", 0));
                        double balance = walletJSONObject.optDouble(JsonKeys.balanceCode, 0);
                        ringBitInfo.setBalance(balance);
                        ringBitInfo.setAgentClaimedBalance(walletJSONObject.optDouble("agntBlnc", 0));
                        ringBitInfo.setUnConfirmedBalance(walletJSONObject.optDouble("unBlnc", 0));
                        ringBitInfo.setDiscountPercentage(jsonObject.optInt("dscntCash", 0));
                        ringBitInfo.setDiscountString(jsonObject.optString("dscntStr", ""));
                        ringBitInfo.setDiscountStringFooter(jsonObject.optString("dscntStrFtr", ""));
                        ringBitInfo.setServerTime(jsonObject.optLong("ut", System.currentTimeMillis()));
                        ringBitInfo.setStartTime(jsonObject.optLong("stTime", 0));
                        ringBitInfo.setRingbitTransferTime(jsonObject.optLong("trnsfrTmout", 0));
                        ringBitInfo.setMinedCoin(walletJSONObject.optDouble("mnBlnc", 0));
                        ringBitInfo.setRingbitExploreBanner(jsonObject.optString("explrRingbitBnr", ""));
                        ringBitInfo.setTimerMsg(jsonObject.optString("str"));
                        ringBitInfo.setRingbitTransferMessage(jsonObject.optString("trnsfrMsg"));
                        ringBitInfo.setInformationMsg(jsonObject.optString("noteMsg"));
                        ringBitInfo.setMaturedBalance(walletJSONObject.optDouble("mtrdBlnc", 0));
                        ringBitInfo.setMxTrnsfrAmnt(jsonObject.optDouble("mxTrnsfrAmnt", 0));
                        ringBitInfo.setTransferCharge(jsonObject.optDouble("trnsfrChrg", 0));

                        JSONArray jsonArray = jsonObject.getJSONArray("rate");
                        ArrayList<BitWalletRateDto> rates = new ArrayList<>();

                        for (int count = 0; count < jsonArray.length(); count++) {
                            JSONObject ratesJSONObject = jsonArray.getJSONObject(count);
                            BitWalletRateDto rate = new BitWalletRateDto();
                            // Each rate needs curnIso and val. The USD entry, matched
                            // case-insensitively, becomes the default rate, and the last one wins
                            // if several match.
                            rate.setCurrency(ratesJSONObject.getString("curnIso"));
                            rate.setRate(ratesJSONObject.getDouble("val"));
                            rate.setButtonText(ratesJSONObject.optString("str", ""));
                            rate.setDayString(ratesJSONObject.optString("strFtr", ""));
                            rates.add(rate);
                            if (rate.getCurrency().equalsIgnoreCase("USD")) {
                                ringBitInfo.setDefaultCurrencyRateDto(rate);
                            }
                        }
                        ringBitInfo.setTransferStatus(jsonObject.optInt("trnsfrSts"));
                        // Chat forwarding data is optional; without it the forward ids keep their
                        // defaults and onClick does not open a chat.
                        if (jsonObject.has(JsonKeys.chatUser)) {
                            JSONObject chatUserJsonObject = jsonObject.getJSONObject(JsonKeys.chatUser);
                            ringBitInfo.setChatForwardUtid(chatUserJsonObject.optLong("utId"));
                            ringBitInfo.setChatForwardName(chatUserJsonObject.optString("nm"));
                            ringBitInfo.setChatForwardProfileType(chatUserJsonObject.optInt("pType"));
                        }

                        ringBitInfo.setRates(rates);
                        // Parsing happens in the background, and only the finished object is
                        // handed to updateData on the UI thread.
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateData();
                            }
                        });
                    }
                    break;
                case 3001:
                    // Bundle reply for one currency. It is applied only when rates exist, the
                    // currency matches one of them, the reply succeeded and that rate has no
                    // bundles yet, so a repeat reply for the same currency is ignored.
                    if (ListUtils.isNotEmpty(rates)) {
                        final BitWalletRateDto rate = getRateDtoWithCurrency(jsonObject.getString("curnIso"));
                        if (rate != null) {
                            if (ListUtils.isEmpty(rate.getBitWalletBundleDTOS()) && isSuccess) {
                                ArrayList<BitWalletBundleDTO> bundles = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("bundle");
                                for (int count = 0; count < jsonArray.length(); count++) {
                                    JSONObject bundleJsonObject = jsonArray.getJSONObject(count);
                                    BitWalletBundleDTO bundle = new BitWalletBundleDTO();
                                    bundle.setOriginalPrice(bundleJsonObject.getDouble("ocash"));
                                    bundle.setOriginalBitAmount(bundleJsonObject.getDouble("ocoin"));
                                    bundle.setBitAmount(bundleJsonObject.getDouble("coin"));
                                    bundle.setDiscountedPrice(bundleJsonObject.getDouble("cash"));
                                    bundles.add(bundle);
                                }

                                // Bundles are ordered by ascending bit amount, so amounts 50, 10
                                // and 25 show as 10, 25 and 50, and the preselected first bundle
                                // is the smallest.
                                Collections.sort(bundles, new Comparator<BitWalletBundleDTO>() {
                                    @Override
                                    public int compare(BitWalletBundleDTO dto1, BitWalletBundleDTO dto2) {
                                        return Double.compare(dto1.getBitAmount(), dto2.getBitAmount());
                                    }
                                });
                                rate.setBitWalletBundleDTOS(bundles);
                                rate.setDicountPercentage(jsonObject.optInt("dscntCash", 0));
                                rate.setCoinOfferPercentage(jsonObject.optInt("coinOffer", 0));
                                rate.setUpdateTime(jsonObject.optLong("ut", System.currentTimeMillis()));
                                // The screen-wide updateTime follows the last applied reply,
                                // whatever currency it was for.
                                updateTime = rate.getUpdateTime();
                                // Redraws only if this exact rate object is still the selected
                                // one; otherwise the bundles stay stored on the rate until it is
                                // selected again.
                                if (selectedRate == rate) {
                                    this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showRate(rate);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            ShareHelper.printStackTrace("RingbitHomeActivity", ex);
        }
    }

    @Override
    public void onLocalDataReceived(int dataType, Object data) {
    }

    /**
     * Binds views and creates the helpers that depend on them; it must run before refreshUi, which
     * writes to these fields.
     */
    private void findViews() {
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);

        timerLayout = findViewById(R.id.abwm_preorder_timer_LL);
        ringbitLinkButton = findViewById(R.id.btn_ringbit_link);
        ringbitLinkButton.setText("www.ringbit.org");
        ringbitLinkButton.setOnClickListener(this);

        // This id is the same one onClick handles as a transfer tap, so this layout behaves like
        // the transfer button.
        transferLayout = findViewById(R.id.btn_transfer);
        transferLayout.setOnClickListener(this);

        timerLayout.setVisibility(View.GONE);
        secondsTV = findViewById(R.id.abwm_timer_sec_TV);
        minutesTV = findViewById(R.id.abwm_timer_min_TV);
        hoursTV = findViewById(R.id.abwm_timer_hour_TV);
        daysTV = findViewById(R.id.abwm_timer_day_TV);

        transferMsgTV = findViewById(R.id.abwpr_tranfer_msg);

        validityTV = findViewById(R.id.abwm_timer_validity_TV);
        rateAmountTV = findViewById(R.id.abwpr_rate_amount_TV);
        rateDateTV = findViewById(R.id.abwpr_rate_date_TV);
        discountInfoLayout = findViewById(R.id.abwpr_dicount_info_CL);

        discountPercentTV = findViewById(R.id.abwpr_dicount_percent_TV);
        discountOnTV = findViewById(R.id.abwpr_dicount_on_TV);
        discountDetailsTV = findViewById(R.id.abwpr_discount_details_TV);

        bundlePriceTV = findViewById(R.id.abwpr_preorder_bundle_price_TV);
        infoMsgTV = findViewById(R.id.txt_view_info_msg);
        bundleCurrencyTV = findViewById(R.id.abwpr_preorder_bundle_currency_TV);

        bundleDiscountLayout = findViewById(R.id.abwpr_preorder_bundle_discount_info_LL);
        discountedPriceTV = findViewById(R.id.abwpr_preorder_bundle_discounted_price_TV);
        discountedCurrencyTV = findViewById(R.id.abwpr_preorder_bundle_discounted_currency_TV);

        rateSpinner = findViewById(R.id.abwpr_rate_currency_spinner);
        bundleSpinner = findViewById(R.id.abwpr_preorder_bundle_spinner);

        transferButton = findViewById(R.id.abwpr_preorder_transfer_BTN);
        progressBar = findViewById(R.id.abwpr_preorder_PB);

        ccHolder = new CcHolderView(findViewById(R.id.abwpr_cc_holder));
        ccHolder.optionView.setVisibility(View.GONE);
        transferButton.setOnClickListener(this);
        progressBar.setVisibility(View.GONE);

        // Fifteen-second timer with one-second ticks that do nothing; only its finish has an
        // effect.
        cooldownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                transferButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        };

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestInfo();
                // The refresh indicator is stopped at once and does not wait for the reply.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Redraws everything from the fields: restarts the countdown, fills the balance card, discount
     * and info texts, then rebuilds the rate spinner and selects the first rate. It expects rates
     * to be set before it runs.
     */
    private void refreshUi() {
        startTimer();
        if (ccInfo != null) {
            ccHolder.updateUI(ccInfo);
        }
        ccHolder.optionView.setVisibility(View.GONE);

        discountOnTV.setText(discountString);
        // A positive discount shows the discount block. A footer adds an asterisk to the discount
        // text and repeats as a footnote, so footer "x" shows "* x". With no discount the info
        // layout turns INVISIBLE and keeps its space, while the other two are GONE.
        if (discountPercentage > 0) {
            discountInfoLayout.setVisibility(View.VISIBLE);
            discountDetailsTV.setVisibility(View.VISIBLE);
            bundleDiscountLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(discountStringFooter)) {
                discountDetailsTV.setVisibility(View.GONE);
                discountDetailsTV.setText("");
            } else {
                discountOnTV.append(" *");
                discountDetailsTV.setVisibility(View.VISIBLE);
                discountDetailsTV.setText("* " + discountStringFooter);
            }
        } else {
            discountDetailsTV.setVisibility(View.GONE);
            discountInfoLayout.setVisibility(View.INVISIBLE);
            bundleDiscountLayout.setVisibility(View.GONE);
        }
        discountPercentTV.setText(discountPercentage + "%");

        if (!TextUtils.isEmpty(informationMsg)) {
            // informationMsg is rendered as HTML.
            infoMsgTV.setText(Html.fromHtml(informationMsg));
            infoMsgTV.setVisibility(View.VISIBLE);
        } else {
            infoMsgTV.setVisibility(View.GONE);
        }

        resetBundleViews();
        // A fresh throttle map for the rebuilt rate list, with each currency starting at zero.
        lastRequestTimes = new HashMap<>();
        for (BitWalletRateDto rate : rates) {
            lastRequestTimes.put(rate.getCurrency(), 0L);
        }

        rateAdapter = new PaymentSystemSpinnerAdapter<BitWalletRateDto>(this, R.layout.simple_spinner_item, rates) {
            @Override
            public void bindSpinnerView(int position, int id, BitWalletRateDto rate, View rowView) {
                TextView spinnerItemTV = rowView.findViewById(R.id.simple_spinner_item_tv);
                spinnerItemTV.setText(rate.getCurrency());

                // Only the row at position 1 is widened to match its parent and padded, with
                // double padding on the sides.
                if (position == 1) {
                    spinnerItemTV.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    int padding = AppUtils.dpToPx(5);
                    spinnerItemTV.setPadding(2 * padding, padding, 2 * padding, padding);
                }
            }
        };

        rateSpinner.setAdapter(rateAdapter);
        rateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ShareHelper.debugLog("RingbitHomeActivity", "rate onItemSelected position " + position);
                selectRate(rates.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Selecting the first rate shows its bundles if they are already stored, or requests them.
        if (rates != null && rates.size() > 0) {
            selectRate(rates.get(0));
        }
    }

    private void requestInfo() {
        // Asks the server for wallet info; offline it only shows a toast.
        if (NetworkUtils.isConnectedToInternet(this)) {
            WalletRequests.getBitWalletInformation();
        } else {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the rate and bundle texts, detaches the bundle spinner and disables transfer, so
     * nothing from the previous rate stays visible until showRate fills the views again.
     */
    private void resetBundleViews() {
        rateAmountTV.setText("");

        rateDateTV.setText("");
        bundlePriceTV.setText("");
        bundleCurrencyTV.setText("");
        discountedPriceTV.setText("");
        discountedCurrencyTV.setText("");
        bundleSpinner.setOnItemSelectedListener(null);
        bundleSpinner.setAdapter(null);
        transferButton.setEnabled(false);
    }

    /**
     * Rebuilds the transfer message and countdown from serverTime, transferTime and
     * transferMessage. Any earlier timer is cancelled first so two timers never count the same
     * field down.
     */
    private synchronized void startTimer() {
        try {
            ShareHelper.debugLog("RingbitHomeActivity", "showTimerWorks s serverTime " + serverTime);
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            if (!TextUtils.isEmpty(transferMessage)) {
                transferMsgTV.setVisibility(View.VISIBLE);

                try {
                    // When the message contains the localized ringbit name, validityTV gets the
                    // text before the name, then the localized label, then the text after the
                    // name, with both pieces scaled to 0.6. The prefix stops one character before
                    // the name, so for a name at index 5 only characters 0 to 3 are kept. A name
                    // at index 0 throws, and the plain text goes to transferMsgTV instead.
                    if (transferMessage.contains(getString(R.string.ringbit))) {
                        // Show the text around the ringbit name with the localized label in between
                        int indexOfRingBit = transferMessage.indexOf(getString(R.string.ringbit));
                        int firstEndIndex = indexOfRingBit;
                        int secondStartIndex = (firstEndIndex + getString(R.string.ringbit).length());
                        validityTV.setText(TextUtils.concat(
                                TextViewUtils.getRelativeSpanText(transferMessage.substring(0, firstEndIndex - 1), 0.6f),
                                getResources().getString(R.string.abwm_discount_avail_till2),
                                TextViewUtils.getRelativeSpanText(transferMessage.substring(secondStartIndex - 1 + 1, transferMessage.length()), 0.6f))
                        );
                    } else {
                        transferMsgTV.setText(transferMessage + "");
                    }

                } catch (Exception ex) {
                    transferMsgTV.setText(transferMessage + "");
                    ShareHelper.printStackTrace("RingbitHomeActivity", ex);
                }
            } else {
                transferMsgTV.setVisibility(View.INVISIBLE);
            }
            // Example: serverTime 1,000,000 and transferTime 91,000,000 give 90,000,000 ms, which
            // is one day plus 3,600,000 ms, so the timer runs and shows 1 day and 1 hour. A zero
            // or past time hides the timer instead.
            remainingTime = transferTime - serverTime;
            if (serverTime > 0 && transferTime > 0 && remainingTime > 0) {
                countdownTimer = new CountDownTimer(remainingTime, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The field drops by a fixed second on each tick instead of reading
                        // millisUntilFinished.
                        remainingTime -= 1000L;
                        updateTimerView(remainingTime);
                    }

                    @Override
                    public void onFinish() {
                        // Finishing forces zero, which clears all countdown parts and lets onClick
                        // proceed with a transfer.
                        remainingTime = 0;
                        updateTimerView(remainingTime);
                    }
                }.start();
            } else {
                timerLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The back and info icons both route to onClick; the info icon opens the ringbit link.
     */
    private void setupActionBar() {
        backImage = findViewById(R.id.actionbar_back_selectionIV);
        backImage.setOnClickListener(this);

        titleTV = findViewById(R.id.actionbar_title);
        titleTV.setText(R.string.ringbit);

        moreOptionImage = findViewById(R.id.walletMoreOptionIV);
        moreOptionImage.setImageResource(R.drawable.info_channel_icon);
        moreOptionImage.setVisibility(View.VISIBLE);
        moreOptionImage.setOnClickListener(this);
    }

    /**
     * Reads the launch extras. The times and the timer message are taken only when both time
     * extras exist; otherwise they keep their zero and empty defaults, and no countdown starts.
     */
    private void readIntent() {
        Intent intent = getIntent();
        rates = intent.getParcelableArrayListExtra("ext_rate_dtos");
        ccInfo = (CurrencyInfoDto) intent.getSerializableExtra("ext_cc_dto");
        discountPercentage = intent.getIntExtra("ext_discount_percentage", 0);
        discountString = intent.getStringExtra("ext_discount_strng");
        discountStringFooter = intent.getStringExtra("ext_discount_strng_ftr");

        if (intent.hasExtra("ext_information_msg")) {

            informationMsg = intent.getStringExtra("ext_information_msg");
        }

        if (intent.hasExtra("ext_server_time") && intent.hasExtra("ext_start_time")) {
            serverTime = intent.getLongExtra("ext_server_time", 0);
            transferTime = intent.getLongExtra("ext_start_time", 0);
            if (intent.hasExtra("ext_timer_msg")) {
                transferMessage = intent.getStringExtra("ext_timer_msg");
            }
        }
        if (discountString == null) {
            discountString = "";
        }
        if (discountStringFooter == null) {
            discountStringFooter = "";
        }
    }

    /**
     * Shows one rate: its amount, date and currency labels. Only when its bundles are already
     * loaded does it also build a new bundle spinner, preselect the first bundle and enable the
     * transfer button. Without bundles, the views stay as resetBundleViews left them.
     */
    private void showRate(BitWalletRateDto rate) {
        selectedRate = rate;

        rateAmountTV.setText(WalletUtils.getFormattedMoneyAmount(rate.getRate(), 2, 5) + "");
        if (updateTime > 0) {
            rateDateTV.setText(DateUtils.getFormatedTime(updateTime, "MMMM dd, yyyy"));
        }
        bundleCurrencyTV.setText(rate.getCurrency() + "");
        discountedCurrencyTV.setText(rate.getCurrency() + "");

        if (ListUtils.isNotEmpty(rate.getBitWalletBundleDTOS())) {
            bundleAdapter = new PaymentSystemSpinnerAdapter<BitWalletBundleDTO>(this, R.layout.simple_spinner_item, rate.getBitWalletBundleDTOS()) {
                @Override
                public void bindSpinnerView(int position, int id, BitWalletBundleDTO bundle, View rowView) {
                    TextView spinnerItemTV = rowView.findViewById(R.id.simple_spinner_item_tv);
                    spinnerItemTV.setText("" + bundle.getBitAmount());
                    if (position == 1) {
                        spinnerItemTV.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                        int padding = AppUtils.dpToPx(5);
                        spinnerItemTV.setPadding(padding, padding, padding, padding);
                    }
                }
            };
            bundleSpinner.setAdapter(bundleAdapter);

            bundleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ShareHelper.debugLog("RingbitHomeActivity", "bundle onItemSelected position " + position);
                    // The position indexes the same list the adapter was built from, so it maps
                    // straight to a bundle.
                    selectBundle(rate.getBitWalletBundleDTOS().get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            selectBundle(rate.getBitWalletBundleDTOS().get(0));
            transferButton.setEnabled(true);
        }
    }

    /**
     * Sends the bundle request for one currency and reports whether it was sent; offline it
     * returns false after a toast.
     */
    private boolean requestBundleList(String currency) {
        boolean result = false;
        if (NetworkUtils.isConnectedToInternet(this)) {
            result = true;
            WalletRequests.getBitWalletPreOrderBundleList(currency);
        } else {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    private void selectRate(BitWalletRateDto rate) {
        // Asks for bundles only if this rate has none and the last request for its currency is
        // over a second old, so a request at 10,000 ms blocks another until after 11,000 ms. The
        // time is stored even when the request could not be sent. rate must be one of rates, or
        // the map lookup finds no entry.
        if (ListUtils.isEmpty(rate.getBitWalletBundleDTOS()) && System.currentTimeMillis() - lastRequestTimes.get(rate.getCurrency()) > 1000) {
            requestBundleList(rate.getCurrency());
            lastRequestTimes.put(rate.getCurrency(), System.currentTimeMillis());
        }
        resetBundleViews();
        showRate(rate);
    }

    private void selectBundle(BitWalletBundleDTO bundle) {
        // Remembers the bundle and shows its original and discounted price.
        selectedBundle = bundle;
        bundlePriceTV.setText("" + bundle.getOriginalPrice());
        discountedPriceTV.setText("" + bundle.getDiscountedPrice());
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds by repeated division and
     * subtraction. For example, 90,061,000 ms gives 1 day, then the remaining 3,661,000 ms gives 1
     * hour and leaves 61,000 ms for the minute and second steps. Each TextView is rewritten only
     * when its part changed, and the timer layout is made visible whenever it is not already.
     */
    private void updateTimerView(long remainingTime) {
        ShareHelper.debugLog("RingbitHomeActivity", "updateTimerView s remainingTime " + remainingTime);

        int days = (int) (remainingTime / 86400000L);
        remainingTime = remainingTime - (days * 86400000L);
        ShareHelper.debugLog("RingbitHomeActivity", "updateTimerView ad remainingTime " + remainingTime);

        int hours = (int) (remainingTime / 3600000L);
        remainingTime = remainingTime - (hours * 3600000L);

        ShareHelper.debugLog("RingbitHomeActivity", "updateTimerView ah remainingTime " + remainingTime);
        long minuteMillis = SettingsConstants.MINUTE_IN_MILLIS;
        int minutes = (int) (remainingTime / minuteMillis);
        remainingTime = remainingTime - (minutes * minuteMillis);

        ShareHelper.debugLog("RingbitHomeActivity", "updateTimerView am remainingTime " + remainingTime);
        int seconds = (int) (remainingTime / 1000L);
        ShareHelper.debugLog("RingbitHomeActivity", "updateTimerView days " + days + " hours " + hours + " minutes " + minutes + " seconds " + seconds);
        if (daysLeft != days) {
            daysLeft = days;
            daysTV.setText("" + daysLeft);
        }
        if (hoursLeft != hours) {
            hoursLeft = hours;
            hoursTV.setText("" + hoursLeft);
        }
        if (minutesLeft != minutes) {
            minutesLeft = minutes;
            minutesTV.setText("" + minutesLeft);
        }
        if (secondsLeft != seconds) {
            secondsLeft = seconds;
            secondsTV.setText("" + secondsLeft);
        }
        if (timerLayout.getVisibility() != View.VISIBLE) {
            timerLayout.setVisibility(View.VISIBLE);
        }
    }
}
