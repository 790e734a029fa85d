package com.lantazo.ring.morefeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.server.ProfileActions;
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

@RunWith(RobolectricTestRunner.class)
public class MoreFeatureActivityTest {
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

    /** The feature screen asks for the rows (49) and lists one row per section sent. */
    @Test
    public void opening_listsServerRows() throws Exception {
        MoreFeatureActivity activity = Robolectric.buildActivity(MoreFeatureActivity.class).setup().get();

        assertNotNull(ts.server.awaitReceived(49, 20000));
        RecyclerView list = activity.findViewById(R.id.recycler_more_list);
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() == 2, 20000));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noDataView).getVisibility());
    }

    /** A reply without any known section shows the empty view instead of the list. */
    @Test
    public void replyWithoutSections_showsEmptyView() throws Exception {
        ProfileActions.features = new JSONObject().put("other", 1);

        MoreFeatureActivity activity = Robolectric.buildActivity(MoreFeatureActivity.class).setup().get();

        assertNotNull(ts.server.awaitReceived(49, 20000));
        View empty = activity.findViewById(R.id.noDataView);
        assertTrue(ts.waitFor(() -> empty.getVisibility() == View.VISIBLE, 20000));
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_more_list).getVisibility());
    }
}
