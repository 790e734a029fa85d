package com.lantazo.utils.ringplacepicker;

import com.lantazo.messenger.activity.ChatParentActivity;

public class RingPlacePicker {
    public static void startRingPlacePickerActivityForResult(ChatParentActivity arg0, int arg1) {}
}
