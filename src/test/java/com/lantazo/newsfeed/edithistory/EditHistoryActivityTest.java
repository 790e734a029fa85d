/*
 * Checks that a post edited once shows one earlier version in its edit history. The test edits
 * Ann's post through FriendRequestSender and waits until the stub server has applied the change.
 * It then parses the post, starts EditHistoryActivity from a plain Activity and waits for the
 * history list. It also checks the history request that the screen sends for that post.
 */
package com.lantazo.newsfeed.edithistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.newsfeed.helper.EditableFeedData;
import com.lantazo.newsfeed.helper.TaggedFriendsDto;
import com.lantazo.server.FeedActions;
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
import org.robolectric.Shadows;

import app.core.user.session.FriendRequestSender;

/**
 * Each test gets its own stub server with Ann signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class EditHistoryActivityTest {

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

    /** A post edited once: its edit history (from the post menu) lists the earlier version. */
    @Test
    public void editedPost_historyListsEarlierVersion() throws Exception {
        JSONObject post = FeedActions.addPost(ann.utId, ann.name, "first words");
        // The edit carries only the post id and the new status, built from the text "second
        // words".
        EditableFeedData edit = new EditableFeedData();
        edit.statusId = post.getString("nfId");
        edit.statusDto = TaggedFriendsDto.getStatusAndTaggedFriendsDto("second words");
        // The edit is sent directly, without going through the composer screen.
        FriendRequestSender.sendEditStatusRequest(edit, new UserRoleDto());
        ts.server.awaitReceived(178, 20000);
        // The server changes the same post object, so the new sts value shows the edit was stored.
        assertTrue(ts.waitFor(() -> "second words".equals(post.optString("sts")), 20000));

        // The post is parsed after the edit, so the item reflects the edited post.
        FeedItem2 feed = FeedParser.getFeedFromJson("test", post);
        Activity feedScreen = Robolectric.setupActivity(Activity.class);
        // The history screen is started with the feed item and 0, and Robolectric records the
        // intent.
        EditHistoryActivity.startActivity(feedScreen, feed, 0);
        Intent intent = Shadows.shadowOf(feedScreen).getNextStartedActivity();
        EditHistoryActivity history = Robolectric.buildActivity(EditHistoryActivity.class, intent).setup().get();

        RecyclerView list = history.findViewById(R.id.edit_history_recycleView);
        assertTrue(ts.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 20000));
        // One edit leaves exactly one earlier version in the list.
        assertEquals(1, list.getAdapter().getItemCount());
        // The history screen asks for the post's versions under action 1016, naming it by nfId.
        assertEquals(post.getString("nfId"), ts.server.awaitReceived(1016, 20000).getString("nfId"));
    }
}
