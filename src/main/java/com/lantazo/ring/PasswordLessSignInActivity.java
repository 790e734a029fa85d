/*
 * Runs a phone-number sign-in screen that asks for a one-time code by SMS or by call, checks that
 * code, and then logs in by sending a session-less login packet. The phone page and the code page
 * sit side by side, and slideToStep slides between them. VerificationManager reports its progress
 * back through the VerificationListener callbacks. Logging in goes through startAuthStep, which
 * first runs ServerPortLookupTask when no auth server address is cached and then sends the packet.
 * The reply arrives in onReceivedMessage, which saves session data and calls completeLogin. The
 * shared signUpData object carries the number, ring id, password and verification state through
 * every step, and onResume can start a login by itself from saved preferences.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.celebrity.CelebrityCache;
import com.lantazo.ring.jobs.JobServerHelper;
import com.lantazo.ring.ui.HttpRequestSender;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ring.ui.group.GroupData;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.utils.AnalyticsEvents;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.AuthUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PasswordCrypto;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ResponseParser;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.VendorAppLauncher;
import com.lantazo.utils.localization.LocaleHelper;
import com.lantazo.utils.localization.dataModel.LanguageDTO;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;

import app.chat.info.ChatUtils;
import app.chat.info.ServerTimeSync;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.live.api.request.LiveApiRequests;
import app.core.model.ServerMessage;
import app.core.user.session.AppPreferences;
import app.core.user.session.ContactSyncManager;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.core.verification.CallVerificationMethod;
import app.core.verification.SmsVerificationMethod;
import app.core.verification.VerificationListener;
import app.core.verification.VerificationManager;
import app.core.verification.VerificationMethod;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PasswordLessSignInActivity extends com.lantazo.utils.localization.LocalizedActivity
        implements View.OnClickListener, ActionReceiveListener, VerificationListener {
    private Button doneButton;
    private EditText phoneNumberEditView, dialCodeEditTextView, passwordEditView;

    private ImageView logoView, backButton;
    /**
     * Action codes registered with the packet queue in onCreate and removed in onDestroy.
     * onReceivedMessage handles 20 (the reply to the packet sendLoginRequest sends), 1251 (auth
     * details) and 1250 (server URL settings). onLocalDataReceived handles 3333, which carries a
     * received code.
     */
    private int[] actionCodes = {20, 3333, 1250, 1251, 1252};
    private Button nextButton;
    private RelativeLayout newSignInBaseView;
    private LinearLayout countryHolderLayout;
    private ProgressBar centerProgressBar;
    private LinearLayout hiddenProgressLayout;
    /**
     * Modal dialog opened by showProgress(true) and closed by dismissProgress(true). It is kept in
     * a field so a second showProgress call while it is showing does not stack another dialog.
     */
    private ProgressDialog progressDialog;

    private RelativeLayout mainLayout;
    private LinearLayout otpPageLayout;
    private BroadcastReceiver smsReceiver;
    /**
     * Read from the launch intent in findViews. When true, signUpData is taken from the intent,
     * prefillFromSignUp may start login at once, and onResume skips its preference-driven login
     * block.
     */
    private boolean monVolaUser;
    private boolean isNewUser;
    /**
     * Set true only when onVerify reports an existing account and false on the sign-up path. A
     * login reply then also sends the old-user sign-in analytics event.
     */
    private boolean existingUserSignIn = false;
    private String countryShortCode = "";
    private boolean alreadyHaveId;
    String serverMessage = "";
    boolean forceUpdate = false;
    /**
     * Set by handleBack when the task is sent to the background while controls are locked. The
     * next onResume only clears it and does not rerun the auto-login logic.
     */
    private boolean movedToBack = false;
    /**
     * Tracks whether smsReceiver is currently registered. onResume and the SMS Retriever success
     * callback can both call registerSmsReceiver, but only the first call registers, and
     * unregisterSmsReceiver does nothing when the receiver is not registered.
     */
    private boolean alreadyRegisterReceiver = false;
    private boolean autoLogin;
    private ProgressBar phoneProgressBar;

    private Button resendCodeButton, callMeButton;

    private TextView phoneNumberTV, countryNameTV, sendCodeTimeTV, titleTV;
    private ImageView backImageView;
    /**
     * Launch intent captured in findViews; onDestroy clears its extras.
     */
    private Intent intent;

    private RelativeLayout signIn_Header;

    /**
     * State shared by every step: number, dial code, ring id, password, verification method, token
     * and session. findViews takes it from the intent for monVolaUser or creates a fresh one, so
     * it is never null once findViews has run.
     */
    private AuthUtils.SignUpData signUpData;

    private VerificationManager verificationManager;

    /**
     * True from the moment a login packet goes out until any reply reaches onReceivedMessage or
     * the lookup task fails. The login timeout acts only while it is still true, and onResume will
     * not start another login while it is set.
     */
    private boolean requestInProgress = false;

    /**
     * Posts the login timeout runnable. onDestroy removes all of its callbacks, so the timeout
     * cannot touch a destroyed activity.
     */
    private final Handler loginTimeoutHandler = new Handler();

    /**
     * Status values onResume passes to startAuthStep: 1 for auto-login, 2 for a new user and 3 for
     * the already-have-id path. startAuthStep only forwards the value to ServerPortLookupTask,
     * which adds 10 to it.
     */
    private static final int ACTIVITY_STATUS_1 = 1;
    private static final int ACTIVITY_STATUS_2 = 2;
    private static final int ACTIVITY_STATUS_3 = 3;

    /**
     * Milliseconds startAuthStep waits for a login reply before it treats the request as failed.
     */
    private static final int PING_LOGIN_TIMEOUT = 12000;
    /**
     * Starts true and is set false only by requestVerificationCode and the resend button, which
     * both request an SMS code. Failures, timeouts, verification and call-me set it back to true,
     * and autoFillOtp ignores incoming codes while it is true.
     */
    private boolean callMeMode = true;
    /**
     * Ring id known before this login, captured in onResume. clearStaleUserPrefs compares it with
     * the id that actually logged in.
     */
    private String previousRingId;

    /**
     * Set just before the sign-up confirmation screen opens. onActivityResult runs before the
     * onResume that follows the return and starts the login itself, so this flag makes that
     * onResume skip its auto-login block.
     */
    private boolean returningFromSignUp = false;
    private String desiredMessage = "";
    /**
     * Last value the server reported in onCodeSent. onVerificationMethodChanged keeps the call-me
     * button hidden while it is false.
     */
    private boolean callMeAvailable = false;

    /**
     * Only the info dialog from showMessageDialog is tracked here. dismissDialog can then close it
     * when a code is filled in automatically.
     */
    Dialog currentDialog = null;

    /**
     * sets all the listeners
     */
    private void setListeners() {
        passwordEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The done button is enabled only when both the phone field and the code field
                // hold non-blank text. Otherwise it is dimmed to 0.6 alpha and disabled, the same
                // starting state findViews sets.
                if (!phoneNumberEditView.getText().toString().trim().equalsIgnoreCase("") &&
                        !passwordEditView.getText().toString().trim().equalsIgnoreCase("")) {
                    doneButton.setAlpha(1.0f);
                    doneButton.setEnabled(true);
                } else {
                    doneButton.setAlpha(0.6f);
                    doneButton.setEnabled(false);
                }
            }
        });

        phoneNumberEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The next button depends on the phone field alone: any non-blank number enables
                // it.
                if (!phoneNumberEditView.getText().toString().trim().equalsIgnoreCase("")) {
                    nextButton.setAlpha(1.0f);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setAlpha(0.6f);
                    nextButton.setEnabled(false);
                }
            }
        });

        passwordEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's done action on the code field acts as a tap on the done button,
                // so the same verification path in onClick runs. Returning false for any other
                // action leaves it to the default handling.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    doneButton.performClick();
                    return true;
                }

                return false;
            }
        });

        // Fills the dial code, country name and short code from the default country before the
        // user picks one. This has to run after findViews, because it writes to signUpData and to
        // views that findViews creates.
        CelebrityCache countryDto = CountryPicker.getDefaultCountryDto("PasswordLessSignInActivity", this);
        signUpData.dialingCode = countryDto.getCountryCode();
        dialCodeEditTextView.setText(countryDto.getCountryCode());
        countryNameTV.setText(countryDto.getCountryName());
        countryShortCode = countryDto.getCountryShortCode();

        // One listener opens the country picker for both the country row and the dial code field.
        // A choice updates signUpData.dialingCode, the two visible fields and countryShortCode,
        // which onVerify later copies into signUpData for sign-up. Because setListeners runs after
        // findViews, this listener replaces the one findViews sets on the dial code field.
        View.OnClickListener countryPickerListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountryPicker.chooseCountry("PasswordLessSignInActivity",
                        PasswordLessSignInActivity.this, true,
                        new CountryPicker.CountryChoiceListener() {
                            @Override
                            public void onCountryCoice(String dialingCode, String countryName, String countryLocation, String countryShortCode) {
                                signUpData.dialingCode = dialingCode;
                                dialCodeEditTextView.setText(signUpData.dialingCode);
                                countryNameTV.setText(countryName);
                                PasswordLessSignInActivity.this.countryShortCode = countryShortCode;
                            }
                        });
            }
        };

        countryHolderLayout.setOnClickListener(countryPickerListener);
        dialCodeEditTextView.setOnClickListener(countryPickerListener);
    }

    /**
     * Opens this screen after sign-out as a new task, clearing the old task, and finishes the
     * caller. Both id flags are false, so onResume's auto-login can still run if saved credentials
     * and the autologin preference allow it.
     */
    public static void startActivityAfterSignOut(Activity activity, boolean somethingWrong) {

        Intent signInIntent = new Intent(activity, PasswordLessSignInActivity.class);
        signInIntent.putExtra("extAlrdyHv", false);
        signInIntent.putExtra("extNwUsr", false);
        signInIntent.putExtra("extSmthngWrg", somethingWrong);
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(signInIntent);
        activity.finish();
    }

    /**
     * Reopens this screen for an existing account with both flags false. It clears any activities
     * above an existing instance and finishes the caller.
     */
    public static void startActivityForExistingUser(Activity activity) {
        Intent signInIntent = new Intent(activity, PasswordLessSignInActivity.class);
        signInIntent.putExtra("extAlrdyHv", false);
        signInIntent.putExtra("extNwUsr", false);
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(signInIntent);
        activity.finish();
    }

    /**
     * Works like startActivityForExistingUser but sets extAlrdyHv to true. findViews reads that
     * into alreadyHaveId, which lets onResume start auth with status 3. It also plays the slide
     * transition before finishing the caller.
     */
    public static void startActivityFromAlreadyHaveId(Activity context) {
        Intent signInIntent = new Intent(context, PasswordLessSignInActivity.class);
        signInIntent.putExtra("extAlrdyHv", true);
        signInIntent.putExtra("extNwUsr", false);
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(signInIntent);
        context.overridePendingTransition(com.lantazo.vendor.R.anim.slide_in_right_activity, com.lantazo.vendor.R.anim.slide_out_left_activity);
        context.finish();
    }

    private void openCreateChannel() {
        CreateChannelActivity.startActivity(this, 2);
    }

    /**
     * Handles request 1002, the sign-up confirmation screen opened from onVerify. A non-OK result,
     * null data or a missing extra leaves all state as it was. On success the returned ring id and
     * password replace those in signUpData, and login starts as a new user with status 16. If no
     * auth address is cached, the lookup task reruns it as 26.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                if (data == null || !data.hasExtra("signUpData"))
                    return;
            } else return;

            AuthUtils.SignUpData otherData = (AuthUtils.SignUpData) data.getSerializableExtra("signUpData");
            signUpData.ringId = otherData.ringId;
            signUpData.password = otherData.password;

            isNewUser = true;
            startAuthStep(16);
            ShareHelper.debugLog("PasswordLessSignInActivity"," ringID::::: "+signUpData.ringId);
        }
    }

    /**
     * Shows the modal progress dialog while the verification manager checks a code by itself; a
     * later verify callback closes it.
     */
    @Override
    public void onAutoVerifyStarted() {
        showProgress(true);
    }

    @Override
    public void onBackPressed() {

        // handleBack returns false while the code page is showing, so the default back action,
        // which finishes the activity, runs only on the phone page.
        if (handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Taps on the backgrounds and the header only hide the keyboard. A tap on the dial code field
     * is passed on to the country row.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.lantazo.vendor.R.id.outter_relative: {
                AppUtils.hideKeyboardFromWindow(PasswordLessSignInActivity.this, view);
                return;
            }
            case com.lantazo.vendor.R.id.new_signin_header: {
                AppUtils.hideKeyboardFromWindow(PasswordLessSignInActivity.this, view);
                return;
            }
            case com.lantazo.vendor.R.id.root_view: {
                AppUtils.hideKeyboardFromWindow(PasswordLessSignInActivity.this, view);
                return;
            }
            case com.lantazo.vendor.R.id.rng_new_signin_LoginCountryDialCode: {
                countryHolderLayout.performClick();
                return;
            }
            case com.lantazo.vendor.R.id.btn_phn_user_next: {

                ShareHelper.debugLog("PasswordLessSignInActivity","Next Button Action");

                startOtpFlow();

                return;

            }
            case com.lantazo.vendor.R.id.btn_phn_user_done: {

                // If no verification method has been set yet, no code has been requested, so done
                // just returns to the phone page. Otherwise a non-blank code goes to the
                // verification manager behind the modal dialog, and a blank one is ignored.
                if (verificationManager.getBasicVerificationType() == null) {
                    slideToStep(1);
                } else {
                    String password = passwordEditView.getText().toString().trim();
                    if (!TextUtils.isEmpty(password)) {
                        showProgress(true);
                        verificationManager.verifyCodeReq(password);
                    }
                }
                return;
            }

            case R.id.plsa_otp_resendCode_BTN: {
                // Resend re-reads the number from the fields, locks the controls and asks for an
                // SMS code (type 1). callMeMode is set to false so that SMS can be filled in
                // automatically.
                signUpData.dialingCode = dialCodeEditTextView.getText().toString().trim();
                signUpData.mobilePhone = phoneNumberEditView.getText().toString().trim();
                showProgress(false);
                setControlsEnabled(false);
                callMeMode = false;
                verificationManager.sendCodeReq(1, signUpData.dialingCode, signUpData.mobilePhone);
                return;
            }
            case R.id.plsa_otp_CallMe_BTN: {
                // Call-me requests the code with type 2 and sets callMeMode, so an SMS that
                // arrives later is not submitted automatically.
                signUpData.dialingCode = dialCodeEditTextView.getText().toString().trim();
                signUpData.mobilePhone = phoneNumberEditView.getText().toString().trim();
                showProgress(false);
                setControlsEnabled(false);
                callMeMode = true;
                verificationManager.sendCodeReq(2, signUpData.dialingCode, signUpData.mobilePhone);
                return;
            }
            case R.id.tv_signin_password: {
                Intent intent = new Intent(PasswordLessSignInActivity.this,SignInPasswordActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Hides the inline progress and unlocks the controls after a failed code request. An empty
     * message shows no dialog, and onDownloadMandatory relies on this to reset the screen
     * silently.
     */
    @Override
    public void onCodeSendFailed(String message) {
        dismissProgress(false);
        setControlsEnabled(true);
        callMeMode = true;
        if (!TextUtils.isEmpty(message))
            showErrorDialog("", message);
    }

    /**
     * Moves to the code page but leaves the controls locked. onCodeSentTimeRemain unlocks them
     * when the countdown reaches zero. The call-me button follows the server's flag, and a
     * non-empty message opens the tracked info dialog.
     */
    @Override
    public void onCodeSent(String desiredMessage, String message, boolean callMeAvailable) {
        dismissProgress(false);
        setControlsEnabled(false);
        slideToStep(2);
        sendCodeTimeTV.setVisibility(View.VISIBLE);
        PasswordLessSignInActivity.this.desiredMessage = desiredMessage;
        ShareHelper.debugLog("PasswordLessSignInActivity","DESIRED MSG "+desiredMessage);
        PasswordLessSignInActivity.this.callMeAvailable = callMeAvailable;

        if (callMeAvailable) {
            callMeButton.setVisibility(View.VISIBLE);
        } else {
            callMeButton.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(message)) {
            showMessageDialog("", message);
        }

    }

    @Override
    public void onCodeSentReqTimeOut(String message) {
        dismissProgress(false);
        setControlsEnabled(true);
        callMeMode = true;
        if (!TextUtils.isEmpty(message))
            showErrorDialog("", message);
    }

    /**
     * Countdown tick. At zero, updateCodeTimer hides the timer and resend, call-me and back become
     * usable again.
     */
    @Override
    public void onCodeSentTimeRemain(long timeRemain) {
        updateCodeTimer(timeRemain);
        if (timeRemain == 0) {
            setControlsEnabled(true);
        }
    }

    /**
     * verificationManager is created before the views because onClick and the lifecycle methods
     * forward to it. The packet listener is added here and removed in onDestroy, as a matching
     * pair.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.password_less_signin_activity);

        initialResume = true;
        verificationManager = new VerificationManager(this, this);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        verificationManager.onCreate();
        // findViews must come before setListeners and prefillFromSignUp, because it creates
        // signUpData and looks up every view those two use.
        findViews();
        setListeners();
        prefillFromSignUp();
        // On API 26 and above, the whole view tree is excluded from autofill on models whose name
        // contains "Redmi" or "itel"; other devices keep autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.MODEL != null && (Build.MODEL.contains("Redmi") || Build.MODEL.contains("itel")))
                getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    /**
     * Drops the queue listener, the verification manager, the SMS receiver and any pending login
     * timeout, so none of them call back into this activity after it is destroyed. Clearing the
     * extras is wrapped in a try, and a failure is only logged.
     */
    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        verificationManager.onDestroy();
        unregisterSmsReceiver();
        loginTimeoutHandler.removeCallbacksAndMessages(null);

        try {
            if (intent != null && intent.getExtras() != null) {
                intent.getExtras().clear();
            }
        } catch (Exception ex) {
            ShareHelper.errorLog("PasswordLessSignInActivity", "onDestroy " + ex.toString());
        }
        super.onDestroy();
    }

    /**
     * Calls onCodeSendFailed with an empty message to reset progress, controls and callMeMode
     * without showing an error dialog. It then shows the update dialog, which cannot be cancelled.
     */
    @Override
    public void onDownloadMandatory(String message) {
        onCodeSendFailed("");
        showUpdateDialog(getResources().getString(R.string.versionUpdateTitle), message);
    }

    /**
     * Action 3333 carries the received code as a String. Any other type throws a
     * ClassCastException, which is caught and logged, so nothing is filled in.
     */
    @Override
    public void onLocalDataReceived(int action, Object data) {
        if (action == 3333) {
            try {
                autoFillOtp((String) data);
            } catch (Exception e) {
                ShareHelper.printStackTrace("PasswordLessSignInActivity", e);
            }
        }
    }

    /**
     * Hides the keyboard from the focused view and stops listening for SMS while paused; onResume
     * registers the receiver again. The pause is also forwarded to the verification manager.
     */
    @Override
    protected void onPause() {
        if (this.getCurrentFocus() != null) {
            AppUtils.hideKeyboardFromWindow(PasswordLessSignInActivity.this, getCurrentFocus());
        }

        unregisterSmsReceiver();
        verificationManager.onPause();
        super.onPause();
    }

    /**
     * May run off the UI thread, so all view work is posted with runOnUiThread. Every reply first
     * dismisses the modal progress and clears requestInProgress, which also turns any pending
     * login timeout into a no-op. The parsing for each action sits inside the outer try, so a
     * missing required key stops handling at that point and is only logged.
     */
    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PasswordLessSignInActivity.this.dismissProgress(true);
                    requestInProgress = false;
                }
            });


            JSONObject jsonObject = message.getJsonObject();
            final int actionID = message.getAction();

            if (actionID == 20) {
                // If the separate password sign-in screen is on top, this activity only finishes
                // and does not process the reply.
                String currentActivity = AppUtils.getCurrentTopActivity(getApplicationContext());

                if (currentActivity.equals(SignInPasswordActivity.class.getCanonicalName())){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    return;
                }

                String userUid = "";
                String regTime = "";
                String resultCode = "";
                boolean success = jsonObject.getBoolean(JsonKeys.success);
                Profile loginUserProfile = new Profile();

                Profile userPageProfile = null;

                if (success) {

                    // A successful reply saves the session id and login flags first, then fills
                    // loginUserProfile field by field from the JSON before choosing between the
                    // update path and completeLogin.
                    PreferenceUtils.putString("sessionid", jsonObject.getString(JsonKeys.senderId));
                    PreferenceUtils.putBoolean("pref_is_loggedin", true);
                    PreferenceUtils.putBoolean("issessionexpire", false);
                    userUid = jsonObject.getString(JsonKeys.userUid);
                    loginUserProfile.setUserIdentity(userUid);

                    if (jsonObject.has("el")) {
                        loginUserProfile.setEmail(jsonObject.getString("el"));
                    }
                    regTime = jsonObject.getString(JsonKeys.currencyCode);
                    loginUserProfile.setFirstName(regTime);
                    loginUserProfile.setMobilePhone(jsonObject.getString(JsonKeys.mobile));
                    loginUserProfile.setMobileDialingCode(jsonObject.getString(JsonKeys.mobileDc));
                    // The number tracked for wallet OTP is the dialing code followed by the phone
                    // number; for example "+1" and "5550100" give "+15550100". An "imnv" value of
                    // 1 marks it verified, while any other value or a missing key counts as
                    // unverified.
                    final String mobNum = loginUserProfile.getMobileDialingCode() + loginUserProfile.getMobilePhone();

                    boolean isNumberVerified = jsonObject.optInt("imnv", 0) == 1;
                    WalletUtils.manageOTP(isNumberVerified, mobNum, loginUserProfile.getUserIdentity());

                    if (jsonObject.has(JsonKeys.profileImage)) {
                        String profileImage = jsonObject.getString(JsonKeys.profileImage);
                        // An image path of length 0 or 1 counts as no image, and so does a missing
                        // key.
                        if (profileImage.length() > 1) {
                            loginUserProfile.setHasImage(true);
                            loginUserProfile.setImagePath(profileImage);
                        } else {
                            loginUserProfile.setHasImage(false);
                        }
                    } else {
                        loginUserProfile.setHasImage(false);
                    }

                    if (jsonObject.has("prImId")) {
                        loginUserProfile.setProfileImageId(jsonObject.getString("prImId"));
                    }

                    if (jsonObject.has("cImId")) {
                        loginUserProfile.setCoverImageId(jsonObject.getString("cImId"));
                    }

                    // getLong throws when "utId" is missing, and the outer catch then skips the
                    // rest of this reply, including completeLogin and analytics.
                    loginUserProfile.setUserTableId(jsonObject.getLong("utId"));

                    SettingsConstants.errorCount = 0;
                    // The password from the reply is saved as encrpt_password. Together with
                    // autologin set to true below, this lets onResume log in by itself next time.
                    PreferenceUtils.putString("encrpt_password", jsonObject.optString(JsonKeys.userPassword, ""));

                    PreferenceUtils.putString("offline_im_ip", jsonObject.optString(JsonKeys.originIp));
                    PreferenceUtils.putInt("offline_im_port", jsonObject.optInt(JsonKeys.originPort));
                    PreferenceUtils.putString("username", loginUserProfile.getUserIdentity());
                    PreferenceUtils.putString("prefRingID", loginUserProfile.getUserIdentity());
                    PreferenceUtils.putString("mobilePhone76", loginUserProfile.getMobilePhone());
                    PreferenceUtils.putString("dialingCode76", loginUserProfile.getMobileDialingCode());
                    PreferenceUtils.putInt("prefImnv", jsonObject.optInt("imnv", 0));
                    PreferenceUtils.removePref("prefIsPassSet");
                    PreferenceUtils.removePref("prefIfShwPssRmndr");

                    if (jsonObject.has(JsonKeys.lot)) {
                        PreferenceUtils.putLong("prefLastOnlineTime_new", jsonObject.getLong(JsonKeys.lot));
                    } else {
                        PreferenceUtils.putLong("prefLastOnlineTime_new", 0L);
                    }

                    SettingsConstants.isDirty = false;
                    SettingsConstants.groupHolder = new GroupData();
                    // errorCount was set to 0 a few lines above, so "balance" is always stored as
                    // 0 here.
                    PreferenceUtils.putInt("balance", SettingsConstants.errorCount);
                    PreferenceUtils.putBoolean("autologin", true);

                    if (jsonObject.has("mood")) {
                        PreferenceUtils.putInt("prefMoodInt", jsonObject.getInt("mood"));
                    }

                    // Only the first page profile from "svc" becomes the current profile passed
                    // on. With no "svc" key or an empty list it stays null, and completeLogin then
                    // falls back to the user's own profile.
                    ArrayList<Profile> pageProfileList = null;

                    if (jsonObject.has("svc")) {
                        pageProfileList = ResponseParser.getPageProfileListFromJson(jsonObject.getJSONObject("svc"));
                    }


                    if (pageProfileList != null && pageProfileList.size() > 0) {
                        userPageProfile = pageProfileList.get(0);
                    }
                    ResponseParser.parseAndSaveUserPermission("PasswordLessSignInActivity", actionID, jsonObject);
                    LocaleHelper.sendServerCurrentLanguage(App.getContext());

                    // When the reply contains downloadMandatory, the flag and the "mg" message go
                    // to LoginResponseRunnable on the UI thread, and the server map below is not
                    // processed. Otherwise login completes only for a non-empty user id; an empty
                    // id gets a toast asking to retry.
                    if (jsonObject.has(JsonKeys.downloadMandatory)) {
                        forceUpdate = jsonObject.getBoolean(JsonKeys.downloadMandatory);
                        serverMessage = jsonObject.getString("mg");
                        processLoginResponse(serverMessage, loginUserProfile, pageProfileList, userPageProfile);
                    } else if (loginUserProfile.getUserIdentity() != null && loginUserProfile.getUserIdentity().length() > 0) {

                        completeLogin(loginUserProfile, pageProfileList, userPageProfile, "PasswordLessSignInActivity");

                        try {
                            // Each service key present in the server map has its IP and port saved
                            // when its entry is an object, and its registration packet is sent
                            // whenever the key exists. Key "12" goes to the market preferences,
                            // "13" to the job server preferences and "14" to the live channel
                            // preferences. An error here is only logged, and the login that
                            // already completed is left as it is.
                            if (jsonObject.has(JsonKeys.serverMap)) {
                                // we are saving ip & port here, also run reg packet for those servers
                                JSONObject serverMap = jsonObject.optJSONObject(JsonKeys.serverMap);

                                if (serverMap != null) {
                                    /*check market server ip available*/
                                    if (serverMap.has("12")) {
                                        JSONObject marketServerInfo = serverMap.optJSONObject("12");
                                        if (marketServerInfo != null) {
                                            PreferenceUtils.putString("marketServerIP", marketServerInfo.optString(JsonKeys.serverIp));
                                            PreferenceUtils.putInt("marketRegPort", marketServerInfo.optInt(JsonKeys.serverPort));
                                        }

                                        MarketApi.sendMarketServerRegPacket("PasswordLessSignInActivity", loginUserProfile.getUserTableId(), loginUserProfile.getUserIdentity());
                                    }
                                    /*check job server ip available*/
                                    if (serverMap.has("13")) {
                                        JSONObject liveServerInfo = serverMap.optJSONObject("13");
                                        if (liveServerInfo != null) {
                                            PreferenceUtils.putString("jobServerIP", liveServerInfo.optString(JsonKeys.serverIp));
                                            PreferenceUtils.putInt("jobRegPort", liveServerInfo.optInt(JsonKeys.serverPort));
                                        }

                                        JobServerHelper.sendJobServerRegPacket("PasswordLessSignInActivity", loginUserProfile.getUserTableId(), loginUserProfile.getUserIdentity());
                                    }
                                    /*check live channel server ip available*/
                                    if (serverMap.has("14")) {
                                        JSONObject jobServerInfo = serverMap.optJSONObject("14");
                                        if (jobServerInfo != null) {
                                            PreferenceUtils.putString("liveChannelServerIP", jobServerInfo.optString(JsonKeys.serverIp));
                                            PreferenceUtils.putInt("liveChannelRegPort", jobServerInfo.optInt(JsonKeys.serverPort));
                                        }
                                        LiveApiRequests.sendLiveServerRegPacket("PasswordLessSignInActivity", loginUserProfile.getUserTableId(), loginUserProfile.getUserIdentity());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ShareHelper.printStackTrace("PasswordLessSignInActivity", e);
                        }

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(App.getContext(), "User Id problem." +
                                        "Please try again", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else {

                    // A failed reply shows nothing unless it carries "mg". If downloadMandatory is
                    // also true, the update dialog appears. Otherwise the auto-login overlay is
                    // removed, touches are allowed again, and the message is shown as an error,
                    // except for result codes 24 and 49, which show no dialog.
                    if (jsonObject.has("mg")) {
                        serverMessage = jsonObject.getString("mg");
                        if (jsonObject.has(JsonKeys.downloadMandatory) && jsonObject.getBoolean(JsonKeys.downloadMandatory)) {
                            showUpdateDialog(getResources().getString(R.string.versionUpdateTitle), serverMessage);
                        } else {
                            final int rebahCode = jsonObject.optInt("rc", 0);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PasswordLessSignInActivity.this.centerProgressBar.getVisibility() == View.VISIBLE) {
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        centerProgressBar.setVisibility(View.GONE);
                                        hiddenProgressLayout.setVisibility(View.GONE);
                                    }

                                    if (rebahCode != 24 && rebahCode != 49) {
                                        PasswordLessSignInActivity.this.showErrorDialog("", PasswordLessSignInActivity.this.serverMessage);
                                    }
                                }
                            });
                        }
                    }
                }
                // The result code goes to analytics as a string, empty when "rc" is absent. On a
                // failed reply, userUid and regTime are still empty strings.
                if (jsonObject.has("rc")) {
                    resultCode = "" + jsonObject.optInt("rc");
                }

                AnalyticsEvents.getInstance().sendSignInEvent(userUid, regTime, 2, resultCode, success);
                if (existingUserSignIn) {
                    AnalyticsEvents.getInstance().sendOldUserSignInEvent(userUid, regTime, resultCode, success);
                }

            } else if (actionID == 1251) {
                // Auth details are parsed into signUpData. On success the UI thread either shows
                // the update dialog and resets the download fields so it does not repeat, or
                // installs a verification method. A verificationMethod of 1 selects call
                // verification, and any other value is forced to 0 and uses SMS.
                if (AuthUtils.parseAuthDetails(this, jsonObject.toString(), signUpData, true)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (signUpData.downloadMandatory) {
                                onDownloadMandatory(signUpData.downloadMessage);
                                signUpData.resetDownloadMandatoryVars();
                            } else {

                                VerificationMethod method = null;
                                if (signUpData.verificationMethod == 1) {
                                    method = new CallVerificationMethod(PasswordLessSignInActivity.this, PasswordLessSignInActivity.this, signUpData);
                                } else {
                                    signUpData.verificationMethod = 0;
                                    method = new SmsVerificationMethod(PasswordLessSignInActivity.this, PasswordLessSignInActivity.this, signUpData);
                                }

                                verificationManager.setBasicVerificationType(method);
                                // onVerificationMethodChanged clears the token and session from
                                // any earlier method and sets the call-me button's visibility
                                // before the code request (type 1) goes out through the new
                                // method.
                                onVerificationMethodChanged(signUpData.verificationMethod);
                                method.requestForCode(1, signUpData.dialingCode, signUpData.mobilePhone);
                            }
                        }
                    });
                }
            } else if (actionID == 1250) {
                try {

                    // getString and getLong/getInt throw for any missing required key, and the
                    // catch then means nothing from this reply is saved. Keys read with optString
                    // fall back to empty or to a fixed ad URL. The update URL is saved on its own
                    // when non-empty, but the rest is saved only when both the API URL and the
                    // image URL are non-empty.
                    String apiUrl = jsonObject.getString("ac");
                    String imageApiUrl = jsonObject.getString("ims");
                    String imageResourceUrl = jsonObject.getString("imsres");
                    String stickerMarketApiUrl = jsonObject.getString("stmapi");
                    String stickerMarketResourceUrl = jsonObject.getString("stmres");
                    String vodApiUrl = jsonObject.getString("vodapi");
                    String vodResourceUrl = jsonObject.getString("vodres");
                    String webUrl = jsonObject.getString("web");
                    String appUpdateUrl = jsonObject.optString("udtUrl", "");
                    String productShareUrlPrefix = jsonObject.optString("productShareUrlPrefix", "");
                    String productShareUrlPostfix = jsonObject.optString("productShareUrlPostfix", "");
                    String categoryImageUrlPrefix = jsonObject.optString("categoryImageUrlPrefix", "");
                    String productImageUrlPrefix = jsonObject.optString("productImageUrlPrefix", "");
                    String mgEmailIdPostfix = jsonObject.optString("mgEmailIdPostfix", "");
                    if (!TextUtils.isEmpty(appUpdateUrl)) {
                        PreferenceUtils.putString("pref_app_update_url", appUpdateUrl);
                    }
                    String globalPaymentRedirectUrl = jsonObject.getString("pmntUrl");
                    String adApiUrl = jsonObject.optString("adsc", "http://ads.app.example/");

                    String flagUrl = jsonObject.getString("teamFlags");
                    long utId = jsonObject.getLong("utId");
                    int displayableDigit = jsonObject.getInt("dd");
                    int constantVersion = jsonObject.getInt("cv");

                    ShareHelper.infoLog("baseUrl " + apiUrl + " imageServer " + imageApiUrl + " imageResource "
                            + imageResourceUrl + " stickerMarketApiUrl " + stickerMarketApiUrl + " stickerMarketResourceUrl "
                            + stickerMarketResourceUrl + " vodServer " + vodApiUrl + " vodResource " + vodResourceUrl + " webUrl " +
                            webUrl + " displayableDigit " + displayableDigit + " constantVersion " + constantVersion + " globalPaymentUrl = " + globalPaymentRedirectUrl);
                    if ((apiUrl.length() > 0) && (imageApiUrl.length() > 0)) {

                        PreferenceUtils.putString("pref_Base_Url", apiUrl);
                        PreferenceUtils.putString("pref_Image_Base_Url", imageApiUrl);
                        PreferenceUtils.putString("pref_Image_Resource_Base_Url", imageResourceUrl);
                        PreferenceUtils.putString("pref_Sticker_Market_Api_Url", stickerMarketApiUrl);
                        PreferenceUtils.putString("pref_Sticker_Market_Resource_Url", stickerMarketResourceUrl);
                        PreferenceUtils.putString("pref_Vod_Base_Url", vodApiUrl);
                        PreferenceUtils.putString("pref_Vod_Resource_Base_Url", vodResourceUrl);
                        PreferenceUtils.putLong("pref_RingID_Official_Utid", utId);
                        PreferenceUtils.putString("pref_web_url", webUrl);
                        PreferenceUtils.putString("pref_glbl_payment_url", globalPaymentRedirectUrl);
                        PreferenceUtils.putString("pref_team_flags", flagUrl);
                        PreferenceUtils.putInt("pref_displayable_digits", displayableDigit);
                        PreferenceUtils.putInt("pref_Constant_Version", constantVersion);
                        PreferenceUtils.putString("pref_ad_server_base_url", adApiUrl);
                        PreferenceUtils.putString("pref_product_share_url_prefix", productShareUrlPrefix);
                        PreferenceUtils.putString("pref_product_share_url_postfix", productShareUrlPostfix);
                        PreferenceUtils.putString("pref_category_image_url_prefix", categoryImageUrlPrefix);
                        PreferenceUtils.putString("pref_product_image_url_prefix", productImageUrlPrefix);
                        PreferenceUtils.putString("pref_mg_email_id_postfix", mgEmailIdPostfix);
                    }

                } catch (Exception e) {
                    ShareHelper.errorLog("PasswordLessSignInActivity", "Exception - onReceivedMessage : " + e.toString());
                    ShareHelper.printStackTrace("PasswordLessSignInActivity", e);
                }
            }
        } catch (Exception e) {
            ShareHelper.errorLog("PasswordLessSignInActivity", "Exception - onReceivedMessage : " + e.toString());
            ShareHelper.printStackTrace("PasswordLessSignInActivity", e);
        }


    }

    /**
     * The SMS receiver and verification manager resume on every call. The auto-login block runs
     * only on a plain resume: returning from sign-up or from moving to the background just clears
     * that flag. monVolaUser also skips the block, because prefillFromSignUp handles that case.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerSmsReceiver();
        verificationManager.onResume();

        if (returningFromSignUp) {
            returningFromSignUp = false;
        } else if (movedToBack) {
            movedToBack = false;
        } else {
            if (!monVolaUser) {

                // Values already in signUpData, from the intent or an earlier step, take priority
                // over saved preferences; only empty fields are filled from them.
                if (android.text.TextUtils.isEmpty(signUpData.ringId)) {
                    signUpData.ringId = PreferenceUtils.getString("prefRingID", null);
                }

                previousRingId = signUpData.ringId;
                if (android.text.TextUtils.isEmpty(signUpData.mobilePhone)) {
                    signUpData.mobilePhone = PreferenceUtils.getString("mobilePhone76", "");
                }

                if (android.text.TextUtils.isEmpty(signUpData.dialingCode)) {
                    signUpData.dialingCode = PreferenceUtils.getString("dialingCode76", "");
                }

                // A plain "password" preference is encrypted into encrpt_password through
                // PasswordCrypto and then removed, so this conversion happens at most once.
                if (PreferenceUtils.hasPref("password")) {
                    PreferenceUtils.putString("encrpt_password",
                            PasswordCrypto.getEncryptedPassword(PreferenceUtils.getString("password", "")));
                    PreferenceUtils.removePref("password");
                }

                // A pending verified mobile number is handed to wallet storage, with the ring id
                // when one is known, and then removed so it is passed on only once.
                if (PreferenceUtils.hasPref("pref_otp_verified_mob_num")) {
                    WalletUtils.saveOTPVerifiedMobile(PreferenceUtils.getString("pref_otp_verified_mob_num", ""));
                    if (!TextUtils.isEmpty(signUpData.ringId)) {
                        WalletUtils.saveOTPVerifiedUserId(signUpData.ringId);
                    }
                    PreferenceUtils.removePref("pref_otp_verified_mob_num");
                }

                // The number in AppPreferences replaces signUpData and the saved pair only when
                // both the number and the dial code are non-empty. Both keys are removed in either
                // case.
                if (AppPreferences.getInstance(App.getContext()).hasPref("pref_mbl")) {
                    String mobilePhone = AppPreferences.getInstance(App.getContext()).getString("pref_mbl", "");
                    String mobileDialCode = AppPreferences.getInstance(App.getContext()).getString("pref_mblDc", "");
                    if (!TextUtils.isEmpty(mobilePhone) && !TextUtils.isEmpty(mobileDialCode)) {
                        signUpData.mobilePhone = mobilePhone;
                        signUpData.dialingCode = mobileDialCode;
                        PreferenceUtils.putString("mobilePhone76", mobilePhone);
                        PreferenceUtils.putString("dialingCode76", mobileDialCode);
                    }
                    AppPreferences.getInstance(App.getContext()).removePref("pref_mbl");
                    AppPreferences.getInstance(App.getContext()).removePref("pref_mblDc");
                }


                signUpData.password = PreferenceUtils.getString("encrpt_password", "");
                autoLogin = PreferenceUtils.getBoolean("autologin", false);

                // The phone fields are filled from saved data only on the first resume after
                // onCreate, so later resumes do not overwrite what the user typed.
                if (initialResume) {
                    if (!TextUtils.isEmpty(signUpData.mobilePhone) && !TextUtils.isEmpty(signUpData.dialingCode)) {
                        phoneNumberEditView.setText("" + signUpData.mobilePhone);
                        dialCodeEditTextView.setText(signUpData.dialingCode);
                    }
                    initialResume = false;
                }

                // Login starts only when the number, dial code and saved password are all present
                // and no request is in flight. With autologin, the window stops taking touches and
                // the full-screen overlay appears until a reply or an error. Otherwise isNewUser
                // selects status 2 and alreadyHaveId selects status 3; with neither set, nothing
                // starts.
                if (!TextUtils.isEmpty(signUpData.mobilePhone) && !TextUtils.isEmpty(signUpData.dialingCode)
                        && !TextUtils.isEmpty(signUpData.password) && !requestInProgress) {
                    if (autoLogin) {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        hiddenProgressLayout.setVisibility(View.VISIBLE);
                        centerProgressBar.setVisibility(View.VISIBLE);
                        startAuthStep(ACTIVITY_STATUS_1);
                    } else if (isNewUser) {
                        startAuthStep(ACTIVITY_STATUS_2);
                    } else if (alreadyHaveId) {
                        startAuthStep(ACTIVITY_STATUS_3);
                    }
                }
            }
        }
    }

    /**
     * Closes the modal dialog and resets callMeMode after a failed verification. An empty message
     * shows no dialog, and the code page stays open for another try.
     */
    @Override
    public void onVerificationFailed(String message) {
        dismissProgress(true);
        callMeMode = true;
        if (!TextUtils.isEmpty(message)) {
            showErrorDialog("", message);
        }
    }

    /**
     * The token and session are cleared because they belong to the previous method. flowType is
     * set to 2, the same value findViews gives a new signUpData. The call-me button is hidden when
     * the method is already 1 or the server did not offer calls.
     */
    @Override
    public void onVerificationMethodChanged(int validationMethodType) {
        signUpData.verificationMethod = validationMethodType;
        signUpData.verificationToken = "";
        signUpData.verificationSession = "";
        signUpData.flowType = 2;
        if (validationMethodType == 1 || !callMeAvailable) {
            callMeButton.setVisibility(View.INVISIBLE);
        } else {
            callMeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Status 1 means the number belongs to an account. authServerIp is cleared so startAuthStep
     * runs the lookup again (status 15 becomes 25) and logs in with the credentials returned here.
     * Any other status clears the password, attaches the chosen country short code, token and
     * session, and opens the sign-up confirmation screen for request 1002. returningFromSignUp
     * stops the onResume that follows from starting its own login.
     */
    @Override
    public void onVerify(int status, String ringId, String dialingCode, String mobilePhone, String password, String uid, String token, String session) {

        signUpData.ringId = ringId;
        signUpData.dialingCode = dialingCode;
        signUpData.mobilePhone = mobilePhone;
        signUpData.password = password;
        callMeMode = true;
        if (status == 1) {
            authServerIp = null;
            isNewUser = false;
            startAuthStep(15);
            existingUserSignIn = true;
            signUpData.countryShortCode = "";

        } else {
            existingUserSignIn = false;
            dismissProgress(true);
            signUpData.password = "";
            signUpData.countryShortCode = countryShortCode;
            returningFromSignUp = true;
            signUpData.verificationToken = token;
            signUpData.verificationSession = session;
            PasswordlessSignUpConfirmationActivity.startActivityForResult(PasswordLessSignInActivity.this, signUpData, 1002);
        }
    }

    /**
     * Handles a verification request that timed out the same way as a failure: it closes the modal
     * dialog, resets callMeMode and shows only a non-empty message.
     */
    @Override
    public void onVerifyReqTimeOut(String message) {
        dismissProgress(true);
        callMeMode = true;
        if (!TextUtils.isEmpty(message))
            showErrorDialog("", message);
    }

    /**
     * The SMS Retriever is started before the code is requested, so a code SMS that arrives right
     * after the request can be caught. The receiver registers once the retriever has started, and
     * a failure is only logged, which leaves manual entry as the way in.
     */
    private void startOtpFlow() {
        startSmsRetriever2();
        requestVerificationCode();
    }

    private void startSmsRetriever2() {
        ShareHelper.debugLog("PasswordLessSignInActivity", "startSmsRetriever");
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ShareHelper.debugLog("PasswordLessSignInActivity", "startSmsRetriever onSuccess");
                registerSmsReceiver();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                ShareHelper.debugLog("PasswordLessSignInActivity", "startSmsRetriever onFailure");
            }
        });
    }

    /**
     * The receiver is created the first time and reused afterwards; the flag stops it from being
     * registered twice.
     */
    private void registerSmsReceiver() {
        if (!alreadyRegisterReceiver) {
            if (smsReceiver == null) {
                smsReceiver = new SignupCodeSMSBroadcastReceiver();
            }
            registerReceiver(smsReceiver, SignupCodeSMSBroadcastReceiver.intentFilter);
            alreadyRegisterReceiver = true;
        }
    }

    private void unregisterSmsReceiver() {
        // Any error from unregistering is logged, and the flag is cleared either way so the next
        // registerSmsReceiver call registers again.
        if (alreadyRegisterReceiver) {
            try {
                unregisterReceiver(smsReceiver);
            } catch (Exception e) {
                ShareHelper.printStackTrace("PasswordLessSignInActivity", e);
            }
            alreadyRegisterReceiver = false;
        }
    }


    /**
     * called to send LoginRequest to server with required keys
     */
    private void sendLoginRequest() {
        // Builds the login packet from signUpData (ring id, dial code, number and password) plus
        // the device id, device model, OS and app details, and sends it as action 20, the action
        // onReceivedMessage handles for the reply. The push token is added only when it is
        // non-empty. A JSON error is logged and nothing is sent, but startAuthStep still sets up
        // the timeout afterwards.
        try {

            JSONObject jObj = new JSONObject();
            jObj.put(JsonKeys.userUid, signUpData.ringId);
            jObj.put(JsonKeys.mobileDc, signUpData.dialingCode);
            jObj.put(JsonKeys.mobile, signUpData.mobilePhone);
            jObj.put(JsonKeys.userPassword, signUpData.password);
            jObj.put("did", SettingsConstants.GET_DEVICEID(getApplicationContext()));
            jObj.put("lt", 2);
            jObj.put(JsonKeys.version, "201");
            jObj.put(JsonKeys.device, 2);
            jObj.put("apt", BuildConfig.APP_TYPE);

            String token = FcmHelper.getFCMToken();
            if (token != null && token.length() > 0) {
                jObj.put(JsonKeys.date, token);
            }

            jObj.put("mdlNm", android.os.Build.MODEL);
            jObj.put("osVsn", android.os.Build.VERSION.RELEASE);
            jObj.put("appVsnCd", 4);
            jObj.put("appVsnNm", "1.0.3");
            FriendRequestSender.sendSessionLessPacket(20, 3, jObj);
            ShareHelper.errorLog("PasswordLessSignInActivity", "Execute sendLoginReuest");
        } catch (Exception e) {
            ShareHelper.printStackTrace("PasswordLessSignInActivity", e);
        }
    }


    /**
     * requests a verification code for the number entered by the user
     */
    private void requestVerificationCode() {
        // A blank number shows an alert and focuses the phone field, and no request is made.
        // Otherwise the inline progress appears, the controls stay locked until a callback
        // arrives, and an SMS code (type 1) is requested with callMeMode false so the code can be
        // filled in automatically.
        signUpData.dialingCode = dialCodeEditTextView.getText().toString().trim();
        signUpData.mobilePhone = phoneNumberEditView.getText().toString().trim();
        if (signUpData.mobilePhone.length() < 1) {
            showErrorDialog(getString(R.string.signin_alert), getString(R.string.signin_mobile_not_given_alert));
            focusEditText(phoneNumberEditView);
            return;
        }
        showProgress(false);
        setControlsEnabled(false);
        callMeMode = false;
        verificationManager.sendCodeReq(1, signUpData.dialingCode, signUpData.mobilePhone);
    }


    /**
     * For monVolaUser, the number from the intent's signUpData fills the fields, and login starts
     * at once with status 5 when a password came with it.
     */
    private void prefillFromSignUp() {
        if (monVolaUser) {
            phoneNumberEditView.setText("" + signUpData.mobilePhone);
            dialCodeEditTextView.setText(signUpData.dialingCode);
            if (!TextUtils.isEmpty(signUpData.password)) {
                startAuthStep(5);
            }
        }
    }

    /**
     * Called by the login timeout. It closes the modal dialog and clears requestInProgress, so a
     * later resume or tap can try again.
     */
    private void showNetworkError() {
        dismissProgress(true);
        requestInProgress = false;
        Toast.makeText(this, R.string.check_network, Toast.LENGTH_LONG).show();
    }

    private void findViews() {

        intent = getIntent();
        phoneProgressBar = findViewById(R.id.a_progressbar_phn);
        // The launch flags are read here. A missing or unreadable extSignUpData falls back to a
        // fresh object with flowType 2.
        alreadyHaveId = intent.getBooleanExtra("extAlrdyHv", false);
        isNewUser = intent.getBooleanExtra("extNwUsr", false);
        monVolaUser = intent.getBooleanExtra("extMonVolaUser", false);
        titleTV = findViewById(R.id.r_otp_activity_title);

        try {
            if (monVolaUser) {
                signUpData = (AuthUtils.SignUpData) intent.getSerializableExtra("extSignUpData");
            }
        } catch (Exception ex) {
            ShareHelper.printStackTrace("PasswordLessSignInActivity", ex);
        }

        if (signUpData == null) {
            signUpData = new AuthUtils.SignUpData();
            signUpData.flowType = 2;
        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        centerProgressBar = findViewById(R.id.center_progress_dialog);
        hiddenProgressLayout = findViewById(R.id.linear_hidden_bg_progress);
        centerProgressBar.setVisibility(View.GONE);
        hiddenProgressLayout.setVisibility(View.GONE);
        phoneNumberEditView = findViewById(R.id.rng_new_signin_LoginPhoneEditText);
        phoneNumberEditView.clearFocus();
        dialCodeEditTextView = findViewById(R.id.rng_new_signin_LoginCountryDialCode);
        countryHolderLayout = findViewById(R.id.rng_new_signin_CourtryHolderLLayout);
        passwordEditView = findViewById(R.id.edt_txt_password_phn_no);
        backImageView = findViewById(R.id.show_hide_pass_phone);
        backImageView.setVisibility(View.GONE);
        doneButton = findViewById(R.id.btn_phn_user_done);
        doneButton.setOnClickListener(this);
        doneButton.setAlpha(0.6f);
        doneButton.setEnabled(false);
        mainLayout = findViewById(R.id.linear_main);
        otpPageLayout = findViewById(R.id.a_r_otp_page2);
        nextButton = findViewById(R.id.btn_phn_user_next);
        nextButton.setOnClickListener(this);
        countryNameTV = findViewById(R.id.txt_view_country_name);

        logoView = findViewById(R.id.logo);
        signIn_Header = findViewById(R.id.new_signin_header);
        newSignInBaseView = findViewById(R.id.outter_relative);
        phoneNumberTV = findViewById(R.id.plsa_code_for_phone_TV);
        resendCodeButton = findViewById(R.id.plsa_otp_resendCode_BTN);

        callMeButton = findViewById(R.id.plsa_otp_CallMe_BTN);

        sendCodeTimeTV = findViewById(R.id.plsa_otp_SendCodeTime_TV);
        mainLayout.setVisibility(View.VISIBLE);
        otpPageLayout.setVisibility(View.INVISIBLE);

        // Views have zero width until the first layout pass, so the code page is moved one width
        // to the right inside a post that runs after layout. It stays invisible until then, so it
        // never appears on top of the phone page.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                otpPageLayout.setTranslationX(mainLayout.getWidth());
                otpPageLayout.setVisibility(View.VISIBLE);
                titleTV.setText(getString(R.string.plsa_enter_phone_number));
            }
        });


        final View activityRootView = findViewById(R.id.root_view);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = activityRootView.getRootView().getHeight();
                        // The keypad height is the screen height minus the bottom of the visible
                        // frame. For example, on a 2000 px screen with the visible bottom at 1200,
                        // 800 is more than 300, so the header is hidden.
                        int keypadHeight = screenHeight - r.bottom;

                        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.

                            // keyboard is opened
                            signIn_Header.setVisibility(View.GONE);
                        } else {
                            // keyboard is closed
                            signIn_Header.setVisibility(View.VISIBLE);
                            signIn_Header.requestFocus();
                        }
                    }
                });
        backButton = findViewById(R.id.r_otp_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // These views, the dial code field, resend, call-me and the password link all send their
        // taps to onClick.
        newSignInBaseView.setOnClickListener(this);
        signIn_Header.setOnClickListener(this);
        activityRootView.setOnClickListener(this);
        dialCodeEditTextView.setOnClickListener(this);
        resendCodeButton.setOnClickListener(this);
        callMeButton.setOnClickListener(this);
        findViewById(R.id.tv_signin_password).setOnClickListener(this);

    }

    /**
     * A translation of 0 means the phone page is showing, so the default back action may proceed.
     * On the code page, back slides to the phone page when the back button is enabled. If controls
     * are locked because a request or countdown is running, the task moves to the background
     * instead, and movedToBack makes the next onResume skip auto-login.
     */
    private boolean handleBack() {
        if (mainLayout.getTranslationX() == 0) {
            return true;
        } else {
            if (backButton.isEnabled()) {
                slideToStep(1);
            } else {
                movedToBack = true;
                moveTaskToBack(true);
            }
            return false;
        }
    }

    /**
     * Step 1 slides the code page off to the right and returns the phone page to 0. Any other
     * value clears the old code, shows the number the code was sent to, and moves the phone page
     * one width to the left, which is the value handleBack checks.
     */
    private void slideToStep(int stepIndex) {

        if (stepIndex == 1) {
            otpPageLayout.animate().translationX(mainLayout.getWidth());
            mainLayout.animate().translationX(0);
            titleTV.setText(getString(R.string.plsa_enter_phone_number));
            titleTV.setVisibility(View.VISIBLE);
            phoneNumberEditView.requestFocus();

        } else {
            signIn_Header.getVisibility();
            titleTV.setText(getString(R.string.plsa_enter_code));
            titleTV.setVisibility(View.GONE);
            phoneNumberTV.setText(signUpData.dialingCode + " " + signUpData.mobilePhone);


            passwordEditView.setText("");
            passwordEditView.requestFocus();
            AppUtils.hideKeyboardFromWindow(PasswordLessSignInActivity.this, passwordEditView);
            otpPageLayout.animate().translationX(0);
            mainLayout.animate().translationX(-mainLayout.getWidth());
        }

    }

    /**
     * Shows a dismissible info dialog and keeps it in currentDialog. Tapping OK clears the field,
     * so dismissDialog will not act on a closed dialog.
     */
    private void showMessageDialog(String title, String msg) {
        currentDialog = com.lantazo.utils.DialogUtils.showDialogWithSingleBtn(this, title, msg, getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog = null;
            }
        }, false);
    }

    /**
     * Cached auth server address. When it is null or empty, startAuthStep runs
     * ServerPortLookupTask before sending. onVerify clears it to force a fresh lookup.
     */
    private String authServerIp = null;

    /**
     * With no connection, only an error dialog appears. Trace for status 1 with no cached address:
     * the lookup task gets actionCode 11, and on success it caches the address and calls
     * startAuthStep(11), which now sends the login packet. Each send arms its own 12-second
     * timeout; earlier ones can still be pending, but they act only while requestInProgress is
     * true.
     */
    private void startAuthStep(int status) {

        if (!NetworkUtils.isConnectedToInternet(getApplicationContext())) {
            showErrorDialog("", "Problem with server communication. Please check your internet or try again later.");
            return;
        }

        if (authServerIp == null || authServerIp.length() < 1) {
            new ServerPortLookupTask(0, status).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            try {

                sendLoginRequest();

                requestInProgress = true;
                if (this.centerProgressBar.getVisibility() != View.VISIBLE) {
                    showProgress(true);
                }

                loginTimeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 12 seconds without a reply, the error dialog appears only while
                        // the auto-login overlay is visible, and its OK then finishes the
                        // activity. The progress is always closed and a network toast shown.
                        if (PasswordLessSignInActivity.this.requestInProgress) {
                            if (PasswordLessSignInActivity.this.centerProgressBar.getVisibility() == View.VISIBLE) {
                                showErrorDialog(getString(R.string.error), getString(R.string.check_network_and_retry_later));
                            }
                            showNetworkError();
                        }
                    }
                }, PING_LOGIN_TIMEOUT);

            } catch (Exception e) {
                showErrorDialog("Error", "Please try again.");
            }
        }
    }

    /**
     * True from onCreate until the first pass through onResume's auto-login block, which fills the
     * phone fields only that one time.
     */
    private boolean initialResume = true;

    /**
     * Looks up the auth server on a pool thread and then restarts startAuthStep on the UI thread.
     * It holds the retry action code and an error flag that records whether the lookup threw or
     * the URL step failed.
     */
    private class ServerPortLookupTask extends AsyncTask<Void, Void, Boolean> {

        int actionCode;
        boolean error = false;

        public ServerPortLookupTask(int loginType, int activityStatus) {
            super();
            // once the lookup succeeds the auth step is retried with the status shifted by 10
            actionCode = activityStatus + 10;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (centerProgressBar.getVisibility() != View.VISIBLE) {
                showProgress(true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            error = false;

            // A non-empty string from fetchServerUrlWorksSuccess means the server URL step failed.
            // The message is kept in signUpData so onPostExecute can show it.
            String cancelledMsg = ServerUrls.fetchServerUrlWorksSuccess("PasswordLessSignInActivity");

            if (cancelledMsg.length() > 0) {
                error = true;
                signUpData.serverErrorMessage = cancelledMsg;
                return false;
            }

            // Posts the login type, number, platform, version, app type, constant version and
            // language ISO (when one is set) to the base URL plus "comports".
            // parseAuthSignInPortDetails fills signUpData from the response and decides success.
            String authURL = ServerUrls.getBaseUrl() + "comports";

            try {
                HashMap<String, String> nameValuePairs = new HashMap<String, String>();
                nameValuePairs.put("lt", "2");
                nameValuePairs.put(JsonKeys.mobileDc, signUpData.dialingCode);
                nameValuePairs.put(JsonKeys.mobile, signUpData.mobilePhone);
                nameValuePairs.put("pf", "2");
                nameValuePairs.put("v", "201");
                nameValuePairs.put("apt", BuildConfig.APP_TYPE + "");
                nameValuePairs.put("cv", ServerUrls.getConstantVersion() + "");
                LanguageDTO languageDTO = LocaleHelper.getLanguage(App.getContext());
                if (languageDTO != null) {
                    nameValuePairs.put("lngISO", languageDTO.getIsoName());
                }
                AuthUtils.showHttpParamsLog("PasswordLessSignInActivity", authURL, nameValuePairs);
                String response = HttpRequestSender.sendHTTPPostRequestToServer(authURL, nameValuePairs);
                return AuthUtils.parseAuthSignInPortDetails(getApplicationContext(), response, signUpData, true);
            } catch (Exception e) {
                error = true;
                ShareHelper.printStackTrace("PasswordLessSignInActivity", e);
            }

            return false;
        }

        /**
         * On success with downloadMandatory set, both progress indicators close, the update dialog
         * shows and the download fields are reset. On plain success, the auth address is cached
         * and startAuthStep is retried with the shifted code. On failure, requestInProgress is
         * cleared, and the controls are unlocked only when an error was recorded. Then either the
         * server's message or a generic failure message is shown.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {

                if (signUpData.downloadMandatory) {
                    showUpdateDialog(getResources().getString(R.string.versionUpdateTitle), signUpData.downloadMessage);
                    dismissProgress(false);
                    dismissProgress(true);
                    signUpData.resetDownloadMandatoryVars();
                } else {
                    authServerIp = ServerUrls.getAuthServerIp();
                    startAuthStep(actionCode);
                }

            } else {
                requestInProgress = false;
                if (error) {
                    dismissProgress(false);
                    setControlsEnabled(true);
                    dismissProgress(true);
                } else {
                    dismissProgress(true);
                    // If the dial code or number is empty, the inline progress and the center bar
                    // are hidden as well.
                    if (TextUtils.isEmpty(signUpData.dialingCode) || TextUtils.isEmpty(signUpData.mobilePhone)) {
                        dismissProgress(false);
                        centerProgressBar.setVisibility(View.GONE);
                    }
                }

                if (signUpData.serverErrorMessage.length() > 0) {
                    showErrorDialog("", signUpData.serverErrorMessage);
                } else {
                    showErrorDialog("", PasswordLessSignInActivity.this.getResources().getString(R.string.serverCommunicationFailed));
                }
            }

        }
    }

    /**
     * true closes the modal dialog and drops the reference; false only hides the inline phone
     * progress bar. Callers that need both call it twice.
     */
    private void dismissProgress(boolean forceDismiss) {
        if (forceDismiss) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {
                ShareHelper.printStackTrace("PasswordLessSignInActivity", e);
            }
        } else {
            try {
                if (phoneProgressBar != null) {
                    phoneProgressBar.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                ShareHelper.printStackTrace("PasswordLessSignInActivity", e);
            }
        }
    }

    /**
     * Posts to the UI thread so callers on background threads can use it. OK closes the dialog,
     * and finishes the activity only while the center progress bar is still visible.
     */
    private void showErrorDialog(final String title, final String message) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View.OnClickListener positiveListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (PasswordLessSignInActivity.this.centerProgressBar.getVisibility() == View.VISIBLE) {
                                finish();
                            }
                        }
                    };
                    com.lantazo.utils.DialogUtils.showDialogWithSingleBtn(PasswordLessSignInActivity.this, title, message, "OK", positiveListener, false);
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Closes the tracked info dialog if it is showing, so an auto-filled code is not covered by
     * it.
     */
    private void dismissDialog() {
        if(currentDialog!=null && currentDialog.isShowing()){
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * The back button is included, so handleBack sees the locked state while a code request or
     * countdown is running.
     */
    private void setControlsEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
        countryHolderLayout.setEnabled(enabled);
        phoneNumberEditView.setEnabled(enabled);
        dialCodeEditTextView.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        resendCodeButton.setEnabled(enabled);
        callMeButton.setEnabled(enabled);
    }

    private void focusEditText(EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            editText.append("");
        }
    }

    /**
     * Session setup and the profile, contact and settings requests run on the caller's thread;
     * navigation is posted to the UI thread. The profile request uses the page profile's table id
     * when one exists and the user's otherwise.
     */
    void completeLogin(final Profile userProfile, final ArrayList<Profile> pageList, Profile
            currentProfile, String tag) {

        UserSession.handleLogin(App.getContext(), userProfile, currentProfile, pageList);
        FriendRequestSender.sendProfileRequest(currentProfile != null ? currentProfile.getUserTableId() : userProfile.getUserTableId(), false);
        ContactSyncManager.getInstance().syncContact(true);
        PreferenceUtils.removePref("prefLstUsdRingID");
        PreferenceUtils.removePref("prefMltplLgn");
        PreferenceUtils.removePref("prefSssnInvldUidBl");

        if (AppUtils.isAppTypeRingIdPro() || AppUtils.isAppTypeAgent() || AppUtils.isAppTypeVendor() || currentProfile != null) {
            ServerUrls.resetAppUpdateInfo("PasswordLessSignInActivity");
        }
        FriendRequestSender.sendFetchMySettingsRequest("PasswordLessSignInActivity", userProfile.getUserIdentity());
        // Must run before the posted read of prefWelcomeViewed. When the account has changed, that
        // preference is removed, and the read below then falls back to its default of true.
        clearStaleUserPrefs();
        if (ServerTimeSync.isInstanceExist()) {
            ServerTimeSync.getInstance().updateSession();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String loginUserIdentity = UserSession.getInstance(App.getContext()).getUserIdentity();

                    // Navigation happens only once the session reports a non-empty user identity;
                    // otherwise the screen stays as it is.
                    if (loginUserIdentity != null && loginUserIdentity.length() > 0) {

                        if (AppUtils.isAppTypeRingIdPro() || AppUtils.isAppTypeAgent()) {
                            AppUtils.saveLoginProviderData(PasswordLessSignInActivity.this, userProfile.getUserTableId(),
                                    userProfile.getUserIdentity(), userProfile.getFullName(), userProfile.getImagePath(),
                                    userProfile.getMobilePhone(),
                                    userProfile.getMobileDialingCode(), true);
                        }

                        // The default of true means a missing preference counts as viewed. That
                        // branch hides the keyboard, removes the overlay, and goes to the welcome
                        // screen or to channel creation.
                        boolean isWelcomePageViewed = PreferenceUtils.getBoolean("prefWelcomeViewed", true);

                        if (isWelcomePageViewed) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(PasswordLessSignInActivity.this.phoneNumberEditView.getWindowToken(), 0);
                            imm.hideSoftInputFromWindow(PasswordLessSignInActivity.this.passwordEditView.getWindowToken(), 0);
                            if (PasswordLessSignInActivity.this.centerProgressBar.getVisibility() == View.VISIBLE) {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                centerProgressBar.setVisibility(View.GONE);
                                hiddenProgressLayout.setVisibility(View.GONE);
                            }
                            // For the live app type with no page profile, both branches open
                            // channel creation.
                            if (AppUtils.isAppTypeRingIdLive() && currentProfile == null) {
                                openCreateChannel();
                            } else {
                                WelcomeActivity.startActivity(PasswordLessSignInActivity.this, isNewUser);
                            }
                        } else {
                            if (AppUtils.isAppTypeRingIdLive() && currentProfile == null) {
                                openCreateChannel();
                            } else {
                                if (AppUtils.isAppTypeVendor()) {
                                    VendorAppLauncher.startVendorApp(PasswordLessSignInActivity.this);
                                } else {
                                    // Errors while fetching conversation lists for the user and
                                    // each owned page are ignored, so the home screen still opens.
                                    try {
                                        ServerTimeSync.getInstance().getConversationList("PasswordLessSignInActivity", UserSession.getInstance(App.getContext()).getUserTableId());
                                        for (long pageId : ChatUtils.getMyPageIdList()) {
                                            ServerTimeSync.getInstance().getConversationList("PasswordLessSignInActivity for my page", pageId);
                                        }
                                    } catch (Exception e) {
                                    }
                                    HomeActivity.startHomeActivity(PasswordLessSignInActivity.this);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    ShareHelper.printStackTrace("PasswordLessSignInActivity", e);
                }
            }
        });
    }

    /**
     * Acts only when both ids are known and differ. A first login with no previous id keeps these
     * preferences.
     */
    private void clearStaleUserPrefs() {
        if (!TextUtils.isEmpty(signUpData.ringId) && !TextUtils.isEmpty(previousRingId) &&
                !signUpData.ringId.equals(previousRingId)) {
            /*cleans welcome flow*/
            PreferenceUtils.removePref("prefWelcomeViewed");
            /*resets default news_feed expire time*/
            PreferenceUtils.removePref("pref_def_feed_exp_tm");
            /*resets live count*/
            PreferenceUtils.removePref("sPrefLiveCount");
        }
    }

    /**
     * Passes the message, the user profile, the page list and the current page profile to
     * LoginResponseRunnable on the UI thread.
     */
    private void processLoginResponse(final String message, final Profile userProfile,
                                      final ArrayList<Profile> pageList, final Profile currentProfile) {
        runOnUiThread(new LoginResponseRunnable(this, message, userProfile, pageList, currentProfile));
    }

    /**
     * The value is in milliseconds and shown as whole seconds using integer division; for example,
     * 59500 shows "59". Zero sets "0" and hides the timer.
     */
    private void updateCodeTimer(long sec) {
        if (sec == 0) {
            sendCodeTimeTV.setText("0");
            sendCodeTimeTV.setVisibility(View.INVISIBLE);
        } else {
            sendCodeTimeTV.setText(sec / 1000 + "");
        }
    }

    /**
     * Fills in a code only after an SMS request and only with SMS verification (method 0). The
     * trimmed code fills the field, the info dialog is closed, and done is tapped, which starts
     * verification.
     */
    private void autoFillOtp(String otp) {

        if (!callMeMode) {

            if (signUpData != null && signUpData.verificationMethod == 0) {
                passwordEditView.setText(otp.trim().toString());
                dismissDialog();
                doneButton.performClick();
            }
        }
    }

    /**
     * true opens a modal dialog with an indeterminate spinner that cannot be cancelled, but only
     * if none is already showing. false looks up the inline phone progress bar again and shows it.
     * Any exception is ignored.
     */
    private void showProgress(boolean mainProgress) {
        try {
            if (mainProgress) {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = ProgressDialog.show(this, getString(com.lantazo.vendor.R.string.authorizing), getString(com.lantazo.vendor.R.string.please_wait), true, false);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(com.lantazo.vendor.R.drawable.ringprogress));
                }
            } else {
                phoneProgressBar = findViewById(R.id.a_progressbar_phn);
                phoneProgressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The dialog cannot be cancelled. Download opens the store listing for the package name from
     * ShareHelper and finishes; Cancel finishes too, so this dialog always ends this screen. The
     * heading always comes from the versionUpdateTitle resource.
     */
    private void showUpdateDialog(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(PasswordLessSignInActivity.this);
                builder.setTitle(getResources().getString(R.string.versionUpdateTitle));
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                final Intent viewMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ShareHelper.getDynamicPackageName()));
                                startActivity(viewMarketIntent);
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                                finish();
                            }
                        }).show();
            }
        });
    }

}
