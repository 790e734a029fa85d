package com.lantazo.utils.ringplacepicker;

import com.lantazo.messenger.activity.ChatParentActivity;

public class RingPlacePicker {
    public static void startRingPlacePickerActivityForResult(ChatParentActivity arg0, int arg1) {}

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
