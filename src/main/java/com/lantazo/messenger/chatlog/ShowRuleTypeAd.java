/*
 * Shows one coin-earning rule row together with a rewarded video ad. Construction inflates the
 * layout, hides the row, registers for actions 1045 and 6031 and requests the earning rule list. A
 * successful 1045 reply is parsed into a RuleDto; on the UI thread the row is then shown or
 * hidden, and on the first pass the rule is bound and the ad starts loading. The ad listener
 * rebinds the row on load, close and completion, so the button switches between preparing and
 * watch labels. onRewarded posts a success dialog and a coin update to the main thread, and
 * releaseAd unregisters, disposes the ad and drops any pending reward task.
 */
package com.lantazo.messenger.chatlog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.adSdk.adtypes.rewardedad.MediationRewardedVideoAd;
import com.lantazo.adSdk.adtypes.rewardedad.SDKRewardedVideoAdListener;
import com.lantazo.adSdk.adtypes.rewardedad.model.AdvertiseSeenReward;
import com.lantazo.adSdk.adtypes.rewardedad.model.LoadFailState;
import com.lantazo.adSdk.model.AdsException;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.utils.AnalyticsEvents;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.model.PaymentMethodParser;
import com.lantazo.wallet.model.RuleDto;
import com.lantazo.wallet.request.WalletRequests;

import org.json.JSONObject;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

public class ShowRuleTypeAd extends RelativeLayout implements ActionReceiveListener {

    private String logTag = "ShowRuleTypeAd";
    /**
     * Replaced on every successful 1045 reply; a null parse hides the row.
     */
    private RuleDto rule;
    /**
     * Null until the first valid rule arrives. Once set, later 1045 replies do not bind again or
     * load a second ad.
     */
    private MediationRewardedVideoAd rewardedAd;
    /**
     * Returned when the listener is attached and passed back to showRewardedVideo.
     */
    private String placementId;

    /**
     * Main-thread handler created on the first ad load; onRewarded posts through it only when it
     * exists.
     */
    private Handler handler;
    /**
     * Holds the latest reward task so releaseAd can remove it if it has not run yet.
     */
    private Runnable pendingRewardTask;

    private int[] actionIds = new int[]{1045, 6031};

    private TextView titleText;
    private TextView descriptionText;
    private ImageView logoImageView;
    private Button actionButton;
    private RelativeLayout ruleRow;

    private Activity activity;

    public ShowRuleTypeAd(Context context) {
        super(context);
        activity = (Activity) context;
        initView();
    }

    public ShowRuleTypeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initView();
    }

    public ShowRuleTypeAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        initView();
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        if (activity != null && !activity.isFinishing()) {
            JSONObject fullObj = serverMessage.getJsonObject();
            int action = serverMessage.getAction();
            // optBoolean returns false when the success key is missing, so only replies that state
            // success are parsed.
            if (action == 1045 && fullObj.optBoolean(JsonKeys.success)) {
                PaymentMethodParser paymentMethodParser = new PaymentMethodParser();
                rule = paymentMethodParser.parseAdsRule(fullObj);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (rule == null) {
                                if (ruleRow != null) {
                                    ruleRow.setVisibility(GONE);
                                }
                                return;
                            }
                            if (ruleRow != null) {
                                ruleRow.setVisibility(VISIBLE);
                            }
                            // Binding and ad loading happen only for the first valid rule. Later
                            // replies just toggle visibility, and the row is refreshed by the ad
                            // callbacks or action 6031.
                            if (rewardedAd == null) {
                                bindRule();
                                loadRewardedAd();
                            }
                        } catch (Exception e) {
                            ShareHelper.printStackTrace(logTag, e);
                        }
                    }
                });
            }

        }
    }

    // 6031 refreshes the rule row, 6032 releases the rewarded ad
    @Override
    public void onLocalDataReceived(int action, Object object) {
        // Action 6031 rebinds only when both a rule and an ad exist, refreshing the button from
        // the ad's current loaded state.
        if (action == 6031) {
            if (activity != null && !activity.isFinishing()) {
                try {
                    if (rule != null) {
                        ShareHelper.debugLog(logTag, "reset");
                        if (rewardedAd != null) {
                            bindRule();
                        }
                    }
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
            }
        } else if (action == 6032) {
            if (activity != null && !activity.isFinishing()) {
                try {
                    releaseAd();
                } catch (Exception e) {
                }
            }
        }
    }

    private void showRewardedAd() {
        // A tap while the ad is still preparing does nothing.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.showRewardedVideo(placementId);
        }
    }

    private void initView() {
        inflate(activity, R.layout.rule_list_log_item, this);
        // Registration comes before the rule request, so the 1045 reply can be delivered to this
        // view.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        if (rule == null) {
            WalletRequests.sendCoinEarningRuleListRequest();
        }

        titleText = findViewById(R.id.rule_item_title);
        actionButton = findViewById(R.id.rule_item_btn);
        logoImageView = findViewById(R.id.rule_item_logo);
        descriptionText = findViewById(R.id.rule_item_description);
        findViewById(R.id.line_grey).setVisibility(GONE);

        ruleRow = findViewById(R.id.relative_row);
        ruleRow.setVisibility(GONE);
    }

    private void loadRewardedAd() {
        rewardedAd = MediationRewardedVideoAd.getMediationRewardedVideoAdInstance(activity);
        // The listener is attached before loadAd, so the load callback reaches RewardListener and
        // rebinds the row.
        placementId = rewardedAd.setRewardedVideoAdListener(new RewardListener());
        rewardedAd.setRewardedVideoType(11);
        rewardedAd.loadAd();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Expects rule, its name and its description to be non-null, since the strings are trimmed
     * directly.
     */
    private void bindRule() {
        ruleRow.setVisibility(VISIBLE);
        titleText.setText(rule.getRuleName().trim());
        String description = rule.getRuleDescription().trim();
        // A description that is blank after trimming hides the description view.
        if (description.length() > 0) {
            descriptionText.setVisibility(VISIBLE);
            descriptionText.setText(description);
        } else {
            descriptionText.setVisibility(GONE);
        }

        String buttonText;
        // The button shows the ad state at bind time. When loaded, it gets the watch label with an
        // icon and 10px left padding; otherwise it gets the preparing label with no icon or
        // padding.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            buttonText = activity.getString(R.string.watch_ad);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_icon, 0, 0, 0);
            actionButton.setPadding(10, 0, 0, 0);
        } else {
            buttonText = activity.getString(R.string.preparing_ad);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            actionButton.setPadding(0, 0, 0, 0);
        }
        actionButton.setText(buttonText);
        actionButton.setBackgroundResource(rule.getColor());
        logoImageView.setImageResource(rule.getDrawable());

        // Taps on the row open the wallet screen, while the button below has its own listener.
        ruleRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeWalletActivity.startActivity(activity);
            }
        });

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rule item id 6 plays the ad, and only with a network connection; for any
                // other id the button does nothing.
                if (rule.getRuleItemId() == 6) {
                    if (!NetworkUtils.isConnectedToInternet(activity)) {
                        Toast.makeText(activity, activity.getString(R.string.check_network_and_retry_later), Toast.LENGTH_LONG).show();
                        return;
                    }
                    showRewardedAd();
                }
            }
        });
    }

    /**
     * Receives the rewarded ad's callbacks. The load, close and completion callbacks call bindRule
     * again so the button label follows isLoaded.
     */
    private class RewardListener implements SDKRewardedVideoAdListener {

        @Override
        public void onRewardedFailed(AdsException e) {
            ShareHelper.debugLog(logTag, "onRewardedFailed");
        }

        @Override
        public void onRewarded(final AdvertiseSeenReward advertiseSeenReward) {
            ShareHelper.debugLog(logTag, "onRewarded");
            // The task is stored before posting so releaseAd can cancel it. It shows the coin
            // amount in a dialog and, when the host is HomeActivity, adds it to the total shown
            // there.
            pendingRewardTask = new Runnable() {
                @Override
                public void run() {
                    if (activity == null) {
                        return;
                    }
                    WalletUtils.showAdEarnCoinSuccessDialog(activity, advertiseSeenReward.getCoinAmount());
                    if (activity instanceof HomeActivity){
                        ((HomeActivity) activity).updateTotalCoin(advertiseSeenReward.getCoinAmount());
                    }
                }
            };
            AnalyticsEvents.getInstance().sendAdViewEarnCoinEvent(rewardedAd.getAdTitle(), advertiseSeenReward.getCoinAmount());
            if (handler != null) {
                handler.post(pendingRewardTask);
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            ShareHelper.debugLog(logTag, "onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            ShareHelper.debugLog(logTag, "onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            ShareHelper.debugLog(logTag, "onRewardedVideoAdClosed");
            if (rule != null) {
                bindRule();
            }
        }

        @Override
        public void onRewardedVideoAdDisplayCompleted() {
            ShareHelper.debugLog(logTag, "onRewardedVideoAd completed");
            if (rule != null) {
                bindRule();
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            ShareHelper.debugLog(logTag, "onRewardedVideoAdLoaded");
            if (rule != null) {
                bindRule();
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(LoadFailState loadFailState) {
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

    }

    private void releaseAd() {
        // Uses the same actionIds as initView, so both 1045 and 6031 stop arriving.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        if (rewardedAd != null) {
            rewardedAd.dispose();
        }
        if (pendingRewardTask != null) {
            if (handler != null) {
                handler.removeCallbacks(pendingRewardTask);
            }
            pendingRewardTask = null;
        }
    }
}
