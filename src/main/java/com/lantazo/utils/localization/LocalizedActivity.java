package com.lantazo.utils.localization;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/** Base activity of the app's screens: applies the language the user chose. */
public class LocalizedActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
