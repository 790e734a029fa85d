package com.lantazo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lantazo.ringme.HomeActivity;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Wallet test support: the wallet as a user opens it, from the home hub's wallet row. */
public class WalletTestSupport {

    /** Opens the hub, taps its wallet row and opens the wallet home it starts, once its balances are in. */
    public static ActivityController<HomeWalletActivity> openWalletFromHub(TestServer ts) {
        HomeActivity home = ts.hub();
        home.findViewById(R.id.ring_payment_wallet_new).performClick();
        ActivityController<HomeWalletActivity> wallet = openController(home, HomeWalletActivity.class);
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(1026) != null && ts.server.lastReceived(3050) != null, 20000));
        assertTrue(ts.waitFor(() -> ((TextView) wallet.get().findViewById(R.id.total_coin_tv)).length() > 0
                && ((TextView) wallet.get().findViewById(R.id.ccdv_owned_ammount_TV)).length() > 0, 20000));
        return wallet;
    }

    /** Opens the activity that from started last, which must be of the given class. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        return openController(from, type).get();
    }

    public static <T extends Activity> ActivityController<T> openController(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }
}
