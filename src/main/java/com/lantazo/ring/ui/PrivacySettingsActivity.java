/*
 * Shows a two-row list and, on a tap, sends the chosen value for the setting number passed in the
 * intent, then closes with RESULT_OK. Callers start it through either startForSetting overload;
 * the two differ only in whether a Fragment or an Activity receives the result for the given
 * request code.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.core.user.session.FriendRequestSender;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * Chooses who may use a feature (the setting number given, as in action 216): everyone (1) or
 * nobody (0). The choice is sent (216) and the screen returns RESULT_OK.
 */
public class PrivacySettingsActivity extends LocalizedActivity {

    public static final String EXTRA_SETTING = "ext_privacy_setting";

    public static void startForSetting(Fragment fragment, int setting, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PrivacySettingsActivity.class).putExtra(EXTRA_SETTING, setting), requestCode);
    }

    public static void startForSetting(Activity activity, int setting, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PrivacySettingsActivity.class).putExtra(EXTRA_SETTING, setting), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the setting number falls back to 0, and that 0 is still sent on a tap.
        final int setting = getIntent().getIntExtra(EXTRA_SETTING, 0);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.privacy_everyone), getString(R.string.privacy_nobody)}));
        // Row order fixes the mapping: position 0 (the first row) sends value 1 and position 1
        // sends 0, so reordering the string array would invert the choice.
        list.setOnItemClickListener((parent, view, position, id) -> {
            FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS("PrivacySettingsActivity", setting, position == 0 ? 1 : 0);
            setResult(RESULT_OK);
            finish();
        });
        setContentView(list);
    }
}
