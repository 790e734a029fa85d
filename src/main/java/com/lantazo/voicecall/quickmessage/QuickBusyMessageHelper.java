/*
 * Builds a list dialog from the quick_busy_messages string array. Choosing an item runs the
 * decline path once, while cancelling only brings back the overlay hidden for the dialog. The
 * dialog is kept in a field on this helper instance.
 */
package com.lantazo.voicecall.quickmessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallController;
import com.lantazo.voicecall.CallLogStore;
import com.lantazo.voicecall.CallSignaling;
import com.lantazo.voicesdk.CallProperty;

/**
 * Declines an incoming call with a short message: the user picks one of the ready messages, the
 * caller gets "busy" with that message, the call is logged and the screen is told to finish.
 */
public class QuickBusyMessageHelper {

    public interface FinishListener {
        void finish();
    }

    private AlertDialog dialog;

    public void showQuickBusyMsgDialog(Activity activity, final String friendName, FrameLayout parentLayout,
                                       final LinearLayout topOverlay, final long friendId, final FinishListener listener,
                                       final long callTime) {
        // Nothing is shown for a missing or finishing activity, since the dialog needs a live
        // window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String[] messages = activity.getResources().getStringArray(R.array.quick_busy_messages);
        // Hidden while the dialog is open and shown again only on cancel; after a choice it stays
        // hidden.
        topOverlay.setVisibility(View.INVISIBLE);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.quick_busy_message_title)
                .setItems(messages, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Logged as an incoming call with duration 0, using the call id and media
                        // type that the call engine holds at the moment of the tap.
                        CallLogStore.addIncomingCallLog(CallController.getInstace().getCurrentCallId(), friendId, friendName, 0,
                                CallProperty.getInstance().getCurrentCallMediaType(), "QuickBusyMessageHelper", callTime);
                        // The chosen index picks the text sent to the caller with the busy signal.
                        CallSignaling.busyVoiceCallWithMessage(friendId, messages[which]);
                        // With a null listener the screen stays open after the decline.
                        if (listener != null) {
                            listener.finish();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Back or a tap outside the dialog cancels it: nothing is logged or sent,
                        // and the overlay comes back.
                        topOverlay.setVisibility(View.VISIBLE);
                    }
                })
                .show();
    }
}
