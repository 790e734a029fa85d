package com.lantazo.utils;

import android.content.Context;

import com.lantazo.ring.App;

/**
 * The context the share helpers read the signed-in user with.
 */
public class ActivityHolder {

    public static Context getActivity() {
        return App.getContext();
    }
}
