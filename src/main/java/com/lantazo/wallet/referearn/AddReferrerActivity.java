/*
 * Screen where the user enters a referrer's ID digit by digit, or fills it from a search result,
 * and submits it as an add-referral request. The activity registers for server action 1036 in
 * onCreate and removes itself in onDestroy, so replies reach it only while it exists. On a
 * successful reply it stores a preference flag, asks for the referral network summary and shows a
 * dialog whose button closes the screen. On failure it toasts the server message or a fallback
 * text.
 */
package com.lantazo.wallet.referearn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.request.WalletRequests;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReferrerActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    /**
     * onActivityResult accepts a search result only when it returns with this request code.
     */
    public static int searchRequestCode = 1015;
    public TextView titleText;
    private ImageView backButton;
    private RecyclerView numberRecycler;
    /**
     * Holds the entered digits; both onActivityResult and the submit button read from or write to
     * it.
     */
    private RingIdDigitAdapter numberAdapter;
    private LinearLayoutManager layoutManager;
    private Button submitButton;
    private int[] actionCodes = new int[]{
            1036
    };

    private void initActionBar() {
        backButton = findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.actionbar_title);
        titleText.setText(R.string.add_referrer);
    }

    private void initViews() {
        numberRecycler = (RecyclerView) findViewById(R.id.ringid_number_recycler);
        numberAdapter = new RingIdDigitAdapter(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        numberRecycler.setAdapter(numberAdapter);
        numberRecycler.setLayoutManager(layoutManager);
        submitButton = findViewById(R.id.add_referrer_submit_btn);
        submitButton.setOnClickListener(this);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddReferrerActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == searchRequestCode && data != null) {
            Profile profile = (Profile) data.getSerializableExtra("USER_SEARCH_PROFILE");
            if (profile != null) {
                // Only the last digitCount characters of the identity are kept, e.g. identity
                // "12345678" with 6 displayable digits gives "345678"; the identity must be at
                // least digitCount long or substring throws.
                int digitCount = ServerUrls.getDisplayableDigits();
                String ringId = profile.getUserIdentity().substring(profile.getUserIdentity().length() - digitCount);
                numberAdapter.addNumber(ringId.toCharArray());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
            case R.id.add_referrer_submit_btn:
                // Submitting requires READ_CONTACTS; without it only the permission dialog is
                // shown and nothing is sent.
                if (!(PermissionUtils.check_READ_CONTACTS_Permission(App.getContext()))) {
                    DialogUtils.showContactPermission(this);
                } else {
                    // Concatenating with "" yields a String to test; only an empty ID shows the
                    // prompt dialog instead of sending.
                    String ringId = "" + numberAdapter.getRingId();
                    if (!TextUtils.isEmpty(ringId)) {
                        WalletRequests.sendAddReferralRequest(numberAdapter.getRingId());
                    } else {
                        DialogUtils.showDialogWithSingleBtnNoTitle(this, App.getContext().getString(R.string.add_reffer_txt), App.getContext().getResources().getString(R.string.ok), null, false);
                    }
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_referrer);
        // Registered here and removed in onDestroy with the same array, keeping the listener tied
        // to the activity's lifetime.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        initActionBar();
        initViews();
    }

    @Override
    public void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject jsonObject = message.getJsonObject();
            final int actionType = message.getAction();
            boolean isSuccess = jsonObject.optBoolean(JsonKeys.success, false);

            if (actionType == 1036) {
                if (jsonObject.optBoolean(JsonKeys.success)) {
                    // The flag and the summary request happen on the delivering thread before any
                    // UI is shown.
                    PreferenceUtils.putBoolean("prefHaveAddedReferrer", true);
                    WalletRequests.sendMyReferralNetworkSummaryRequest();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String message = null;
                            // The server's "mg" text is preferred; if reading it fails, message
                            // stays null and the default string below is used.
                            if (jsonObject.has("mg")) {
                                try {
                                    message = jsonObject.getString("mg");
                                } catch (JSONException e) {
                                }
                            }

                            if (message == null)
                                message = getString(R.string.miner_added);

                            // Closing the dialog finishes the activity, returning the user to the
                            // previous screen.
                            View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            };

                            DialogUtils.showDialogWithSingleBtnNoTitle(AddReferrerActivity.this, message, getResources().getString(R.string.Ok), listener, true);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // optString gives "" for a missing key, so the isEmpty check covers
                            // both a missing and an empty message.
                            String message = jsonObject.optString("mg");
                            if (TextUtils.isEmpty(message))
                                message = getString(R.string.please_try_later);

                            Toast.makeText(App.getContext(), message, Toast.LENGTH_LONG).show();

                        }
                    });
                }

            }
        } catch (Exception e) {
            // Failures are only logged; the user gets no feedback.
            ShareHelper.printStackTrace(AddReferrerActivity.class.getName(), e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {

    }
}
