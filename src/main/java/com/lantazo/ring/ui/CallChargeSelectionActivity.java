/*
 * Shows four call rates as text formatted by CallRate. A tap stores the chosen rate and its index
 * under keys named for friends or others, sends request 225 with the type and that index as "tid",
 * and closes the screen.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.core.user.session.FriendRequestSender;

import com.lantazo.ring.ui.callrate.CallRate;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.localization.LocalizedActivity;

/**
 * Chooses what a call to the user costs the caller, for friends (type 1) or others (type 2); the
 * choice is sent (225) and kept in the settings the privacy screen shows.
 */
public class CallChargeSelectionActivity extends LocalizedActivity {

    /**
     * A rate's position here is the id that is saved and sent. Tapping the fourth row saves 5f
     * with id 3 and sends tid 3.
     */
    private static final float[] RATES = {0f, 1f, 2f, 5f};

    public static void startCallChargeSelectionActivity(Activity activity, int type, int rateId) {
        activity.startActivity(new Intent(activity, CallChargeSelectionActivity.class).putExtra("ext_type", type).putExtra("ext_rate_id", rateId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra, the choice applies to friends.
        final int type = getIntent().getIntExtra("ext_type", 1);
        String[] labels = new String[RATES.length];
        for (int i = 0; i < RATES.length; i++) {
            labels[i] = CallRate.getFormatedCallRateFromCallCharge(RATES[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The index is stored under the prefix plus "id", for example "preffriendcallrate" and
            // "preffriendcallrateid".
            String prefix = type == 1 ? "preffriendcallrate" : "prefnonfriendcallrate";
            PreferenceUtils.putFloat(prefix, RATES[position]);
            PreferenceUtils.putInt(prefix + "id", position);
            // A failed send is ignored: the preferences are already saved and the screen still
            // closes.
            try {
                FriendRequestSender.send(4, FriendRequestSender.newRequest(225).put("type", type).put("tid", position));
            } catch (Exception ignored) {
            }
            finish();
        });
        setContentView(list);
    }
}
