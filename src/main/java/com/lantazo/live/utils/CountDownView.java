/*
 * Runs a countdown on a text view from start down to 1, showing one number a second with a
 * shrinking scale, then hides the view and calls the listener. All the timing goes through one
 * main-thread handler.
 */
package com.lantazo.live.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Counts down on a text view, one number a second (3, 2, 1), then hides it and tells the listener.
 */
public class CountDownView {
    private final TextView textView;
    private final int start;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownListener listener;
    private int current;

    public interface CountDownListener {
        void onCountDownEnd(CountDownView countDown);
    }

    public CountDownView(TextView textView, int start) {
        this.textView = textView;
        this.start = start;
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void startCountDownAnimation() {
        // Pending ticks are removed first, so restarting never leaves two countdowns running at
        // once.
        handler.removeCallbacksAndMessages(null);
        current = start;
        tick();
    }

    private void tick() {
        // With start 3, the numbers 3, 2 and 1 appear at 0, 1 and 2 seconds, and the end comes at
        // 3 seconds. A start of 0 or less ends at once.
        if (current <= 0) {
            textView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onCountDownEnd(this);
            }
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(String.valueOf(current));
        textView.setScaleX(1.5f);
        textView.setScaleY(1.5f);
        textView.animate().scaleX(1f).scaleY(1f).setDuration(800).start();
        // Decremented before the next tick is posted, so that tick sees the next number.
        current--;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }
}
