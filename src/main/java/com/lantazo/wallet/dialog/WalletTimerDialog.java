/*
 * Shows a message dialog whose text counts down to zero in hours, minutes and seconds, refreshed
 * once a second by a CountDownTimer that dismisses the dialog when it runs out. The constructor
 * builds both the dialog and the timer, and show() starts them together.
 */
package com.lantazo.wallet.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.CountDownTimer;

import com.lantazo.vendor.R;

/** The server's message with a countdown to when the action may be tried again. */
public class WalletTimerDialog {
    private final AlertDialog dialog;
    private final CountDownTimer timer;
    private final String message;

    public WalletTimerDialog(Activity activity, String message, long timerMillis) {
        this.message = message == null ? "" : message;
        dialog = new AlertDialog.Builder(activity)
                .setMessage(format(timerMillis))
                .setPositiveButton(R.string.ok, null)
                .create();
        // A negative wait is clamped to zero, so the timer finishes at once and the dialog closes
        // right after it opens.
        timer = new CountDownTimer(Math.max(timerMillis, 0), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                dialog.setMessage(format(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                if (dialog.isShowing()) dialog.dismiss();
            }
        };
    }

    private String format(long millis) {
        long seconds = millis / 1000;
        // Example: 3725000 ms is 3725 s, so 3725/3600 = 1, (3725/60)%60 = 2 and 3725%60 = 5, shown
        // as 01:02:05. Hours are not wrapped.
        return message + "\n" + String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    public void show() {
        // Set before showing, so a dismissal by the OK button also cancels the timer and stops
        // further ticks.
        dialog.setOnDismissListener(d -> timer.cancel());
        dialog.show();
        timer.start();
    }
}
