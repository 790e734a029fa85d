package com.lantazo.ring.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Circles: the circle list asks the server for the user's circles (70) and lists them. */
@RunWith(RobolectricTestRunner.class)
public class CircleParentActivityTest {

    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        JSONArray groups = new JSONArray().put(new JSONObject().put("grpId", 77L).put("gNm", "Shop staff")
                .put("sAd", String.valueOf(ann.ringId)).put("msgCnt", 3).put("ut", 1L));
        ann.data.put("groups", groups);
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void userCirclesAreFetchedAndListed() throws Exception {
        CircleParentActivity activity = Robolectric.buildActivity(CircleParentActivity.class).setup().get();
        assertNotNull(ts.server.awaitReceived(70, 20000));
        final ListView list = activity.findViewById(R.id.group_list);
        assertTrue(ts.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 20000));
        assertEquals("Shop staff", SettingsConstants.groupHolder.getGrouplist().get(77L).getGroupName());
    }
}
