/*
 * Signs a user in with an ID and password. The credentials are trimmed and the password encrypted,
 * then the code makes sure an auth server address is known, fetching port details over HTTP in
 * ServerCheckTask when it is not. It then sends a session-less packet and waits up to 12 seconds
 * for a reply. Replies come through onReceivedMessage, which is registered for actions 20 and 222
 * in onCreate and removed in onDestroy. An action 20 reply fills a Profile, saves session
 * preferences and goes through completeLogin to the next screen, while an action 222 reply can
 * open password recovery, whose result signs in again through onActivityResult. The shared state
 * is signInInfo, authServerIp, loginInProgress and forceUpdate.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.user.session.ContactSyncManager;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.chat.info.ChatUtils;
import app.chat.info.ServerTimeSync;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ring.ui.HttpRequestSender;
import com.lantazo.ring.ui.group.GroupData;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.utils.ActivityUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.AnalyticsEvents;
import com.lantazo.utils.AuthUtils;
import com.lantazo.utils.AuthUtils.RecoveryDetails;
import com.lantazo.utils.AuthUtils.SignUpData;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PasswordCrypto;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ResponseParser;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.VendorAppLauncher;
import com.lantazo.utils.localization.LocaleHelper;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.utils.localization.dataModel.LanguageDTO;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SignInPasswordActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {
    private Intent launchIntent;
    /**
     * The one dialog used by both showProgress and showAuthProgress; dismissProgress sets it back
     * to null so the next show builds a new one.
     */
    private ProgressDialog progressDialog;
    private EditText phnIdInput, passwordInput;
    /**
     * Holds the ID, encrypted password and server-check results. It is created once in initViews;
     * the ID is written by collectCredentials, by the set-password click and by a recovery result,
     * and ServerCheckTask writes the error message and auth fields.
     */
    private SignUpData signInInfo;
    /**
     * Full-screen overlay; many steps check its visibility before hiding it, finishing the screen
     * or showing a dialog.
     */
    private LinearLayout progressBackground;
    private ProgressBar progressBar;
    /**
     * The ID saved by the previous sign-in, read in onCreate before any new login overwrites
     * prefRingID, and compared in clearStaleData.
     */
    private String lastRingId;

    private Button btnNext;
    private RelativeLayout newSignInHeader;
    private RelativeLayout useRingNameLayout;
    /**
     * Last "mg" text from an action 20 reply; the error, retry and update dialogs show it.
     */
    String serverMessage = "";
    /**
     * Set when a sign-in packet is sent and cleared by any reply, by the timeout or by a failed
     * server check; the 12 second timeout acts only while it is still true.
     */
    private boolean loginInProgress = false;
    /**
     * The same array is passed when the listener is added and when it is removed, so both calls
     * cover the same two actions.
     */
    private int[] actionCodes = new int[]{20, 222};

    /**
     * Stays null until a ServerCheckTask succeeds; while it is null or empty, each sign-in or
     * recovery request runs a server check first and resumes afterwards.
     */
    private String authServerIp = null;
    private ImageView backBtn;
    private TextView tvSetPass;
    private ImageView password_view_switch;
    private boolean passwordVisible = false;


    /**
     * A single watcher is shared by both fields, so whichever field changes, the button state is
     * worked out again from both.
     */
    private void setListeners() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Values are trimmed first, so a password of only spaces still keeps Next disabled
                // and the eye toggle hidden.
                if (phnIdInput.getText().toString().trim().equalsIgnoreCase("") || passwordInput.getText().toString().trim().equalsIgnoreCase("")) {
                    btnNext.setEnabled(false);
                    password_view_switch.setVisibility(View.GONE);
                } else {
                    btnNext.setEnabled(true);
                    password_view_switch.setVisibility(View.VISIBLE);
                }
            }
        };
        phnIdInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        // Toggles between masked and plain display by swapping the transformation method. The
        // cursor is moved back to the end of the text after each swap.
        password_view_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordVisible = false;
                    password_view_switch.setImageResource(R.drawable.ic_visibility_black);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                } else {
                    passwordVisible = true;
                    password_view_switch.setImageResource(R.drawable.ic_visibility_off_black);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("extUidStr") && data.hasExtra("extPassStr")) {
                signInInfo.ringId = data.getStringExtra("extUidStr");
                String plainPassStr = data.getStringExtra("extPlainPassStr");
                signInInfo.encryptedPassword = data.getStringExtra("extPassStr");
                // The returned encrypted password is saved to preferences before the sign-in
                // starts.
                PreferenceUtils.putString("encrpt_password", signInInfo.encryptedPassword);
                ShareHelper.debugLog("SignInPasswordActivity", signInInfo.ringId);
                // Only the plain text is shown in the field; the packet uses the encrypted extra
                // set above.
                passwordInput.setText(plainPassStr);
                startSignIn();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Routes every click listener registered in initViews, including the back image, which
        // gets the default back handling.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_phn_user_next:
                // Sign-in starts only when both trimmed fields are non-empty; otherwise the tap
                // does nothing.
                if (collectCredentials()) {
                    startSignIn();
                }
                break;
            // Password recovery needs a network connection and a typed ID. If no auth server is
            // known yet, ServerCheckTask in mode 2 runs first and sends the recovery request once
            // it succeeds; the answer returns as action 222.
            case R.id.tv_set_password:
                if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
                    if (!TextUtils.isEmpty(phnIdInput.getText().toString().trim())) {
                        signInInfo.ringId = phnIdInput.getText().toString().trim();
                        showProgress("");
                        if (authServerIp == null || authServerIp.length() < 1) {
                            new ServerCheckTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            FriendRequestSender.sendRecoverySuggestionRequest("SignInPasswordActivity", getApplicationContext(), signInInfo.ringId, true);
                        }
                    } else {
                        ShareHelper.toastShort(getApplicationContext(), getString(R.string.signin_ringID_not_given_alert));
                    }
                } else {
                    ShareHelper.toastShort(getApplicationContext(), getString(R.string.check_network));
                }
                break;
            // Taps on background areas only hide the keyboard.
            case R.id.outter_relative:
            case R.id.new_signin_header:
            case R.id.root_view:
                AppUtils.hideKeyboardFromWindow(this, v);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_password_activity);
        lastRingId = PreferenceUtils.getString("prefRingID", null);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDestroy();
    }

    @Override
    public void onLocalDataReceived(int checkState, Object object) {
    }

    @Override
    protected void onPause() {
        if (getCurrentFocus() != null) {
            AppUtils.hideKeyboardFromWindow(this, getCurrentFocus());
        }
        super.onPause();
    }

    @Override
    public void onReceivedMessage(final ServerMessage data) {
        int action;

        try {
            // Any reply clears the progress dialog and loginInProgress first, so the pending 12
            // second timeout then does nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress(true);
                    loginInProgress = false;
                }
            });


            // A missing required key throws and ends in the catch at the bottom, which only logs;
            // for example, a reply without the success flag changes nothing else.
            JSONObject json = data.getJsonObject();
            action = data.getAction();
            ShareHelper.debugLog("SignInPasswordActivity", "action = " + action + ", json = " + data.getJsonObject().toString());
            // Action 222 answers a recovery suggestion request.
            if (action == 222) {
                if (json.getBoolean(JsonKeys.success)) {
                    // Suggestions are parsed only when "sgtnsM" is present; otherwise
                    // recoveryDetails stays null and the toast branch runs.
                    final RecoveryDetails recoveryDetails = json.has("sgtnsM") ? RecoveryDetails.getRecoverOption(json.getJSONObject("sgtnsM")) : null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The recovery screen opens only when at least one option exists and
                            // the suggested IDs include the ID this screen asked about; anything
                            // else shows the no-option toast.
                            if (recoveryDetails != null && recoveryDetails.ringIds != null && recoveryDetails.optionCount > 0 && recoveryDetails.ringIds.contains(signInInfo.ringId)) {
                                Intent intent = new Intent(SignInPasswordActivity.this, RecoverPasswordActivity.class);
                                intent.putExtra(RecoverPasswordActivity.recoveryOptionExtra, recoveryDetails);
                                // Skips starting the recovery screen when it is already on top, so
                                // a repeated reply does not stack a second copy.
                                if (!ActivityUtils.getCurrentTopActivity(getApplicationContext()).equals(RecoverPasswordActivity.class.getCanonicalName())) {
                                    startActivityForResult(intent, 1001);
                                }
                            } else {
                                ShareHelper.toastShort(getApplicationContext(), getString(R.string.pass_recovery_no_option_msg));
                            }
                        }
                    });
                } else if (json.has("mg")) {
                    String serverText = json.getString("mg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorDialog("", serverText);
                        }
                    });
                }
            } else if (action == 20) {

                boolean success = json.getBoolean(JsonKeys.success);
                String fName = "";
                String ringId = "";
                String rc = "";

                if (success) {
                    // Session and login flags are saved before the profile is built, so they stay
                    // saved even if a later required key throws.
                    PreferenceUtils.putString("sessionid", json.getString(JsonKeys.senderId));
                    PreferenceUtils.putBoolean("pref_is_loggedin", true);
                    PreferenceUtils.putBoolean("issessionexpire", false);

                    ringId = json.getString(JsonKeys.userUid);
                    final Profile profile = new Profile();
                    profile.setUserIdentity(ringId);

                    if (json.has("el")) {
                        profile.setEmail(json.getString("el"));
                    }
                    fName = json.getString(JsonKeys.currencyCode);
                    profile.setFirstName(fName);
                    profile.setMobilePhone(json.getString(JsonKeys.mobile));
                    profile.setMobileDialingCode(json.getString(JsonKeys.mobileDc));
                    // The full number is the dialing code followed by the phone, for example "44"
                    // and "7700" give "447700".
                    String mobileNumber = profile.getMobileDialingCode() + profile.getMobilePhone();
                    // optInt defaults to 0, so a reply without "imnv" passes false to manageOTP.
                    int imnv = json.optInt("imnv", 0);
                    WalletUtils.manageOTP(imnv == 1, mobileNumber, profile.getUserIdentity());

                    if (json.has(JsonKeys.profileImage)) {
                        String tempImgPath = json.getString(JsonKeys.profileImage);
                        // A path counts as an image only when it is longer than one character; an
                        // empty or one-character value means no image.
                        if (tempImgPath.length() > 1) {
                            profile.setHasImage(true);
                            profile.setImagePath(tempImgPath);
                        } else {
                            profile.setHasImage(false);
                        }
                    } else {
                        profile.setHasImage(false);
                    }

                    if (json.has("prImId")) {
                        profile.setProfileImageId(json.getString("prImId"));
                    }
                    if (json.has("cImId")) {
                        profile.setCoverImageId(json.getString("cImId"));
                    }

                    // "utId" is read with getLong, so a reply without it throws and the login does
                    // not complete.
                    profile.setUserTableId(json.getLong("utId"));

                    SettingsConstants.errorCount = 0;

                    // The returned password is saved even when absent, as an empty string.
                    final String compPass = json.optString(JsonKeys.userPassword, "");
                    PreferenceUtils.putString("encrpt_password", compPass);
                    // optString and optInt give an empty host and port 0 when these keys are
                    // missing, and both are saved as they are.
                    final String host = json.optString(JsonKeys.originIp);//originIP
                    final int port = json.optInt(JsonKeys.originPort);//originPort
                    PreferenceUtils.putString("offline_im_ip", host);
                    PreferenceUtils.putInt("offline_im_port", port);

                    PreferenceUtils.putString("username", profile.getUserIdentity());
                    PreferenceUtils.putString("prefRingID", profile.getUserIdentity());
                    PreferenceUtils.putString("mobilePhone76", profile.getMobilePhone());
                    PreferenceUtils.putString("dialingCode76", profile.getMobileDialingCode());
                    PreferenceUtils.putInt("prefImnv", imnv);

                    PreferenceUtils.removePref("prefIsPassSet");
                    PreferenceUtils.removePref("prefIfShwPssRmndr");

                    // Without "lot" the stored last-online time becomes 0.
                    if (json.has(JsonKeys.lot)) {
                        PreferenceUtils.putLong("prefLastOnlineTime_new", json.getLong(JsonKeys.lot));
                    } else {
                        PreferenceUtils.putLong("prefLastOnlineTime_new", 0L);
                    }

                    SettingsConstants.isDirty = false;
                    SettingsConstants.groupHolder = new GroupData();
                    // errorCount was set to 0 above, so the value written under "balance" is 0.
                    final int balance = SettingsConstants.errorCount;
                    PreferenceUtils.putInt("balance", balance);

                    PreferenceUtils.putBoolean("autologin", true);

                    if (json.has("mood")) {
                        PreferenceUtils.putInt("prefMoodInt", json.getInt("mood"));
                    }
                    // The first entry of the "svc" list becomes the page profile; both stay null
                    // when "svc" is absent and pageProfile stays null for an empty list.
                    ArrayList<Profile> pageList = null;
                    Profile pageProfile = null;
                    if (json.has("svc")) {
                        pageList = ResponseParser.getPageProfileListFromJson(json.getJSONObject("svc"));
                        if (pageList != null && pageList.size() > 0) {
                            pageProfile = pageList.get(0);
                        }
                    }

                    ResponseParser.parseAndSaveUserPermission("SignInPasswordActivity", action, json);
                    LocaleHelper.sendServerCurrentLanguage(App.getContext());
                    // When the reply carries the download flag, its value goes into forceUpdate
                    // and the "mg" text must be confirmed in LoginMessagePrompt before login goes
                    // on. getString throws if "mg" is absent, and then nothing further runs.
                    if (json.has(JsonKeys.downloadMandatory)) {
                        forceUpdate = json.getBoolean(JsonKeys.downloadMandatory);
                        serverMessage = json.getString("mg");
                        handleLoginResponse(serverMessage, profile, pageList, pageProfile);
                    } else {
                        // An empty user ID stops the login with only a toast.
                        if (profile.getUserIdentity() != null && profile.getUserIdentity().length() > 0) {
                            completeLogin(profile, pageList, pageProfile, "SignInPasswordActivity");
                        } else {
                            Toast.makeText(App.getContext(), "User Id problem.Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {

                    // A failed login shows UI only when the reply has a message.
                    if (json.has("mg")) {
                        serverMessage = json.getString("mg");
                        // A missing flag or a false flag both count as no mandatory update here.
                        if (!json.has(JsonKeys.downloadMandatory) || !json.getBoolean(JsonKeys.downloadMandatory)) {
                            final int reasonCode = json.optInt("rc", 0);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressBar.getVisibility() == View.VISIBLE) {
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        progressBar.setVisibility(View.GONE);
                                        progressBackground.setVisibility(View.GONE);
                                    }

                                    // Reason codes 24 and 49 get the retry/recover dialog; any
                                    // other value, including the default 0 when "rc" is missing,
                                    // gets a plain error dialog.
                                    if (reasonCode == 24 || reasonCode == 49)
                                        showRetryDialog(serverMessage);
                                    else
                                        showErrorDialog("", serverMessage);
                                }
                            });
                        } else {
                            // A mandatory update on a failed login shows the update dialog, and
                            // both of its buttons close the screen.
                            showUpdateDialog(getResources().getString(R.string.versionUpdateTitle), serverMessage);
                            ShareHelper.debugLog("SignInPasswordActivity", json.getString("mg"));
                        }

                    }
                }

                // The reason code is turned into text, so 24 becomes "24"; it stays empty when the
                // reply has no "rc".
                if (json.has("rc")) {
                    rc = "" + json.optInt("rc");
                }

                // Both events are sent on success and on failure; on failure the ID and name are
                // still empty strings.
                AnalyticsEvents.getInstance().sendSignInEvent(ringId, fName, 1, rc, success);
                AnalyticsEvents.getInstance().sendOldUserSignInEvent(ringId, fName, rc, success);
            }
        } catch (Exception ex) {
            ShareHelper.printStackTrace("SignInPasswordActivity", ex);
        }
    }


    private void sendSignInRequest() {
        // Builds the sign-in packet from signInInfo, so collectCredentials or a recovery result
        // must have filled the ID and encrypted password first. The push token is added only when
        // it is non-empty, and the packet goes out session-less under action 20.
        try {
            JSONObject pak = new JSONObject();
            pak.put(JsonKeys.userUid, signInInfo.ringId);
            pak.put(JsonKeys.userPassword, signInInfo.encryptedPassword);
            pak.put("did", SettingsConstants.GET_DEVICEID(getApplicationContext()));
            pak.put("lt", 1);
            pak.put(JsonKeys.version, "201");
            pak.put(JsonKeys.device, 2);
            pak.put("apt", BuildConfig.APP_TYPE);
            String token = FcmHelper.getFCMToken();
            if (token != null && token.length() > 0) pak.put(JsonKeys.date, token);

            pak.put("mdlNm", Build.MODEL);
            pak.put("osVsn", Build.VERSION.RELEASE);
            pak.put("appVsnCd", 4);
            pak.put("appVsnNm", "1.0.3");

            FriendRequestSender.sendSessionLessPacket(20, 3, pak);
        } catch (Exception ex) {
            ShareHelper.printStackTrace("SignInPasswordActivity", ex);
        }
    }

    /**
     * Without a network it only shows an error. With no known auth server it runs ServerCheckTask
     * in mode 1, whose success sets authServerIp and calls this method again, so the second pass
     * sends the packet.
     */
    private void startSignIn() {
        if (!NetworkUtils.isConnectedToInternet(getApplicationContext())) {
            showErrorDialog("", "Problem with server communication. Please check your internet or try again later.");
            return;
        }

        if (authServerIp == null || authServerIp.length() < 1) {
            new ServerCheckTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            try {
                sendSignInRequest();

                loginInProgress = true;
                // The authorizing dialog is shown only when the overlay is not already visible.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    showAuthProgress(true);
                }

                // The handler is made on the thread that calls startSignIn, the UI thread from the
                // click, the result callback and the task's post-execute step, so the timeout runs
                // there too.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 12 seconds with no reply, the error dialog appears only if the
                        // overlay is visible, while the dialog dismissal and the toast in
                        // handleSignInTimeout always happen.
                        if (loginInProgress) {
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                showErrorDialog(getString(R.string.error), getString(R.string.check_network_and_retry_later));
                            }
                            handleSignInTimeout();
                        }
                    }
                }, 12000);

            } catch (Exception ex) {
                showErrorDialog("Error", "Please try again.");
            }
        }
    }

    /**
     * Launches the installed package when the package manager finds a launch intent for it, or
     * else opens its store page; any failure is only logged.
     */
    private void openAppStore() {
        try {
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage("com.lantazo.ring");
            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.lantazo.ring"));
            }
            startActivity(intent);
        } catch (Exception ex) {
            ShareHelper.printStackTrace("SignInPasswordActivity", ex);
        }
    }

    /**
     * Used only by the sign-in timeout; it clears the same state a reply would clear.
     */
    private void handleSignInTimeout() {
        dismissProgress(true);
        loginInProgress = false;
        Toast.makeText(this, R.string.check_network, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when both trimmed fields are non-empty, and stores the encrypted form of
     * the password rather than the plain text. On false, signInInfo is left as it was.
     */
    private boolean collectCredentials() {
        String ringId = phnIdInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (!TextUtils.isEmpty(ringId) && !TextUtils.isEmpty(password)) {
            signInInfo.ringId = ringId;
            signInInfo.encryptedPassword = PasswordCrypto.getEncryptedPassword(password);
            return true;
        }

        return false;
    }

    private void openCreateChannel() {
        // Used by completeLogin for the Live app type when no page profile came with the login.
        CreateChannelActivity.startActivity(SignInPasswordActivity.this, 2);
    }

    private void initViews() {
        // signInInfo is created only when it is still null, with signInType set to 1.
        launchIntent = getIntent();

        if (signInInfo == null) {
            signInInfo = new SignUpData();
            signInInfo.signInType = 1;
        }

        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        progressBar = (ProgressBar) findViewById(R.id.center_progress_dialog);
        progressBackground = (LinearLayout) findViewById(R.id.linear_hidden_bg_progress);
        progressBar.setVisibility(View.GONE);
        progressBackground.setVisibility(View.GONE);
        phnIdInput = (EditText) findViewById(R.id.et_ringid);
        passwordInput = (EditText) findViewById(R.id.et_password);
        password_view_switch = (ImageView) findViewById(R.id.show_hide_pass_phone);
        password_view_switch.setVisibility(View.GONE);

        btnNext = (Button) findViewById(R.id.btn_phn_user_next);
        btnNext.setOnClickListener(this);

        newSignInHeader = (RelativeLayout) findViewById(R.id.new_signin_header);
        useRingNameLayout = (RelativeLayout) findViewById(R.id.outter_relative);

        tvSetPass = (TextView) findViewById(R.id.tv_set_password);
        tvSetPass.setOnClickListener(this);

        final View rootView = findViewById(R.id.root_view);

        // Treats the window as having a keyboard open when the hidden part of the screen is more
        // than 15% of its height. For example, a 2000 px root with a visible bottom at 1500 leaves
        // 500, more than 300, so the header is hidden.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootView.getRootView().getHeight();
                double keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) {
                    // Its Keypad

                    newSignInHeader.setVisibility(View.GONE);

                } else {
                    newSignInHeader.setVisibility(View.VISIBLE);
                    // Moving focus to the header when the keyboard closes takes it away from the
                    // text fields.
                    newSignInHeader.requestFocus();
                }

            }
        });

        backBtn = (ImageView) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        useRingNameLayout.setOnClickListener(this);
        newSignInHeader.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    /**
     * Posts to the UI thread, so reply callbacks and background steps can call it. Pressing OK
     * finishes the screen only while the overlay is visible; otherwise it just closes the dialog.
     */
    private void showErrorDialog(final String title, final String message) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View.OnClickListener cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                finish();
                            }
                        }
                    };

                    DialogUtils.showDialogWithSingleBtn(SignInPasswordActivity.this, title, message, "OK", cancelListener, false);

                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Does nothing when value is false. Setting the field to null lets showProgress and
     * showAuthProgress create a fresh dialog.
     */
    private void dismissProgress(boolean value) {
        try {
            if (value) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

            }
        } catch (Exception ex) {
            ShareHelper.printStackTrace("SignInPasswordActivity", ex);
        }
    }

    /**
     * Reuses a dialog that is already showing; this one can be cancelled by the user, unlike the
     * authorizing dialog.
     */
    private void showProgress(String title) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, title, getString(R.string.please_wait), true, true);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
        }
    }

    /**
     * The session is set up first, then the profile is requested for the page's table ID when a
     * page profile exists and for the user's table ID otherwise. Contacts, settings and time sync
     * are started on the calling thread, and only navigation is posted to the UI thread.
     */
    private void completeLogin(Profile profile, ArrayList<Profile> pageList, final Profile pageProfile, String module) {
        UserSession.handleLogin(App.getContext(), profile, pageProfile, pageList);
        FriendRequestSender.sendProfileRequest(pageProfile != null ? pageProfile.getUserTableId() : profile.getUserTableId(), false);

        ContactSyncManager.getInstance().syncContact(true);

        PreferenceUtils.removePref("prefLstUsdRingID");
        PreferenceUtils.removePref("prefMltplLgn");
        PreferenceUtils.removePref("prefSssnInvldUidBl");

        // App update info is reset for the Pro, Agent and Vendor app types, or whenever a page
        // profile exists.
        if (AppUtils.isAppTypeRingIdPro() || AppUtils.isAppTypeAgent() || AppUtils.isAppTypeVendor() || pageProfile != null) {
            ServerUrls.resetAppUpdateInfo("SignInPasswordActivity");
        }

        FriendRequestSender.sendFetchMySettingsRequest("SignInPasswordActivity", profile.getUserIdentity());
        // Must run while lastRingId still holds the previous ID, which is only read once in
        // onCreate.
        clearStaleData();

        if (ServerTimeSync.isInstanceExist()) {
            ServerTimeSync.getInstance().updateSession();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String ringId = UserSession.getInstance(App.getContext()).getUserIdentity();
                    // Navigation happens only when the session now holds a non-empty ID; otherwise
                    // the screen stays as it is.
                    if (ringId != null && ringId.length() > 0) {
                        AppUtils.saveLoginProviderData(SignInPasswordActivity.this, profile.getUserTableId(), profile.getUserIdentity(), profile.getFullName(), profile.getImagePath(),
                                profile.getMobilePhone(), profile.getMobileDialingCode(), false);
                        // The preference defaults to true when missing, and clearStaleData removes
                        // it when a different ID signs in, so that case takes the Welcome route
                        // unless the Live channel rule applies.
                        if (PreferenceUtils.getBoolean("prefWelcomeViewed", true)) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(phnIdInput.getWindowToken(), 0);
                            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

                            if (progressBar.getVisibility() == View.VISIBLE) {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                progressBar.setVisibility(View.GONE);
                                progressBackground.setVisibility(View.GONE);

                            }
                            if (AppUtils.isAppTypeRingIdLive() && pageProfile == null) {
                                openCreateChannel();
                            } else {
                                WelcomeActivity.startActivity(SignInPasswordActivity.this, false);
                            }
                        } else {
                            if (AppUtils.isAppTypeRingIdLive() && pageProfile == null) {
                                openCreateChannel();
                            } else if (AppUtils.isAppTypeVendor()) {
                                VendorAppLauncher.startVendorApp(SignInPasswordActivity.this);
                            } else {
                                try {
                                    // Requests conversations for the user and then for each page
                                    // ID. Any failure is ignored, so the Home screen still opens.
                                    ServerTimeSync.getInstance().getConversationList("SignInPasswordActivity", UserSession.getInstance(App.getContext()).getUserTableId());

                                    for (long pageID : ChatUtils.getMyPageIdList()) {
                                        ServerTimeSync.getInstance().getConversationList("SignInPasswordActivity for my page", pageID);
                                    }
                                } catch (Exception e) {

                                }

                                HomeActivity.startHomeActivity(SignInPasswordActivity.this);
                            }

                        }
                    }
                } catch (Exception ex) {
                    ShareHelper.printStackTrace("SignInPasswordActivity", ex);
                }
            }
        });
    }

    private void clearStaleData() {
        // Removes three per-user preferences only when both IDs are known and differ. For example,
        // a previous "a" and a new "b" clears them, while a repeated "a" or an empty previous ID
        // keeps them.
        if (!TextUtils.isEmpty(signInInfo.ringId) && !TextUtils.isEmpty(lastRingId) && !signInInfo.ringId.equals(lastRingId)) {
            PreferenceUtils.removePref("prefWelcomeViewed");
            PreferenceUtils.removePref("pref_def_feed_exp_tm");
            PreferenceUtils.removePref("sPrefLiveCount");
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, titled as authorizing; calling it with false does
     * nothing.
     */
    private void showAuthProgress(boolean show) {
        if (show) {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(this, getString(R.string.authorizing), getString(R.string.please_wait), true, false);
                progressDialog.setIndeterminate(true);
                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
            }
        }
    }

    /**
     * Set from an action 20 reply that carries the download flag and read by LoginMessagePrompt
     * when the message is confirmed.
     */
    boolean forceUpdate = false;

    private void handleLoginResponse(final String message, final Profile profile, final ArrayList<Profile> pageList, final Profile pageProfile) {
        // Posts the message dialog to the UI thread, because the reply that calls this may arrive
        // on another thread.
        runOnUiThread(new LoginMessagePrompt(this, message, profile, pageList, pageProfile));
    }

    /**
     * Shows the server message received with a successful login; on confirmation either
     * closes the screen (mandatory update) or continues the login.
     */
    private static class LoginMessagePrompt implements Runnable {
        /**
         * Holds the activity and the parsed login data until the user confirms the dialog.
         */
        private final SignInPasswordActivity activity;
        private final String message;
        private final Profile profile;
        private final ArrayList<Profile> pageList;
        private final Profile pageProfile;

        LoginMessagePrompt(SignInPasswordActivity activity, String message, Profile profile, ArrayList<Profile> pageList, Profile pageProfile) {
            this.activity = activity;
            this.message = message;
            this.profile = profile;
            this.pageList = pageList;
            this.pageProfile = pageProfile;
        }

        @Override
        public void run() {
            // The dialog cannot be dismissed without pressing OK, so the login always waits for
            // that choice.
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                dialogInterface.cancel();

                                // A mandatory update closes the screen without completing the
                                // login; otherwise the same ID check as the direct path applies.
                                if (activity.forceUpdate) {
                                    activity.finish();
                                } else {
                                    if (profile.getUserIdentity() != null && profile.getUserIdentity().length() > 0) {
                                        activity.completeLogin(profile, pageList, pageProfile, "SignInPasswordActivity");
                                    } else {
                                        Toast.makeText(App.getContext(), "User Id problem.Please try again", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                ShareHelper.printStackTrace("SignInPasswordActivity", e);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Mode 1 resumes startSignIn and mode 2 sends a recovery suggestion request once the auth
     * server details are known.
     */
    private class ServerCheckTask extends AsyncTask<Void, Void, Boolean> {
        int mode;
        /**
         * Separates a failed server URL check or HTTP exception from a reply that parsed without
         * success.
         */
        boolean hasNetworkError = false;

        public ServerCheckTask(int signInMode) {
            this.mode = signInMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar.getVisibility() != View.VISIBLE) {
                showAuthProgress(true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            hasNetworkError = false;
            String errMsg = ServerUrls.fetchServerUrlWorksSuccess("SignInPasswordActivity");
            if (errMsg.length() > 0) {
                hasNetworkError = true;
                signInInfo.errorMessage = errMsg;
                return false;
            }

            String url = ServerUrls.getBaseUrl() + "comports";
            try {
                HashMap<String, String> jsonvalues = new HashMap<String, String>();

                ShareHelper.debugLog("SignInPasswordActivity", "ringId = " + signInInfo.ringId);
                jsonvalues.put("lt", "1");
                jsonvalues.put("ringID", signInInfo.ringId);
                jsonvalues.put("pf", "2");
                jsonvalues.put("v", "201");
                jsonvalues.put("apt", "" + BuildConfig.APP_TYPE);
                jsonvalues.put("cv", "" + ServerUrls.getConstantVersion());
                LanguageDTO language = LocaleHelper.getLanguage(App.getContext());
                // The language code is sent only when a language is set.
                if (language != null) {
                    jsonvalues.put("lngISO", language.getIsoName());
                }

                AuthUtils.showHttpParamsLog("SignInPasswordActivity", url, jsonvalues);
                String jsonStr = HttpRequestSender.sendHTTPPostRequestToServer(url, jsonvalues);
                return AuthUtils.parseAuthSignInPortDetails(getApplicationContext(), jsonStr, signInInfo, true);
            } catch (Exception ex) {
                hasNetworkError = true;
                ShareHelper.printStackTrace("SignInPasswordActivity", ex);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                if (signInInfo.downloadMandatory) {
                    showUpdateDialog(getResources().getString(R.string.versionUpdateTitle), signInInfo.downloadMandatoryMessage);
                    dismissProgress(true);
                    signInInfo.resetDownloadMandatoryVars();
                } else {
                    authServerIp = ServerUrls.getAuthServerIp();
                    if (mode == 1) {
                        startSignIn();
                    } else if (mode == 2) {
                        FriendRequestSender.sendRecoverySuggestionRequest("SignInPasswordActivity", getApplicationContext(), signInInfo.ringId, true);
                    }
                }
            } else {
                // On failure the flag and dialog are cleared, and the stored error text is shown,
                // or a generic server-failure message when it is empty.
                loginInProgress = false;
                if (hasNetworkError) {
                    dismissProgress(true);
                } else {
                    dismissProgress(true);

                    // The overlay is hidden only when the parsed auth host or port is missing.
                    if (TextUtils.isEmpty(signInInfo.authHost) || TextUtils.isEmpty(signInInfo.authPort)) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                if (signInInfo.errorMessage.length() > 0) {
                    showErrorDialog("", signInInfo.errorMessage);
                } else {
                    showErrorDialog("", getResources().getString(R.string.serverCommunicationFailed));
                }
            }
        }
    }

    private void showUpdateDialog(final String title, final String message) {
        // Posts to the UI thread and cannot be cancelled. Download opens the store page for the
        // package name from ShareHelper and finishes the screen, and Cancel also finishes it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(SignInPasswordActivity.this);
                builder.setTitle(getResources().getString(R.string.versionUpdateTitle));
                builder.setMessage(message).setCancelable(false).setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + ShareHelper.getDynamicPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                                finish();
                            }
                        }).show();
            }
        });
    }

    private void showRetryDialog(final String message) {
        // Offers retry or recovery after a login fails with reason 24 or 49. One listener does
        // nothing but close the dialog, and the other turns autologin off.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View.OnClickListener cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    };
                    View.OnClickListener okListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreferenceUtils.putBoolean("autologin", false);
                            // With a non-empty ID, the Pro and Agent app types request recovery
                            // suggestions when online, which come back as action 222, and the Live
                            // type opens the app through openAppStore. Other app types only have
                            // autologin turned off.
                            if (signInInfo.ringId != null && signInInfo.ringId.length() > 0) {
                                if (AppUtils.isAppTypeRingIdPro() || AppUtils.isAppTypeAgent()) {
                                    if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
                                        showProgress("");
                                        FriendRequestSender.sendRecoverySuggestionRequest("SignInPasswordActivity", getApplicationContext(), signInInfo.ringId, true);
                                    } else {
                                        ShareHelper.toastShort(getApplicationContext(), getString(R.string.check_network));
                                    }
                                } else if (AppUtils.isAppTypeRingIdLive()) {
                                    openAppStore();
                                }
                            }
                        }
                    };

                    DialogUtils.showDialogWithDoubleBtn(SignInPasswordActivity.this, getString(R.string.signin_unsuccess), message, getString(R.string.retry),
                            "Recover", cancelListener, okListener, true);
                }
            });
        } catch (Exception ex) {

        }
    }
}
