package com.lantazo.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Global search: the typed name is searched on the server (34) and the people found are listed. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {

    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ts.signIn(ts.server.addUser("Ann", "880", "1711000002", "pass1234"));
        ts.server.addUser("Bob Trader", "880", "1711000003", "pass1234");
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void typedNameIsSearchedAndThePersonFoundIsListed() throws Exception {
        GlobalSearchActivity activity = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.global_search_box)).setText("bob");

        JSONObject request = null;
        long end = System.currentTimeMillis() + 8000;
        while (request == null && System.currentTimeMillis() < end) {
            ts.waitFor(() -> false, 100);
            request = ts.server.lastReceived(34);
        }
        assertNotNull(request);
        assertEquals("bob", request.getString("schPm"));
        final RecyclerView people = activity.findViewById(R.id.global_search_rv);
        assertTrue(ts.waitFor(() -> people.getAdapter() != null && people.getAdapter().getItemCount() == 1, 20000));
    }
}
