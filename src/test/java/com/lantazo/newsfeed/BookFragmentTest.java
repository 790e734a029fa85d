/*
 * Tests the home screen's feed against the stub server. setUp signs Ann in; each test seeds posts
 * through FeedActions, opens HomeActivity and waits for the feed list and its adapter to fill. The
 * tests cover the posts listed and their order, the new-stories badge after posting from the
 * composer, and the bottom bar's notifications button. tearDown destroys the home activity held in
 * hub, if any, and clears SettingsConstants.newsfeedMap before stopping the server.
 */
package com.lantazo.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.newsfeed.comments.FeedAdapter;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.server.FeedActions;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookFragmentTest {

    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
    }

    /**
     * Set by the tests that keep their controller; tearDown destroys only an activity held here.
     */
    private org.robolectric.android.controller.ActivityController<HomeActivity> hub;

    @After
    public void tearDown() {
        if (hub != null) {
            hub.pause().stop().destroy();  // its feed would take the next test's posts
        }
        SettingsConstants.newsfeedMap = null;  // the home feed's cache outlives the screen
        ts.stop();
    }

    /** The home screen's first tab asks for the feed (88) and lists the server's posts, newest first. */
    @Test
    public void homeFeedTab_listsTheServersPosts() throws Exception {
        FeedActions.addPost(ann.utId, ann.name, "older post");
        // Added second, so it is the newest post and must be listed first.
        FeedActions.addPost(ann.utId, ann.name, "newest post");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.bookHomeList) != null, 20000));
        RecyclerView list = home.findViewById(R.id.bookHomeList);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        // Two feed items means both seeded posts have arrived from the server.
        assertTrue(ts.waitFor(() -> adapter.getFeedItem().size() == 2, 10000));
        // The first item is cast to FeedItem2 to read its status text.
        assertEquals("newest post", ((FeedItem2) adapter.getFeedItem().get(0)).getStatusAndTaggedFriendsDto().getStatus());
        assertEquals(88, ts.server.awaitReceived(88, 20000).getInt("actn"));
    }

    /** A post written from the hub's button while the feed is scrolled down is announced by the new-stories badge. */
    @Test
    public void postWhileScrolledDown_isAnnouncedAsANewStory() throws Exception {
        // Six posts, so that scrolling to the last one can move the first visible row past the
        // headers.
        for (int i = 0; i < 6; i++) {
            FeedActions.addPost(ann.utId, ann.name, "post " + i);
        }
        hub = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = hub.get();
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.bookHomeList) != null, 20000));
        RecyclerView list = home.findViewById(R.id.bookHomeList);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        assertTrue(ts.waitFor(() -> adapter.getFeedItem().size() == 6, 10000));
        // Scrolls to the last adapter position; the wait then checks that the first visible
        // position is at or beyond getFeedHeadersCount, so the feed counts as scrolled down.
        list.scrollToPosition(adapter.getItemCount() - 1);
        androidx.recyclerview.widget.LinearLayoutManager rows = (androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager();
        assertTrue(ts.waitFor(() -> rows.findFirstVisibleItemPosition() >= adapter.getFeedHeadersCount(), 10000));

        // The update button starts the composer; the started intent is read back to build
        // MyBookActivity with the extras the home screen set.
        home.findViewById(R.id.action_update_feed).performClick();
        MyBookActivity composer = Robolectric.buildActivity(MyBookActivity.class, org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) composer.findViewById(R.id.book_my_edittext)).setText("fresh news");
        composer.findViewById(R.id.post_status).performClick();
        android.widget.TextView badge = home.findViewById(R.id.bookNewStoryTextBox);
        // The badge shows once the new post reaches the scrolled-down feed, and its text counts
        // that one post.
        assertTrue(ts.waitFor(badge::isShown, 20000));
        assertEquals("1 new story", badge.getText().toString());
    }

    /** The bottom bar's notifications button opens the notifications. */
    @Test
    public void notificationsButton_opensTheNotifications() throws Exception {
        hub = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = hub.get();
        // Waits until the notifications button is in the view tree, then checks it is visible
        // before tapping it.
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.photo_lab_RL) != null, 20000));
        android.view.View button = home.findViewById(R.id.photo_lab_RL);
        assertTrue(button.isShown());
        button.performClick();
        // The check reads the component class name of the next started intent.
        assertEquals(com.lantazo.ringme.NotificationActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
