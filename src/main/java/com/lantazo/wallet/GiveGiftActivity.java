/*
 * Lets the user choose a gift product or coin bundle and send it to another user. It talks to the
 * server through packets that WalletRequests sends and that come back to onReceivedMessage for the
 * three action ids in giftActionIds. onCreate reads the launch mode and receiver from the intent,
 * registers for those actions, and builds the grid and a send timeout timer. It then asks for
 * wallet totals and the bundle list. Each selection is checked against the total-coin limit from
 * the wallet info response before it is kept. A send stores its client packet id in
 * pendingPacketId, which blocks further sends and selection changes until the matching result
 * arrives, the timer runs out or the device goes offline.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.live.services.model.LiveGiftProductDTO;
import com.lantazo.live.utils.GiftPanelHelper;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.messenger.recent.ChatForwardActivity;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.adapter.GiftAdapter;
import com.lantazo.wallet.home.PriceDialog;
import com.lantazo.wallet.helper.WalletDialogs;
import com.lantazo.wallet.model.GiftCoinBundle;
import com.lantazo.wallet.request.WalletRequests;

import app.chat.info.ChatLauncher;
import app.chat.info.ChatUtils;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;
import app.core.chat.model.ForwardDto;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, packet, bundle-dialog and gift-grid listener, so the callbacks below all
 * read and change the same selection and balance fields.
 */
public class GiveGiftActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener, PriceDialog.BundleDialogListener, GiftAdapter.GiftSelectionListener {

    /**
     * Launch mode set by the static starters: 0 is a plain start, 1 is started for a result, and 2
     * is started with no receiver. Only 1 and 2 change what the confirmation dialog does.
     */
    private int workId = 0;
    /**
     * Zero means no receiver is chosen yet, which makes the send button open the receiver picker
     * instead of sending.
     */
    private long receiverUserId = 0;
    /**
     * User the gift chat message is addressed to; if it is still zero after a successful send, it
     * falls back to receiverUserId.
     */
    private long forwardUserId = 0;
    /**
     * myCoinBalance is only the displayed own-coin count, while myCoinBalanceLimit holds the
     * wallet's total coins and is the figure each affordability check compares prices against.
     */
    private long myCoinBalance = 0, myCoinBalanceLimit = 0;
    private long giftCoinBalance = 0;

    private ImageView actionBarBackIcon;
    private TextView actionBarTitle;
    private TextView sendGiftButton;
    private TextView myCoinText, giftCoinText;

    private RecyclerView giftRecyclerView;

    private String receiverName = "";

    private ArrayList<GiftCoinBundle> bundleList;

    private GiftCoinBundle selectedBundle;
    private LiveGiftProductDTO selectedProduct;

    private GiftAdapter giftAdapter;

    /**
     * walletInfoLoaded turns true only on a successful wallet info response. bundleListRequested
     * remembers that the bundle dialog was asked for before its data was ready, so addBundles can
     * open it once the list arrives.
     */
    private boolean walletInfoLoaded = false, bundleListRequested = false;
    /**
     * Client packet id of the send request in flight, or empty when none is in flight; a non-empty
     * value blocks new sends, product selection and the bundle dialog.
     */
    private String pendingPacketId = "";
    private CountDownTimer sendCountDownTimer;

    // wallet info, gift bundle list, send gift
    private int[] giftActionIds = new int[]{1026, 1087, 1040};

    /**
     * Starts in mode 0 for a known receiver, where the confirmation callback neither sets a result
     * nor finishes.
     */
    public static void startActivity(Activity activity, long receiverUserId, String receiverName) {
        Intent intent = new Intent(activity, GiveGiftActivity.class);
        intent.putExtra("ext_work_id", 0);
        intent.putExtra(ProfileLauncher.USER_ID, receiverUserId);
        intent.putExtra(ProfileLauncher.USER_NAME, receiverName);
        activity.startActivity(intent);
    }

    /**
     * Starts in mode 1, so after a confirmed send the caller gets RESULT_OK for requestCode;
     * forwardUserId becomes the peer of the gift chat message.
     */
    public static void startActivityForResult(Activity activity, long receiverUserId, long forwardUserId, String receiverName, int requestCode) {
        Intent intent = new Intent(activity, GiveGiftActivity.class);
        intent.putExtra("ext_work_id", 1);
        intent.putExtra(ProfileLauncher.USER_ID, receiverUserId);
        intent.putExtra(ProfileLauncher.FRIEND_ID, forwardUserId);
        intent.putExtra(ProfileLauncher.USER_NAME, receiverName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts in mode 2 with no receiver or name extras, so receiverUserId stays 0 and the name is
     * empty. The send button then opens the receiver picker, and a confirmed send opens a chat
     * with the chosen user.
     */
    public static void startActivityWithoutUserId(Activity context) {
        Intent intent = new Intent(context, GiveGiftActivity.class);
        intent.putExtra("ext_work_id", 2);
        context.startActivity(intent);
    }

    /**
     * Handles the receiver picked for a gift (request code 3) and the mobile or OTP verification
     * dialogs opened by showOtpVerificationIfNeeded (1001, 1002). A verification that is
     * cancelled, or returns OK with data but without a true verified flag, closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == 3) {
                    // The send uses the chosen product's id and type, so with no product selected
                    // the picked receiver is dropped and nothing is sent.
                    if (data != null && selectedProduct != null) {
                        ForwardDto forwardDto = (ForwardDto) data.getSerializableExtra("forward_dto");
                        if (forwardDto != null) {
                            // Keeps the picked receiver so the success handling names and chats
                            // with the right user.
                            receiverUserId = forwardDto.getReceiverId();
                            receiverName = forwardDto.getDisplayName();
                            // send gift
                            pendingPacketId = WalletRequests.sendGiftRequest(forwardDto.getReceiverId(), selectedProduct.getProductId(),
                                    1, selectedProduct.getProductTypeId(), 2);
                            // Bounds the wait: if no matching result arrives within 15 seconds,
                            // onFinish clears pendingPacketId so sending is possible again.
                            sendCountDownTimer.start();
                        }
                    }
                } else if (requestCode == 1001 || requestCode == 1002) { // mobile or otp
                    if (data != null) {
                        // An OK result with null data leaves the screen open; with data, a missing
                        // or false flag closes it.
                        boolean isVerified = data.getBooleanExtra("returnISVerified", false);
                        if (!isVerified) {
                            finish();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            try {
                if (requestCode == 1001 || requestCode == 1002) {
                    finish();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
            case R.id.send_gift_button:
                if (!NetworkUtils.isConnectedToInternet(this)) {
                    Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (receiverUserId == 0) {
                    // At first pick the receiver of the gift
                    ChatForwardActivity.startForwardActivityForGift(this);
                } else {
                    // A send is already waiting for its result, so a second tap does nothing.
                    if (!TextUtils.isEmpty(pendingPacketId)) {
                        return;
                    }

                    // Relies on onItemClick having stored a product, which is also what enables
                    // the button. For example, with a limit of 500 a 600-coin product shows the
                    // alert and nothing is sent.
                    if (selectedProduct.getPriceCoinQuantity() > myCoinBalanceLimit) {
                        // not enough coin alert
                        showNotEnoughCoinAlert();
                        return;
                    }
                    // send the give gift request
                    pendingPacketId = WalletRequests.sendGiftRequest(receiverUserId, selectedProduct.getProductId(), 1, selectedProduct.getProductTypeId(), 2);
                    sendCountDownTimer.start();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_gift);
        readIntentExtras();
        // Registers before requestWalletData so the wallet and bundle responses have a listener;
        // the same id array is removed in onDestroy.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(giftActionIds, GiveGiftActivity.this);
        bindActionViews();
        // Creates the adapter and the timer, which requestWalletData (through
        // loadOfflineGiftProducts) and later sends depend on, so it must run first.
        setupGiftList();
        requestWalletData();
        showOtpVerificationIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // Unregisters with the same id array used in onCreate so packets stop reaching this
        // finished activity.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(giftActionIds, GiveGiftActivity.this);
        super.onDestroy();
    }

    /**
     * A bundle whose amount exceeds the total-coin limit is refused before it replaces the current
     * choice. For example, with a limit of 300 a 500-coin bundle shows the alert and keeps the old
     * bundle.
     */
    @Override
    public void onDonationBundleSelected(GiftCoinBundle selectedBundle, int position) {
        if (selectedBundle != null && selectedBundle.getAmount() > myCoinBalanceLimit) {
            showNotEnoughCoinAlert();
            return;
        }

        this.selectedBundle = selectedBundle;
        // Tells the grid which bundle and amount were picked, after the choice is stored.
        giftAdapter.notifyAdapterForBundleGift(selectedBundle.getBundleId(), this.selectedBundle.getAmount());
    }

    @Override
    public void onItemClick(LiveGiftProductDTO giftProduct) {
        if (giftProduct != null) {
            // Only product type 1 is checked against the limit; other types pass straight through.
            if (giftProduct.getProductTypeId() == 1 && giftProduct.getPriceCoinQuantity() > myCoinBalanceLimit) {
                // The grid is told of the refused pick, and selectedProduct keeps its previous
                // value.
                giftAdapter.notifyAdapterForGiftItem();
                showNotEnoughCoinAlert();
                return;
            }

            // no give gift request is pending
            if (TextUtils.isEmpty(pendingPacketId)) {
                // While a send is pending, taps change nothing, so the success handler still reads
                // the product that was actually sent.
                selectedProduct = giftProduct;
                if (!sendGiftButton.isEnabled())
                    sendGiftButton.setEnabled(true);
            }
        }
    }

    /**
     * Dispatches on the action id. Any exception, such as a missing key read with getJSONObject or
     * getInt, is logged by the catch at the end and the message is dropped. View changes are
     * posted with runOnUiThread so they run on the main thread.
     */
    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            final JSONObject jsonObject = message.getJsonObject();
            int action = message.getAction();
            boolean isSuccess = jsonObject.optBoolean(JsonKeys.success, false);
            switch (action) {
                case 1026: // wallet info
                    if (isSuccess) {
                        walletInfoLoaded = true;

                        JSONObject walletInfo = jsonObject.getJSONObject(JsonKeys.information);
                        // Total coins become the limit for later affordability checks, while
                        // myCoin is only displayed.
                        myCoinBalanceLimit = walletInfo.optInt(JsonKeys.totalCoin);
                        giftCoinBalance = walletInfo.optInt(JsonKeys.giftCoin);
                        myCoinBalance = walletInfo.optLong(JsonKeys.myCoin, 0);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myCoinText.setText("" + myCoinBalance);
                                giftCoinText.setText("" + giftCoinBalance);
                            }
                        });
                    }
                    break;

                case 1087: // gift bundle list

                    if (isSuccess) {
                        final ArrayList<GiftCoinBundle> bundles = new ArrayList<>();
                        // A missing id or amount in any entry throws, and the catch drops the
                        // whole list rather than keeping the entries parsed so far.
                        JSONArray bundleArray = jsonObject.getJSONArray("giftCoinBundleList");
                        for (int i = 0; i < bundleArray.length(); i++) {
                            JSONObject bundleObj = bundleArray.getJSONObject(i);
                            GiftCoinBundle giftCoinBundle = new GiftCoinBundle();
                            giftCoinBundle.setBundleId(bundleObj.getInt("giftCoinBundleId"));
                            giftCoinBundle.setAmount(bundleObj.getLong("amount"));
                            bundles.add(giftCoinBundle);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Merged into bundleList on the main thread, where addBundles may
                                // also open a deferred dialog.
                                addBundles(bundles);
                            }
                        });
                    } else {
                        // Only reason code 7001 is shown, with the server's message, and its OK
                        // button closes the screen; other failure codes are ignored.
                        int reason = jsonObject.optInt("rc", 0);
                        if (reason == 7001) {
                            final String errorMessage = jsonObject.optString("mg", "");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.showDialogWithSingleBtnNoTitle(GiveGiftActivity.this, errorMessage,
                                            GiveGiftActivity.this.getResources().getString(R.string.ok), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                }
                                            }, false);
                                }
                            });
                        }
                    }
                    break;

                case 1040: // send gift result

                    // Results for other packets, and late results after the timer has cleared
                    // pendingPacketId, do not match and are ignored.
                    if (message.getClientPacketID().equals(pendingPacketId)) {
                        if (isSuccess) {
                            // A success without an information object leaves the timer running and
                            // the selection in place until the timeout clears the pending id.
                            if (jsonObject.has(JsonKeys.information)) {
                                JSONObject informationObj = jsonObject.optJSONObject(JsonKeys.information);
                                myCoinBalance = informationObj.optLong(JsonKeys.myCoin, 0);
                                // Refresh the totals so later affordability checks use the new balance.
                                WalletRequests.sendWalletInfoRequest();
                                // Mode 0 and mode 2 launches carry no forward id, so the gift
                                // message and chat go to the receiver itself.
                                if (forwardUserId == 0) {
                                    forwardUserId = receiverUserId;
                                }

                                // Reads selectedProduct here and in the dialog below;
                                // resetSelection clears it only at the end of the posted runnable.
                                ChatUtils.sendGiftMessageToServer(selectedProduct.getProductTypeId(), selectedProduct.getProductName()
                                        , selectedProduct.getPriceCoinQuantity(), forwardUserId, UserSession.getInstance(App.getContext()).getUserTableId());

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendCountDownTimer.cancel();
                                        myCoinText.setText("" + myCoinBalance);
                                        giftCoinText.setText("" + giftCoinBalance);
                                        WalletUtils.showSendGiftConfirmationDialog(GiveGiftActivity.this, selectedProduct,
                                                receiverName, receiverUserId, 2, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Mode 0 has no branch, so its dialog callback does
                                                        // nothing further.
                                                        if (workId == 1) { // setResult and finish
                                                            setResult(Activity.RESULT_OK);
                                                            finish();
                                                        } else if (workId == 2) { // open chatting page and finish
                                                            ChatLauncher.startSingleFriendChatActivity(GiveGiftActivity.this, forwardUserId, receiverName, false, false,
                                                                    UserSession.getInstance(App.getContext()).getUserTableId());
                                                            finish();
                                                        }
                                                    }
                                                });
                                        // Clears the pending id and the product and bundle choice
                                        // and disables the button, ready for the next gift.
                                        resetSelection();
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int reasonCode = jsonObject.optInt("rc", 0);
                                    String message = jsonObject.optString("mg");
                                    // Code 120 gets the not-enough-coin alert with the server's
                                    // message and the current limit; any other code gets a plain
                                    // dialog.
                                    if (reasonCode == 120) {
                                        GiftPanelHelper giftPanelHelper = new GiftPanelHelper();
                                        giftPanelHelper.getNotEnoughCoinAlert(GiveGiftActivity.this, message, myCoinBalanceLimit, false);
                                    } else {
                                        DialogUtils.showDialogWithSingleBtnNoTitle(GiveGiftActivity.this, message, "", null, true);
                                    }
                                    // Failure also ends the wait and drops the selection, so the
                                    // user must pick a product again.
                                    sendCountDownTimer.cancel();
                                    resetSelection();
                                }
                            });
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("GiveGiftActivity", e);
        }
    }

    @Override
    public void onLocalDataReceived(int which, final Object data) {

    }

    /**
     * Opens the bundle picker. With wallet info and bundles loaded, it shows PriceDialog over a
     * copy of bundleList unless a send is pending. Otherwise it marks the request and fetches the
     * data, and addBundles calls back here when bundles arrive.
     */
    @Override
    public void showBundleList() {
        if (walletInfoLoaded && bundleList != null) {
            // Open the custom bundle dialog selection
            if (TextUtils.isEmpty(pendingPacketId)) {
                ArrayList<GiftCoinBundle> bundles = new ArrayList<>();
                bundles.addAll(bundleList);
                try {
                    PriceDialog.showDialog(getSupportFragmentManager(), bundles, this, true);
                } catch (Exception ignored) {
                }
            }
        } else {
            bundleListRequested = true;
            requestWalletData();
        }
    }

    private void readIntentExtras() {
        // Absent extras default to 0, so a missing receiver sends the user to the picker.
        workId = getIntent().getIntExtra("ext_work_id", 0);
        receiverUserId = getIntent().getLongExtra(ProfileLauncher.USER_ID, 0);
        forwardUserId = getIntent().getLongExtra(ProfileLauncher.FRIEND_ID, 0);

        receiverName = getIntent().getStringExtra(ProfileLauncher.USER_NAME);
        // startActivityWithoutUserId passes no name, so a null name becomes empty for the dialogs
        // and the chat.
        if (TextUtils.isEmpty(receiverName)) {
            receiverName = "";
        }
    }

    private void bindActionViews() {
        actionBarBackIcon = findViewById(R.id.actionbar_back_selectionIV);
        actionBarBackIcon.setOnClickListener(this);

        actionBarTitle = findViewById(R.id.actionbar_title);
        actionBarTitle.setText(R.string.send_gift_title);
        sendGiftButton = findViewById(R.id.send_gift_button);
        sendGiftButton.setOnClickListener(this);
    }

    private void setupGiftList() {
        myCoinText = findViewById(R.id.my_coin_tv);
        giftCoinText = findViewById(R.id.gift_coin_tv);

        giftRecyclerView = findViewById(R.id.give_gift_recycler_view);
        // Three gifts per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        giftRecyclerView.setLayoutManager(layoutManager);

        giftAdapter = new GiftAdapter(this, this);
        giftRecyclerView.setAdapter(giftAdapter);

        // Waits up to 15 seconds for a send result, checking about every 5 seconds. Going offline
        // or running out of time clears pendingPacketId so the user can send again, while the
        // selection is kept.
        sendCountDownTimer = new CountDownTimer(15000, 5000) {

            public void onTick(long millisUntilFinished) {
                // stop waiting for the response when offline
                if (!NetworkUtils.isConnectedToInternet(GiveGiftActivity.this)) {
                    pendingPacketId = "";
                    this.cancel();
                }
            }

            public void onFinish() {
                pendingPacketId = "";
            }

        };
    }

    private void requestWalletData() {
        // When offline, nothing is requested and the offline gift list is not loaded either; a
        // later showBundleList call retries.
        if (!NetworkUtils.isConnectedToInternet(this)) {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // Wallet info is fetched only until the first success, but the gift grid and the bundle
        // list are reloaded on every call.
        if (!walletInfoLoaded) {
            WalletRequests.sendWalletInfoRequest();
        }
        loadOfflineGiftProducts();
        WalletRequests.sendRequestForGiftBundleList();
    }

    private void resetSelection() {
        pendingPacketId = "";
        selectedProduct = null;
        selectedBundle = null;

        sendGiftButton.setEnabled(false);
        giftAdapter.resetAdapterGiftSelection();
    }

    private void loadOfflineGiftProducts() {
        giftAdapter.setAdapterData(LiveUtils.OfflineGiftProvider.getOffLineGiftProducts());
    }

    private void showNotEnoughCoinAlert() {
        // The alert shows the current total-coin limit.
        GiftPanelHelper giftPanelHelper = new GiftPanelHelper();
        giftPanelHelper.getNotEnoughCoinAlert(this, getResources().getString(R.string.not_enough_coin), myCoinBalanceLimit, false);
    }

    private void showOtpVerificationIfNeeded() {
        // Codes from WalletUtils: 2 asks for a mobile number, 1 asks for OTP, and any other value
        // shows nothing. Request codes 1001 and 1002 come back to onActivityResult.
        int verificationWorkId = WalletUtils.isOTPVerified();
        if (verificationWorkId == 2) { // Mobile number verification dialog
            WalletDialogs.showMobileVerificationDialog(this, null, 1001, true);
        } else if (verificationWorkId == 1) { // OTP verification
            WalletDialogs.showOTPVerificationDialog(this, null, 1002, true);
        }
    }

    private void addBundles(ArrayList<GiftCoinBundle> bundles) {
        if (bundleList == null) {
            bundleList = new ArrayList<>();
        }
        for (GiftCoinBundle bundle : bundles) {
            // Skips bundles the list already contains, as contains judges them, so repeated bundle
            // responses do not duplicate entries.
            if (!bundleList.contains(bundle)) {
                bundleList.add(bundle);
            }
        }

        // Sorted with the bundle comparator after every merge, so the dialog always gets the list
        // in that order.
        Collections.sort(bundleList, new GiftCoinBundle.BundleComparator());
        // Reopens the picker that showBundleList deferred. The flag is cleared first, and
        // showBundleList sets it again only if wallet info is still missing.
        if (bundleListRequested) {
            bundleListRequested = false;
            showBundleList();
        }
    }
}
