/*
 * Checks that the media feed screen's first tab asks the stub server for a page and lists Ann's
 * two posts, newest first. The test seeds FeedActions, builds RingMediaFeedActivity and polls the
 * list until its FeedAdapter holds both posts. It then checks the order and the request the stub
 * received.
 */
package com.lantazo.newsfeed.media.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.comments.FeedAdapter;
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
public class RingMediaFeedActivityTest {

    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** The media feed's first tab asks the server for a page (719) and lists its posts, newest first. */
    @Test
    public void feedsTab_listsTheServersPosts() throws Exception {
        // Added in this order, so the second post is the newer one and must come first in the
        // list.
        FeedActions.addPost(ann.utId, ann.name, "older post");
        FeedActions.addPost(ann.utId, ann.name, "newest post");

        RingMediaFeedActivity screen = Robolectric.buildActivity(RingMediaFeedActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.feedListViewRecycler);
        // The adapter is set and filled asynchronously; the wait ends once both posts are in it.
        assertTrue(ts.waitFor(() -> list.getAdapter() != null && ((FeedAdapter) list.getAdapter()).getFeedItem().size() == 2, 20000));
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        assertEquals("newest post", ((FeedItem2) adapter.getFeedItem().get(0)).getStatusAndTaggedFriendsDto().getStatus());
        // The request the stub logged under 719 carries 719 in its actn field.
        assertEquals(719, ts.server.awaitReceived(719, 20000).getInt("actn"));
    }
}
