/*
 * Checks what App.onCreate leaves behind in Robolectric's application. That is the static context,
 * exactly one NetworkChangeReceiver registered for connectivity changes, and lifecycle tracking
 * that reports whether any of the app's activities is on screen.
 */
package com.lantazo.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.lantazo.utils.NetworkChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void onCreateSetsUpContextReceiverAndLifecycleTracking() {
        App app = (App) RuntimeEnvironment.getApplication();
        // the application context is kept for the whole process
        assertSame(app.getApplicationContext(), App.getContext());

        // the connectivity receiver is registered once, for network changes
        int networkReceivers = 0;
        // Robolectric's shadow lists every receiver registered on the application. Only
        // NetworkChangeReceiver instances are counted, so other receivers do not affect the check.
        List<ShadowApplication.Wrapper> receivers = shadowOf(app).getRegisteredReceivers();
        for (ShadowApplication.Wrapper wrapper : receivers) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof NetworkChangeReceiver) {
                networkReceivers++;
                assertTrue(wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
        // Exactly one, not at least one: a second registration would deliver each network change
        // twice.
        assertEquals(1, networkReceivers);

        // the activity lifecycle callbacks track whether a screen of the app is showing
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // A bare Activity is enough, showing that the tracking fires for any activity in the
        // process.
        assertTrue(App.isAnyActivityOfAppInScreen());
        controller.pause();
        // Pausing the only activity is enough for the app to report that no screen is showing.
        assertFalse(App.isAnyActivityOfAppInScreen());
        // The context outlives the screens.
        assertNotNull(App.getContext());
    }
}
