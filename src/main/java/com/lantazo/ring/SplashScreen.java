package com.lantazo.ring;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.lantazo.ring.binding.RngSplashBinding;
import com.lantazo.ring.binding.WelcomeWindowBinding;
import com.lantazo.ring.ui.RingidVersionActivity;
import com.lantazo.ringme.RingMeDatabase;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.localization.LocaleHelper;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.utils.localization.dataModel.LanguageDTO;
import com.lantazo.vendor.R;

import java.util.Calendar;

public class SplashScreen extends LocalizedActivity {

    /**
     * Cancelled in onDestroy when non-null.
     */
    AsyncTask<Void, Void, Void> backgroundTask;
    private WelcomeWindowBinding binding;

    /**
     * Defaults to true. readAnimationFlag overrides it from the isAnimationOn extra, which
     * language relaunches set to false.
     */
    private boolean animationEnabled = true;

    /**
     * Connects asynchronously to the install referrer service. On OK, the referrer is stored in
     * prefInstalledReferrer only when it is non-empty, not the organic default value, and parses
     * as a long; for example, 12345 is stored but abc is not.
     */
    private void registerInstallReferrer() {
        try {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(final int responseCode) {

                    if (responseCode == InstallReferrerResponse.OK) {
                        ReferrerDetails response;
                        try {
                            response = referrerClient.getInstallReferrer();
                            ShareHelper.debugLog("SplashScreen", "Printing referrer details:");

                            // Appending an empty string turns a null referrer into the text null,
                            // which then fails the numeric check.
                            String referrerUrl = response.getInstallReferrer() + "";

                            if (!TextUtils.isEmpty(referrerUrl)
                                    && !"utm_source=google-play&utm_medium=organic".equalsIgnoreCase("" + referrerUrl)) {
                                if (isNumeric(referrerUrl)) {
                                    PreferenceUtils.putString("prefInstalledReferrer", referrerUrl);
                                }
                            }
                            ShareHelper.debugLog("SplashScreen", "Referrer click timestamp: "
                                    + response.getReferrerClickTimestampSeconds());
                            ShareHelper.debugLog("SplashScreen", "Referrer install begin timestamp: "
                                    + response.getInstallBeginTimestampSeconds());

                            // The connection is closed here only after a successful read.
                            referrerClient.endConnection();

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // Reconnects with the same listener, so the referrer read is attempted again
                    // after a disconnect.
                    if (referrerClient != null) {
                        referrerClient.startConnection(this);
                    }
                }
            });
        } catch (Exception e) {
            Log.d("SplashScreen", "Exception " + e.toString());
        }
    }

    /**
     * Clearing the task means no earlier activity remains behind the splash after a multiple-login
     * event.
     */
    public static void startActivityAfterMultipleLogin(Activity activity) {
        Intent nextActivity = new Intent(activity, SplashScreen.class);
        nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(nextActivity);
        activity.finish();
    }


    /**
     * Starts the splash on top of the existing task and finishes the caller.
     */
    public static void startActivityIfNotLoggedIn(Activity activity) {
        activity.startActivity(new Intent(activity, SplashScreen.class));
        activity.finish();
    }

    /**
     * Does nothing unless the welcome binding has a continueLayout and the app type is vendor.
     */
    public void continueClicked() {
        if(binding.continueLayout!=null) {
            if (AppUtils.isAppTypeVendor())
                PasswordLessSignInActivity.startActivityFromAlreadyHaveId(this);
        }
    }

    /**
     * Requested with code 5, which onRequestPermissionsResult handles.
     */
    String[] storagePermissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE
            , android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * If opening fails and read-storage permission is missing, the permission is requested and the
     * flow waits for the callback. If the permission is already present, the error is logged and
     * the flow continues anyway.
     */
    public void continueToNext(View v) {

        try {
            RingMeDatabase.getInstance().openDatabse();
        } catch (Exception e) {
            if (!PermissionUtils.check_READ_EXTERNAL_STORAGE_Permission(this)) {
                ActivityCompat.requestPermissions(this, storagePermissions, 5);
                return;
            }
            ShareHelper.printStackTrace("SplashScreen", e);
        }
        continueClicked();
    }

    /**
     * Sets the welcome layout, replacing any splash layout, and assigns binding.
     * applyLanguageStyle reads binding, so it depends on this having run first.
     */
    public void doWork() {
        try {

            binding = DataBindingUtil.setContentView(this, R.layout.welcome_window);

            binding.copyrightText.setText("");
            binding.copyrightText.append(getCopyRightText());

            binding.optionalLayout.setVisibility(View.GONE);
            SpannableString termsConditionSS = new SpannableString(getString(R.string.copyright_privacy_policy));

            ClickableSpan spanPrivacyPolicyCS = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent intent = new Intent(SplashScreen.this, RingidVersionActivity.class);
                    intent.putExtra("fromabout", 3);
                    ((Activity) SplashScreen.this).startActivityForResult(intent, 500);
                    ((Activity) SplashScreen.this).overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }
            };


            // Applies the stored language without relaunching, since false skips the restart. Any
            // showable name other than the default English string is treated as Bengali.
            LanguageDTO language = LocaleHelper.getLanguage(App.getContext());
            if (language != null) {
                if (language.getShowableName().equalsIgnoreCase(getString(R.string.default_english))) {
                    setEnglishLanguage(false);
                } else {
                    setBengaliLanguage(false);
                }
            }
            // The span covers the whole privacy-policy string, so tapping anywhere on it opens the
            // version screen with fromabout set to 3.
            termsConditionSS.setSpan(spanPrivacyPolicyCS, 0, getString(R.string.copyright_privacy_policy).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            binding.copyrightText.append(termsConditionSS);
            // The ClickableSpan receives taps only with a link movement method installed.
            binding.copyrightText.setMovementMethod(LinkMovementMethod.getInstance());

            binding.continueLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            ShareHelper.errorLog("SplashScreen", " doWork " + e.toString());
        }
    }

    /**
     * The year is read from the device clock on each call. String concatenation turns the
     * Html.fromHtml result into plain text, so its styling is dropped.
     */
    public String getCopyRightText() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        return getString(R.string.copyright_text) + " " + year + " " + Html.fromHtml(getString(R.string.copyright_text_ring)) + " ";
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        readAnimationFlag();

        try {
            // A multiple-login flag, or an isAnimationOn extra of false, skips the splash layout
            // and referrer check. doWork runs on every path, including when something here throws.
            if (PreferenceUtils.getBoolean("prefMltplLgn", false) || !animationEnabled) {
                doWork();
            } else {
                RngSplashBinding binding = DataBindingUtil.setContentView(SplashScreen.this, R.layout.rng_activity_splash);

                if (ShareHelper.enabled)
                    registerInstallReferrer();

                doWork();
            }
        } catch (Exception e) {
            ShareHelper.errorLog("SplashScreen", " " + e.toString());
            doWork();
        }
    }

    @Override
    protected void onDestroy() {
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
        }
        if (getIntent().getExtras() != null) {
            getIntent().getExtras().clear();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 5, each READ_EXTERNAL_STORAGE entry either resumes continueClicked when
        // granted or shows a toast when denied. An empty result array does nothing.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 5:
                    for (int i = 0; i < grantResults.length; i++) {
                        if (permissions[i].equalsIgnoreCase(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                continueClicked();
                            } else {
                                Toast.makeText(SplashScreen.this, R.string.sdcard_permission_mandatory, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Set the app language to English
     */
    public void setEngLan(View view) {
        setEnglishLanguage(true);
    }

    public void setBanLan(View view) {
        setBengaliLanguage(true);
    }

    private void readAnimationFlag() {
        if (getIntent() != null && getIntent().hasExtra("isAnimationOn")) {
            animationEnabled = getIntent().getBooleanExtra("isAnimationOn", true);
        }
    }

    /**
     * Sets the English locale, then either restarts or restyles. English gets the highlight color
     * at 18sp, and Bengali gets gray at 14sp.
     */
    private void setEnglishLanguage(boolean isFromUserClick) {
        LocaleHelper.setLocale(getBaseContext(), LocaleHelper.getEnglishLanguage(this));

        applyLanguageStyle(R.color.gray, R.color.ringIDColor, 14, 18, isFromUserClick);

    }

    /**
     * From a user click, this relaunches the activity with no transition animation and finishes
     * the current one so the new locale takes effect. Otherwise it only recolors and resizes the
     * two language labels, with sizes in sp.
     */
    private void applyLanguageStyle(int otherTextViewColor, int selectedTextViewColor, float otherTextSize, float selectedTextSize, boolean isFromUserClick) {
        if (isFromUserClick) {
            Intent intent = new Intent(SplashScreen.this, SplashScreen.class);
            intent.putExtra("isAnimationOn", false);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            binding.englishLanguageText.setTextColor(getResources().getColor(selectedTextViewColor));
            binding.bengaliLanguageText.setTextColor(getResources().getColor(otherTextViewColor));
            binding.englishLanguageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
            binding.bengaliLanguageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, otherTextSize);
        }
    }


    /**
     * Mirror of setEnglishLanguage with the colors and sizes swapped, so Bengali is highlighted.
     */
    private void setBengaliLanguage(boolean isFromUserClick) {
        LocaleHelper.setLocale(getBaseContext(), LocaleHelper.getBengaliLanguage(this));

        applyLanguageStyle(R.color.ringIDColor, R.color.gray, 18, 14, isFromUserClick);
    }


    /**
     * True only for values Long.parseLong accepts, meaning an optional sign and digits within long
     * range; 99999999999999999999 overflows and returns false.
     */
    private boolean isNumeric(String value) {
        try {
            Long.parseLong(value);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
