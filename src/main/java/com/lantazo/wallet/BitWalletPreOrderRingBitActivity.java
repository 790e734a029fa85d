/*
 * Shows a pre-order screen where the user picks a currency rate and a bundle, sees its original
 * and discounted price, and goes on to the buy screen. Callers launch it through one of two static
 * starters that pack rates, cc info, discount texts and, optionally, a server/start time pair into
 * the Intent. onCreate registers for server actions, reads those extras and builds the views.
 * Picking a currency with no bundles asks the server for them, and the reply in onReceivedMessage
 * fills that rate and redraws it if it is still selected. A countdown from start time minus server
 * time blocks the buy button while any unit is above zero.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantazo.customview.utils.TextViewUtils;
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
import com.lantazo.wallet.model.BitWalletBundleDTO;
import com.lantazo.wallet.model.BitWalletRateDto;
import com.lantazo.wallet.model.CurrencyInfoDto;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.utils.view.CcHolderView;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BitWalletPreOrderRingBitActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    private static final String TAG = "BitWalletPreOrderRingBitActivity";

    private LinearLayout timerLayout;
    private TextView daysText, hoursText, minutesText, secondsText, validityText;
    public TextView titleText;
    private ImageView backButton, moreOptionIcon;
    private TextView rateAmountText, rateDateText, bundlePriceText, bundleCurrencyText, discountPercentText, discountOnText, bundleDiscountedPriceText,
            bundleDiscountedCurrencyText, discountDetailsText;
    private Spinner currencySpinner, bundleSpinner;

    private Button buyButton;
    private ProgressBar progressBar;
    private CcHolderView ccHolderView;
    /**
     * validityTimer drives the countdown shown in timerLayout. enableTimer, when it finishes,
     * re-enables the buy button and hides the progress bar after 15 seconds.
     */
    private CountDownTimer validityTimer, enableTimer;
    private ConstraintLayout discountInfoLayout;
    private LinearLayout bundleDiscountLayout;

    private PaymentSystemSpinnerAdapter<BitWalletRateDto> rateAdapter;
    private PaymentSystemSpinnerAdapter<BitWalletBundleDTO> bundleAdapter;

    /**
     * Comes from the Intent and backs the currency spinner, so spinner positions index straight
     * into this list. getRateDtoWithCurrency also searches it to match server replies.
     */
    private ArrayList<BitWalletRateDto> rateDtos;

    private CurrencyInfoDto ccDto;
    private BitWalletRateDto selectedRate;
    private BitWalletBundleDTO selectedBundle;
    /**
     * Holds the "ut" value of the latest bundle reply for any currency, not per currency. showRate
     * prints the rate date only once this is above 0.
     */
    private long lastUpdateTime = 0;
    /**
     * Per-currency time of the last bundle request. initViews seeds every currency with 0, which
     * lets the first selection always send a request.
     */
    private HashMap<String, Long> lastRequestTimes;

    private int discountPercentage = 0;

    /**
     * Last values drawn by updateTimerView. onClick treats any positive value as "not yet
     * available". They start at 0, so without a countdown the buy button is never blocked by them.
     */
    private int daysLeft, hoursLeft, minutesLeft, secondsLeft;
    private String discountText = "", discountFooterText = "";
    /**
     * serverTime and startTime come from the Intent and stay 0 unless both extras are present.
     * remainingTime is their difference, lowered by the countdown on each tick.
     */
    private long serverTime = 0, startTime = 0, remainingTime = 0;
    private String timerMessage = "";


    /**
     * Passes no time extras, so serverTime and startTime stay 0 and setupTimer never starts a
     * countdown.
     */
    public static void startActivity(Activity activity, ArrayList<BitWalletRateDto> dtos,
                                     CurrencyInfoDto ccDto, int discountPercentage,
                                     String discountText, String discountFooterText) {
        Intent intent = new Intent(activity, BitWalletPreOrderRingBitActivity.class);
        intent.putParcelableArrayListExtra("ext_rate_dtos", dtos);
        intent.putExtra("ext_cc_dto", ccDto);
        intent.putExtra("ext_discount_percentage", discountPercentage);
        intent.putExtra("ext_discount_strng", discountText);
        intent.putExtra("ext_discount_strng_ftr", discountFooterText);
        activity.startActivity(intent);
    }

    /**
     * The countdown runs only when both times are positive and startTime is later. For example,
     * serverTime 1,000,000 and startTime 1,090,000 give a 90,000 ms countdown.
     */
    public static void startActivityWithTimer(Activity activity, ArrayList<BitWalletRateDto> dtos,
                                              CurrencyInfoDto ccDto, int discountPercentage,
                                              String discountText, String discountFooterText,
                                              long serverTime, long startTime, String timerMessage) {
        Intent intent = new Intent(activity, BitWalletPreOrderRingBitActivity.class);
        intent.putParcelableArrayListExtra("ext_rate_dtos", dtos);
        intent.putExtra("ext_cc_dto", ccDto);
        intent.putExtra("ext_discount_percentage", discountPercentage);
        intent.putExtra("ext_discount_strng", discountText);
        intent.putExtra("ext_discount_strng_ftr", discountFooterText);

        intent.putExtra("ext_server_time", serverTime);
        intent.putExtra("ext_start_time", startTime);
        intent.putExtra("ext_timer_msg", timerMessage);

        activity.startActivity(intent);
    }

    /**
     * Linear search by exact currency string that returns the first match, or null when none
     * matches. rateDtos must be non-null, as iterating a null list throws.
     */
    public BitWalletRateDto getRateDtoWithCurrency(String currency) {
        for (BitWalletRateDto dto : rateDtos) {
            if (dto.getCurrency().equals(currency)) {
                return dto;
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
            case R.id.abwpr_preorder_buy_BTN:
                // The message names only the largest non-zero unit. For example, daysLeft 2 and
                // hoursLeft 5 give "2 Days", and hours are not mentioned.
                if (daysLeft > 0 || hoursLeft > 0 || minutesLeft > 0 || secondsLeft > 0) {
                    String message = "";
                    if (daysLeft > 0) {
                        message = "This feature will be available in " + daysLeft + " Days. Thanks for your patience!";
                    } else if (hoursLeft > 0) {
                        message = "This feature will be available in " + hoursLeft + " Hours. Thanks for your patience!";
                    } else if (minutesLeft > 0) {
                        message = "This feature will be available in " + minutesLeft + " Minutes. Thanks for your patience!";
                    } else if (secondsLeft > 0) {
                        message = "This feature will be available in " + secondsLeft + " Seconds. Thanks for your patience!";
                    }
                    DialogUtils.showDialogWithSingleBtnNoTitle(this,
                            message,
                            getResources().getString(R.string.Ok), null, true);
                    return;
                }
                // Checked only after the countdown gate, so with no network and time left the user
                // sees the countdown dialog, not the network toast.
                if (!NetworkUtils.isConnectedToInternet(this)) {
                    Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                // selectedBundle is null until bundles for the selected rate have arrived and
                // showRate picked one, so a tap before that does nothing.
                if (selectedRate != null && selectedBundle != null) {
                    BitWalletPreOrderRingBitBuyActivity.startActivity(this, selectedRate, selectedBundle);
                }
                break;
            case R.id.walletMoreOptionIV:
                // Opens the cc info URL in a web view, with the cc name plus " .org" as its title.
                LoadUrlActivityNormal.startActivity(this, (ccDto.getCcName()+" .org"), ccDto.getCCInfoUrl());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bit_wallet_preorder_ringbit);
        // The listener is registered before readIntent and initViews. readIntent must run before
        // initViews, because initViews reads rateDtos, ccDto, the discount texts and the timer
        // fields.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);

        readIntent();
        bindHeader();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled so their callbacks stop touching views, and the action
        // listener is removed with the same actionIds array used to add it.
        enableTimer.cancel();
        if (validityTimer != null) validityTimer.cancel();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        super.onDestroy();
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {

    }

    /**
     * Replies are handled on the delivering thread, and every view change is posted with
     * runOnUiThread. Any exception, such as a missing "curnIso", "bundle" or "mg" key, is caught
     * and logged, and the message is dropped.
     */
    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        try {
            JSONObject json = serverMessage.getJsonObject();
            int action = serverMessage.getAction();
            boolean success = json.optBoolean(JsonKeys.SUCCESS, false);
            switch (action) {
                case 3001:
                    // Nothing can be matched when there are no rates, so the reply is ignored.
                    if (!ListUtils.isNotEmpty(rateDtos)) {
                        break;
                    }
                    BitWalletRateDto dto = getRateDtoWithCurrency(json.getString("curnIso"));
                    // Fills a rate only once: when it already has bundles, later replies for the
                    // same currency are ignored, as are unsuccessful ones.
                    if (dto != null && ListUtils.isEmpty(dto.getBitWalletBundleDTOS()) && success) {
                        final ArrayList<BitWalletBundleDTO> bundleDTOS = new ArrayList<>();
                        JSONArray array = json.getJSONArray("bundle");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject bundleJson = array.getJSONObject(i);
                            BitWalletBundleDTO bundleDTO = new BitWalletBundleDTO();
                            // "ocash"/"cash" become the original and discounted price, and
                            // "ocoin"/"coin" the original and current bit amount. A missing key
                            // throws, and the whole reply is dropped.
                            bundleDTO.setOriginalPrice(bundleJson.getDouble("ocash"));
                            bundleDTO.setOriginalBitAmount(bundleJson.getDouble("ocoin"));
                            bundleDTO.setBitAmount(bundleJson.getDouble("coin"));
                            bundleDTO.setDiscountedPrice(bundleJson.getDouble("cash"));
                            bundleDTOS.add(bundleDTO);
                        }
                        // Sorts bundles by ascending bit amount, so index 0 (picked by default in
                        // showRate) is the smallest bundle. The comparator compares the amounts
                        // as doubles, so fractional parts are kept.
                        Collections.sort(bundleDTOS, new Comparator<BitWalletBundleDTO>() {
                            public int compare(BitWalletBundleDTO firstDto, BitWalletBundleDTO secondDto) {
                                return Double.compare(firstDto.getBitAmount(), secondDto.getBitAmount());
                            }
                        });
                        dto.setBitWalletBundleDTOS(bundleDTOS);
                        dto.setDicountPercentage(json.optInt("dscntCash", 0));
                        dto.setCoinOfferPercentage(json.optInt("coinOffer", 0));
                        // When "ut" is absent, the current device time is used as the update time.
                        dto.setUpdateTime(json.optLong("ut", System.currentTimeMillis()));

                        lastUpdateTime = dto.getUpdateTime();
                        // Reference comparison: the rate is redrawn only if the user is still on
                        // it. Otherwise its bundles stay stored in dto, and showRate uses them the
                        // next time it is selected, without a new request.
                        if (selectedRate == dto) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showRate(dto);
                                }
                            });
                        }
                    }
                    break;
                // Shows the "mg" text in a dialog whose OK button closes this activity.
                case 3008:
                    String messageText = json.getString("mg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showDialogWithSingleBtnNoTitle(BitWalletPreOrderRingBitActivity.this,
                                    messageText,
                                    getResources().getString(R.string.Ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }, false);
                        }
                    });
                    break;
                // Either action closes the activity when the reply reports success, and is ignored
                // otherwise.
                case 3004:
                case 3005:
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    finish();
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                    break;
            }
        } catch (Exception ex) {
            ShareHelper.printStackTrace(TAG, ex);
        }
    }

    /**
     * Order matters. setupTimer needs the timer views found first, and resetViews needs the rate
     * and bundle views. lastRequestTimes must hold every currency before selectRate, because
     * selectRate unboxes its lookup, and a missing key would throw.
     */
    private void initViews() {
        timerLayout = findViewById(R.id.abwm_preorder_timer_LL);
        timerLayout.setVisibility(View.GONE);
        secondsText = findViewById(R.id.abwm_timer_sec_TV);
        minutesText = findViewById(R.id.abwm_timer_min_TV);
        hoursText = findViewById(R.id.abwm_timer_hour_TV);
        daysText = findViewById(R.id.abwm_timer_day_TV);
        validityText = findViewById(R.id.abwm_timer_validity_TV);
        setupTimer();

        rateAmountText = findViewById(R.id.abwpr_rate_amount_TV);
        rateDateText = findViewById(R.id.abwpr_rate_date_TV);
        discountInfoLayout = findViewById(R.id.abwpr_dicount_info_CL);
        discountPercentText = findViewById(R.id.abwpr_dicount_percent_TV);
        discountOnText = findViewById(R.id.abwpr_dicount_on_TV);
        discountDetailsText = findViewById(R.id.abwpr_discount_details_TV);

        bundlePriceText = findViewById(R.id.abwpr_preorder_bundle_price_TV);
        bundleCurrencyText = findViewById(R.id.abwpr_preorder_bundle_currency_TV);
        bundleDiscountLayout = findViewById(R.id.abwpr_preorder_bundle_discount_info_LL);
        bundleDiscountedPriceText = findViewById(R.id.abwpr_preorder_bundle_discounted_price_TV);
        bundleDiscountedCurrencyText = findViewById(R.id.abwpr_preorder_bundle_discounted_currency_TV);

        currencySpinner = findViewById(R.id.abwpr_rate_currency_spinner);
        bundleSpinner = findViewById(R.id.abwpr_preorder_bundle_spinner);
        buyButton = findViewById(R.id.abwpr_preorder_buy_BTN);
        progressBar = findViewById(R.id.abwpr_preorder_PB);

        ccHolderView = new CcHolderView(findViewById(R.id.abwpr_cc_holder));
        ccHolderView.updateUI(ccDto);
        ccHolderView.extraInfoView.setVisibility(View.GONE);

        buyButton.setOnClickListener(this);
        progressBar.setVisibility(View.GONE);

        discountOnText.setText(discountText);
        // With a discount, the discount block and the per-bundle discounted price are shown. The
        // footer is appended as a "*" note only when it is non-empty. Without a discount, the
        // block is kept INVISIBLE, so it still takes its space, while the bundle discount row is
        // removed.
        if (discountPercentage > 0) {
            discountInfoLayout.setVisibility(View.VISIBLE);
            discountDetailsText.setVisibility(View.VISIBLE);
            bundleDiscountLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(discountFooterText)) {
                discountDetailsText.setVisibility(View.GONE);
                discountDetailsText.setText("");
            } else {
                discountOnText.append(" *");
                discountDetailsText.setVisibility(View.VISIBLE);
                discountDetailsText.setText("* " + discountFooterText);
            }
        } else {
            discountDetailsText.setVisibility(View.GONE);
            discountInfoLayout.setVisibility(View.INVISIBLE);
            bundleDiscountLayout.setVisibility(View.GONE);
        }
        // Set in both branches, so a zero discount still writes "0%" into the hidden view.
        discountPercentText.setText(discountPercentage + "%");

        resetViews();
        lastRequestTimes = new HashMap<>();
        for (BitWalletRateDto dto : rateDtos) {
            lastRequestTimes.put(dto.getCurrency(), 0L);
        }

        rateAdapter = new PaymentSystemSpinnerAdapter<BitWalletRateDto>(this, R.layout.simple_spinner_item, rateDtos) {
            @Override
            public void bindSpinnerView(int position, int type, BitWalletRateDto data, View convertView) {
                TextView spinnerTextView = convertView.findViewById(R.id.simple_spinner_item_tv);
                spinnerTextView.setText(data.getCurrency());
                // Only the item at position 1 gets full width and padding of 2 × 5 dp horizontally
                // and 5 dp vertically. Other positions keep the layout defaults.
                if (position == 1) {
                    spinnerTextView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    int padding = AppUtils.dpToPx(5);
                    spinnerTextView.setPadding(2 * padding, padding, 2 * padding, padding);
                }
            }
        };

        currencySpinner.setAdapter(rateAdapter);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                ShareHelper.debugLog(TAG, "rate onItemSelected position " + position);
                // Position indexes rateDtos directly, which holds because the same list backs
                // rateAdapter.
                selectRate(rateDtos.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Selects the first rate explicitly, so rateDtos must be non-empty or get(0) throws. If
        // the spinner also reports position 0, the 1000 ms throttle in selectRate keeps a second
        // request from being sent.
        selectRate(rateDtos.get(0));

        // Counts 15 seconds in 1 second steps. onTick does nothing, and only onFinish changes the
        // views.
        enableTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                buyButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Clears the bundle selection and disables the buy button until showRate finds bundles. The
     * listener is removed before the adapter is dropped, so no stale bundle callback runs on the
     * old list.
     */
    private void resetViews() {
        selectedBundle = null;
        rateAmountText.setText("");
        rateDateText.setText("");
        bundlePriceText.setText("");
        bundleCurrencyText.setText("");
        bundleDiscountedPriceText.setText("");
        bundleDiscountedCurrencyText.setText("");
        bundleSpinner.setOnItemSelectedListener(null);
        bundleSpinner.setAdapter(null);
        buyButton.setEnabled(false);
    }

    private void bindHeader() {
        backButton = findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.actionbar_title);
        titleText.setText(R.string.abwpr_actvt_title);

        moreOptionIcon = findViewById(R.id.walletMoreOptionIV);
        moreOptionIcon.setImageResource(R.drawable.info_channel_icon);
        moreOptionIcon.setVisibility(View.VISIBLE);
        moreOptionIcon.setOnClickListener(this);
    }

    /**
     * The timer fields are read only when both the server and start time extras are present, so a
     * single one of them is ignored. The message is taken only together with that pair.
     */
    private void readIntent() {
        Intent intent = getIntent();
        rateDtos = intent.getParcelableArrayListExtra("ext_rate_dtos");
        ccDto = intent.getParcelableExtra("ext_cc_dto");
        discountPercentage = intent.getIntExtra("ext_discount_percentage", 0);
        discountText = intent.getStringExtra("ext_discount_strng");
        discountFooterText = intent.getStringExtra("ext_discount_strng_ftr");

        if (intent.hasExtra("ext_server_time") && intent.hasExtra("ext_start_time")) {
            serverTime = intent.getLongExtra("ext_server_time", 0);
            startTime = intent.getLongExtra("ext_start_time", 0);
            if (intent.hasExtra("ext_timer_msg")) {
                timerMessage = intent.getStringExtra("ext_timer_msg");
            }
        }

        // Null discount texts become "", so later isEmpty checks and setText calls get a string.
        if (discountText == null) discountText = "";
        if (discountFooterText == null) discountFooterText = "";
    }

    /**
     * Always records dto as selectedRate, even without bundles, so a later bundle reply can match
     * it in onReceivedMessage. Bundle views are built only when bundles exist. Otherwise the buy
     * button stays disabled from resetViews.
     */
    private void showRate(BitWalletRateDto dto) {
        selectedRate = dto;
        // The rate passes through WalletUtils.getFormattedMoneyAmount with the arguments 2 and 5
        // before display.
        rateAmountText.setText(("" + WalletUtils.getFormattedMoneyAmount(dto.getRate().doubleValue(), 2, 5)));
        // Stays blank until some bundle reply has set lastUpdateTime, then shows the date as month
        // name, day and year.
        if (lastUpdateTime > 0) {
            rateDateText.setText(DateUtils.getFormatedTime(lastUpdateTime, "MMMM dd, yyyy"));
        }
        bundleCurrencyText.setText("" + dto.getCurrency());
        bundleDiscountedCurrencyText.setText("" + dto.getCurrency());
        if (ListUtils.isNotEmpty(dto.getBitWalletBundleDTOS())) {
            bundleAdapter = new PaymentSystemSpinnerAdapter<BitWalletBundleDTO>(BitWalletPreOrderRingBitActivity.this, R.layout.simple_spinner_item, dto.getBitWalletBundleDTOS()) {
                @Override
                public void bindSpinnerView(int position, int type, BitWalletBundleDTO data, View convertView) {
                    TextView spinnerTextView = convertView.findViewById(R.id.simple_spinner_item_tv);
                    // Bit amounts are shown with Java's double-to-string, for example 0.5 becomes
                    // "0.5" and 10 becomes "10.0".
                    spinnerTextView.setText(("" + data.getBitAmount()));
                    if (position == 1) {
                        spinnerTextView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                        int padding = AppUtils.dpToPx(5);
                        spinnerTextView.setPadding(padding, padding, padding, padding);
                    }
                }
            };
            bundleSpinner.setAdapter(bundleAdapter);
            bundleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    ShareHelper.debugLog(TAG, "bundle onItemSelected position " + position);
                    // The listener captures this dto, so positions index that rate's sorted bundle
                    // list.
                    selectBundle(dto.getBitWalletBundleDTOS().get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Index 0 is the smallest bundle after the ascending sort in onReceivedMessage. It
            // becomes the default choice and unlocks the buy button.
            selectBundle(dto.getBitWalletBundleDTOS().get(0));
            buyButton.setEnabled(true);
        }
    }

    /**
     * Without internet it shows a toast and returns false. Otherwise it hands the currency to
     * WalletRequests, and the answer comes back later as a server message.
     */
    private boolean requestBundles(String currency) {
        if (!NetworkUtils.isConnectedToInternet(this)) {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
            return false;
        }
        WalletRequests.getBitWalletPreOrderBundleList(currency);
        return true;
    }

    private void selectRate(BitWalletRateDto rateDto) {
        // Throttle example: a request sent at 10,000 ms blocks a reselect at 10,600 ms, because
        // 600 is not over 1000. A reselect at 11,200 ms sends again, because 1,200 is. Rates that
        // already have bundles never request.
        if (ListUtils.isEmpty(rateDto.getBitWalletBundleDTOS()) && (System.currentTimeMillis() - lastRequestTimes.get(rateDto.getCurrency()) > 1000)) {
            requestBundles(rateDto.getCurrency());
            lastRequestTimes.put(rateDto.getCurrency(), System.currentTimeMillis());
        }
        // resetViews runs before showRate, so the previous rate's bundle adapter and prices are
        // cleared before the new ones are drawn.
        resetViews();
        showRate(rateDto);
    }

    private void selectBundle(BitWalletBundleDTO bundleDTO) {
        selectedBundle = bundleDTO;
        // Both prices use the same double-to-string form, for example 12.5 is shown as "12.5".
        bundlePriceText.setText(("" + bundleDTO.getOriginalPrice()));
        bundleDiscountedPriceText.setText(("" + bundleDTO.getDiscountedPrice()));
    }


    /**
     * Cancels any running countdown first, so only one timer ever updates the counters.
     */
    private synchronized void setupTimer() {
        ShareHelper.debugLog(TAG, "showTimerWorks s serverTime " + serverTime);

        if (validityTimer != null) {
            validityTimer.cancel();
            validityTimer = null;
        }

        if (!TextUtils.isEmpty(timerMessage)) {
            validityText.setVisibility(View.VISIBLE);
            try {
                // If the message contains the ringbit string, the text before and after it is
                // shrunk to 0.6 relative size, and the middle is replaced with
                // abwm_discount_avail_till2. If it does not, the plain message is shown.
                // Any exception while building the spans falls back to the plain message.
                if (timerMessage.contains(getString(R.string.ringbit))) {
                    int startIndex = timerMessage.indexOf(getString(R.string.ringbit));
                    // endIndex points at the last character of the ringbit string, so the trailing
                    // part starts at endIndex + 1.
                    int endIndex = startIndex + getString(R.string.ringbit).length() - 1;

                    CharSequence presText = TextUtils.concat(
                            TextViewUtils.getRelativeSpanText(timerMessage.substring(0, startIndex - 1), 0.6f),
                            getResources().getString(R.string.abwm_discount_avail_till2),
                            TextViewUtils.getRelativeSpanText(timerMessage.substring(endIndex + 1, timerMessage.length()), 0.6f));
                    validityText.setText(presText);
                } else {
                    validityText.setText("" + timerMessage);
                }
            } catch (Exception ex) {
                validityText.setText("" + timerMessage);
                ShareHelper.printStackTrace(TAG, ex);
            }
        } else {
            validityText.setVisibility(View.GONE);
        }

        // Example: serverTime 5,000 and startTime 65,000 give 60,000 ms. A zero or negative
        // difference, or a missing time, leaves the countdown off.
        remainingTime = startTime - serverTime;
        if (serverTime > 0 && startTime > 0 && remainingTime > 0) {
            validityTimer = new CountDownTimer(remainingTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Lowers the shared field by a fixed 1000 ms per tick instead of reading
                    // millisUntilFinished, and passes the new value to updateTimerView.
                    remainingTime -= 1000;
                    updateTimerView(remainingTime);
                }

                public void onFinish() {
                    // Zeroes every unit, which lifts the countdown gate in onClick.
                    remainingTime = 0;
                    updateTimerView(remainingTime);
                }
            }.start();
        } else {
            // With no countdown, the timer layout stays hidden and the four counters stay 0.
            timerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the milliseconds by successive division and subtraction. For example, 90,061,000 ms
     * gives 1 day (86,400,000), leaving 3,661,000, then 1 hour (3,600,000), leaving 61,000. The
     * remainder is split into minutes using SettingsConstants.shortInterval as the unit, and what
     * is left, divided by 1000, gives the seconds.
     */
    private void updateTimerView(long remainingTimeMilis) {
        ShareHelper.debugLog(TAG, "updateTimerView s remainingTime " + remainingTimeMilis);

        int days = (int) (remainingTimeMilis / (24 * 3600 * 1000L));
        remainingTimeMilis = remainingTimeMilis - days * (24 * 3600 * 1000L);
        ShareHelper.debugLog(TAG, "updateTimerView ad remainingTime " + remainingTimeMilis);

        int hours = (int) (remainingTimeMilis / (3600 * 1000L));
        remainingTimeMilis = remainingTimeMilis - hours * (3600 * 1000L);
        ShareHelper.debugLog(TAG, "updateTimerView ah remainingTime " + remainingTimeMilis);

        int minutes = (int) (remainingTimeMilis / SettingsConstants.shortInterval);
        remainingTimeMilis = remainingTimeMilis - minutes * SettingsConstants.shortInterval;
        ShareHelper.debugLog(TAG, "updateTimerView am remainingTime " + remainingTimeMilis);

        int seconds = (int) (remainingTimeMilis / (1000));
        ShareHelper.debugLog(TAG, "updateTimerView days " + days + " hours " + hours + " minutes " + minutes + " seconds " + seconds);

        // A counter's text is rewritten only when its value changes. The stored values are also
        // what onClick checks.
        if (daysLeft != days) {
            daysLeft = days;
            daysText.setText("" + daysLeft);
        }
        if (hoursLeft != hours) {
            hoursLeft = hours;
            hoursText.setText("" + hoursLeft);
        }
        if (minutesLeft != minutes) {
            minutesLeft = minutes;
            minutesText.setText("" + minutesLeft);
        }
        if (secondsLeft != seconds) {
            secondsLeft = seconds;
            secondsText.setText("" + secondsLeft);
        }

        // The timer layout appears on the first update and stays visible from then on.
        if (timerLayout.getVisibility() != View.VISIBLE) timerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Server action codes this activity listens for, added in onCreate and removed in onDestroy.
     * They match the cases handled in onReceivedMessage. As a field initializer, the array is
     * ready before onCreate runs.
     */
    private int actionIds[] = new int[]{
            3001,
            3008,
            3005,
            3004
    };
}
