/*
 * Screen where a vendor reviews a scanned customer's bill and approves it. A ScanUser passed in
 * the launch intent supplies the name, id, photo and discount percentage. Typing a total bill
 * recomputes the discount and the net payable on the fly. Approve sends both figures through
 * StoreApi. Replies for action 4190 arrive through DataPacketQueueProcessor, and their parts are
 * gathered in packetSequencer. A success message closes the screen after the user taps OK, and a
 * failure only shows a toast.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.scan.ScanUser;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.StoreApi;
import com.lantazo.utils.StoreKeys;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class BillingDetailsActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    private static final String TAG = "BillingDetailsActivity";

    private ScanUser scanUser = null;

    /**
     * The same array is passed when the listener is added in onCreate and removed in onDestroy, so
     * the registration is undone for exactly these actions.
     */
    private int[] actionTypes = {4190};

    private Toolbar toolbar;
    private LinearLayout mainContainer;
    private ImageView backImageView;
    private TextView titleTextView;
    private Button approveLaterButton;
    private Button approveButton;

    public TextView visibleNameTextView;
    public TextView ringIdTextView;
    public TextView amountTextView;
    public TextView cashoutTimeTextView;
    public TextView approvedTextView;
    private EditText totalBillEditText;
    private EditText discountAmountEditText;
    private EditText netPayableEditText;

    public ProfileImageView profileImageView;

    private PacketSequenceTracker packetSequencer;
    private com.google.gson.Gson gson;
    public Profile profile;

    @Override
    public void onLocalDataReceived(int resultType, Object object) {

    }
    @Override
    public void onReceivedMessage(final ServerMessage response) {
        try {
            JSONObject jObj = response.getJsonObject();
            int action = response.getAction();
            boolean success = jObj.optBoolean(JsonKeys.success, false);
            if (action == 4190) {
                final String messageText = "" + jObj.optString("mg");
                if (success) {
                    // A reply can arrive in several parts, each tagged "index/total", with "1/1"
                    // assumed when the tag is missing. The method returns early until every part
                    // for the packet id has been seen, then resets the tracker for the next
                    // submission.
                    packetSequencer.processSequenceWithPacketId(response.getClientPacketID(), jObj.optString(JsonKeys.sequence, "1/1"));
                    if (packetSequencer.checkIfAllSequenceAvailableWithPackedId()) {
                        packetSequencer.resetSequencesWithPacketId();
                    } else {
                        return;
                    }
                    // Server replies are handled off the UI thread, so the dialog is posted to it.
                    // With an empty "mg" text no dialog appears and the screen stays open.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(messageText)) {
                                DialogUtils.showDialogWithSingleBtnNoTitle(BillingDetailsActivity.this, messageText, getResources().getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }, true);
                            }
                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            packetSequencer.resetSequencesWithPacketId();
                            if (!TextUtils.isEmpty(messageText)) {
                                Toast.makeText(App.getContext(), messageText, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_details);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionTypes, this);

        // The order matters. initViews installs a watcher that reads scanUser, and populateViews
        // dereferences scanUser and needs its views bound first. Launching without the
        // "scan_user_dto" extra leaves scanUser null.
        bindViews();
        loadScanUserFromIntent();
        initViews();

        loadProfile();
        populateViews();
    }

    private void loadProfile() {
        gson = new com.google.gson.Gson();
        String selectedProfile = PreferenceUtils.getString(StoreKeys.selectedStoreProfileKey, "");
        // The vendor profile is kept as JSON in preferences. submitApproval reads its user table
        // id for the request.
        profile = gson.fromJson(selectedProfile, Profile.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionTypes, this);
        } catch (Exception e) {
        }
    }
    public static void startActivity(Activity activity, ScanUser scanUser) {
        Intent intent = new Intent(activity, BillingDetailsActivity.class);
        intent.putExtra("scan_user_dto", scanUser);
        // With CLEAR_TOP, an existing instance of this screen in the task is brought forward and
        // the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
            case R.id.btn_approve_later:
                // Approve later sends nothing and only closes the screen, like the back arrow.
                finish();
                break;
            case R.id.btn_approve_main:
                submitApproval();
                break;
            case R.id.linear_main_container:
                // A tap on the background closes the soft keyboard.
                AppUtils.hideKeyboardFromWindow(BillingDetailsActivity.this, view);
                break;
            default:
                break;
        }
    }

    private void loadScanUserFromIntent() {
        if (getIntent() != null && getIntent().hasExtra("scan_user_dto")) {
            this.scanUser = (ScanUser) getIntent().getSerializableExtra("scan_user_dto");
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_layout);

        backImageView = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backImageView.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.actionbar_title);
        titleTextView.setText(App.getContext().getString(R.string.billing_details));
    }

    private void initViews() {
        packetSequencer = new PacketSequenceTracker();
        approveLaterButton = (Button) findViewById(R.id.btn_approve_later);
        approveButton = (Button) findViewById(R.id.btn_approve_main);
        mainContainer = (LinearLayout) findViewById(R.id.linear_main_container);
        visibleNameTextView = (TextView) findViewById(R.id.friend_visible_name);
        ringIdTextView = (TextView) findViewById(R.id.friend_ringID);
        profileImageView = (ProfileImageView) findViewById(R.id.friend_profile_Image);
        amountTextView = (TextView) findViewById(R.id.amount_txt);
        cashoutTimeTextView = (TextView) findViewById(R.id.cashout_time_txt);
        approvedTextView = (TextView) findViewById(R.id.txt_approved);
        totalBillEditText = (EditText) findViewById(R.id.edt_txt_total_bill);
        discountAmountEditText = (EditText) findViewById(R.id.edt_txt_discount_amount);
        netPayableEditText = (EditText) findViewById(R.id.edt_txt_net_payable);

        totalBillEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Clearing the bill empties both computed fields, so stale figures are not
                    // shown. Non-numeric input makes parseDouble throw, and the fields are left as
                    // they were.
                    if (s == null || TextUtils.isEmpty(s.toString())) {
                        discountAmountEditText.setText("");
                        netPayableEditText.setText("");
                        return;
                    }

                    double billAmount = Double.parseDouble(s.toString());
                    double discountPercentage = scanUser.getDiscountPercentage();
                    double discountAmount = discountPercentage / 100 * billAmount;

                    try {
                        // Fixed locale so the formatted value can be parsed back with Double.parseDouble
                        String discount = String.format(Locale.US, "%.2f", discountAmount);
                        // The net amount is taken from the rounded discount, so the two shown
                        // figures add up to the bill. For example, a bill of 99.99 at 15% gives
                        // 14.9985, shown as "15.00", and a net of 84.99.
                        double netPayable = billAmount - Double.parseDouble(discount);
                        discountAmountEditText.setText(discount + "");
                        netPayableEditText.setText(String.format(Locale.US, "%.2f", netPayable) + "");
                    } catch (Exception e) {
                    }

                } catch (Exception e) {
                }
            }
        });

        mainContainer.setOnClickListener(this);
        approveLaterButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
    }

    private void populateViews() {
        visibleNameTextView.setText(scanUser.getName().trim());
        ringIdTextView.setText(scanUser.getFormattedUId());
        String discountAmount = scanUser.getDiscountPercentage() + "% Discount";
        amountTextView.setText(discountAmount);
        // A zero transaction time means no time is known, and the field keeps its layout text.
        // Otherwise it shows 12-hour time with AM or PM.
        if (scanUser.getTransactionTime() != 0) {
            CharSequence formattedDate = DateFormat.format("hh:mm aa", new Date(scanUser.getTransactionTime()));
            cashoutTimeTextView.setText(formattedDate.toString());
        }
        // The placeholder colour for the avatar comes from the user's utId and userId, so the same
        // user always gets the same colour when no image loads.
        ProfileUtils.setImageFromProfile(
                com.bumptech.glide.Glide.with(App.getContext()),
                profileImageView,
                scanUser.getProfileImage(),
                scanUser.getName(),
                scanUser.getProperProfileColor(scanUser.getUtId(), scanUser.getUserId()));


        scanUser.getApproveStatus();
    }
    private void submitApproval() {
        // The tracker is reset when there is no network, so no partial reply state is kept for a
        // request that was never sent.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            packetSequencer.resetSequencesWithPacketId();
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // Both amounts are sent as the text in the fields, which may be empty. The returned packet
        // id is stored so the reply parts can be matched in onReceivedMessage.
        packetSequencer.setPacketId(StoreApi.approveScanUser(TAG, profile.getUserTableId(), scanUser.getId(), totalBillEditText.getText().toString() + "", netPayableEditText.getText().toString() + ""));
    }
}
