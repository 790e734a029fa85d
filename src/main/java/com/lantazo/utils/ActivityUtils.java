package com.lantazo.utils;

import android.content.Context;

public class ActivityUtils {
    public static boolean getCurrentTopActivity(Context arg0) { return false; }
}
