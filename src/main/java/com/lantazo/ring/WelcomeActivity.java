/*
 * Shows a swipeable welcome pager after sign-in and decides when to move on to the main screen.
 * Leaving needs three things: the activity is resumed, the user has swiped past the last page, and
 * one more condition holds: action 5031 has arrived, a 15-second timer has expired, or the app is
 * the live type. The activity registers with DataPacketQueueProcessor for three action ids; 5001
 * and 5013 restart the timer, and 5031 cancels it and marks the data as received. tryStartMain and
 * the swipe-out listener both check these flags, so whichever event completes the set triggers the
 * launch.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantazo.ringme.HomeActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.VendorAppLauncher;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.AutoScrollViewPager;

import app.chat.info.ChatUtils;
import app.chat.info.ServerTimeSync;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;

/**
 * Registered as a listener in onCreate and removed in onDestroy, so it receives packet actions
 * only while it exists.
 */
public class WelcomeActivity extends LocalizedActivity implements ActionReceiveListener {
    Dialog newUserDialog;
    private AutoScrollViewPager viewPager;
    private LinearLayout loadingLayout;
    private PagerAdapter pagerAdapter;
    private ImageView dot1, dot2, dot3, dot4, dot5;
    private TextView skipText;
    private RelativeLayout pagerHolder;
    /**
     * These flags are combined by tryStartMain and the swipe-out listener. They are changed from
     * the UI thread, on lifecycle callbacks, the timer and posted runnables.
     */
    private boolean isNewUser = false;
    private boolean resumed = false;
    private boolean swipedOut = false;
    private boolean timedOut = false;
    private boolean infoReceived = false;
    private CountDownTimer countDownTimer;
    /**
     * Action ids passed in both registration and removal; onLocalDataReceived handles each of the
     * three.
     */
    private int[] actionIds = {
            5001,
            5031,
            5013
    };

    /**
     * Agent app types skip the welcome pager entirely. Otherwise the activity starts in a cleared
     * task with the new-user flag, and the caller is finished so back does not return to it.
     */
    public static void startActivity(Activity context, boolean extIsNewUser) {
        if (AppUtils.isAppTypeAgent()) {
            startMainActivity(context);
        } else {
            Intent intent = new Intent(context, WelcomeActivity.class);
            intent.putExtra("extIsNewUser", extIsNewUser);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            context.finish();
        }
    }

    /**
     * Resets two stored view flags before leaving. Vendor app types go to the vendor launcher, and
     * all others go to HomeActivity.
     */
    public static void startMainActivity(Activity activity) {
        PreferenceUtils.putBoolean("prefCongratsViewed", false);
        PreferenceUtils.putBoolean("prefWelcomeViewed", false);
        if (AppUtils.isAppTypeVendor()) {
            VendorAppLauncher.startVendorApp(activity);
        } else
            HomeActivity.startHomeActivity(activity);
    }

    /**
     * Forwards results to the shared Facebook callback manager, so share dialogs opened through
     * ShareHelper from this activity get their callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AppUtils.callbackManager != null)
            AppUtils.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_layout);
        // Registered before any request below is sent, so a fast reply is not missed.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        Intent startIntent = getIntent();
        if (startIntent != null && startIntent.hasExtra("extIsNewUser"))
            isNewUser = startIntent.getBooleanExtra("extIsNewUser", false);

        viewPager = findViewById(R.id.rng_new_signin_pager);
        dot1 = findViewById(R.id.rng_new_signin_img_1);
        dot2 = findViewById(R.id.rng_new_signin_img_2);
        dot3 = findViewById(R.id.rng_new_signin_img_3);
        dot4 = findViewById(R.id.rng_new_signin_img_4);
        dot5 = findViewById(R.id.rng_new_signin_img_5);
        skipText = findViewById(R.id.rng_new_signin_tv_skip);
        pagerHolder = findViewById(R.id.rng_new_signin_pager_holder);
        loadingLayout = findViewById(R.id.welcomeLoadingInfoLL);
        // Stays hidden until the user swipes out before the data is ready.
        loadingLayout.setVisibility(View.GONE);
        // Non-vendor builds request conversation lists for the user and for each of the user's
        // pages. Exceptions are swallowed so a failed request does not stop the welcome screen.
        if (!AppUtils.isAppTypeVendor()) {
            try {
                ServerTimeSync.getInstance().getConversationList("WelcomeActivity", UserSession.getInstance(App.getContext()).getUserTableId());
                for (long pageId : ChatUtils.getMyPageIdList()) {
                    ServerTimeSync.getInstance().getConversationList("WelcomeActivity for my page", pageId);
                }
            } catch (Exception ignored) {
            }
        }
        // Skipping bypasses every wait condition and goes straight to the main screen.
        skipText.setOnClickListener(v -> startMainActivity(this));
        pagerAdapter = new PagePickerDialog(this, this);
        viewPager.setAdapter((PagePickerDialog) pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages 0 to 2 highlight the matching dot with calling_single_dot_1. Pages 3 and 4
                // hide all five dots with a transparent drawable.
                if (position == 0) {
                    dot1.setImageResource(R.drawable.calling_single_dot_1);
                    dot2.setImageResource(R.drawable.calling_single_dot_2);
                    dot3.setImageResource(R.drawable.calling_single_dot_2);
                    dot4.setImageResource(R.drawable.calling_single_dot_2);
                    dot5.setImageResource(R.drawable.calling_single_dot_2);
                } else if (position == 1) {
                    dot1.setImageResource(R.drawable.calling_single_dot_2);
                    dot2.setImageResource(R.drawable.calling_single_dot_1);
                    dot3.setImageResource(R.drawable.calling_single_dot_2);
                    dot4.setImageResource(R.drawable.calling_single_dot_2);
                    dot5.setImageResource(R.drawable.calling_single_dot_2);
                } else if (position == 2) {
                    dot1.setImageResource(R.drawable.calling_single_dot_2);
                    dot2.setImageResource(R.drawable.calling_single_dot_2);
                    dot3.setImageResource(R.drawable.calling_single_dot_1);
                    dot4.setImageResource(R.drawable.calling_single_dot_2);
                    dot5.setImageResource(R.drawable.calling_single_dot_2);
                } else if (position == 3) {
                    dot1.setImageResource(R.drawable.stk_transparent);
                    dot2.setImageResource(R.drawable.stk_transparent);
                    dot3.setImageResource(R.drawable.stk_transparent);
                    dot4.setImageResource(R.drawable.stk_transparent);
                    dot5.setImageResource(R.drawable.stk_transparent);
                } else if (position == 4) {
                    dot1.setImageResource(R.drawable.stk_transparent);
                    dot2.setImageResource(R.drawable.stk_transparent);
                    dot3.setImageResource(R.drawable.stk_transparent);
                    dot4.setImageResource(R.drawable.stk_transparent);
                    dot5.setImageResource(R.drawable.stk_transparent);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Fires when the user swipes past the last page. If data is ready and the activity is
        // resumed, the main screen opens at once; otherwise the loading layout shows and a later
        // tryStartMain completes the move.
        viewPager.setOnSwipeOutListener(() -> {
            swipedOut = true;
            if ((infoReceived || timedOut || AppUtils.isAppTypeRingIdLive()) && resumed)
                startMainActivity(WelcomeActivity.this);
            else
                loadingLayout.setVisibility(View.VISIBLE);
        });
        // For a new user, auto-scroll waits until the congratulation dialog's OK is pressed.
        if (isNewUser) showNewUserDialog();
        else startAutoScroll();

        // Stops waiting for the loading data after 15 seconds
        countDownTimer = new CountDownTimer(15 * 1000L, 15 * 1000L) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                timedOut = true;
                tryStartMain();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        if (getIntent().getExtras() != null)
            getIntent().getExtras().clear();
    }

    @Override
    public void onLocalDataReceived(int actionType, Object extraData) {
        switch (actionType) {
            case 5013:
                try {
                    // Action 5013 restarts the timer to a full 15 seconds, extending the wait.
                    runOnUiThread(WelcomeActivity.this::restartTimer);
                } catch (Exception e) {
                    ShareHelper.printStackTrace("WelcomeActivity", e);
                }
                break;
            case 5001:
                try {
                    runOnUiThread(WelcomeActivity.this::restartTimer);
                } catch (Exception e) {
                    ShareHelper.printStackTrace("WelcomeActivity", e);
                }
                break;
            case 5031:
                try {
                    // Action 5031 ends the wait: the timer is stopped so it cannot fire later, and
                    // infoReceived satisfies the data condition.
                    runOnUiThread(() -> {
                        countDownTimer.cancel();
                        infoReceived = true;
                        tryStartMain();
                    });
                } catch (Exception e) {
                    ShareHelper.printStackTrace("WelcomeActivity", e);
                }
                break;
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage msg) {

    }

    @Override
    protected void onPause() {
        // Clearing this stops the main screen from launching while the activity is in the
        // background.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        // Retries on return, so conditions that were met while paused still lead to the main
        // screen.
        tryStartMain();
        super.onResume();
    }

    public void showNewUserDialog() {
        try {
            // The guard stops a second dialog from stacking over one already showing.
            if (newUserDialog == null || !newUserDialog.isShowing()) {
                newUserDialog = new Dialog(this);
                newUserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                newUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                newUserDialog.setContentView(R.layout.new_user_congratulation_dialog);
                // Not cancelable, so only the OK button closes it and starts auto-scroll.
                newUserDialog.setCancelable(false);

                TextView nameDynamicTextView = newUserDialog.findViewById(R.id.nucd_name_TV);
                nameDynamicTextView.setText(UserSession.getInstance(App.getContext()).getUserProfile().getFullName());

                TextView ringIDdynamicTextView = newUserDialog.findViewById(R.id.nucd_ringId_TV);
                ringIDdynamicTextView.setText(UserSession.getInstance(App.getContext()).getUserProfile().getFormatedUId());

                TextView okayTextView = newUserDialog.findViewById(R.id.nucd_ok_TV);
                okayTextView.setOnClickListener(v -> {
                    startAutoScroll();
                    if (newUserDialog != null) {
                        newUserDialog.dismiss();
                        // Clearing the reference lets the dialog be built fresh on a later call.
                        newUserDialog = null;
                    }
                });

                newUserDialog.show();
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("WelcomeActivity", e);
        }
    }

    /**
     * Clears timedOut so an earlier expiry no longer counts, then restarts the 15-second countdown
     * from now.
     */
    private void restartTimer() {
        timedOut = false;
        countDownTimer.cancel();
        countDownTimer.start();
    }

    private void startAutoScroll() {
        // Advances pages every 2000 ms, with cycling turned off.
        viewPager.startAutoScroll(2000);
        viewPager.setCycle(false);
    }

    private void tryStartMain() {
        // For example, if action 5031 arrives at 5 s while the user is on page 2, nothing happens
        // until the swipe-out listener sees infoReceived. If the user swipes out at 3 s with no
        // data, the loading view shows until the timer finishes at 15 s and this call launches the
        // main screen.
        if ((infoReceived || timedOut || AppUtils.isAppTypeRingIdLive()) && resumed && swipedOut)
            startMainActivity(WelcomeActivity.this);
    }
}
