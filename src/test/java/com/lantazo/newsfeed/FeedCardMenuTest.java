/*
 * Tests one card of the home feed and its post menu against the stub server. firstCard opens
 * HomeActivity, waits for the given number of posts and returns the view of the first post's row,
 * which comes right after the feed headers. The tests tap the card's buttons, read the menu dialog
 * through rows, which gathers the visible texts, and click a row by its text through tap, which
 * then drains the main looper. Each action is checked by awaiting the request the server receives
 * or a change in FeedActions' post data. tearDown destroys the held home activity and clears the
 * feed cache so that posts do not carry into the next test.
 */
package com.lantazo.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.downloader.DownloadManager;
import com.lantazo.mediaplayer.player.ui.activity.ExoPlayerContainerActivity;
import com.lantazo.mediaplayer.player.ui.customviews.PlayerManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A card of the home feed: the like button and the post menu (save, delete; hide and report for others' posts). */
@RunWith(RobolectricTestRunner.class)
public class FeedCardMenuTest {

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
        if (homeController != null) {
            homeController.pause().stop().destroy();  // its feed would take the next test's posts
        }
        SettingsConstants.newsfeedMap = null;  // the home feed's cache outlives the screen
        ts.stop();
    }

    /**
     * Set by firstCard, so every test that opens a card leaves it for tearDown to destroy.
     */
    private org.robolectric.android.controller.ActivityController<HomeActivity> homeController;

    /** The home feed with the server's posts, and the card view of its first post. */
    private View firstCard(int posts) {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.bookHomeList) != null, 20000));
        RecyclerView list = home.findViewById(R.id.bookHomeList);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        assertTrue(ts.waitFor(() -> adapter.getFeedItem().size() == posts, 10000));
        // Post rows come after the headers, so the first post's adapter position equals the header
        // count: with two headers the first post is at 2.
        int position = adapter.getFeedHeadersCount();
        list.scrollToPosition(position);
        // scrollToPosition only asks for a scroll; the view holder exists once layout has placed
        // that row, hence the wait.
        assertTrue(ts.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 20000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rows(Dialog sheet) {
        List<String> titles = new ArrayList<>();
        // Walks the dialog's whole window from the decor view, so the titles come in view-tree
        // order.
        collect(sheet.getWindow().getDecorView(), titles);
        return titles;
    }

    private static void collect(View view, List<String> titles) {
        // Only visible TextViews are taken, so rows hidden for this post are left out; a hidden
        // TextView adds nothing.
        if (view instanceof TextView && view.isShown()) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    private static void tap(Dialog sheet, String title) {
        View row = find(sheet.getWindow().getDecorView(), title);
        assertNotNull("menu row " + title, row);
        row.performClick();
        // Idles the main looper so that dialogs or requests posted by the click are handled before
        // the caller looks for the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String title) {
        // Matches the exact text whether or not the view is visible, and returns the first match
        // depth-first; null when nothing matches, which tap turns into a failure naming the row.
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void ownPost_likeSaveAndDelete() throws Exception {
        JSONObject post = FeedActions.addPost(ann.utId, ann.name, "my post");
        View card = firstCard(1);

        card.findViewById(R.id.newBookHomeLikeLL).performClick();
        // Awaits the message with action 184 that the like tap sends; it must name this post's
        // nfId and carry lkd 1.
        JSONObject like = ts.server.awaitReceived(184, 20000);
        assertEquals(post.getString("nfId"), like.getString("nfId"));
        assertEquals(1, like.getInt("lkd"));
        // The same JSON object the server serves is the one addPost returned, so its nl turning 1
        // shows that the server applied the like.
        assertTrue(ts.waitFor(() -> post.optInt("nl") == 1, 20000));
        // The expected text uses the card's own formatter, NewsfeedActions.getLikeCountString,
        // rather than a literal.
        assertEquals(NewsfeedActions.getLikeCountString(1, card.getContext()),
                ((TextView) card.findViewById(R.id.bookHomeLikeNumber)).getText().toString());

        card.findViewById(R.id.bookHomeDeleteStatus).performClick();
        // The post menu is the latest dialog shown after the card's menu button is tapped.
        Dialog sheet = ShadowDialog.getLatestDialog();
        List<String> titles = rows(sheet);
        // On Ann's own post the menu offers edit but not report.
        assertTrue(titles.toString(), titles.contains(card.getContext().getString(R.string.edit)));
        assertFalse(titles.toString(), titles.contains(card.getContext().getString(R.string.report)));
        tap(sheet, card.getContext().getString(R.string.save));
        // Save sends this post's nfId as the first entry of its nfIds array, awaited as action
        // 2101.
        assertEquals(post.getString("nfId"), ts.server.awaitReceived(2101, 20000).getJSONArray("nfIds").getString(0));

        card.findViewById(R.id.bookHomeDeleteStatus).performClick();
        // Delete opens a second dialog to confirm; yes there sends action 179 with the nfId, and
        // the server's post list then empties.
        tap(ShadowDialog.getLatestDialog(), card.getContext().getString(R.string.delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm, card.getContext().getString(R.string.yes));
        assertEquals(post.getString("nfId"), ts.server.awaitReceived(179, 20000).getString("nfId"));
        assertTrue(ts.waitFor(FeedActions.posts::isEmpty, 20000));
    }

    @Test
    public void othersPost_menuOffersHideAndReportNotEdit() throws Exception {
        // Bob only needs to exist on the server as the post's author; Ann stays the signed-in
        // user.
        StubServer.User bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        JSONObject post = FeedActions.addPost(bob.utId, bob.name, "bob's post");
        View card = firstCard(1);

        card.findViewById(R.id.bookHomeDeleteStatus).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        List<String> titles = rows(sheet);
        assertFalse(titles.toString(), titles.contains(card.getContext().getString(R.string.edit)));
        assertFalse(titles.toString(), titles.contains(card.getContext().getString(R.string.delete)));
        assertTrue(titles.toString(), titles.contains(card.getContext().getString(R.string.report)));
        // Hide is found by its literal English text, unlike the resource-based rows, and asks for
        // an ok before action 2104 is sent.
        tap(sheet, "Hide this post");
        tap(ShadowDialog.getLatestDialog(), card.getContext().getString(R.string.ok));
        assertEquals(post.getString("nfId"), ts.server.awaitReceived(2104, 20000).getString("nfId"));
    }

    /** A video post: its card shows the video, a tap opens the player on it, Download queues it. */
    @Test
    public void ownVideoPost_opensThePlayerAndQueuesTheDownload() throws Exception {
        JSONObject post = FeedActions.addPost(ann.utId, ann.name, "my clip");
        // Sets the fields a video post carries before the feed loads it, including a one-item
        // media list with a stream URL and a thumbnail path.
        post.put("cfTp", 4).put("tmc", 1).put("albId", "videos-" + ann.utId).put("albn", "Videos").put("mdaTp", 2)
                .put("mdaLst", new JSONArray().put(new JSONObject().put("cntntId", "00000000-0000-0000-0000-0000000000a1")
                        .put("strmURL", "/vod/ann-clip.mp4").put("thmbURL", "/vod/ann-clip.jpg").put("ttl", "Clip")));
        View card = firstCard(1);
        // The card's context is the home activity, whose started intents the checks read.
        Activity home = (Activity) card.getContext();

        card.findViewById(R.id.bookSingleVideo).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(ExoPlayerContainerActivity.class.getName(), player.getComponent().getClassName());
        // The player is built from the started intent, and idling the looper lets it hand the
        // stream to PlayerManager.
        Robolectric.buildActivity(ExoPlayerContainerActivity.class, player).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The URL itself is the failure message, so it is shown if the suffix check fails.
        assertTrue(PlayerManager.getInstance().getCurrentStreamingUrl(), PlayerManager.getInstance().getCurrentStreamingUrl().endsWith("/vod/ann-clip.mp4"));

        // Storage permissions are granted before Download is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card.findViewById(R.id.bookSingleVideoDownloadLL).performClick();
        // The queued download is keyed in the offline media map by the post's stream URL.
        assertNotNull(DownloadManager.getInstance().getOfflineMediaMap().get("/vod/ann-clip.mp4"));
    }

    /** Edit in the card's menu opens the composer; the edited text replaces the old one on the card, whose menu offers its history. */
    @Test
    public void ownPost_editedTextShowsOnTheCard() throws Exception {
        FeedActions.addPost(ann.utId, ann.name, "first words");
        View card = firstCard(1);
        // The card's parent is the feed list, whose adapter is used for the checks after editing.
        RecyclerView list = (RecyclerView) card.getParent();
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();

        card.findViewById(R.id.bookHomeDeleteStatus).performClick();
        tap(ShadowDialog.getLatestDialog(), card.getContext().getString(R.string.edit));
        // Edit starts the composer; its intent builds MyBookActivity, which must load this post's
        // text.
        android.content.Intent edit = shadowOf((android.app.Activity) card.getContext()).getNextStartedActivity();
        MyBookActivity composer = Robolectric.buildActivity(MyBookActivity.class, edit).setup().get();
        android.widget.EditText status = composer.findViewById(R.id.book_my_edittext);
        // The composer fills in the old text only after it opens, hence the wait.
        assertTrue(ts.waitFor(() -> "first words".equals(status.getText().toString()), 20000));
        status.setText("better words");
        composer.findViewById(R.id.post_status).performClick();

        // The edit must reach the adapter's first item, which is the only post.
        assertTrue(ts.waitFor(() -> "better words".equals(((FeedItem2) adapter.getFeedItem().get(0)).getStatusAndTaggedFriendsDto().getStatus()), 20000));
        // The view holder is fetched from the list again rather than reusing card, and then its
        // menu is opened.
        list.findViewHolderForAdapterPosition(adapter.getFeedHeadersCount()).itemView.findViewById(R.id.bookHomeDeleteStatus).performClick();
        assertTrue(rows(ShadowDialog.getLatestDialog()).contains("Edit history"));  // at once, not after a reload
    }
}
