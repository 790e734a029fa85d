/*
 * Logs the user out for a given reason code and then shows the screen or dialog that goes with
 * that reason. startLogoutActivity puts the code and an optional message into the intent. onCreate
 * reads them and stops live viewing, the call bubble and live streaming. It then runs clearSession
 * and switches on the code to choose a dialog, a toast or a direct move to sign-in or the splash
 * screen. Several branches first call clearLocalData, which wipes preferences but keeps the last
 * used identity and sets a multiple-login flag.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.ring.App;
import com.lantazo.ring.PasswordLessSignInActivity;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.SplashScreen;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.ringme.OfflineMediaStore;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.bubble.CallBubbleView;
import com.lantazo.voicecall.sdk.VoiceSdkBridge;
import app.core.user.session.AppPreferences;
import app.core.user.session.ContactSyncManager;
import app.core.user.session.UserSession;
import live.streaming.view.LiveBubbleManager;
import app.chat.info.ServerTimeSync;

public class LogoutActivity extends LocalizedActivity {

    /**
     * Read from the extLogoutReason extra, with 0 when the extra is absent; 0 matches no case, so
     * it falls to the default "Session Expired!" branch.
     */
    private int logoutReason = 0;
    /**
     * Stays "" unless the extra exists; a caller can still pass null through startLogoutActivity,
     * which is why the branches check for null as well as length.
     */
    private String logoutMessage = "";

    /**
     * The dialog cannot be cancelled, so the user must press Download or Cancel; Download leaves
     * this screen in place, and Cancel moves to sign-in with isFromSignOut false.
     */
    private void showUpdateDialog(final String downloadMndtryTxt) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.app_name) + " new Version Available!");
        builder.setMessage(downloadMndtryTxt)
                .setCancelable(false)
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The store listing URL is built by appending the package name returned by
                        // ShareHelper.getDynamicPackageName to the details path.
                        Intent exitApp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ShareHelper.getDynamicPackageName()));
                        startActivity(exitApp);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        PasswordLessSignInActivity.startActivityAfterSignOut(LogoutActivity.this, false);
                    }
                })
                .show();

    }


    /**
     * Clears session state in a fixed order. Cached profile keys go first, then the "on" flag and
     * contact sync threads; credentials, the voice SDK and server time sync are then cleared in a
     * finally block. Static data, block-list preferences and the audio player broadcast come last.
     * onCreate catches anything this throws, so the logout dialog still appears.
     */
    private void clearSession() {
        // Only these three app types keep the cached ring id, name, password, mobile and dialing
        // code in AppPreferences, so only they need them removed.
        if (AppUtils.isAppTypeRingIdPro() || AppUtils.isAppTypeVendor() || AppUtils.isAppTypeAgent()) {
            AppPreferences.getInstance(App.getContext()).removePref("pv_ringid");
            AppPreferences.getInstance(App.getContext()).removePref("pv_name");
            AppPreferences.getInstance(App.getContext()).removePref("pv_password");
            AppPreferences.getInstance(App.getContext()).removePref("pv_mobile");
            AppPreferences.getInstance(App.getContext()).removePref("pv_dialing_code");
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("on", false);
        prefEditor.apply();
        try {
            ContactSyncManager.getInstance().stopAllThread();

        } catch (Exception e) {
            ShareHelper.printStackTrace("LogoutActivity", e);
        } finally {
            PreferenceUtils.putString("sessionid", "");
            PreferenceUtils.putBoolean("pref_is_loggedin", false);
            PreferenceUtils.removePref("encrpt_password");
            VoiceSdkBridge.cleanUpVoiceSdk();
            try {
                // This call has its own try because an exception here would escape the finally
                // block and skip the static-data reset, block-list removal and broadcast below.
                ServerTimeSync.isInstanceNullandClear();
            } catch (Exception e) {
                ShareHelper.printStackTrace("LogoutActivity", e);
            }
        }
        SettingsConstants.resetSomeStaticData("LogoutActivity");
        // Removes every AppPreferences entry whose key begins with this prefix, so block-list
        // entries for any user are dropped together.
        AppPreferences.getInstance(App.getContext()).removePrefStartsWithKeyName("pref_block_list_ut");

        try {
            Intent intent = new Intent();
            // The broadcast carries only this action and no extras; any receiver registered for
            // the action gets it.
            intent.setAction("com.lantazo.ring.AudioPlayer.EXTRA_AUDIO_PLAYER");
            sendBroadcast(intent);
        } catch (Exception ex) {
            ShareHelper.printStackTrace("LogoutActivity", ex);
        }
    }

    /**
     * The dialog offers a single non-cancellable OK button that restarts through the splash
     * screen's multiple-login entry point.
     */
    private void showMultipleLoginDialog() {
        DialogUtils.showDialogWithSingleBtn(this, this.getString(R.string.multiple_login_message_title), this.getString(R.string.multiple_login_message), "Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashScreen.startActivityAfterMultipleLogin(LogoutActivity.this);
            }
        }, false);
    }

    /**
     * The local session is not cleared for this case. Pressing OK empties every offline media
     * table before opening sign-in for an existing user, so stored media from the old identity is
     * not kept.
     */
    private void showIdChangedDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ringID changed");
        builder.setMessage("Please login again")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ShareHelper.debugLog("LogoutActivity", "Please login again");
                        new OfflineMediaStore(getApplicationContext()).clearAllTables();
                        PasswordLessSignInActivity.startActivityForExistingUser(LogoutActivity.this);
                    }
                })
                .show();
    }

    public static void startLogoutActivity(Activity activity, int extLogoutReason, String extLogoutMessage) {
        Intent intent = new Intent(activity, LogoutActivity.class);
        // NEW_TASK lets the logout screen start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extLogoutReason", extLogoutReason);
        intent.putExtra("extLogoutMessage", extLogoutMessage);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logouttransparent);
        Intent intent = getIntent();
        logoutReason = intent.getIntExtra("extLogoutReason", 0);
        if (intent.hasExtra("extLogoutMessage")) {
            logoutMessage = intent.getStringExtra("extLogoutMessage");
        }
        // Each teardown step has its own try so that a failure in one does not stop the next; the
        // streaming destroy call below is not wrapped.
        try {
            LiveBubbleManager.getInstance().quitViewing();
        } catch (Exception e) {
            ShareHelper.printStackTrace("LogoutActivity", e);
        }
        try {
            CallBubbleView.getIntance().removeBubbleView(0);
        } catch (Exception e) {
            ShareHelper.printStackTrace("LogoutActivity", e);
        }
        LiveStreamingHelper.getInstance().destroy(100);
        try {
            clearSession();
        } catch (Exception e) {
            ShareHelper.printStackTrace("LogoutActivity", e);
        }
        // Cases 1, 2, 5 and 6 wipe local data first, while 3 and 4 keep it. Case 1 shows the
        // passed message, or a default text when it is empty. Case 5 toasts the message and goes
        // straight to sign-in. Case 6 shows the message in an untitled dialog that leads to the
        // splash screen.
        switch (logoutReason) {
            case 1:
                clearLocalData();
                if (logoutMessage != null && logoutMessage.length() > 0) {
                    showMessageDialog("Login Failure!", logoutMessage, true);
                } else {
                    showMessageDialog("Login Failure!", "Please login again.....", true);
                }
                break;
            case 2:
                clearLocalData();
                showMultipleLoginDialog();
                break;
            case 3:
                // The check time is zeroed before the update dialog appears. The stored update
                // text is used only when it is non-null and non-empty, otherwise the text comes
                // from the app resources.
                PreferenceUtils.putLong("prefDwnldMndtryChkTm", 0L);
                String txt = PreferenceUtils.getString("prefDwnldMndtryTxt", "");
                if (txt == null || txt.length() == 0) {
                    showUpdateDialog(getResources().getString(R.string.downloadMandatoryText));
                } else {
                    showUpdateDialog(txt);
                }
                break;
            case 4:
                showIdChangedDialog();
                break;
            case 5:
                clearLocalData();
                if (logoutMessage != null && logoutMessage.length() > 0) {
                    Toast.makeText(this, logoutMessage, Toast.LENGTH_SHORT).show();
                }
                PasswordLessSignInActivity.startActivityAfterSignOut(this, false);
                break;
            case 6:
                clearLocalData();
                DialogUtils.showDialogWithSingleBtnNoTitle(this, logoutMessage, getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashScreen.startActivityAfterMultipleLogin(LogoutActivity.this);
                    }
                }, false);
                break;
            default:
                showMessageDialog("Session Expired!", "Please login again.....", true);
                break;
        }


    }

    /**
     * isFromSignOut is passed unchanged to the sign-in screen; both callers in this class pass
     * true.
     */
    private void showMessageDialog(final String title, final String message, final boolean isFromSignOut) {

        DialogUtils.showDialogWithSingleBtn(this, title, message, "OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.debugLog("LogoutActivity", message);
                PasswordLessSignInActivity.startActivityAfterSignOut(LogoutActivity.this, isFromSignOut);
            }
        }, false);
    }

    /**
     * The identity is read from UserSession after PreferenceUtils.removeAllData has run and is
     * written back under prefLstUsdRingID, so it survives the wipe. A null or blank identity is
     * not stored.
     */
    private void clearLocalData() {
        try {
            PreferenceUtils.removeAllData();
            String lastUsedRingID = UserSession.getInstance(getApplicationContext()).getUserIdentity();
            if (lastUsedRingID != null && lastUsedRingID.trim().length() > 0) {
                PreferenceUtils.putString("prefLstUsdRingID", lastUsedRingID);
            }
            // The flag is set on every path through clearLocalData, including login failure and
            // case 5, not only for multiple login.
            PreferenceUtils.putBoolean("prefMltplLgn", true);
        } catch (Exception e) {
            ShareHelper.printStackTrace("LogoutActivity", e);
            // Returning here means a failure in the preference steps also skips cancelling
            // notifications.
            return;
        }
        try {
            // All notifications this app has posted are cancelled; any error here is ignored.
            NotificationManager nm = (NotificationManager) App.getContext().getSystemService(NOTIFICATION_SERVICE);
            nm.cancelAll();
        } catch (Exception e) {

        }

    }
}
