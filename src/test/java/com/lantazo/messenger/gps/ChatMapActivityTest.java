/*
 * Opens the location viewer with a fixed latitude and longitude, checks its title and that the map
 * fragment is attached, then checks that the back area finishes the screen. setUp starts the
 * server and signs in a user before the test, and tearDown stops it.
 */
package com.lantazo.messenger.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.lantazo.ring.App;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The location viewer, opened with the coordinates a location bubble hands it. */
@RunWith(RobolectricTestRunner.class)
public class ChatMapActivityTest {

    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void sharedLocationOpensOnAMapAndBackCloses() {
        // as LocationMessageItem starts it
        Intent intent = new Intent(App.getContext(), ChatMapActivity.class);
        intent.putExtra("lat", 23.78);
        intent.putExtra("lng", 90.41);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ChatMapActivity activity = Robolectric.buildActivity(ChatMapActivity.class, intent).setup().get();

        assertEquals(activity.getString(R.string.header_location), ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        // The fragment is looked up through the platform fragment manager, not the support one,
        // and must be found under R.id.map.
        assertNotNull((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map));
        // waitFor with a condition that never holds serves as a 500 ms pause; its false result is
        // ignored.
        ts.waitFor(() -> false, 500);   // the address lookup runs and ends without a map callback

        activity.findViewById(R.id.actionbar_back_selection_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
