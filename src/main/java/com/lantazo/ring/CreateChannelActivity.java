/*
 * Lets the user name a new channel, sends a create request, and waits for the server's action-311
 * reply behind a progress dialog the user cannot dismiss. The activity registers for action 311 in
 * onCreate and unregisters in onDestroy. Replies arrive in onReceivedMessage, and UI work is moved
 * to the main thread with runOnUiThread. A success saves the returned page profile and hands over
 * to LiveCongratulationActivity. Result code 1215 stores the pages the server returns and shows a
 * profile dialog, and other failures show the server's message. A 5-second timer, matched to its
 * request by a sequence number, closes the dialog if no reply has come.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.info.ServerTimeSync;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ui.LogoutActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ResponseParser;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreateChannelActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    private EditText nameEditText;
    private Button doneButton;
    private TextView switchAccountView;
    /**
     * Set when a request is sent and cleared by a handled reply or by the timeout; the timer reads
     * it to tell whether a reply has already arrived.
     */
    private boolean waitingForResponse = false;
    /**
     * Counts create requests, so a timeout only acts for the request that scheduled it.
     */
    private int requestSeq = 0;
    /**
     * Non-null from showProgress until dismissProgress clears it.
     */
    private ProgressDialog progressDialog;
    /**
     * Package-visible so MessageDialogTask and ProfileDialogTask can store the dialogs they build
     * here.
     */
    AlertDialog messageDialog, profileDialog;
    /**
     * Read from the launching intent's "ext_crt_chnl_for" extra (0 when absent) and passed
     * unchanged to LiveCongratulationActivity on success.
     */
    int channelFor = 0;

    /**
     * The same array is used to register and to unregister, so both calls name the same action
     * codes.
     */
    private int[] actionCodes = {311};

    private void init() {
        nameEditText = findViewById(R.id.acc_channel_name_ET);
        doneButton = findViewById(R.id.acc_done_BTN);
        switchAccountView = findViewById(R.id.tv_switch_account);

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button follows the trimmed text: "  " disables it and "A " enables it. The
                // isEnabled check skips redundant enable calls.
                if (editable.toString().trim().length() == 0) {
                    doneButton.setEnabled(false);
                } else if (!doneButton.isEnabled()) {
                    doneButton.setEnabled(true);
                }
            }
        });

        doneButton.setOnClickListener(this);
        // Starts disabled, but the setText below runs after the watcher is attached, so a
        // non-blank prefilled name enables it again.
        doneButton.setEnabled(false);

        ImageView backButton = findViewById(R.id.r_otp_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The switch-account link is hidden for these three app types and is wired to onClick only
        // when it is shown.
        if (AppUtils.isAppTypeRingIdPro() || AppUtils.isAppTypeAgent() || AppUtils.isAppTypeVendor()) {
            switchAccountView.setVisibility(View.GONE);
        } else {
            switchAccountView.setOnClickListener(this);
            switchAccountView.setVisibility(View.VISIBLE);
        }

        // Prefills the field with the owner's full name from the session, which also drives the
        // watcher above.
        nameEditText.setText(UserSession.getInstance(App.getContext()).getOwnerFullName());
        nameEditText.append("");
    }

    /**
     * Launch helper: the channelFor value goes in under the key that loadExtras reads back.
     */
    public static void startActivity(Activity activity, int channelFor) {
        Intent intent = new Intent(activity, CreateChannelActivity.class);
        intent.putExtra("ext_crt_chnl_for", channelFor);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acc_done_BTN:
                String channelName = nameEditText.getText().toString().trim();
                // A blank trimmed name shows the "provide channel name" dialog instead of sending
                // a request.
                if (channelName.length() == 0) {
                    showDialog("", getApplicationContext().getResources().getString(R.string.acc_provide_channel_name));
                    return;
                }

                // The request is sent first, then the wait is marked and a new sequence number is
                // taken, so the timer created below belongs to this request.
                FriendRequestSender.createChannelRequest("CreateChannelActivity", channelName, 3);
                waitingForResponse = true;
                final int seq = ++requestSeq;
                showProgress();
                // Timeout: if no reply has cleared waitingForResponse within 5000 ms and no newer
                // request was sent, the dialog closes and a network toast is shown. A reply that
                // comes later is still handled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a request sent at 0 s takes seq 1. If another is sent at 3 s,
                        // requestSeq becomes 2, so the first timer at 5 s sees 1 ≠ 2 and leaves
                        // the second request's dialog alone.
                        if (waitingForResponse && seq == requestSeq) {
                            showNetworkTimeout();
                        }
                    }
                }, 5000);
                break;
            case R.id.tv_switch_account:
                LogoutActivity.startLogoutActivity(this, 5, "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_channel);
        // Registration happens before the views are built; onDestroy removes the same
        // registration.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        // loadExtras runs before init, so channelFor is set before any request can be sent.
        loadExtras();
        init();
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(final ServerMessage packet) {
        try {
            // Packets with a check byte above 1 are ignored entirely, leaving the dialog and the
            // timer as they are.
            if (packet.getCheckByte() <= 1) {
                // Any handled packet ends the wait and closes the dialog before its body is
                // parsed, so even a reply that fails to parse stops the timeout toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingForResponse = false;
                        dismissProgress();
                    }
                });

                JSONObject jsonObject = packet.getJsonObject();
                if (packet.getAction() == 311) {
                    // getBoolean throws if the success key is missing; the outer catch then only
                    // logs the error.
                    if (jsonObject.getBoolean(JsonKeys.success)) {
                        // The profile is parsed on the receiving thread; only the session writes
                        // and navigation run on the UI thread.
                        final Profile profile = ResponseParser.getPageProfileFromJson(jsonObject.getJSONObject("pDTO"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UserSession.getInstance(getApplicationContext()).savePageProfile(profile);
                                if (AppUtils.isAppTypeRingIdLive()) {
                                    UserSession.getInstance(getApplicationContext()).saveUserProfile(profile);
                                }
                                // Errors from adding the page to ServerTimeSync are ignored, so
                                // saving and navigation still go ahead.
                                try {
                                    ServerTimeSync.getInstance().addUserPage(profile.getUserTableId());
                                } catch (Exception e) {
                                }
                                ServerUrls.resetAppUpdateInfo("CreateChannelActivity");
                                // LiveCongratulationActivity.startActivity also finishes this
                                // activity.
                                LiveCongratulationActivity.startActivity(CreateChannelActivity.this, profile, channelFor);
                            }
                        });

                    } else {
                        // getString throws when "mg" is absent, which skips every dialog. "rc"
                        // uses optInt, so a missing code reads as 0 and takes the plain-message
                        // branch.
                        final String message = jsonObject.getString("mg");
                        final int resultCode = jsonObject.optInt("rc");
                        // 1215: the server sends back the existing pages in "svc"
                        if (resultCode == 1215) {
                            // Without "svc" the list passed to savePageList is null.
                            final ArrayList<Profile> profiles = jsonObject.has("svc") ? ResponseParser.getPageProfileListFromJson(jsonObject.getJSONObject("svc")) : null;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (resultCode == 1215) {
                                        // After the list is saved, the session's default page is
                                        // the one registered with ServerTimeSync and shown in the
                                        // dialog.
                                        UserSession.getInstance(getApplicationContext()).savePageList(profiles);
                                        if (AppUtils.isAppTypeRingIdLive()) {
                                            UserSession.getInstance(getApplicationContext()).saveUserProfile(UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage());
                                        }
                                        try {
                                            ServerTimeSync.getInstance().addUserPage(UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage().getUserTableId());
                                        } catch (Exception e) {
                                        }
                                        ServerUrls.resetAppUpdateInfo("CreateChannelActivity");
                                        showProfileDialog(message, UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage());
                                    } else {
                                        showDialog("", message);
                                    }
                                }
                            });
                        } else {
                            showDialog("", message);
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Any parse or session error ends up here and is only logged.
            AppLog.printStackTrace("CreateChannelActivity", e);
        }
    }

    private void dismissProgress() {
        // Clearing the field lets showProgress build a new dialog next time. Exceptions from
        // dismiss are swallowed.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    private void showProgress() {
        // A dialog is built only when none is showing, so repeated calls do not stack dialogs. It
        // is indeterminate and not cancelable, so only dismissProgress closes it.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, getString(R.string.authorizing), getString(R.string.please_wait), true, false);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
        }
    }

    private void showNetworkTimeout() {
        // Reached only from the timer, and only when the timer matches the latest request.
        dismissProgress();
        waitingForResponse = false;
        Toast.makeText(this, R.string.check_network, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {

    }

    private void loadExtras() {
        channelFor = getIntent().getIntExtra("ext_crt_chnl_for", 0);
    }

    /**
     * Both dialog helpers post their task with runOnUiThread, so they can be called from the
     * packet thread; any exception while posting is dropped.
     */
    private void showDialog(String title, String message) {
        showDialogOnUi(title, message, false);
    }

    private void showDialogOnUi(String title, String message, boolean isLogoutRequired) {
        try {
            runOnUiThread(new MessageDialogTask(this, title, message, isLogoutRequired));
        } catch (Exception e) {
        }
    }

    private void showProfileDialog(String title, Profile profile) {
        try {
            runOnUiThread(new ProfileDialogTask(this, title, profile));
        } catch (Exception e) {
        }
    }
}
