/*
 * Animates the call screen. It slides the video-call overlay bars in and out, sets lock-screen
 * window flags and makes the calling icon shake on and off in a repeating cycle. It is a
 * process-wide singleton whose static activity comes from the first non-null getInstance call, and
 * that activity is used to post icon work to the UI thread. Before vibrateThread starts,
 * setCallingImageView and setVibrateAnimation must have been called. vibrateThread runs a
 * background loop that keeps going while the volatile animated flag is true, calling
 * startCallingIconAnimation and stopCallingIconAnimation in turn.
 */
package com.lantazo.voicecall.bubble;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

public class OverlayAnimator {
    /**
     * Set only by the first getInstance call with a non-null activity, so later calls passing a
     * different activity keep the first one.
     */
    private static Activity activity;
    private static OverlayAnimator instance;
    private boolean overlayHidden = false;
    private int vibrateTick = 0;
    private Animation vibrateAnimation;
    private ImageView callingIcon;
    /**
     * Volatile because vibrateThread's loop reads it on its own thread while setIsAnimated or
     * setVibrateAnimation write it from others; writing false ends the loop at its next check.
     */
    private volatile boolean animated = false;

    private OverlayAnimator() {
    }

    public static OverlayAnimator getInstance(Activity activity) {
        if (instance == null) {
            synchronized (OverlayAnimator.class) {
                instance = new OverlayAnimator();
            }
        }

        // Only fills the activity once; a non-null activity that is already stored is never
        // replaced here.
        if (OverlayAnimator.activity == null) {
            OverlayAnimator.activity = activity;
        }

        return instance;
    }

    public boolean isOverLayHidden() {
        return overlayHidden;
    }

    private void setOverlayHidden(boolean overlayHidden) {
        this.overlayHidden = overlayHidden;
    }

    public void setCallingImageView(ImageView callingImageView) {
        this.callingIcon = callingImageView;
    }

    public void setIsAnimated(boolean isAnimated) {
        this.animated = isAnimated;
    }

    public void setVibrateAnimation(Animation animation, boolean isAnimated) {
        this.vibrateAnimation = animation;
        this.animated = isAnimated;
    }

    /**
     * Each call flips the overlayHidden flag. Hiding slides topView up by its own height and
     * bottomView down by its own height over 500 ms; for example, a 120 px top bar goes from
     * translationY 0 to -120. Showing runs the same moves in reverse. imgVToHide moves with the
     * top bar only when removeTop is false. Heights are read at call time, so views that have not
     * been laid out yet (height 0) do not move.
     */
    public void showHideOverlayOnVideoCallView(View topView, View bottomView, final View imgVToHide, boolean removeTop) {
        if (!overlayHidden) {
            setOverlayHidden(true);
            ObjectAnimator anim = ObjectAnimator.ofFloat(topView, "translationY", 0.0f, -topView.getHeight());
            anim.setDuration(500);
            anim.start();

            ObjectAnimator anim2 = ObjectAnimator.ofFloat(bottomView, "translationY", 0.0f, bottomView.getHeight());
            anim2.setDuration(500);
            anim2.start();

            if (!removeTop) {
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(imgVToHide, "translationY", 0.0f, -topView.getHeight());
                anim3.setDuration(500);
                anim3.start();
            }
        } else {
            setOverlayHidden(false);
            ObjectAnimator anim = ObjectAnimator.ofFloat(topView, "translationY", -topView.getHeight(), 0.0f);
            anim.setDuration(500);
            anim.start();

            ObjectAnimator anim2 = ObjectAnimator.ofFloat(bottomView, "translationY", bottomView.getHeight(), 0.0f);
            anim2.setDuration(500);
            anim2.start();

            if (!removeTop) {
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(imgVToHide, "translationY", -topView.getHeight(), 0.0f);
                anim3.setDuration(500);
                anim3.start();
            }
        }
    }

    public void startCallingIconAnimation() {
        // Posted to the UI thread because this is called from vibrateThread's background thread,
        // and view animations must start on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callingIcon.startAnimation(vibrateAnimation);
            }
        });
    }

    public void stopCallingIconAnimation() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callingIcon.clearAnimation();
            }
        });
    }

    /**
     * Adds the flags to the activity passed in, not to the stored static one, so the window can
     * show over the keyguard, turn the screen on and keep it on.
     */
    public void unlockScreen(Activity activity) {

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public void updateUI(final View view, final int drawable) {
        if (view == null) {
            return;
        }
        view.setBackgroundResource(drawable);
    }

    /**
     * After an initial 800 ms delay, tick 0 starts the shake at once. Tick 1 sleeps 2000 ms and
     * then stops it, tick 2 sleeps 3000 ms and then starts it, and so on. The icon therefore
     * shakes for about 2 s and rests for about 3 s in each cycle.
     */
    public void vibrateThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                }
                vibrateTick = 0;
                // The flag is read only once per cycle, so clearing it can take up to one full
                // sleep (3 s) to end the loop.
                while (animated) {
                    if (vibrateTick != 0) {
                        if (vibrateTick % 2 == 0) {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                            }
                        } else {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    if (vibrateTick % 2 == 0) {
                        startCallingIconAnimation();
                    } else {
                        stopCallingIconAnimation();
                    }
                    vibrateTick++;
                }
            }
        }).start();
    }
}
