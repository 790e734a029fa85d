package com.lantazo.utils.ringplacepicker;

import android.app.Activity;
import android.content.Intent;
import com.lantazo.ring.ShareHelper;
import android.net.Uri;


public class RingPlacePicker {

    /** Opens the place picker (the phone's map app) from any screen; the place comes back to requestCode. */
    public static void startRingPlacePickerActivityForResult(android.app.Activity activity, int requestCode) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_PICK, android.net.Uri.parse("geo:0,0"));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            com.lantazo.ring.ShareHelper.printStackTrace("RingPlacePicker", e);
        }
    }
}
