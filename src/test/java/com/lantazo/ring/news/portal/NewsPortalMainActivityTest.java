package com.lantazo.ring.news.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantazo.ring.PageBaseActivity;
import com.lantazo.ring.pages.PagesProfileActivity;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsPortalMainActivityTest {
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

    /**
     * The home screen's news portal button opens the hub; its suggestions list the portals (1152),
     * a tap opens the portal's profile (204), and Follow follows it (1063) with the server's word.
     */
    @Test
    public void hub_opensSuggestedPortalAndFollowsIt() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PageBaseActivity.startPageActivity(home, 15);
        Intent hubIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsPortalMainActivity.class.getName(), hubIntent.getComponent().getClassName());
        NewsPortalMainActivity hub = Robolectric.buildActivity(NewsPortalMainActivity.class, hubIntent).setup().get();

        assertTrue(ts.waitFor(() -> hub.suggestionFragment.getView() != null
                && ((ListView) hub.suggestionFragment.getView()).getCount() == 1, 10000));
        ListView suggestions = (ListView) hub.suggestionFragment.getView();
        assertEquals("Daily News", suggestions.getAdapter().getItem(0));
        suggestions.performItemClick(suggestions.getChildCount() > 0 ? suggestions.getChildAt(0) : null, 0, 0);

        Intent pageIntent = shadowOf(hub).getNextStartedActivity();
        assertEquals(PagesProfileActivity.class.getName(), pageIntent.getComponent().getClassName());
        PagesProfileActivity page = Robolectric.buildActivity(PagesProfileActivity.class, pageIntent).setup().get();
        TextView name = page.findViewById(R.id.page_Name_TV);
        assertTrue(ts.waitFor(() -> "Daily News".equals(name.getText().toString()), 10000));

        View follow = page.findViewById(R.id.pageFollowBtn);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        JSONObject request = ts.server.awaitReceived(1063, 20000);
        assertNotNull(request);
        assertEquals(900001L, request.getLong("utId"));
        assertTrue(ts.waitFor(() -> page.findViewById(R.id.pageUnfollowBtn).getVisibility() == View.VISIBLE, 10000));
        assertEquals("You are following Daily News", ShadowToast.getTextOfLatestToast());
    }
}
