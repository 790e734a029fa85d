package com.lantazo.messenger.common;

import android.content.Context;

public class ToastUtil {
    public static Object showShort(Context arg0, String arg1) { return null; }
    public static Object show(Context arg0, String arg1) { return null; }
}
