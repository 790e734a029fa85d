/*
 * A progress bar that spins from the moment it is created; stopAnimation halts the spin.
 */
package com.lantazo.live.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner a viewer sees while a stream connects.
 */
public class LoadingAnimationView extends ProgressBar {

    public LoadingAnimationView(Context context) {
        this(context, null);
    }

    public LoadingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void startAnimation() {
        setIndeterminate(true);
    }

    public void stopAnimation() {
        // Switching to determinate mode shows the bar's fixed progress instead of the spinner.
        setIndeterminate(false);
    }
}
