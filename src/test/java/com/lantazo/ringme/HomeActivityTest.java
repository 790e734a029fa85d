/*
 * Checks the home hub of a signed-in user against a stub server. The test waits for the hub's
 * start request, checks that the pager has at least four pages and that a tab selection moves it,
 * then clicks toolbar and drawer buttons one by one. clickAndGetStarted clicks a view and returns
 * the class name of the screen the click started, so each button is matched to its own screen.
 */
package com.lantazo.ringme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.lantazo.ring.settings.SettingsParentActivity;
import com.lantazo.ring.ui.AboutRingActivity;
import com.lantazo.ring.ui.AddFriendTabFragmentActivity;
import com.lantazo.ring.ui.GlobalSearchActivity;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home hub of a signed-in user: its tabs, the drawer, and the buttons that open other screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ts.signIn(ts.server.addUser("Ann", "880", "1711000002", "pass1234"));
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private String clickAndGetStarted(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // If the click starts nothing, the next started intent is null and this line throws, which
        // fails the test.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsAndButtonsOpenTheirScreens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the hub asks for its feature list on start
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(401) != null, 10000));

        ViewPager pager = home.findViewById(R.id.viewpager);
        assertNotNull(pager.getAdapter());
        // At least four pages, so the tab at index 1 exists.
        assertTrue(pager.getAdapter().getCount() >= 4);
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        // Polls until the pager follows the tab; the assertEquals below checks the result.
        ts.waitFor(() -> pager.getCurrentItem() == 1, 20000);
        assertEquals(1, pager.getCurrentItem());

        // Clears the intents started while the hub loaded, so each click below reads only the
        // start it caused.
        shadowOf(home).clearNextStartedActivities();
        // toolbar: search and add friend; drawer: about and settings
        assertEquals(GlobalSearchActivity.class.getName(), clickAndGetStarted(home, R.id.search_layout));
        assertEquals(AboutRingActivity.class.getName(), clickAndGetStarted(home, R.id.scrupbook_row));
        assertEquals(SettingsParentActivity.class.getName(), clickAndGetStarted(home, R.id.left_menu_settings_main));
        assertEquals(AddFriendTabFragmentActivity.class.getName(), clickAndGetStarted(home, R.id.linear_new_add_frnd));
    }
}
