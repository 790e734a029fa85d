package com.lantazo.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Friends, add tab: the typed name is searched (34), and Add friend on the person found sends the request (127). */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTabFragmentActivityTest {

    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob Trader", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        InviteFriendFragmentTest.installShareApp("com.whatsapp");
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void foundPersonGetsAFriendRequest() throws Exception {
        AddFriendTabFragmentActivity activity = Robolectric.buildActivity(AddFriendTabFragmentActivity.class).setup().get();
        ts.waitFor(() -> false, 200);
        ((EditText) activity.findViewById(R.id.searchEt)).setText("bob");

        ViewGroup holder = activity.findViewById(R.id.add_contact_fragment_placeholder);
        final RecyclerView people = (RecyclerView) holder.getChildAt(0);
        assertTrue(ts.waitFor(() -> people.getAdapter().getItemCount() == 1, 10000));
        assertEquals("bob", ts.server.lastReceived(34).getString("schPm"));

        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        people.layout(0, 0, 1080, 1920);
        ViewGroup row = (ViewGroup) people.getChildAt(0);
        row.getChildAt(1).performClick();
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(127) != null, 10000));
        assertTrue(ts.waitFor(() -> Integer.valueOf(2).equals(bob.friends.get(ann.utId)), 5000));
    }
}
