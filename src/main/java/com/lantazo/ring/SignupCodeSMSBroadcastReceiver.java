/*
 * Handles the SMS Retriever broadcast: it reads the message text from the extras and posts the
 * first run of four to six digits to DataPacketQueueProcessor listeners as event 3333, as a
 * string.
 */
package com.lantazo.ring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.messaging.DataPacketQueueProcessor;

/**
 * Reads the sign-up code from the SMS the SMS Retriever hands over and posts it to the screens as
 * local event 3333.
 */
public class SignupCodeSMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * The filter to register this receiver with; it matches only the retrieved-SMS action.
     */
    public static final IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
    /**
     * Greedy, so in "Code 123456789" it takes 123456, the first six digits of a longer run, and a
     * 3-digit run never matches.
     */
    private static final Pattern CODE = Pattern.compile("(\\d{4,6})");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        String message = extras == null ? null : extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        // Missing extras or missing message text end here quietly.
        if (message == null) {
            return;
        }
        Matcher matcher = CODE.matcher(message);
        // No match sends nothing; only the first match is used.
        if (matcher.find()) {
            DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(3333, matcher.group(1));
        }
    }
}
