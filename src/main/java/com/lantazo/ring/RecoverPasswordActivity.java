/*
 * Walks a user through account recovery. It shows the contact options present in the
 * RecoveryDetails extra and launches a phone or email one-time-code screen; once that screen
 * reports success, it reveals the new-password form. The reset button encrypts the entered
 * password and sends a reset request carrying the verified code. The reply arrives asynchronously
 * through the packet-queue listener, which is registered in onCreate and removed in onDestroy. On
 * a successful reply the activity returns the user id and encrypted password to its caller, adding
 * the plain password only when the server's returned value matches. When the activity is opened
 * from settings, a verified phone code instead hands off to PasswordChangeActivity.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lantazo.ring.ui.PasswordChangeActivity;
import com.lantazo.ringme.RingEmailOTPActivity;
import com.lantazo.ringme.RingOTPActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.PasswordCheckerView;
import com.lantazo.utils.PasswordCrypto;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.AuthUtils.RecoveryDetails;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;

import org.json.JSONObject;

/**
 * Lets the user verify the account by phone, alternate phone or email
 * and then set a new password.
 */

public class RecoverPasswordActivity extends LocalizedActivity implements View.OnClickListener  ,ActionReceiveListener{

    /**
     * Intent extra key under which callers pass the RecoveryDetails. The extra must be present,
     * since onCreate, populateRecoveryOptions and the click handlers read its fields directly.
     */
    public static String recoveryOptionExtra = "rec_option";
    /**
     * Distinct request codes let onActivityResult tell the phone OTP result from the email OTP
     * result, so the two values must differ.
     */
    private final int otpPasswordRecoveryRequestCode = 2006;
    private final int otpEmailRequestCode = 2007;

    /**
     * Code returned by whichever OTP screen succeeded, sent with the reset request as proof of
     * verification. It stays null until a verification succeeds.
     */
    private String verifiedCode;
    private RecoveryDetails recoveryDetails;

    private PasswordCheckerView passwordChecker;
    private RadioButton phoneRadio, alternatePhoneRadio, emailRadio;
    private LinearLayout recoverOptionsLayout;
    private LinearLayout passwordRecoverLayout;
    private Button resetButton;
    private AlertDialog messageDialog;

    /**
     * These three values are kept between the reset click and the asynchronous server reply so
     * that finishWithResult can compare the server's password with the locally encrypted one.
     */
    private String plainPassword;
    private String encryptedPassword;
    private String serverEncryptedPassword;
    /**
     * Read from the ivisfrmsetting extra. When true, a verified phone code skips the in-place form
     * and opens PasswordChangeActivity.
     */
    private boolean fromSettings = false;

    /**
     * Action ids this activity subscribes to on the packet queue. The same array is passed to add
     * and remove so that onDestroy unregisters exactly what onCreate registered.
     */
    private int[] resetActionIds = new int[]{
            219
    };

    /**
     * Only RESULT_OK results whose returnISVerified flag is true advance the flow. Cancelled or
     * unverified results leave the option list showing, so the user can pick again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if(requestCode == otpPasswordRecoveryRequestCode) {
                if (data != null) {
                    boolean isVarified = data.getBooleanExtra("returnISVerified", false);
                    if (isVarified) {
                        String mobileNo = data.getStringExtra("returnMBL");
                        // The phone screen returns its code as vfcode, while the email screen
                        // returns it as returneHashCode; both end up in verifiedCode.
                        verifiedCode = data.getStringExtra("vfcode");
                        String sendby = data.getStringExtra("sendby");
                        String vfcode = data.getStringExtra("vfcode");
                        // Dashes are stripped before the verified mobile is stored, so a value
                        // like 12-34 is saved as 1234, together with the recovery user id.
                        if(!TextUtils.isEmpty(mobileNo)){
                            WalletUtils.saveOTPVerifiedMobile(mobileNo.replace("-", ""));
                            WalletUtils.saveOTPVerifiedUserId(recoveryDetails.userId);
                        }
                        // From settings, the encrypted password saved in preferences and the
                        // verification details go to the change screen, and this activity closes.
                        if (fromSettings) {
                            PasswordChangeActivity.startActivity(this, PreferenceUtils.getString("encrpt_password",""), sendby, vfcode);
                            finish();
                        } else {
                            // Otherwise the option list is swapped for the new-password form in
                            // place.
                            passwordRecoverLayout.setVisibility(View.VISIBLE);
                            recoverOptionsLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } else if(requestCode == otpEmailRequestCode) {
                if(data != null) {
                    boolean isVarified = data.getBooleanExtra("returnISVerified", false);
                    if(isVarified){
                        verifiedCode = data.getStringExtra("returneHashCode");
                        passwordRecoverLayout.setVisibility(View.VISIBLE);
                        recoverOptionsLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // For btn_continue, the first checked radio in phone, alternate phone, email order decides
        // which OTP screen opens; with none checked, nothing happens.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_continue:
                if (phoneRadio.isChecked()) {
                    RingOTPActivity.startActivityForResultForRecovery(this, recoveryDetails.userId, recoveryDetails.phoneNumber, true, otpPasswordRecoveryRequestCode);
                } else if (alternatePhoneRadio.isChecked()) {
                    RingOTPActivity.startActivityForResultForRecovery(this, recoveryDetails.userId, recoveryDetails.alternatePhoneNumber, true, otpPasswordRecoveryRequestCode);
                } else if (emailRadio.isChecked()) {
                    // The email OTP screen is started with mode 2 and returns under
                    // otpEmailRequestCode.
                    RingEmailOTPActivity.startActivityForResult(this, 2, otpEmailRequestCode, recoveryDetails.userId);
                }
                break;
            case R.id.fpa_reset_BTN:
                // A null password from the checker stops the reset, and no request is sent.
                plainPassword = passwordChecker.getPassword();
                if (plainPassword != null) {
                    encryptedPassword = PasswordCrypto.getEncryptedPassword(plainPassword);
                    // The request type is 2 for either phone option and 3 for email, chosen from
                    // the radio state at click time.
                    int type = 2;
                    if (emailRadio.isChecked())
                        type = 3;
                    // Sends asynchronously; the outcome arrives later in onReceivedMessage under
                    // action 219.
                    FriendRequestSender.sendResetPasswordRequest("RecoverPasswordActivity",
                            this.getApplicationContext(), recoveryDetails.userId, encryptedPassword,
                            type, verifiedCode, null, null);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);
        // Registered first so that a reply to a reset request reaches this activity for as long as
        // it is alive; onDestroy removes it.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(resetActionIds, this);

        {
            // extract all the necessary extras
            Intent intent = getIntent();
            recoveryDetails = (RecoveryDetails) intent.getSerializableExtra(recoveryOptionExtra);
            fromSettings = intent.getBooleanExtra("ivisfrmsetting", false);
            if (intent.hasExtra("extPhnDC")) {
                String extPhoneNo = intent.getStringExtra("extPhnNo");
                String extPhoneDC = intent.getStringExtra("extPhnDC");
            }
        }
        {
            // initialize view
            recoverOptionsLayout = (LinearLayout) findViewById(R.id.ll_recover_options);
            passwordRecoverLayout = (LinearLayout) findViewById(R.id.ll_pass_recover);
            // The form starts hidden, and onActivityResult reveals it only after a successful
            // verification.
            passwordRecoverLayout.setVisibility(View.GONE);
            recoverOptionsLayout.setVisibility(View.VISIBLE);

            passwordChecker = (PasswordCheckerView) findViewById(R.id.pcv_recover);
            resetButton = (Button) findViewById(R.id.fpa_reset_BTN);
            resetButton.setOnClickListener(this);
            phoneRadio = (RadioButton) findViewById(R.id.radio_phn);
            alternatePhoneRadio = (RadioButton) findViewById(R.id.radio_alternate_phn);
            emailRadio = (RadioButton) findViewById(R.id.radio_email);
        }
        {
            // make recovery options
            populateRecoveryOptions();
        }
        {
            // bind events
            findViewById(R.id.btn_continue).setOnClickListener(this);
            findViewById(R.id.iv_back).setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(resetActionIds, this);
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        // Runs off the UI thread, so each UI change is posted through runOnUiThread. Any JSON
        // error, such as a missing success key, is caught and logged.
        try {
            JSONObject jSonObject = serverMessage.getJsonObject();
            int action = serverMessage.getAction();
            if (action == 219) {
                if (jSonObject.getBoolean(JsonKeys.success)) {
                    // The server's newPassword value is stored for finishWithResult to compare.
                    serverEncryptedPassword = jSonObject.getString(JsonKeys.newPassword);
                    // Uses the server's mg text if present, otherwise the localized reset-complete
                    // string; the toast is skipped for an empty message.
                    final String message = jSonObject.has("mg") ? jSonObject.getString("mg"):getString(R.string.pwd_reset_complete);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (message != null && message.length() > 0) {
                                AppUtils.toast(getApplicationContext(), message);
                            }
                            finishWithResult();
                        }
                    });

                } else {
                    // display error - unable to reset the password
                    if (jSonObject.has("mg")){
                        final String message = jSonObject.getString("mg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessageDialog("", message);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            ShareHelper.errorLog("RecoverPasswordActivity", "Exception - onReceivedMessage : " + e.toString());
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object dataToSend) {

    }

    /**
     * Each radio becomes visible only when its contact value is non-null and non-empty. It is
     * labelled with a bold caption and the value on the next line.
     */
    private void populateRecoveryOptions(){
        if(recoveryDetails.phoneNumber!=null&&recoveryDetails.phoneNumber.length()>0)
        {
            phoneRadio.setVisibility(View.VISIBLE);
            String text="<b>"+getString(R.string.radio_phone_text)+"</b>"+"<br/>"+recoveryDetails.phoneNumber;
            phoneRadio.setText(Html.fromHtml(text));
        }

        if(recoveryDetails.alternatePhoneNumber!=null&&recoveryDetails.alternatePhoneNumber.length()>0)
        {
            alternatePhoneRadio.setVisibility(View.VISIBLE);
            String text="<b>"+getString(R.string.radio_alt_phone_text)+"</b>"+"<br/>"+recoveryDetails.alternatePhoneNumber;
            alternatePhoneRadio.setText(Html.fromHtml(text));
        }

        if(recoveryDetails.email!=null&&recoveryDetails.email.length()>0)
        {
            emailRadio.setVisibility(View.VISIBLE);
            String text="<b>"+getString(R.string.radio_email_text)+"</b>"+"<br/>"+recoveryDetails.email;
            emailRadio.setText(Html.fromHtml(text));
        }
    }

    /**
     * Returns the user id and encrypted password to the caller. The plain password is included
     * only when the server's newPassword equals the locally encrypted one; otherwise an empty
     * string is sent.
     */
    private void finishWithResult() {

        // send result
        Intent data = new Intent();
        data.putExtra("extUidStr", recoveryDetails.userId);
        data.putExtra("extPassStr", encryptedPassword);
        if (serverEncryptedPassword.equals(encryptedPassword))
            data.putExtra("extPlainPassStr", plainPassword);
        else
            data.putExtra("extPlainPassStr", "");
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Builds and shows a cancelable dialog with an OK button on the UI thread. The button
     * dismisses whatever dialog messageDialog holds, and each call replaces that field.
     */
    private void showMessageDialog(final String title,
                                   final String message) {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RecoverPasswordActivity.this);

                    builder.setTitle(title);
                    builder.setMessage(message).setCancelable(true)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    messageDialog.dismiss();
                                }
                            });
                    messageDialog = builder.create();
                    messageDialog.show();
                }
            });
        } catch (Exception e) {
        }
    }

}
