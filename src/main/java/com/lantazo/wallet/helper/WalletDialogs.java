/*
 * Builds the wallet's confirmation dialogs: one generic two-button dialog drawn from a wallet
 * layout, and three phone-verification prompts that open RingOTPActivity. The verification prompts
 * work out a dialing code and number from the verified wallet mobile, or from the owner profile,
 * then call RingOTPActivity.startActivityForResult with either the activity or the fragment,
 * chosen by fromActivity, together with requestCode. The prompts differ in their message, in the
 * mode number passed to the OTP screen, and in whether cancelling finishes the activity.
 */
package com.lantazo.wallet.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.CountryPicker;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.RingOTPActivity;
import com.lantazo.utils.DialogUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;

import app.core.user.session.UserSession;

public class WalletDialogs {

    /**
     * This tag is used for debug logs and is also passed into the CountryPicker lookups.
     */
    private static String tag = "WalletDialogProvider1";

    /**
     * Returns the dialog even when setup fails partway, so a caller may get back a dialog that was
     * never shown.
     */
    public static Dialog showDialogWithDoubleBtn(Context context, String title, String message, String btnCancelTitle, String btnOKTitle,
                                                 final OnClickListener cancelListener,
                                                 final OnClickListener okListener,
                                                 boolean isCancelable) {
        // custom dialog
        final Dialog dialog = new Dialog(context);

        try {
            // The title feature has to be removed before setContentView, which is why these steps
            // come first; the transparent background lets the layout draw its own shape.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.wallet_dialog_with_double_button);
            dialog.setCancelable(isCancelable);

            ImageView iconImageView = ((ImageView) dialog.findViewById(R.id.iv_dialog));
            // This dialog never shows the layout's icon.
            iconImageView.setVisibility(View.GONE);

            TextView titleView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
            // The title view stays visible even when title is null or empty, and then keeps
            // whatever text the layout defines.
            titleView.setVisibility(View.VISIBLE);
            if (title != null && title.length() > 0) {
                titleView.setText(title);
            }

            TextView messageView = (TextView) dialog.findViewById(R.id.tv_message);
            if (message != null && message.length() > 0) {
                messageView.setText(message);
            }
            // Width is forced to match the parent, whatever the layout itself sets.
            messageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView turnOnTextView = (TextView) dialog.findViewById(R.id.tv_turn_on);
            TextView cancelTextView = (TextView) dialog.findViewById(R.id.tv_cancel);

            // Null or empty button titles fall back to fixed English labels, not string resources.
            if (btnCancelTitle != null && btnCancelTitle.length() > 0) {
                cancelTextView.setText(btnCancelTitle);
            } else {
                cancelTextView.setText("Cancel");
            }

            if (btnOKTitle != null && btnOKTitle.length() > 0) {
                turnOnTextView.setText(btnOKTitle);
            } else {
                turnOnTextView.setText("OK");
            }

            // The caller's listener runs before the dismiss, so it can still read the dialog's
            // views; with a null listener the button only closes the dialog.
            turnOnTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (okListener != null) {
                        okListener.onClick(v);
                    }

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });


            // Cancel works like the OK button: the listener runs first, then the dialog is
            // dismissed.
            cancelTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            dialog.show();
        } catch (Exception ex) {
            // failures while setting up the dialog are ignored
        }

        return dialog;
    }


    /**
     * Cancel finishes the whole calling activity, while Verify starts the OTP screen in mode 0
     * with the best phone number it can find. The final flag passed to DialogUtils is false.
     */
    public static void showMobileVerificationDialog(final Activity activity, final Fragment fragment, final int requestCode, final boolean fromActivity) {
        DialogUtils.showDigitsDialogWithDoubleBtn(activity,
                activity.getResources().getString(R.string.mob_verification_title),
                activity.getString(R.string.mob_verification_body),
                activity.getResources().getString(R.string.cancel),
                activity.getResources().getString(R.string.verify),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper.debugLog(tag, "showMobileVerificationDialog verify.");
                        String mobileDialingCode, mobile;
                        // The verified wallet mobile comes first. Only when none is stored does
                        // the code fall back to the owner profile's number, then to a dialing code
                        // from CountryPicker with an empty number, and finally to +1 when that
                        // lookup returns null.
                        if (TextUtils.isEmpty(WalletUtils.getVerifiedMobile())) {
                            Profile profile = UserSession.getInstance(App.getContext()).getOwnerProfile();
                            if (TextUtils.isEmpty(profile.getMobileWithDialingCode())) {
                                String[] code = CountryPicker.getCounntryValues(tag, activity);
                                if (code != null) {
                                    // The dialing code is read from index 1 of the array
                                    // CountryPicker returns.
                                    mobileDialingCode = code[1];
                                } else {
                                    mobileDialingCode = "+1";
                                }
                                mobile = "";
                            } else {
                                mobileDialingCode = profile.getMobileDialingCode();
                                mobile = profile.getMobilePhone();
                            }
                        } else {
                            // The stored mobile is split into the dialing code at index 0 and the
                            // local number at index 1.
                            String[] codeAndNumber = CountryPicker.getMobileDialingCodeAndMobile(tag, App.getContext(), WalletUtils.getVerifiedMobile());
                            mobileDialingCode = codeAndNumber[0];
                            mobile = codeAndNumber[1];
                        }

                        // The fragment is used only when fromActivity is false; otherwise the
                        // activity starts the OTP screen and receives its result under
                        // requestCode.
                        if (fromActivity) {
                            RingOTPActivity.startActivityForResult(activity, mobileDialingCode, mobile, 0, requestCode);
                        } else {
                            RingOTPActivity.startActivityForResult(fragment, mobileDialingCode, mobile, 0, requestCode);
                        }
                    }
                }, false);
    }

    /**
     * Relies on a verified mobile being stored: the message formats it in, and the verify button
     * splits it without the profile fallback that showMobileVerificationDialog uses. Mode 1 is
     * passed to the OTP screen.
     */
    public static void showOTPVerificationDialog(final Activity activity, final Fragment fragment, final int requestCode, final boolean fromActivity) {

        ShareHelper.debugLog(tag, "showOTPVerificationDialog +++++ getVerifiedMobile == " + WalletUtils.getVerifiedMobile());

        DialogUtils.showDigitsDialogWithDoubleBtn(activity,
                activity.getResources().getString(R.string.otp_req_title),
                String.format(activity.getResources().getString(R.string.otp_req_body), WalletUtils.getVerifiedMobile()),
                activity.getResources().getString(R.string.cancel),
                activity.getResources().getString(R.string.verify),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling closes the calling activity, as in
                        // showMobileVerificationDialog.
                        activity.finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only the verified mobile is used here, split into the dialing code at
                        // index 0 and the number at index 1.
                        String[] codeAndNumber = CountryPicker.getMobileDialingCodeAndMobile(tag, App.getContext(), WalletUtils.getVerifiedMobile());
                        String mobileDialingCode = codeAndNumber[0];
                        String mobile = codeAndNumber[1];

                        ShareHelper.debugLog(tag, "mobile " + mobile + "| mobileDialingCode " + mobileDialingCode);
                        if (fromActivity) {
                            RingOTPActivity.startActivityForResult(activity,
                                    mobileDialingCode,
                                    mobile,
                                    1,
                                    requestCode);
                        } else {
                            RingOTPActivity.startActivityForResult(fragment,
                                    mobileDialingCode,
                                    mobile,
                                    1,
                                    requestCode);
                        }
                    }
                }, false);
    }

    /**
     * Follows showOTPVerificationDialog, except that cancel leaves the calling screen open and the
     * final flag passed to DialogUtils is true, not false.
     */
    public static void showOTPVerificationDialogFromSettings(final Activity activity, final Fragment fragment, final int requestCode,
                                                             final boolean fromActivity) {

        ShareHelper.debugLog(tag, "showOTPVerificationDialogFromSettings +++++ getVerifiedMobile == "
                + WalletUtils.getVerifiedMobile());

        DialogUtils.showDigitsDialogWithDoubleBtn(activity,
                activity.getResources().getString(R.string.otp_req_title),
                String.format(activity.getResources().getString(R.string.otp_req_body), WalletUtils.getVerifiedMobile()),
                activity.getResources().getString(R.string.cancel),
                activity.getResources().getString(R.string.verify),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The same split of the verified mobile as in showOTPVerificationDialog,
                        // so both prompts send the OTP screen identical values.
                        String[] codeAndNumber = CountryPicker.getMobileDialingCodeAndMobile(tag, App.getContext(),
                                WalletUtils.getVerifiedMobile());
                        String mobileDialingCode = codeAndNumber[0];
                        String mobile = codeAndNumber[1];

                        ShareHelper.debugLog(tag, "mobile " + mobile + "| mobileDialingCode " + mobileDialingCode);
                        if (fromActivity) {
                            RingOTPActivity.startActivityForResult(activity,
                                    mobileDialingCode,
                                    mobile,
                                    1,
                                    requestCode);
                        } else {
                            RingOTPActivity.startActivityForResult(fragment,
                                    mobileDialingCode,
                                    mobile,
                                    1,
                                    requestCode);
                        }
                    }
                },
                true);
    }

}
