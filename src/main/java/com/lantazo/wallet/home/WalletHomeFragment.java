/*
 * Shows the user's coin, cash and gold-coin wallets, the list of ways to earn coins, and a box for
 * entering a referrer. It also starts the buy, transfer, exchange and cash-out flows. In
 * onActivityCreated the fragment registers with DataPacketQueueProcessor for the ids in actionIds,
 * and onDestroy removes it with the same array. Server replies arrive in onReceivedMessage, are
 * parsed into MyCoinInfo, GoldCoinInfo or a RuleDto list, and reach the views through
 * runOnUiThread. For cash, a cash-out goes from onClick to PaymentPresenter, then paymentMethods,
 * then WalletPaymentDialog, and ends in successPayment or onError; gold cash-out runs through the
 * 3059 and 3060 replies instead. Because activity is set in onAttach and cleared in onDetach,
 * every asynchronous path checks it before touching the UI.
 */
package com.lantazo.wallet.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.LoadUrlActivityNormal;
import com.lantazo.ringMarketPlace.presentation.CategoryWiseMarketHomeActivity;
import com.lantazo.ringMarketPlace.presentation.NewMarketHomeActivity;
import com.lantazo.utils.AnalyticsEvents;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.GiveGiftActivity;
import com.lantazo.wallet.TransferCoinActivity;
import com.lantazo.wallet.WalletAccountSummaryActivity;
import com.lantazo.wallet.WalletCashExchangeActivity;
import com.lantazo.wallet.WalletPaymentGatewayActivity;
import com.lantazo.wallet.WalletPaymentDialog;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.adapter.RuleListAdapter;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.helper.WalletDialogs;
import com.lantazo.wallet.dialog.WalletTimerDialog;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.payment.PaymentListener;
import com.lantazo.wallet.payment.PaymentPresenter;
import com.lantazo.wallet.model.CashWallet;
import com.lantazo.wallet.model.MyCoinInfo;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.model.RuleDto;
import com.lantazo.wallet.model.WalletInfo;
import com.lantazo.wallet.data.WalletActionModel;
import com.lantazo.wallet.data.WalletModel;
import com.lantazo.wallet.referearn.AddReferrerActivity;
import com.lantazo.walletgold.TransferGoldCoinActivity;
import com.lantazo.walletgold.model.GoldCoinInfo;
import com.lantazo.walletgold.utils.CoinFormatter;

import app.chat.info.ChatLauncher;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance receives every click registered with "this", every queued server reply, the payment
 * presenter's callbacks and the rule adapter's callbacks, and tells the clicks apart only by view
 * id.
 */
public class WalletHomeFragment extends Fragment implements View.OnClickListener, ActionReceiveListener, PaymentListener, RuleListAdapter.RuleListener {
    private static final String TAG = WalletHomeFragment.class.getSimpleName();
    private Button addReferrerButton;
    private Activity activity;
    /**
     * Holds the last coinAmount given to updatedCoinAmount. The 1049 check-in handler adds it to
     * the awarded quantity to choose between the success and the already-checked-in dialog.
     */
    private int checkInCount = 0;
    private LinearLayout cashContainer;
    private LinearLayout cashExchangeButton;
    private TextView cashCurrencyTV;
    private LinearLayout cashoutButton;
    private LinearLayout buyProductButton;
    private LinearLayout coinContainer;
    private LinearLayout coinSendButton;
    private LinearLayout coinTransferButton;
    private LinearLayout coinBuyButton;
    /**
     * Kept so that repeated taps on the refer button reuse a permission dialog that is already
     * showing instead of stacking a new one.
     */
    private Dialog contactPermissionDialog;
    private LinearLayout earnFreeCoinsLayout;
    private TextView giftCoinTV;
    private LinearLayout goldCoinContainer;
    private LinearLayout goldBuyButton;
    private LinearLayout goldCashoutButton;
    private LinearLayout goldTransferButton;
    /**
     * Set by each successful 3050 reply and null until the first one arrives; the gold payment
     * paths read its cash wallet for limits.
     */
    private GoldCoinInfo goldCoinInfo;
    private TextView goldOwnedAmountTV;
    private TextView goldPriceTV;
    private TextView goldPriceCurrencyTV;
    private LinearLayout adMinerLayout;
    private EditText referIdEditText;
    private RelativeLayout referrerLayout;
    private TextView myCoinTV;
    /**
     * Set by the 1041 reply: true unless the referral status carries a non-zero refId.
     */
    private boolean referrerNeeded;

    private RecyclerView ruleListRecycler;
    /**
     * Rebuilt from scratch by every successful 1045 reply and then handed to a new
     * RuleListAdapter.
     */
    private ArrayList<RuleDto> ruleList;
    private View rootView;
    RuleListAdapter ruleAdapter;

    /**
     * Replaced as a whole by each successful 1026 reply. The click handlers, payment callbacks and
     * check-in handler all read it, and it may be null before the first reply.
     */
    private MyCoinInfo coinInfo;
    private WalletModel walletModel;
    /**
     * Created in setupPresenters; onDestroy calls dispose on it without a null check, so
     * onActivityCreated must run before onDestroy.
     */
    private PaymentPresenter paymentPresenter;

    private ProgressDialog progressDialog;
    private TextView totalCashTV;
    private TextView totalCoinTV;
    /**
     * Blocks sending a second add-referral request while one is pending; the 1036 reply clears it
     * whatever the outcome, which lets the user try again.
     */
    private boolean referrerRequestSent = false;
    /**
     * Taken from addPermitted in the 1041 reply; the refer button is wired only when this and
     * referrerNeeded are both true.
     */
    private boolean referralEnabled = false;
    private ConstraintLayout priceRateLayout;

    /**
     * Looks views up under rootView, which onCreateView sets, so it only works after the view has
     * been inflated.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * The same array is used to register with the queue processor, to unregister from it and to
     * build WalletActionModel. Ids with no matching case in onReceivedMessage or
     * onLocalDataReceived pass through those switches with no effect.
     */
    private int[] actionIds = {1026, 1045, 1097, 1098, 1049, 1041, 1036, 3050, 3060, 3059, 6011};

    /**
     * Only one payment dialog exists at a time. Both creation paths build one only while this is
     * null, and the dialog's dispose callback sets it back to null.
     */
    private WalletPaymentDialog paymentDialog;

    /**
     * Dismisses and forgets the dialog only while it is showing. If the ten-second canceller
     * already cancelled it, the field keeps the old dialog, and showProgressDialog replaces it
     * because isShowing is false. Any exception from dismissal is ignored.
     */
    private void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates a dialog only when none is showing, so repeated calls while one is up do nothing.
     */
    private void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            // Empty title, indeterminate spinner, and not cancelable by back press. The next line
            // also stops taps outside from closing it.
            progressDialog = ProgressDialog.show(activity, "", "Processing.....", true, false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));

            // When it fires, the runnable reads the field, so it cancels whichever dialog is
            // current at that moment.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                }
            };
            // A new Handler() is bound to the looper of the calling thread. The delayed cancel
            // therefore runs on that thread after 10000 ms, so the spinner cannot stay up
            // indefinitely if no reply comes.
            Handler pdCanceller = new Handler();
            pdCanceller.postDelayed(runnable, 10000L);
        }
    }

    /**
     * Called from the 3059 reply handler with the parsed gold cash-out methods. The progress
     * dialog is hidden before switching to the UI thread, where the payment dialog is opened with
     * the gold cash wallet and the flag true. Its send callback leads to
     * sendGoldCoinPaymentRequest rather than to the presenter.
     */
    public void goldCoinPaymentMethods(ArrayList<PaymentMethod> methods) {
        hideProgressDialog();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Without gold wallet data there is no cash wallet to give the dialog, so
                        // nothing is shown.
                        if (goldCoinInfo == null) return;
                        if (methods.size() > 0) {
                            // If a payment dialog is already open, the new method list is dropped.
                            if (paymentDialog == null) {
                                paymentDialog = WalletPaymentDialog.getDialog(
                                        new WalletPaymentDialog.PaymentDialogCallback() {
                                            @Override
                                            public void dispose() {
                                                paymentDialog = null;
                                            }

                                            @Override
                                            public Activity getActivityContext() {
                                                return getActivity();
                                            }

                                            @Override
                                            public void send(PaymentMethod method) {
                                                sendGoldCoinPaymentRequest(method);
                                            }
                                        }, methods, goldCoinInfo.getCashWallet(), true);

                                paymentDialog.show();
                            }
                        } else {
                            // An empty method list, including a reply that had no
                            // cashoutPaymentMethods array, is reported as cash-out not supported.
                            String msg = getResources().getString(R.string.cashout_not_supported);
                            Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        ShareHelper.printStackTrace(TAG, e);
                    }
                }
            });
        }
    }

    public void insufficientDialog(String message) {
        // The OK button's listener is empty, so pressing it has no extra effect from this
        // fragment.
        DialogUtils.showDialogWithSingleBtnNoTitle(activity, message, getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, true);
    }

    /**
     * Type 0 means the entered amount exceeds the available amount; type 1 means it falls outside
     * the gold cash wallet limits. Any other value keeps the empty message.
     */
    public void insufficientGoldCoinAmount(int type) {
        String message = "";
        switch (type) {
            case 0:
                message = getResources().getString(R.string.insuff_balance_msg);
                break;

            case 1:
                // The placeholders are filled with the minimum first and then the maximum; for
                // example, a minimum of 10 and a maximum of 500 fill them with 10 then 500.
                message = String.format(getResources().getString(R.string.min_max_limit_msg),
                        goldCoinInfo.getCashWallet().getMinCashLimit(),
                        goldCoinInfo.getCashWallet().getmMyCashLimit());
                break;
        }
        insufficientDialog(message);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        // Registering before requestWalletData sends anything means the replies to those requests
        // already reach this fragment.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        // The presenter must exist before any click can reach paymentPresenter.requestMethods.
        // initViews then fetches the views the reply handlers will write to.
        setupPresenters();
        initViews();
        requestWalletData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the context passed in to be an Activity. The reference is kept until
        // onDetach clears it.
        activity = (Activity) context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_transfer:
                TransferGoldCoinActivity.startActivity(activity, goldCoinInfo);
                break;

            // Handles cash-out for the regular cash wallet. If the cash wallet has a chat-forward
            // user id above zero, this opens a chat with that user instead of the payment flow.
            // Otherwise it shows the spinner and asks the presenter for methods, and the answer
            // arrives in paymentMethods or onError.
            case R.id.btn_cashout:
                if (coinInfo != null) {
                    CashWallet cashWallet = coinInfo.getCashWallet();
                    // This return leaves onClick entirely, which has the same effect as the break.
                    if (cashWallet == null) return;

                    if (coinInfo.getCashWallet().getChatForwardUtid() > 0) {
                        String title = coinInfo.getCashWallet().getChatForwardName();
                        ChatLauncher.startSingleFriendChatActivity(activity, coinInfo.getCashWallet().getChatForwardUtid(),
                                title, false, false, UserSession.getInstance(App.getContext()).getUserTableId(),
                                coinInfo.getCashWallet().getChatForwardProfileType());
                    } else {
                        showProgressDialog();
                        paymentPresenter.requestMethods(0);
                    }
                }
                break;

            case R.id.btn_buy_product:
                NewMarketHomeActivity.startForMegaSale(activity, 0L);
                break;

            case R.id.btn_exchange:
                if (coinInfo != null) {
                    CashWallet cashWallet = coinInfo.getCashWallet();
                    if (cashWallet == null) return;

                    WalletCashExchangeActivity.startActivity(activity, cashWallet);
                }
                break;

            case R.id.btn_buy:
                // Checks the network before opening the gold purchase screen; when offline, only a
                // toast is shown.
                if (!NetworkUtils.isConnectedToInternet(activity)) {
                    Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (goldCoinInfo != null) {
                    // Passes the current gold balance; nothing opens until a 3050 reply has filled
                    // goldCoinInfo.
                    WalletPaymentGatewayActivity.startActivityGoldCoin(activity, goldCoinInfo.getGoldCoinBalance(), false, false);
                }
                break;

            case R.id.add_referrer_btn:
                AddReferrerActivity.start(activity);
                break;

            case R.id.coin_buy_button:
                // Needs both coinInfo and its WalletInfo; otherwise the tap does nothing. Any
                // exception while starting the screen is only logged.
                try {
                    if (!NetworkUtils.isConnectedToInternet(activity)) {
                        Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (coinInfo != null && coinInfo.getWalletInfo() != null) {
                        long totalCoin = coinInfo.getWalletInfo().getmTotalCoinAmount();
                        ShareHelper.debugLog(TAG, "TOTAL_COIN_BALANCE = " + totalCoin);
                        WalletPaymentGatewayActivity.startActivity(activity, totalCoin, false, false);
                    }
                } catch (Exception e) {
                    ShareHelper.printStackTrace(TAG, e);
                }
                break;

            case R.id.coin_transfer_button:
                // The wallet info passed on may be null if the 1026 reply had none.
                if (coinInfo != null)
                    TransferCoinActivity.startActivity(activity, coinInfo.getWalletInfo());
                break;

            case R.id.coin_send_button:
                GiveGiftActivity.startActivityWithoutUserId(activity);
                break;

            case R.id.actionbar_back_selectionIV:
                if (activity != null) {
                    activity.finish();
                }
                break;

            case R.id.walletSearchIconIV:
                WalletAccountSummaryActivity.startActivity(activity, goldCoinInfo, coinInfo);
                break;

            case R.id.walletMoreOptionIV:
                String url = "http://media.walletapp.example/index.php?c=pages&appid=1&pagename=wallet";
                // Opens the wallet information page in the in-app web view, using a fixed address
                // and the wallet info title.
                LoadUrlActivityNormal.startActivity(activity, getString(R.string.wallet_info_ttl), url);
                break;

            case R.id.account_summary_rl:
                // Both this id and walletSearchIconIV open the account summary with whatever gold
                // and coin data is loaded; either may still be null.
                WalletAccountSummaryActivity.startActivity(activity, goldCoinInfo, coinInfo);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ShareHelper.debugLog(TAG, " onCreateView ");
        // Kept in a field because the private findViewById helper and every init method resolve
        // views from it later.
        rootView = inflater.inflate(R.layout.fragment_wallet_home_layout_new, parent, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same actionIds array used to register, so no further replies are
        // delivered to this destroyed fragment.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        hideProgressDialog();

        paymentPresenter.dispose();
        if (ruleAdapter != null)
            ruleAdapter.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is null, every asynchronous callback skips its runOnUiThread block, so replies
        // that arrive after detach change nothing on screen.
        activity = null;
    }

    /**
     * Presenter failure callback. On the UI thread it hides the spinner and closes any open
     * payment dialog through onPaymentSuccess. A timer above zero, for example 30, shows a timer
     * dialog with the server message. Without a timer, action 1098 gets a modal dialog and any
     * other action gets a long toast.
     */
    @Override
    public void onError(PaymentError error) {
        try {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();

                        if (paymentDialog != null) {
                            // The payment dialog is closed the same way as on success, so the user
                            // sees only the error below it.
                            paymentDialog.onPaymentSuccess();
                        }
                        if (error.getTimer() > 0) {
                            if (activity != null) {
                                WalletTimerDialog dialog = new WalletTimerDialog(activity, error.getServerMessage(), error.getTimer());
                                dialog.show();
                            }
                        } else {
                            if (error != null && error.getAction() == 1098) {
                                // a chat-forwarded cash wallet shows no error dialog
                                if (coinInfo != null && coinInfo.getCashWallet() != null && coinInfo.getCashWallet().getChatForwardUtid() > 0) {

                                } else {
                                    // The null listener and false flag give a single OK button
                                    // with no extra action.
                                    DialogUtils.showDialogWithSingleBtnNoTitle(activity, error.getServerMessage(),
                                            getResources().getString(R.string.ok), null, false);
                                }
                            } else {
                                Toast.makeText(App.getContext(), error.getServerMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Used by the 3059 and 3060 failure paths. Those pass "" plus optString, so a missing mg
     * arrives as an empty string. In that case only the spinner and the payment dialog are closed,
     * and no message is shown.
     */
    public void onErrorShowMessage(final String message) {
        hideProgressDialog();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (paymentDialog != null) {
                        paymentDialog.onPaymentSuccess();
                    }

                    if (message == null || message.length() <= 0) return;
                    DialogUtils.showDialogWithSingleBtnNoTitle(activity, message,
                            getResources().getString(R.string.ok), null, false);
                }
            });
        }

    }

    /**
     * Only local action 6011 has an effect: it finishes the host activity. Other local actions are
     * ignored.
     */
    @Override
    public void onLocalDataReceived(int action, Object data) {
        switch (action) {
            case 6011:
                if (activity != null) {
                    activity.finish();
                }
                break;
        }
    }

    /**
     * Every case builds its data from the reply and then posts UI work through runOnUiThread. A
     * missing key read with getJSONObject, getJSONArray or getBoolean throws, and the catch at the
     * end logs it, so such a reply is dropped entirely.
     */
    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        try {
            final JSONObject json = serverMessage.getJsonObject();
            int action = serverMessage.getAction();
            boolean isSuccess = json.optBoolean(JsonKeys.success, false);
            switch (action) {
                // Builds a fresh MyCoinInfo. Nothing is stored unless success is true and the
                // information object is present.
                case 1026: {
                    if (json.optBoolean(JsonKeys.success)) {
                        MyCoinInfo coinInfo = new MyCoinInfo();
                        coinInfo.setmCoinConversionMinVal(json.optLong(JsonKeys.cnCnvMinV));

                        JSONObject information = json.getJSONObject(JsonKeys.information);

                        WalletInfo walletInfo = new WalletInfo();
                        walletInfo.setmMyCoinAmount(information.optLong(JsonKeys.myCoin));
                        walletInfo.setmGiftCoinAmount(information.optLong(JsonKeys.giftCoin));
                        walletInfo.setmTotalCoinAmount(information.optLong(JsonKeys.totalCoin));
                        walletInfo.setmCashOutLimit(information.optLong(JsonKeys.cashOutLimitValue));
                        walletInfo.setmCashOutState(information.optInt(JsonKeys.chargeRp));
                        walletInfo.setTransferCharge(json.optDouble(JsonKeys.transferCharge, 0));
                        // When the key is missing, the maximum transfer defaults to 100000 coins;
                        // the transfer charge defaults to 0.
                        walletInfo.setMaximumTransferCoinAmount(json.optLong(JsonKeys.maxTransferCoinAmount, 100000L));
                        coinInfo.setWalletInfo(walletInfo);

                        // The banner object must be present even when no cash list follows;
                        // without it the whole reply is dropped.
                        JSONObject banner = json.getJSONObject("banner");

                        // Only the first cashList entry is used, and its header text and image
                        // come from banner.cash. With an empty list, no cash wallet is set, so
                        // updateCashInfo leaves the cash views unchanged.
                        if (json.has(JsonKeys.cashList)) {
                            if (json.getJSONArray(JsonKeys.cashList).length() > 0) {
                                JSONObject cashInfo = banner.getJSONObject("cash");
                                JSONObject cashPayload = json.getJSONArray(JsonKeys.cashList).getJSONObject(0);

                                CashWallet cashWallet = new CashWallet();
                                cashWallet.setmMyCashBalance(cashPayload.optLong(JsonKeys.balance));
                                cashWallet.setmMyCashLimit(cashPayload.optLong(JsonKeys.cashOutLimit));
                                cashWallet.setMinCashLimit(cashPayload.optLong(JsonKeys.minCashOutLimit));
                                cashWallet.setmMyCashCurr(cashPayload.optString(JsonKeys.currency));

                                cashWallet.setHeaderImageUrl(cashInfo.optString("img"));
                                cashWallet.setHeaderText(cashInfo.optString("header"));
                                cashWallet.setHeaderBody(cashInfo.optString("body"));

                                // The chatUser object is optional. When it gives a utId above
                                // zero, cash-out, success dialogs and the 1098 error dialog all
                                // switch to the chat-forward behaviour.
                                if (json.has(JsonKeys.chatUser)) {
                                    JSONObject chatUser = json.getJSONObject(JsonKeys.chatUser);
                                    cashWallet.setChatForwardUtid(chatUser.optLong("utId"));
                                    cashWallet.setChatForwardName(chatUser.optString("nm"));
                                    cashWallet.setChatForwardProfileType(chatUser.optInt("pType"));
                                }

                                coinInfo.setCashWallet(cashWallet);
                            }
                        }
                        // The field is assigned before posting, so clicks handled after this point
                        // already see the new data. The runnable uses the local variable of the
                        // same name.
                        this.coinInfo = coinInfo;
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateCashInfo(coinInfo);
                                    updateCoinInfo(coinInfo);
                                }
                            });
                        }
                    }
                }
                break;

                // Rebuilds the earning-rule list. rewardType 1 reads the cash quantity, 2 reads
                // the coin quantity, and any other type leaves the quantity unset. Items with
                // ruleItemId 1, 2, 3, 4 or 6 get an icon and possibly a button selector; any other
                // id is logged and skipped.
                case 1045: {
                    if (json.optBoolean(JsonKeys.success)) {
                        ruleList = new ArrayList<>();
                        try {
                            JSONArray ruleListArray = json.getJSONArray(JsonKeys.rulesList);
                            for (int i = 0; i < ruleListArray.length(); i++) {
                                JSONObject object = (JSONObject) ruleListArray.get(i);
                                RuleDto item = new RuleDto();
                                item.setRewardType(object.optInt(JsonKeys.rewardType));
                                item.setRuleItemId(object.optInt(JsonKeys.ruleItemId));
                                if (item.getRewardType() == 1) {
                                    item.setQuantity(object.optInt(JsonKeys.cashQuantity));
                                } else if (item.getRewardType() == 2) {
                                    item.setQuantity(object.optInt(JsonKeys.coinQuantity));
                                }
                                item.setRuleName(object.optString(JsonKeys.ruleName));
                                item.setRuleDescription(object.optString(JsonKeys.description2));
                                item.setRuleCurr(object.optString(JsonKeys.currency));
                                item.setRuleType(object.optInt(JsonKeys.ruleType));
                                if (item.getRuleItemId() == 1) {
                                    // For item 1, only rule type 1 gets a button selector; the
                                    // invite icon is set for every type.
                                    if (item.getRuleType() == 1) {
                                        item.setColor(R.drawable.coin_invite_friend_btn_selector);
                                    }
                                    item.setDrawable(R.drawable.invite_friends);
                                } else if (item.getRuleItemId() == 2) {
                                    // Item 2 with rule type 2 gets only the star icon; with type 1
                                    // it gets the check-in selector and icon. Any other type is
                                    // still added, with neither set.
                                    if (item.getRuleType() == 2) {
                                        item.setDrawable(R.drawable.star_check_in);
                                    } else if (item.getRuleType() == 1) {
                                        item.setColor(R.drawable.coin_check_in_btn_selector);
                                        item.setDrawable(R.drawable.wallet_daily_check_in);
                                    }
                                } else if (item.getRuleItemId() == 3) {
                                    if (item.getRuleType() == 1) {
                                        item.setColor(R.drawable.coin_share_friend_btn_selector);
                                    }
                                    item.setDrawable(R.drawable.wallet_more_share);
                                } else if (item.getRuleItemId() == 6) {
                                    item.setDrawable(R.drawable.view_ads_icon);
                                    item.setColor(R.drawable.view_ads_btn_selector);
                                } else if (item.getRuleItemId() == 4) {
                                    item.setDrawable(R.drawable.wallet_hourly_check_in);
                                    item.setColor(R.drawable.coin_check_in_btn_selector);
                                } else {
                                    ShareHelper.debugLog(TAG, "parseRuleList invalid ruleItemId = " + item.getRuleItemId());
                                    continue;
                                }
                                ruleList.add(item);
                            }
                        } catch (Exception e) {
                            ShareHelper.printStackTrace(TAG, e);
                        }
                        // An empty list returns without touching the UI, so any adapter set
                        // earlier stays in place.
                        if (ruleList.size() <= 0) return;
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupRuleList();
                                }
                            });
                        }
                    }
                    break;
                }

                case 1036: {
                    // Cleared before the result is checked, so both success and failure allow a
                    // new add-referral attempt.
                    referrerRequestSent = false;

                    if (json.optBoolean(JsonKeys.success)) {
                        // Stored so later screens can tell that a referrer has been added.
                        PreferenceUtils.putBoolean("prefHaveAddedReferrer", true);

                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adMinerLayout.setVisibility(View.GONE);
                                    String msg = null;
                                    if (json.has("mg")) {
                                        try {
                                            msg = json.getString("mg");
                                        } catch (JSONException ignored) {

                                        }
                                    }
                                    // Falls back to the miner_added text when mg is absent or
                                    // could not be read.
                                    if (msg == null) {
                                        msg = getString(R.string.miner_added);
                                    }
                                    Toast.makeText(App.getContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String msg = json.optString("mg");
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = getString(R.string.please_try_later);
                                    }
                                    Toast.makeText(App.getContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    break;
                }

                case 1041: {
                    if (json.optBoolean(JsonKeys.success)) {
                        // Starts as true and becomes false only when the referral status holds a
                        // non-zero refId. In that case the added-referrer preference is also
                        // stored.
                        referrerNeeded = true;
                        referralEnabled = json.optBoolean(JsonKeys.addPermitted, false);
                        // Saves the referral way, or 0 when it is missing, to preferences.
                        PreferenceUtils.putInt("prefRefWay", json.optInt(JsonKeys.referralWay, 0));

                        if (json.has(JsonKeys.myReferralStatus)) {
                            JSONObject referrerInfo = json.getJSONObject(JsonKeys.myReferralStatus);
                            if (referrerInfo.optLong(JsonKeys.refId) != 0) {
                                referrerNeeded = false;
                                PreferenceUtils.putBoolean("prefHaveAddedReferrer", true);
                            }
                        }

                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The referrer layout is hidden in every case; the ad miner
                                    // section is set up only when a referrer is needed and adding
                                    // one is permitted.
                                    referrerLayout.setVisibility(View.GONE);
                                    if (referrerNeeded && referralEnabled) {
                                        adMinerLayout.findViewById(R.id.btn_not_now).setVisibility(View.GONE);
                                        adMinerLayout.findViewById(R.id.btn_refer_txt).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The entered id is trimmed, so "  123 " becomes
                                                // "123", and an id of only spaces is not sent.
                                                String referrerId = referIdEditText.getText().toString().trim();
                                                if (!referrerRequestSent && !TextUtils.isEmpty(referrerId)) {
                                                    // The request is sent only when contacts permission
                                                    // is granted; otherwise the permission dialog is
                                                    // shown, and no request is sent until a later tap.
                                                    if (PermissionUtils.check_READ_CONTACTS_Permission(App.getContext())) {
                                                        WalletRequests.sendAddReferralRequest(referrerId);
                                                        referrerRequestSent = true;
                                                    } else {
                                                        if (contactPermissionDialog == null || !contactPermissionDialog.isShowing()) {
                                                            contactPermissionDialog = DialogUtils.showContactPermission(activity);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                    break;
                }

                // Handles the check-in reply. On success, the awarded quantity is added to the
                // displayed total and a dialog shows checkInCount plus the awarded amount. For
                // example, 5 plus 10 shows a success dialog with 15, while 0 plus 0 shows the
                // already-checked-in dialog. The analytics event is sent in every case, with
                // quantity 0 on failure.
                case 1049: {
                    final boolean isCheckedInSuccess = json.optBoolean(JsonKeys.success);
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int awardedQuantity = 0;
                                if (isCheckedInSuccess) {
                                    awardedQuantity = json.optInt(JsonKeys.awardedQuantity);
                                    if (coinInfo != null && coinInfo.getWalletInfo() != null) {
                                        // Only the text view changes; the stored total keeps its
                                        // value until the next 1026 reply replaces coinInfo.
                                        long totalCoin = coinInfo.getWalletInfo().getmTotalCoinAmount() + awardedQuantity;
                                        totalCoinTV.setText(totalCoin + "");
                                    }
                                    if (checkInCount + awardedQuantity > 0) {
                                        WalletUtils.showDailyCheckInSuccessDialog(activity, checkInCount + awardedQuantity);
                                    } else {
                                        WalletUtils.showAlreadyCheckInDialog(activity, checkInCount);
                                    }
                                } else {
                                    int rc = json.optInt("rc");
                                    // A failure with rc 100003 uses the check-in dialogs based on
                                    // checkInCount alone. Any other failure shows mg as a toast,
                                    // or the please-try-later text when mg is empty.
                                    if (rc == 100003) {
                                        if (checkInCount > 0) {
                                            WalletUtils.showDailyCheckInSuccessDialog(activity, checkInCount);
                                        } else {
                                            WalletUtils.showAlreadyCheckInDialog(activity, checkInCount);
                                        }
                                    } else {
                                        String msg = json.optString("mg");
                                        if (msg == null || msg.length() <= 0) {
                                            msg = getString(R.string.please_try_later);
                                        }
                                        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                AnalyticsEvents.getInstance().sendCheckInEvent(awardedQuantity, isCheckedInSuccess);
                            }
                        });
                    }
                    break;
                }

                case 3059: {
                    // getBoolean throws when success is absent, so such a reply is dropped by the
                    // outer catch.
                    if (json.getBoolean(JsonKeys.success)) {
                        ArrayList<PaymentMethod> methods = new ArrayList<>();
                        if (json.has("cashoutPaymentMethods")) {
                            JSONArray paymentArray = json.getJSONArray("cashoutPaymentMethods");
                            if (paymentArray != null && paymentArray.length() > 0) {
                                for (int i = 0; i < paymentArray.length(); i++) {
                                    // Entries that PaymentMethod.parse returns as null are
                                    // skipped; an empty result still reaches
                                    // goldCoinPaymentMethods, which shows the not-supported toast.
                                    PaymentMethod method = PaymentMethod.parse(paymentArray.getJSONObject(i));
                                    if (method != null) {
                                        methods.add(method);
                                    }
                                }
                            }
                        }
                        goldCoinPaymentMethods(methods);
                    } else {
                        onErrorShowMessage("" + json.optString("mg"));
                    }
                } break;

                // A successful gold cash-out re-requests gold wallet info so the balance
                // refreshes, then reports mg through successPayment.
                case 3060:
                    if (json.getBoolean(JsonKeys.success)) {
                        com.lantazo.walletgold.request.WalletRequests.sendWalletInfoRequest();
                        successPayment(json.optString("mg"));
                    } else {
                        onErrorShowMessage("" + json.optString("mg"));
                    }
                    break;

                case 3050:
                    if (json.optBoolean(JsonKeys.success)) {
                        GoldCoinInfo goldCoinInfo = new GoldCoinInfo();
                        // The rate array is required. Only its first entry is read, and an error
                        // inside it is ignored, leaving the value and currency unset.
                        JSONArray rateArray = json.getJSONArray("rate");
                        if (rateArray.length() > 0) {
                            try {
                                goldCoinInfo.setGoldCoinValue(rateArray.getJSONObject(0).getDouble("val"));
                                goldCoinInfo.setCurrency(rateArray.getJSONObject(0).getString("curnIso"));
                            } catch (Exception e) {

                            }
                        }

                        JSONObject information = json.getJSONObject(JsonKeys.information);
                        goldCoinInfo.setGoldCoinBalance(information.optDouble(JsonKeys.totalCoin));
                        // Missing keys default to a transfer charge of 10 and a maximum transfer
                        // of 100000.
                        goldCoinInfo.setTransferCharge(json.optDouble(JsonKeys.transferCharge, 10));
                        goldCoinInfo.setMaximumTransferCoinAmount(json.optLong(JsonKeys.maxTransferCoinAmount, 100000));

                        CashWallet cashWallet = new CashWallet();
                        // The gold balance is cast to long for the cash wallet, so a fractional
                        // balance is truncated: 12.75 becomes 12.
                        cashWallet.setmMyCashBalance((long) goldCoinInfo.getGoldCoinBalance());
                        cashWallet.setmMyCashLimit(information.optLong(JsonKeys.maxCashOutLimit));
                        cashWallet.setMinCashLimit(information.optLong(JsonKeys.minCashOutLimit));
                        goldCoinInfo.setCashWallet(cashWallet);
                        goldCoinInfo.setCashOutState(information.optInt(JsonKeys.chargeRp));
                        this.goldCoinInfo = goldCoinInfo;
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateGoldCoinInfo(goldCoinInfo);
                                }
                            });
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }

    }

    @Override
    public void onResume() {
        // Runs on every resume. The OTP check may open a verification dialog, but its result is
        // not used, and wallet info is requested for both wallets each time.
        super.onResume();

        checkOTPVerification();
        refreshWalletInfo();
    }

    /**
     * Presenter callback with the regular cash-out methods. Unlike the gold path, it hides the
     * spinner on the UI thread and needs coinInfo before opening a dialog. The dialog's send
     * callback goes back to the presenter with the chosen method.
     */
    @Override
    public void paymentMethods(final ArrayList<PaymentMethod> methods) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();

                    if (methods.size() > 0) {
                        if (paymentDialog == null && coinInfo != null) {
                            paymentDialog = WalletPaymentDialog.getDialog(
                                    new WalletPaymentDialog.PaymentDialogCallback() {
                                        @Override
                                        public void dispose() {
                                            paymentDialog = null;
                                        }

                                        @Override
                                        public Activity getActivityContext() {
                                            return getActivity();
                                        }

                                        @Override
                                        public void send(PaymentMethod method) {
                                            paymentPresenter.sendPaymentRequest(method);
                                        }
                                    }, methods, coinInfo.getCashWallet(), false);
                            paymentDialog.show();
                        }
                    } else {
                        String msg = getResources().getString(R.string.cashout_not_supported);
                        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Validates a gold cash-out in order: available amount, then the minimum and maximum limits of
     * the gold cash wallet. An amount of zero returns silently. For example, with 50 available and
     * 80 requested, message type 0 is shown. With a minimum of 10, a request of 5 gives type 1.
     * With 200 available and limits of 10 to 500, a request of 100 is sent and its reply arrives
     * as 3060.
     */
    public void sendGoldCoinPaymentRequest(PaymentMethod method) {
        // a positive amount needs at least one payout contact field
        if (method.getAmount() == 0 ||
                (method.getAmount() > 0 &&
                        (TextUtils.isEmpty(method.getEmail()) && TextUtils.isEmpty(method.getMobileNumber())
                                && TextUtils.isEmpty(method.getExtraField())))) return;

        // Reads goldCoinInfo, which the dialog's creation path already required to be non-null.
        if (method.getActualAmount() < method.getAmount()) {
            insufficientGoldCoinAmount(0);
        } else if (method.getAmount() < goldCoinInfo.getCashWallet().getMinCashLimit() ||
                method.getAmount() > goldCoinInfo.getCashWallet().getmMyCashLimit()) {
            insufficientGoldCoinAmount(1);
        } else {
            com.lantazo.walletgold.request.WalletRequests.forCashOutRequest(method);
            // Shows the spinner after sending; it is hidden by successPayment or
            // onErrorShowMessage when the 3060 reply arrives, or by the ten-second canceller.
            showProgress();
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    /**
     * Used by the presenter and directly by the 3060 handler. It hides the spinner and closes the
     * payment dialog. For a chat-forwarded cash wallet it stops there; otherwise it shows a
     * non-empty message in a dialog.
     */
    @Override
    public void successPayment(final String message) {
        try {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();

                        if (paymentDialog != null) {
                            paymentDialog.onPaymentSuccess();
                        }

                        if (coinInfo != null && coinInfo.getCashWallet() != null &&
                                coinInfo.getCashWallet().getChatForwardUtid() > 0) return;

                        if (!TextUtils.isEmpty(message)) {
                            DialogUtils.showDialogWithSingleBtnNoTitle(activity, message,
                                    getResources().getString(R.string.ok), null, false);
                        }
                    }
                });
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows the stored total plus the reported amount and remembers that amount for the check-in
     * dialogs. For example, a total of 200 with 5 reported displays 205 and sets checkInCount to
     * 5.
     */
    @Override
    public void updatedCoinAmount(int coinAmount) {
        ShareHelper.debugLog(TAG, "updatedCoinAmount = " + coinAmount);
        try {
            if (coinInfo != null && coinInfo.getWalletInfo() != null) {
                long totalCoin = coinInfo.getWalletInfo().getmTotalCoinAmount() + coinAmount;
                if (totalCoinTV != null) {
                    totalCoinTV.setText(totalCoin + "");
                }
            }
        } catch (Exception ignored) {
        }
        this.checkInCount = coinAmount;
    }

    /**
     * Status 2 opens the mobile verification dialog with code 1001, and status 1 opens the OTP
     * dialog with code 1002; both return false. Any other status returns true.
     */
    private boolean checkOTPVerification() {
        int otpVerified = WalletUtils.isOTPVerified();
        ShareHelper.debugLog(TAG, "checkOTPVerification == " + otpVerified);
        if (otpVerified == 2) {
            WalletDialogs.showMobileVerificationDialog(activity, null, 1001, true);
            return false;
        } else if (otpVerified == 1) {
            WalletDialogs.showOTPVerificationDialog(activity, null, 1002, true);
            return false;
        }
        return true;
    }

    private void setupPresenters() {
        // The model gets the same actionIds as the fragment's own registration. The cast below
        // relies on walletModel being the WalletActionModel created here.
        walletModel = new WalletActionModel(actionIds);
        paymentPresenter = new PaymentPresenter(this, (WalletActionModel) walletModel);
    }

    private void initCashViews() {
        // initialize cash views
        totalCashTV = (TextView) cashContainer.findViewById(R.id.total_cash_tv);
        cashCurrencyTV = (TextView) cashContainer.findViewById(R.id.currency_cash_tv);
        cashExchangeButton = (LinearLayout) cashContainer.findViewById(R.id.btn_exchange);
        cashoutButton = (LinearLayout) cashContainer.findViewById(R.id.btn_cashout);
        buyProductButton = (LinearLayout) cashContainer.findViewById(R.id.btn_buy_product);
        // add on click listeners
        buyProductButton.setOnClickListener(this);
        cashExchangeButton.setOnClickListener(this);
        cashoutButton.setOnClickListener(this);
    }

    private void initCoinViews() {
        // initialize coin views
        totalCoinTV = (TextView) coinContainer.findViewById(R.id.total_coin_tv);
        giftCoinTV = (TextView) coinContainer.findViewById(R.id.gift_coin_tv);
        myCoinTV = (TextView) coinContainer.findViewById(R.id.my_coin_tv);
        // The coin text views come from the coin container, but the three coin buttons are looked
        // up from the whole root view.
        coinSendButton = (LinearLayout) findViewById(R.id.coin_send_button);
        coinTransferButton = (LinearLayout) findViewById(R.id.coin_transfer_button);
        coinBuyButton = (LinearLayout) findViewById(R.id.coin_buy_button);
        // add on click listeners
        coinSendButton.setOnClickListener(this);
        coinTransferButton.setOnClickListener(this);
        coinBuyButton.setOnClickListener(this);
    }

    /**
     * The gold container uses the same button ids as the cash container, so each lookup is scoped
     * to its own container. onClick still tells the two sections apart only by those ids.
     */
    private void initGoldCoinViews() {
        goldOwnedAmountTV = (TextView) goldCoinContainer.findViewById(R.id.ccdv_owned_ammount_TV);
        goldPriceTV = (TextView) goldCoinContainer.findViewById(R.id.ccdv_price_TV);
        goldPriceCurrencyTV = (TextView) goldCoinContainer.findViewById(R.id.ccdv_price_currency_TV);
        priceRateLayout = (ConstraintLayout) goldCoinContainer.findViewById(R.id.price_rate_layout);
        goldBuyButton = (LinearLayout) goldCoinContainer.findViewById(R.id.btn_buy);
        goldCashoutButton = (LinearLayout) goldCoinContainer.findViewById(R.id.btn_cashout);
        goldTransferButton = (LinearLayout) goldCoinContainer.findViewById(R.id.btn_transfer);
        // add on click listeners
        goldBuyButton.setOnClickListener(this);
        goldCashoutButton.setOnClickListener(this);
        goldTransferButton.setOnClickListener(this);
        // Tapping the gold cash-out button opens the store screen through this listener.
        goldCashoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryWiseMarketHomeActivity.startRingStore(activity);
            }
        });
    }

    private void initViews() {
        // initialize layouts
        coinContainer = (LinearLayout) findViewById(R.id.mycoin_container);
        cashContainer = (LinearLayout) findViewById(R.id.my_cash_container);
        goldCoinContainer = (LinearLayout) findViewById(R.id.my_gold_coin_container);

        //initialize different views
        initCoinViews();
        initCashViews();
        initGoldCoinViews();

        // initialize other views
        earnFreeCoinsLayout = (LinearLayout) findViewById(R.id.earn_free_coins_LL);
        ruleListRecycler = (RecyclerView) findViewById(R.id.rule_list_recycler);

        ruleListRecycler.setLayoutManager(new LinearLayoutManager(ruleListRecycler.getContext()));
        // Nested scrolling is turned off on Lollipop and later, where the call is available, so
        // the list scrolls with the outer page instead of on its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ruleListRecycler.setNestedScrollingEnabled(false);
        }
        adMinerLayout = (LinearLayout) findViewById(R.id.ad_miner_ll);
        referIdEditText = (EditText) findViewById(R.id.edttxt_enter_refer_id);
        findViewById(R.id.account_summary_rl).setOnClickListener(this);

        referrerLayout = (RelativeLayout) findViewById(R.id.referrer_layout);
        addReferrerButton = (Button) findViewById(R.id.add_referrer_btn);

        addReferrerButton.setOnClickListener(this);
        adMinerLayout.setOnClickListener(this);
    }

    /**
     * Requests only the earning rules and the referral summary; wallet balances come from
     * refreshWalletInfo in onResume. When offline, only a toast is shown and no retry is
     * scheduled.
     */
    private void requestWalletData() {
        if (!NetworkUtils.isConnectedToInternet(activity)) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
        } else {
            WalletRequests.sendCoinEarningRuleListRequest();
            WalletRequests.sendMyReferralNetworkSummaryRequest();
        }
    }

    /**
     * Each call builds a new adapter from the current ruleList and shows the earn-free-coins
     * section only when there is at least one rule.
     */
    private void setupRuleList() {
        if (ruleList == null) return;
        ShareHelper.debugLog(TAG, "setupRecyclerViewAndInviteFriend : ruleListSize = " + ruleList.size());
        if (ruleList.size() > 0) {
            earnFreeCoinsLayout.setVisibility(View.VISIBLE);
            ruleAdapter = new RuleListAdapter(ruleList, activity, this);
            ruleListRecycler.setAdapter(ruleAdapter);
        }
    }

    private void updateCashInfo(MyCoinInfo coinInfo) {
        // Without a cash wallet the cash views keep whatever they showed before.
        if (coinInfo == null || coinInfo.getCashWallet() == null) return;
        CashWallet cashWallet = coinInfo.getCashWallet();
        cashCurrencyTV.setText(cashWallet.getmMyCashCurr());
        totalCashTV.setText(cashWallet.getmMyCashBalance() + "");
    }

    /**
     * Calls two different request classes, first the gold wallet and then the regular wallet; the
     * replies come back through onReceivedMessage.
     */
    void refreshWalletInfo() {
        com.lantazo.walletgold.request.WalletRequests.sendWalletInfoRequest();
        com.lantazo.wallet.request.WalletRequests.sendWalletInfoRequest();
    }

    private void updateCoinInfo(MyCoinInfo coinInfo) {
        if (coinInfo == null || coinInfo.getWalletInfo() == null) return;
        WalletInfo walletInfo = coinInfo.getWalletInfo();
        giftCoinTV.setText(walletInfo.getmGiftCoinAmount() + "");
        myCoinTV.setText(walletInfo.getmMyCoinAmount() + "");
        totalCoinTV.setText(walletInfo.getmTotalCoinAmount() + "");
    }

    private void updateGoldCoinInfo(GoldCoinInfo goldCoinInfo) {
        if (goldCoinInfo == null) return;
        // The balance is formatted by CoinFormatter, the price is shown as a raw double, and the
        // currency gets a leading space.
        goldOwnedAmountTV.setText(CoinFormatter.getFormattedAmount(goldCoinInfo.getGoldCoinBalance()) + "");
        goldPriceTV.setText(goldCoinInfo.getGoldCoinValue() + "");
        goldPriceCurrencyTV.setText(" " + goldCoinInfo.getCurrency());
        priceRateLayout.setVisibility(View.VISIBLE);
    }
}
