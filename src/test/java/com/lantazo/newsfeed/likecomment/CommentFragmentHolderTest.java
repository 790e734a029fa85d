/*
 * Drives the home feed card of a post by Bob, as seen by the signed-in Ann, through its comment
 * bar and its like count. setUp seeds the stub with the post, one like by Bob and one comment by
 * Bob. card() opens HomeActivity and returns the post's row. shown() and find() wait for and fetch
 * the dialog fragment a tap opens, and findList() digs the likers' list out of that fragment's
 * views. tearDown takes down the home screen and its cached feed before stopping the server.
 */
package com.lantazo.newsfeed.likecomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.newsfeed.comments.FeedAdapter;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.server.FeedActions;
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

import java.util.concurrent.CopyOnWriteArrayList;

/** The comments and likes of a home feed card. */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentHolderTest {

    private TestServer ts;
    /**
     * Ann signs in and reads; Bob owns the post, its one like and its one comment.
     */
    private StubServer.User ann, bob;
    private JSONObject post;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        post = FeedActions.addPost(bob.utId, bob.name, "bob's post");
        // nl 1 matches the single entry in likers, which is Bob's utId as a string; the likers
        // test expects exactly that one row.
        post.put("nl", 1).put("likers", new JSONArray().put(String.valueOf(bob.utId)));
        // The comments store is keyed by the post's nfId. The seeded comment is a minute old with
        // uType 0, and the send test expects the stub to append to this list.
        FeedActions.comments.put(post.getString("nfId"), new CopyOnWriteArrayList<>(java.util.Collections.singletonList(
                new JSONObject().put("cmnId", "c1").put("utId", bob.utId).put("fn", bob.name).put("cmn", "first!")
                        .put("tm", System.currentTimeMillis() - 60000).put("uType", 0))));
    }

    @After
    public void tearDown() {
        if (homeController != null) {
            homeController.pause().stop().destroy();  // its feed would take the next test's posts
        }
        SettingsConstants.newsfeedMap = null;  // the home feed's cache outlives the screen
        ts.stop();
    }

    /**
     * Set only by card(), and left null when a test fails before opening the home screen, which is
     * why tearDown checks it.
     */
    private org.robolectric.android.controller.ActivityController<HomeActivity> homeController;

    private View card() {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        // The feed list is inflated after setup returns, so its view may be missing at first.
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.bookHomeList) != null, 20000));
        RecyclerView list = home.findViewById(R.id.bookHomeList);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        // Exactly one feed item, Bob's post, must have arrived before a row position can be
        // chosen.
        assertTrue(ts.waitFor(() -> adapter.getFeedItem().size() == 1, 10000));
        // Headers come before the feed items, so the first post's row sits at the index equal to
        // the header count; with two headers the post is row 2.
        int position = adapter.getFeedHeadersCount();
        // Scrolling brings the row into layout so that a view holder is bound for it.
        list.scrollToPosition(position);
        assertTrue(ts.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 20000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private <T extends DialogFragment> T shown(Class<T> type) {
        // The fragment is added before its dialog exists, so both must be present before the
        // dialog's views can be read.
        assertTrue(ts.waitFor(() -> find(type) != null && find(type).getDialog() != null, 20000));
        return find(type);
    }

    private <T> T find(Class<T> type) {
        // Only the activity's top-level fragments are searched; the first one of the type is
        // returned, or null when none has been added yet.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void commentBar_listsCommentsAndPostsANewOne() throws Exception {
        card().findViewById(R.id.newBookHomeCommentLL).performClick();
        CommentFragmentHolder comments = shown(CommentFragmentHolder.class);
        View dialog = comments.getDialog().getWindow().getDecorView();
        RecyclerView list = dialog.findViewById(R.id.comment_recyclerView);
        assertTrue(ts.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1, 20000));
        // The count before sending is the position the new comment's row should take.
        int before = list.getAdapter().getItemCount();
        assertTrue(ts.waitFor(() -> list.getChildCount() > 0, 20000));  // the rows are laid out and shown
        android.widget.TextView text = list.getChildAt(0).findViewById(R.id.book_comment_userComment);
        assertEquals("first!", text.getText().toString());
        // The text must be both visible and laid out with a height, not merely bound to the row.
        assertTrue(text.isShown() && text.getHeight() > 0);

        ((EditText) dialog.findViewById(R.id.comment_bottom_text)).setText("nice one");
        dialog.findViewById(R.id.comment_bottom_send).performClick();
        // Waits up to 20 seconds for the comment request; null means it never reached the stub.
        JSONObject sent = ts.server.awaitReceived(181, 20000);
        assertNotNull(sent);
        assertEquals(post.getString("nfId"), sent.getString("nfId"));
        assertEquals("nice one", sent.getString("cmn"));
        // The row at index before is the new comment, so waiting for it proves the list grew.
        assertTrue(ts.waitFor(() -> list.findViewHolderForAdapterPosition(before) != null, 20000));
        assertEquals(0, sent.getInt("uType"));  // a text comment: its row shows no picture
        assertFalse(list.findViewHolderForAdapterPosition(before).itemView.findViewById(R.id.book_comment_userComment_Sticker).isShown());
        // The stub now holds the seeded comment and the new one.
        assertEquals(2, FeedActions.comments.get(post.getString("nfId")).size());
    }

    @Test
    public void likeCount_opensTheLikers() throws Exception {
        card().findViewById(R.id.newLikeHolder).performClick();
        LikeFragment likes = shown(LikeFragment.class);
        // Opening the likes asks the stub for the post's likers, identified by nfId.
        assertEquals(post.getString("nfId"), ts.server.awaitReceived(92, 20000).getString("nfId"));
        // The list is looked up afresh on each poll because the fragment's view may not exist yet;
        // the one row stands for Bob.
        assertTrue(ts.waitFor(() -> {
            RecyclerView list = findList(likes.getView());
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        }, 8000));
    }

    private static RecyclerView findList(View view) {
        // Depth-first search: first the view itself, then each child in order. It returns the
        // first RecyclerView met, or null when the tree has none.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
