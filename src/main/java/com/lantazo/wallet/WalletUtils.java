/*
 * Static helpers for the wallet screens. They show dialogs that confirm donations, payments,
 * check-ins, gifts and new-user bonuses, build image URLs for the screen density, load images with
 * Glide using a fallback drawable, and keep mobile and OTP verification state in preferences. Most
 * dialog helpers inflate a layout, show it, fill its views, then wire a button that runs an
 * optional caller listener before dismissing. The three URL builders share the density folder
 * fields below and differ only in path prefix and server base. manageOTP and the save methods
 * write the three preference keys that isOTPVerified reads. The bonus dialogs take a server JSON
 * response, choose a variant by its payment type and finish by calling
 * AuthUtils.referralWorkAfterSignUp.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.Chat;
import com.lantazo.live.services.model.LiveGiftProductDTO;
import com.lantazo.model.UserRoleDto;
import com.lantazo.ring.App;
import com.lantazo.ring.Media.MediaMainActivity;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.AddFriendTabFragmentActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.AuthUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.wallet.request.WalletRequests;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletUtils {

    /**
     * Tag for the ShareHelper debug and stack-trace calls in this class, except in the bonus
     * dialogs, whose own logTag parameter shadows it.
     */
    private static String logTag = "WalletConstant";

    /**
     * Parsed once when the class loads, giving the int 201.
     */
    public static final int walletCode = Integer.parseInt("201");
    public static String bundleTypeKey = "bndlTyp";
    public static String cnBonusTypeKey = "cnBnType";
    /**
     * Density folder segments spliced into the URLs by getWalletGiftBaseUrl,
     * getPaymentGatewayIconsURL and getWalletPaymentGatewayIconsURL; they are not final, so
     * reassigning one changes the folder for all three builders.
     */
    public static String mdpiDir = "d2/mdpi/";
    public static String hdpiDir = "d2/hdpi/";
    public static String xhdpiDir = "d2/xhdpi/";
    public static String xxhdpiDir = "d2/xxhdpi/";
    public static String xxxhdpiDir = "d2/xxxhdpi/";
    /**
     * Appended directly after the image name with nothing in between;
     * showSendGiftConfirmationDialog passes pngExtension.
     */
    public static String gifExtension = ".gif";
    public static String pngExtension = ".png";
    public static JSONObject pendingJson;

    /**
     * Payment kinds, each with a fixed number from 1 to 6 exposed by getValue; that number is not
     * the ordinal, e.g. GOLD_COIN_PAYMENT.getValue() is 5 while its ordinal is 4.
     */
    public enum PaymentType implements Serializable {

        COIN_PAYMENT(1), RINGBIT_PAYMENT(2), COIN_EXCHANGE_PAYMENT(3), MARKET_PLACE_PAYMENT(4), GOLD_COIN_PAYMENT(5),
        COMMON_PRODUCT_PAYMENT(6);

        private int value;

        PaymentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Shorthand for the three-argument loadProductIcon, using the coin drawable both while loading
     * and on failure.
     */
    public static void loadProductIcon(String mUrl, final ImageView mImageView) {
        loadProductIcon(mUrl, mImageView, R.drawable.wallet_my_coin);
    }

    /**
     * Shows a donation receipt with the message, page name, cash and coin amounts and the currency
     * code. Any exception during setup is caught and dropped, so a missing view leaves the dialog
     * unshown or partly filled without telling the caller.
     */
    public static void showDonationConfirmationDialog(Activity mContext, String message, double cashAmount, long coinAmount, String page_name, String currencyISO, final View.OnClickListener onOkClickListener) {
        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View dialogView = inflater.inflate(R.layout.donation_successful_dialog, null);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            // Back press can close the dialog without running onOkClickListener, so callers cannot
            // count on that listener firing.
            alertDialog.setCancelable(true);

            alertDialog.setView(dialogView);
            final Dialog dialog = alertDialog.create();
            // The lookups below go through dialog.findViewById and come after show(), once the
            // dialog's window holds the inflated layout.
            dialog.show();

            TextView tv_message = (TextView) dialog.findViewById(R.id.tv_donation_msg);
            TextView tv_page_name = (TextView) dialog.findViewById(R.id.tv_donation_page_name);
            TextView tv_cash_amount = (TextView) dialog.findViewById(R.id.tv_cash_amount);
            TextView tv_coin_amount = (TextView) dialog.findViewById(R.id.tv_coin_amount);
            TextView tv_currencyISO = (TextView) dialog.findViewById(R.id.tv_iso);

            tv_message.setText(message);
            tv_page_name.setText(page_name);
            // Concatenating with "" uses Java's default number text, so a cashAmount of 5.0 shows
            // as "5.0" and 12.5 as "12.5", while a coinAmount of 100 shows as "100".
            tv_cash_amount.setText(cashAmount + "");
            tv_coin_amount.setText(coinAmount + "");
            tv_currencyISO.setText(currencyISO);

            // The OK button is looked up on dialogView itself, which already holds it.
            final Button tv_okButton = (Button) dialogView.findViewById(R.id.btn_got_it);
            tv_okButton.setText(mContext.getString(R.string.ok));
            // The caller's listener runs first and the dialog closes afterwards, so the listener
            // still sees the dialog open; with a null listener the button only dismisses.
            tv_okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onOkClickListener != null) {
                        onOkClickListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Cash-only variant: the amount arrives already formatted as text, the currency field is
     * blanked and the coin row is hidden.
     */
    public static void showDonationConfirmationDialog(Activity mContext, String message, String cashAmount, String page_name, final View.OnClickListener onOkClickListener) {
        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View dialogView = inflater.inflate(R.layout.donation_successful_dialog, null);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setCancelable(true);

            alertDialog.setView(dialogView);
            final Dialog dialog = alertDialog.create();
            dialog.show();

            TextView tv_message = (TextView) dialog.findViewById(R.id.tv_donation_msg);
            TextView tv_page_name = (TextView) dialog.findViewById(R.id.tv_donation_page_name);
            TextView tv_cash_amount = (TextView) dialog.findViewById(R.id.tv_cash_amount);
            TextView tv_currencyISO = (TextView) dialog.findViewById(R.id.tv_iso);
            LinearLayout coinsSection = (LinearLayout) dialog.findViewById(R.id.linear_paypal_coins_section);

            tv_message.setText(message);
            tv_page_name.setText(page_name);
            tv_cash_amount.setText(cashAmount + "");
            tv_currencyISO.setText("");

            // INVISIBLE rather than GONE keeps the coin row's space, so the dialog keeps the
            // height of the cash-and-coin variant.
            coinsSection.setVisibility(View.INVISIBLE);

            final Button tv_okButton = (Button) dialogView.findViewById(R.id.btn_got_it);
            tv_okButton.setText(mContext.getString(R.string.ok));
            tv_okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onOkClickListener != null) {
                        onOkClickListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same as the three-argument loadProductIcon; defaultImgId is shown while loading and again
     * when loading fails.
     */
    public static void loadProductImageWithDefaultImg(String mUrl, ImageView mImageView, int defaultImgId) {
        loadProductIcon(mUrl, mImageView, defaultImgId);
    }

    /**
     * Returns an empty string when nothing has been saved, which isOTPVerified treats as not
     * verified.
     */
    public static String getVerifiedMobile() {
        return PreferenceUtils.getString("pref_verified_mob_num", "");
    }

    public static void saveVerifiedMobile(String mobile) {
        PreferenceUtils.putString("pref_verified_mob_num", mobile);
    }

    /**
     * Kept under its own key apart from the plain verified number; manageOTP clears it whenever it
     * stops matching the current number or user id.
     */
    public static String getOTPVerifiedMobile() {
        return PreferenceUtils.getString("pref_otp_verified_mob_num", "");
    }

    public static void saveOTPVerifiedMobile(String mobile) {
        PreferenceUtils.putString("pref_otp_verified_mob_num", mobile);
    }

    public static String getOTPVerifiedUserId() {
        return PreferenceUtils.getString("pref_otp_verified_user_id", "");
    }

    public static void saveOTPVerifiedUserId(String userId) {
        PreferenceUtils.putString("pref_otp_verified_user_id", userId);
    }

    // -1: OTP verified, 1: only the mobile number is verified, 2: nothing verified
    public static int isOTPVerified() {

        // The OTP number is tested first, so a stored OTP number yields -1 even if the plain
        // verified number is empty.
        if (WalletUtils.getOTPVerifiedMobile().length() < 1) {
            if (WalletUtils.getVerifiedMobile().length() < 1) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return -1;
        }

    }

    /**
     * Brings stored verification into line with the given state. When isVerified is false, all
     * three keys are cleared. Otherwise the number is saved as verified, and the OTP pair is kept
     * only if both the stored OTP number and user id match the given ones, ignoring case. For
     * example, with a stored OTP number "111" and a new verified number "222", both OTP keys are
     * wiped and isOTPVerified then returns 1.
     */
    public static void manageOTP(boolean isVerified, String verified, String userId) {
        ShareHelper.debugLog(logTag, "manageOTP == verified " + isVerified + " mobileNumber " + verified + " userId " + userId);
        if (isVerified == false) {
            saveOTPVerifiedMobile("");
            saveOTPVerifiedUserId("");
            saveVerifiedMobile("");
        } else {
            saveVerifiedMobile(verified);
            // These keys are separate from the one written just above, so that write does not
            // change what is read here.
            String OTPVerifiedMobile = getOTPVerifiedMobile();
            String OTPVerifiedUserId = getOTPVerifiedUserId();
            ShareHelper.debugLog(logTag, "OTPVerifiedMobile == " + WalletUtils.getOTPVerifiedMobile() + "verified " + getVerifiedMobile() + "getOTPVerifiedUserId == " + getOTPVerifiedUserId() + "userID " + userId);
            // A null number or user id makes equalsIgnoreCase return false, which also clears the
            // OTP pair.
            if (OTPVerifiedMobile.equalsIgnoreCase(verified) == false || OTPVerifiedUserId.equalsIgnoreCase(userId) == false) {
                saveOTPVerifiedMobile("");
                saveOTPVerifiedUserId("");
            }
        }
    }

    /**
     * Reuses the check-in layout with the already-checked-in star. A positive coinValue is
     * formatted into the coin sentence; zero or a negative value shows the try-later text instead.
     */
    public static void showAlreadyCheckInDialog(final Activity mContext, int coinValue) {
        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View dailyCheckInView = inflater.inflate(R.layout.daily_check_in_earn_coin, null);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setCancelable(true);

            alertDialog.setView(dailyCheckInView);
            final Dialog dialog = alertDialog.create();
            dialog.show();
            ImageView earnedImage = (ImageView) dialog.findViewById(R.id.earn_coin_logo);
            earnedImage.setImageResource(R.drawable.star_already_checkin);

            // Made visible here; showDailyCheckInSuccessDialog shares this layout and leaves the
            // view untouched.
            TextView earnCoinMessage = (TextView) dialog.findViewById(R.id.already_check_in);
            earnCoinMessage.setVisibility(View.VISIBLE);

            TextView earnCoinAmount = (TextView) dialog.findViewById(R.id.earn_coin_message);

            Resources resources = mContext.getResources();
            if (coinValue > 0) {
                // coinValue is put into the resource format with String.format and the result is
                // parsed as HTML, so the string resource may carry markup.
                String steringWithSentence = String.format(resources.getString(R.string.already_checked_in), coinValue);
                earnCoinAmount.setText(Html.fromHtml(steringWithSentence));
            } else {
                earnCoinAmount.setText(resources.getString(R.string.try_later));
            }

            final Button tv_okButton = (Button) dailyCheckInView.findViewById(R.id.btn_got_it);
            tv_okButton.setText(mContext.getString(R.string.ok));
            tv_okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Payment receipt built on the check-in layout. checkInText becomes the headline. The balance
     * line uses the gold-coin format with paidGoldCoins when isGoldCoin is true, and otherwise the
     * coin format with paidCoins.
     */
    public static void showPaymentConfirmationDialog(Activity mContext, String checkInText, long paidCoins, double paidGoldCoins, boolean isGoldCoin, final View.OnClickListener onOkClickListener) {
        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View checkPopup = inflater.inflate(R.layout.daily_check_in_earn_coin, null);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setCancelable(true);

            alertDialog.setView(checkPopup);
            final Dialog dialog = alertDialog.create();
            dialog.show();
            ImageView earnedImage = (ImageView) dialog.findViewById(R.id.earn_coin_logo);
            earnedImage.setImageResource(R.drawable.star_already_checkin);

            TextView earnCoinMessage = (TextView) dialog.findViewById(R.id.already_check_in);
            earnCoinMessage.setVisibility(View.VISIBLE);
            earnCoinMessage.setText(checkInText);

            TextView earnCoinBalance = (TextView) dialog.findViewById(R.id.earn_coin_message);
            Resources resources = mContext.getResources();

            // This inner catch means a format string that disagrees with its argument type, such
            // as a %d given a double, only skips the balance text; the OK button is still wired
            // below.
            try {
                if (isGoldCoin) {
                    String balanceMsg = String.format(resources.getText(R.string.after_payment_gold_coin_balance).toString(), paidGoldCoins);
                    earnCoinBalance.setText(Html.fromHtml(balanceMsg));
                } else {
                    String balanceMsg = String.format(resources.getText(R.string.after_payment_coin_balance).toString(), paidCoins);
                    earnCoinBalance.setText(Html.fromHtml(balanceMsg));
                }
            } catch (Exception e) {
            }


            final Button tv_okButton = (Button) checkPopup.findViewById(R.id.btn_got_it);
            tv_okButton.setText(mContext.getString(R.string.ok));
            tv_okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onOkClickListener != null) {
                        onOkClickListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other dialogs, this is a plain Dialog with no title and a transparent window. It
     * is returned so the caller can dismiss it, or null when setup throws.
     */
    public static Dialog showAdEarnCoinSuccessDialog(final Activity mContext, int coinValue) {
        final Dialog dialog;
        try {
            dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // ColorDrawable(0) is fully transparent, so the layout's own background forms the
            // visible shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.ad_congratulation_view);
            dialog.show();

            TextView twTotalCoins = (TextView) dialog.findViewById(R.id.totalCoins);

            Resources resources = mContext.getResources();
            String steringWithSentence = String.format(resources.getString(R.string.coin_added), coinValue);
            twTotalCoins.setText(Html.fromHtml(steringWithSentence));

            LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.congratulationPopup);
            // Tapping anywhere on the popup's root layout dismisses it; this dialog sets no
            // button.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        } catch (Exception e) {
        }

        return null;

    }

    /**
     * Check-in reward dialog. Unlike showAlreadyCheckInDialog, it keeps the layout's default image
     * and button text and always formats coinValue into the message, zero included.
     */
    public static void showDailyCheckInSuccessDialog(final Activity mContext, int coinValue) {
        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View dailyCheckInView = inflater.inflate(R.layout.daily_check_in_earn_coin, null);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setCancelable(true);

            alertDialog.setView(dailyCheckInView);
            final Dialog dialog = alertDialog.create();
            dialog.show();


            TextView earnCoinAmount = (TextView) dialog.findViewById(R.id.earn_coin_message);
            Resources resources = mContext.getResources();
            String steringWithSentence = String.format(resources.getString(R.string.earn_coin_message), coinValue);
            earnCoinAmount.setText(Html.fromHtml(steringWithSentence));

            final Button tv_okButton = (Button) dailyCheckInView.findViewById(R.id.btn_got_it);
            tv_okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Prompt built on the live dialog layout, where the button named for recharge is relabelled as
     * the invite action. The Dialog is built before the try, so a failure in its constructor
     * reaches the caller.
     */
    public static void showInviteFriendDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        try {
            // requestWindowFeature must be called before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.live_dialog_with_button);
            dialog.setCancelable(true);
            TextView twTotalCoins = (TextView) dialog.findViewById(R.id.tv_message);
            twTotalCoins.setText(activity.getString(R.string.invite_friend_text));
            Button live_cancel_button = (Button) dialog.findViewById(R.id.live_dialog_cancel);
            live_cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button live_recharge_button = (Button) dialog.findViewById(R.id.live_dialog_recharge);
            live_recharge_button.setText(activity.getString(R.string.go_to_invite));
            live_recharge_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These three app types open the add-friend tabs at position 4, and any other
                    // app type opens InviteFriendOnlyActivity; both paths dismiss the dialog after
                    // starting the activity.
                    if (AppUtils.isAppTypeRingIdPro() || AppUtils.isAppTypeAgent() || AppUtils.isAppTypeVendor()) {
                        Intent intent = new Intent(activity, AddFriendTabFragmentActivity.class);
                        intent.putExtra("TAB_POSITION", 4);
                        // SINGLE_TOP reuses the target activity if it is already on top rather
                        // than stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    } else {
                        InviteFriendOnlyActivity.startActivity(activity);
                        dialog.dismiss();
                    }
                }
            });
            // Shown last; setContentView already created the views, so the lookups above work
            // before show().
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same layout and button wiring as showInviteFriendDialog, but the action button always opens
     * MediaMainActivity.
     */
    public static void showMediaShareDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.live_dialog_with_button);
            dialog.setCancelable(true);
            TextView twTotalCoins = (TextView) dialog.findViewById(R.id.tv_message);
            twTotalCoins.setText(activity.getString(R.string.media_share_text));
            Button live_cancel_button = (Button) dialog.findViewById(R.id.live_dialog_cancel);
            live_cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button live_recharge_button = (Button) dialog.findViewById(R.id.live_dialog_recharge);
            live_recharge_button.setText(activity.getString(R.string.go_to_media));
            live_recharge_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, MediaMainActivity.class);
                    // A newly constructed UserRoleDto goes under "extRoleDto", carrying whatever
                    // its default constructor sets.
                    UserRoleDto roleDto = new UserRoleDto();
                    intent.putExtra("extRoleDto", roleDto);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Referral prompt that back presses and outside taps cannot cancel, so only its two buttons
     * close it.
     */
    public static void showAddReferrerDialog(final Activity activity) {
        try {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            final View layout = inflater.inflate(R.layout.add_referar_popup, null);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setCancelable(false);

            alertDialog.setView(layout);
            final Dialog dialog = alertDialog.create();
            dialog.show();

            // The entered id is read only when the refer button is tapped, not when the dialog
            // opens.
            final EditText referEdit = (EditText) dialog.findViewById(R.id.edttxt_enter_refer_id);

            final Button referFriendBtn = (Button) layout.findViewById(R.id.btn_refer_txt);

            referFriendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checks run in this order: network, then a non-empty trimmed id, then
                    // contacts permission. An empty id keeps the dialog open. A denied permission
                    // shows a toast and still closes the dialog without sending.
                    if (NetworkUtils.isConnectedToInternet(activity)) {
                        if (referEdit.getText().toString().trim().length() > 0) {
                            if (PermissionUtils.check_READ_CONTACTS_Permission(activity)) {
                                // Trimmed before sending, so "  abc " goes out as "abc".
                                WalletRequests.sendAddReferralRequest(referEdit.getText().toString().trim());
                            } else {
                                Toast.makeText(activity, "Permission to read contacts was not granted", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        } else {
                            Toast.makeText(activity, "Please enter referral ringID.", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.check_network_and_retry_later), Toast.LENGTH_LONG).show();
                    }
                }
            });
            final Button not_now_btn = (Button) layout.findViewById(R.id.btn_not_now);

            not_now_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping also needs the network; when offline the dialog stays open and only
                    // a toast appears.
                    if (NetworkUtils.isConnectedToInternet(activity)) {
                        WalletRequests.sendSkipReferralRequest();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.check_network_and_retry_later), Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    // 3: rooted device, 4: foreign package name, 1: store build, 2: other official build
    public static int getApkSource() {
        // The root check comes first, so a rooted device reports 3 even when running an official
        // package.
        if (AppUtils.isRooted(App.getContext())) {
            return 3;
        }
        String packageName = App.getContext().getPackageName();
        // Only the two package names supplied by Chat count as official; any other package falls
        // through to 4.
        if (packageName.equals(Chat.getRingIdPackageName()) || packageName.equals(Chat.getRingIncPackageName())) {
            if (AppUtils.isStoreVersion(App.getContext(), App.getContext().getPackageName())) {
                return 1;
            } else {
                return 2;
            }
        }
        return 4;
    }

    /**
     * Builds the gift image URL on the image server, picking a density folder from the display
     * density. The bands are: exactly 1 for mdpi, above 1 up to 1.5 for hdpi, above 1.5 up to 2
     * for xhdpi, from 3 to below 4 for xxhdpi, and 4 or more for xxxhdpi. For example, density 3.0
     * with "rose" and ".png" ends the URL in d2/xxhdpi/rose.png.
     */
    public static String getWalletGiftBaseUrl(String imageName, String extension) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        String baseUrl = "";
        if (density == 1) {
            baseUrl = "ringStore/StoreImageHandler/gift/" + mdpiDir + imageName + extension;
        } else if (density > 1 && density <= 1.5) {
            baseUrl = "ringStore/StoreImageHandler/gift/" + hdpiDir + imageName + extension;
        } else if (density > 1.5 && density <= 2) {
            baseUrl = "ringStore/StoreImageHandler/gift/" + xhdpiDir + imageName + extension;
        } else if (density >= 3 && density < 4) {
            baseUrl = "ringStore/StoreImageHandler/gift/" + xxhdpiDir + imageName + extension;
        } else if (density >= 4) {
            baseUrl = "ringStore/StoreImageHandler/gift/" + xxxhdpiDir + imageName + extension;
        } else {
            baseUrl = "ringStore/StoreImageHandler/gift/" + xhdpiDir + imageName + extension;
        }
        // No separator is added, so whether a slash sits between the base and the relative path
        // depends on how the image server base ends.
        baseUrl = ServerUrls.getImageServerBaseUrl() + baseUrl;
        return baseUrl;
    }

    /**
     * Loads mUrl through a ViewTarget that shows defaultResId when loading starts and again on
     * failure, and sets the loaded drawable on success. Glide is bound to the application context,
     * so the request does not follow any activity's lifecycle.
     */
    public static void loadProductIcon(String mUrl, final ImageView mImageView, final int defaultResId) {
        ShareHelper.debugLog(logTag, "mUrl == " + mUrl);
        final ImageView imgView = mImageView;
        ViewTarget dIT = new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(imgView) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                imgView.setImageResource(defaultResId);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                imgView.setImageResource(defaultResId);
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                // The transition argument is ignored and getCurrent() is set directly, so no Glide
                // fade runs.
                imgView.setImageDrawable(resource.getCurrent());
            }
        };
        com.bumptech.glide.DrawableTypeRequest<String> iRS = Glide.with(App.getContext()).load(mUrl);
        // SOURCE caches only the original downloaded data on disk, not resized copies.
        iRS.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        iRS.into(dIT);
    }

    /**
     * Creates a throwaway Profile to reuse its id formatting; a null or empty formatted result
     * comes back as "".
     */
    public static String getUserFormattedId(String userIdentity) {
        Profile profile = new Profile();
        profile.setUserIdentity(userIdentity);
        String formattedUID = profile.getFormatedUId();
        return formattedUID != null && formattedUID.length() > 0 ? formattedUID : "";
    }

    /**
     * Same density bands as getWalletGiftBaseUrl, but for payment method icons, under a path
     * starting with a slash, on the sticker market resource server.
     */
    public static String getPaymentGatewayIconsURL(String imageName, String extension) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        String baseUrl = "";
        if (density == 1) {
            baseUrl = "/ringStore/StoreImageHandler/paymentMethods/" + mdpiDir + imageName + extension;
        } else if (density > 1 && density <= 1.5) {
            baseUrl = "/ringStore/StoreImageHandler/paymentMethods/" + hdpiDir + imageName + extension;
        } else if (density > 1.5 && density <= 2) {
            baseUrl = "/ringStore/StoreImageHandler/paymentMethods/" + xhdpiDir + imageName + extension;
        } else if (density >= 3 && density < 4) {
            baseUrl = "/ringStore/StoreImageHandler/paymentMethods/" + xxhdpiDir + imageName + extension;
        } else if (density >= 4) {
            baseUrl = "/ringStore/StoreImageHandler/paymentMethods/" + xxxhdpiDir + imageName + extension;
        } else {
            baseUrl = "/ringStore/StoreImageHandler/paymentMethods/" + xhdpiDir + imageName + extension;
        }
        // Logs the server base and then the full URL that is returned.
        ShareHelper.debugLog(logTag, ServerUrls.getStickerMarketResourceUrl() + "++  iconurl == " + ServerUrls.getStickerMarketResourceUrl() + baseUrl);
        return ServerUrls.getStickerMarketResourceUrl() + baseUrl;
    }

    /**
     * Same density bands again, for cash-out payment method icons on the same server as
     * getPaymentGatewayIconsURL, without the logging.
     */
    public static String getWalletPaymentGatewayIconsURL(String imageName, String extension) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        String baseUrl = "";
        if (density == 1) {
            baseUrl = "/ringStore/StoreImageHandler/cashoutPaymentMethods/" + mdpiDir + imageName + extension;
        } else if (density > 1 && density <= 1.5) {
            baseUrl = "/ringStore/StoreImageHandler/cashoutPaymentMethods/" + hdpiDir + imageName + extension;
        } else if (density > 1.5 && density <= 2) {
            baseUrl = "/ringStore/StoreImageHandler/cashoutPaymentMethods/" + xhdpiDir + imageName + extension;
        } else if (density >= 3 && density < 4) {
            baseUrl = "/ringStore/StoreImageHandler/cashoutPaymentMethods/" + xxhdpiDir + imageName + extension;
        } else if (density >= 4) {
            baseUrl = "/ringStore/StoreImageHandler/cashoutPaymentMethods/" + xxxhdpiDir + imageName + extension;
        } else {
            baseUrl = "/ringStore/StoreImageHandler/cashoutPaymentMethods/" + xhdpiDir + imageName + extension;
        }
        return ServerUrls.getStickerMarketResourceUrl() + baseUrl;
    }

    /**
     * Gift dialog whose wording depends on mode. A mode of 1 uses the send title and text1 and
     * shows the charge line with the gift's coin price. Any other value uses the success title and
     * text3 and removes the charge line with GONE.
     */
    public static void showSendGiftConfirmationDialog(final Activity mContext,
                                                      LiveGiftProductDTO liveGiftProductDTO, String receriverName,
                                                      long coinAmount,
                                                      int mode,
                                                      final View.OnClickListener onOkClickListener) {
        try {
            final Resources resources = mContext.getResources();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View dialogView = inflater.inflate(R.layout.give_gift_send, null);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setCancelable(true);
            alertDialog.setView(dialogView);
            final Dialog dialog = alertDialog.create();
            dialog.show();

            ((TextView) dialog.findViewById(R.id.give_gift_send_title)).setText(mode == 1 ? resources.getString(R.string.give_gift_send_title) : resources.getString(R.string.give_gift_send_title_succ));

            ImageView myImage = (ImageView) dialog.findViewById(R.id.dialog_gift_image);

            // Product type 2 shows the bundled bonus-coin drawable. Other types load a PNG named
            // after the product with spaces turned into %20, so "Red Rose" requests Red%20Rose.png
            // in the density folder.
            if (liveGiftProductDTO.getProductTypeId() == 2) {
                // Loads a local drawable by its Integer resource id, bypassing loadProductIcon and
                // its placeholder handling.
                Glide.with(App.getContext()).load(Integer.valueOf(R.drawable.wallet_bonus_coin)).into(myImage);
            } else {
                loadProductIcon(WalletUtils.getWalletGiftBaseUrl(liveGiftProductDTO.getProductName().replaceAll(" ", "%20"), WalletUtils.pngExtension), myImage);
            }
            ((TextView) dialog.findViewById(R.id.dialog_gift_name)).setText(liveGiftProductDTO.getProductName());
            ((TextView) dialog.findViewById(R.id.dialog_gift_coin_amount)).setText(liveGiftProductDTO.getPriceCoinQuantity() + "");

            TextView sendText1 = (TextView) dialog.findViewById(R.id.send_to_message);
            int stringId = mode == 1 ? R.string.give_gift_send_text1 : R.string.give_gift_send_text3;
            // receriverName fills the placeholder of the chosen string resource, and the text is
            // then parsed as HTML.
            String steringWithSentence1 = resources.getString(stringId, receriverName);
            sendText1.setText(Html.fromHtml(steringWithSentence1));

            TextView chargeText2 = (TextView) dialog.findViewById(R.id.charge_coin_message);
            String balanceMsg = resources.getString(R.string.give_gift_send_text2, liveGiftProductDTO.getPriceCoinQuantity());
            chargeText2.setText(balanceMsg);
            int vis = mode == 1 ? View.VISIBLE : View.GONE;
            chargeText2.setVisibility(vis);

            final Button tv_okButton = (Button) dialogView.findViewById(R.id.btn_ok);
            tv_okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onOkClickListener != null) {
                        onOkClickListener.onClick(v);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });


        } catch (Exception e) {
            // Unlike the earlier dialogs, a failure here is logged with its stack trace rather
            // than dropped silently.
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    /**
     * Parses the server response and dispatches on its "pt" field: 1 opens the flexi bonus dialog,
     * and any other value opens the coin bonus dialog. Invalid JSON or a missing "pt" throws
     * JSONException to the caller.
     */
    public static void showNewUserBonusReceivedDialog(String logTag, final Activity mContext, String jsonResponse) throws JSONException {
        ShareHelper.debugLog(logTag, "showNewUserBonusReceivedDialog jsonStr " + jsonResponse);
        JSONObject jsonObject = new JSONObject(jsonResponse);
        int paymentType = jsonObject.getInt("pt");
        if (paymentType == 1) {
            showNewUserFlexiBonusReceivedDialog(logTag, mContext, jsonObject);
        } else {
            showNewUserCoinBonusReceivedDialog(logTag, mContext, jsonObject);
        }
    }

    /**
     * Reads bnsMsg, bnsAmnt and crncy before the try, so a missing key throws JSONException to the
     * caller instead of being caught. The amount and currency are joined with a space, so "50" and
     * "USD" become "50 USD".
     */
    public static void showNewUserCoinBonusReceivedDialog(final String logTag, final Activity mContext, JSONObject jsonObject) throws JSONException {
        String bonusMsg = jsonObject.getString("bnsMsg");
        String amount = jsonObject.getString("bnsAmnt");
        String currency = jsonObject.getString("crncy");
        String bnsAmountStr = amount + " " + currency;

        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            final View dialogView = inflater.inflate(R.layout.new_user_bonus_received_dialog, null);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            // Not cancelable, so the normal way out is the OK button, which also starts the
            // referral step.
            alertDialog.setCancelable(false);
            alertDialog.setView(dialogView);
            final Dialog dialog = alertDialog.create();
            dialog.show();
            TextView nubrdAmountTV = dialog.findViewById(R.id.nubrd_amount_TV);
            TextView nubrdMobileTV = dialog.findViewById(R.id.nubrd_mobile_TV);
            RadioGroup nubrdRG = dialog.findViewById(R.id.nubrd_RG);
            final TextView tvNubrdMsgTV = dialog.findViewById(R.id.nubrd_msg_TV);
            final TextView submitNubrdTV = dialog.findViewById(R.id.nubrd_submit_TV);
            // The message, mobile line and radio group belong to the flexi variant and are hidden
            // here.
            tvNubrdMsgTV.setVisibility(View.GONE);
            nubrdMobileTV.setVisibility(View.GONE);
            nubrdRG.setVisibility(View.GONE);
            submitNubrdTV.setText(mContext.getString(R.string.ok));
            // bonusMsg and the amount-plus-currency text fill the resource's two placeholders, and
            // the result is rendered as HTML.
            String notice = mContext.getString(R.string.newUserBonusDialogAmount, bonusMsg, bnsAmountStr);
            nubrdAmountTV.setText(Html.fromHtml(notice));

            submitNubrdTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The referral step runs after the dismiss, with this method's tag and
                    // activity.
                    dialog.dismiss();
                    AuthUtils.referralWorkAfterSignUp(logTag, mContext);
                }
            });

        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    /**
     * Flexi variant: the user must pick prepaid or postpaid for the registered mobile number
     * before submitting. All JSON fields and the session's mobile number are read before the try,
     * so a missing key throws to the caller.
     */
    public static void showNewUserFlexiBonusReceivedDialog(final String logTag, final Activity mContext, JSONObject jsonObject) throws JSONException {
        String bonusMsg = jsonObject.getString("bnsMsg");
        String amount = jsonObject.getString("bnsAmnt");
        String mobileNumber = UserSession.getInstance(mContext).getUserProfile().getMobileWithDialingCode();
        final String prepaidText = jsonObject.getString("prepaid");
        final String postpaidText = jsonObject.getString("postpaid");
        // Held for the submit handler, which sends it together with the chosen number type.
        final String tranId = jsonObject.getString(JsonKeys.tranId);
        String currency = jsonObject.getString("crncy");
        String bnsAmountStr = amount + " " + currency;
        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            final View dialogView = inflater.inflate(R.layout.new_user_bonus_received_dialog, null);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setCancelable(false);
            alertDialog.setView(dialogView);
            final Dialog dialog = alertDialog.create();

            dialog.show();
            TextView nubrdAmountTV = dialog.findViewById(R.id.nubrd_amount_TV);
            TextView nubrdMobileTV = dialog.findViewById(R.id.nubrd_mobile_TV);
            final RadioGroup nubrdRG = dialog.findViewById(R.id.nubrd_RG);
            final TextView tvNubrdMsgTV = dialog.findViewById(R.id.nubrd_msg_TV);
            final TextView submitNubrdTV = dialog.findViewById(R.id.nubrd_submit_TV);
            tvNubrdMsgTV.setText("");
            String notice = mContext.getString(R.string.newUserBonusDialogAmount, bonusMsg, bnsAmountStr);
            nubrdAmountTV.setText(Html.fromHtml(notice));
            // The raw number is replaced by the formatted sentence that contains it, which is then
            // shown as HTML.
            mobileNumber = mContext.getString(R.string.newUserBonusDialogNumber, mobileNumber);
            nubrdMobileTV.setText(Html.fromHtml(mobileNumber));
            // A selection shows the matching prepaid or postpaid text and enables submit; -1 means
            // nothing is checked, which disables submit and clears the text.
            nubrdRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int selectedId = nubrdRG.getCheckedRadioButtonId();
                    if (selectedId == -1) {
                        submitNubrdTV.setEnabled(false);
                        submitNubrdTV.setAlpha(0.5f);
                        tvNubrdMsgTV.setText("");
                        return;
                    }

                    // Any checked id other than the prepaid button shows the postpaid text.
                    if (checkedId == R.id.nubrd_prepaid_RB) {
                        tvNubrdMsgTV.setText(prepaidText);
                    } else {
                        tvNubrdMsgTV.setText(postpaidText);
                    }
                    submitNubrdTV.setEnabled(true);
                    submitNubrdTV.setAlpha(1f);
                }
            });

            submitNubrdTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a submit with no radio button selected, which would otherwise
                    // send a type for nothing chosen.
                    int selectedId = nubrdRG.getCheckedRadioButtonId();
                    if (selectedId == -1) {
                        return;
                    }
                    // Postpaid maps to 2 and any other selection to 1. The choice is sent with
                    // tranId before the dialog closes and the referral step starts.
                    int type = selectedId == R.id.nubrd_postpaid_RB ? 2 : 1;
                    FriendRequestSender.sendUpateForMobileNumberType(tranId, type);
                    dialog.dismiss();
                    AuthUtils.referralWorkAfterSignUp(logTag, mContext);
                }
            });

            // Submit starts disabled and half transparent; only the change listener above, on
            // seeing a selection, enables it.
            submitNubrdTV.setEnabled(false);
            submitNubrdTV.setAlpha(0.5f);

        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    /**
     * Delegates to MoneyFormatter, passing the same bounds on decimal places.
     */
    public static String getFormattedMoneyAmount(double amount, int minDecimals, int maxDecimals) {
        return com.lantazo.wallet.format.MoneyFormatter.getFormattedMoneyAmount(amount, minDecimals, maxDecimals);
    }
}
