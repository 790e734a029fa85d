/*
 * Tests the GIF picker of a one-to-one chat, opened in SingleFriendChatActivity with Ann chatting
 * to Bob, against the stub server's Tenor endpoints. The paging tests install a two-page trending
 * handler through serveTwoPageTrending, which records each page token asked for in pagesAsked.
 * They then scroll the grid to make it page, and compare the recorded tokens. The other tests use
 * the server's own Tenor responses to check tile images, the sent GIF message, search and
 * suggestion taps. setUp clears the static trending cache and tearDown destroys the chat, so
 * neither carries into the next test.
 */
package com.lantazo.messenger.tenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.ring.App;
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
import org.robolectric.android.controller.ActivityController;

import app.chat.info.ServerTimeSync;

/** The GIF picker of a one-to-one chat: trending GIFs from the Tenor API (the stand-in), one sent. */
@RunWith(RobolectricTestRunner.class)
public class TenorFragmentTest {

    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;
    /**
     * The chat opened by openChat, kept so that tearDown can destroy it and a test can close it
     * before opening another.
     */
    private ActivityController<SingleFriendChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        // the trending cache outlives a picker: each test starts without one
        TenorFragment.getCachedGifs().clear();
    }

    @After
    public void tearDown() {
        // Only set once openChat has run; the chat is paused, stopped and destroyed before the
        // server stops.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ts.stop();
    }

    /**
     * Measures and lays out the list at 1080x1920 and returns the number of child views that then
     * fit, which the tests compare against expected counts.
     */
    private static int laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    private SingleFriendChatActivity openChat() {
        Intent intent = new Intent(App.getContext(), SingleFriendChatActivity.class);
        intent.putExtra("friendId", bob.utId);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("contactName", "Bob");
        controller = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Page tokens, the pos parameter, that the trending handler saw, in order; it is a
     * CopyOnWriteArrayList because the handler adds from the HTTP server's thread while the test
     * thread reads.
     */
    private final java.util.List<String> pagesAsked = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Trending as two rows of GIFs followed by page "p2"; the first `failures` page requests fail. */
    private void serveTwoPageTrending(int failures) {
        // A one-element array lets the lambda count down the failures left, which a local int
        // captured by the lambda could not do.
        int[] left = {failures};
        // Template for one result; %1$s is filled with the media base URL, giving a tiny URL
        // ending -tiny.gif and a full one ending .gif.
        String gif = "{\"id\":\"t\",\"media\":[{\"tinygif\":{\"url\":\"%1$s-tiny.gif\"},\"gif\":{\"url\":\"%1$s.gif\"}}]}";
        ts.server.onHttp("/tenor/v1/trending", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // Pulls the pos value out of the query: for "key=x&pos=p2" it gives "p2". A query
            // without pos gives null, which marks the first page.
            String pos = query.matches(".*[?&]pos=.*") ? query.replaceAll(".*[?&]pos=([^&]*).*", "$1") : null;
            if (pos != null) {
                pagesAsked.add(pos);
            }
            String row = String.format(gif, "http://" + StubServer.HOST + ":" + ts.server.getHttpPort() + "/tenor/media/g1");
            // Each response lists six copies of the same result; the first page points on to "p2",
            // and any later page gives next "0".
            byte[] body = ("{\"next\":\"" + (pos == null ? "p2" : "0") + "\",\"results\":["
                    + String.join(",", java.util.Collections.nCopies(6, row)) + "]}").getBytes("UTF-8");
            // Only follow-up pages can fail, because the counter is checked and decremented only
            // when pos is present. With failures 1, the first "p2" request gets a 500 and the next
            // one succeeds.
            boolean fail = pos != null && left[0]-- > 0;
            // A length of -1 sends the 500 with no body; a success declares the body's exact byte
            // length before the body is written.
            exchange.sendResponseHeaders(fail ? 500 : 200, fail ? -1 : body.length);
            if (!fail) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
    }

    private RecyclerView openGifs() {
        SingleFriendChatActivity chat = openChat();
        // The GIF button adds the picker to the chat, and the grid view exists only after that,
        // hence the wait before it is fetched.
        chat.findViewById(R.id.image_view_gif).performClick();
        assertTrue(ts.waitFor(() -> chat.findViewById(R.id.gifRecyclerView) != null, 20000));
        return chat.findViewById(R.id.gifRecyclerView);
    }

    /** Scrolls the grid back up and down to its end again, which asks for the next page. */
    private static void scrollDown(RecyclerView grid) {
        // Lays the grid out first so the scroll has a size to move within; going up then down
        // means every call ends at the bottom again, even if the grid was already there, so each
        // poll can trigger a page request.
        laidOut(grid);
        grid.scrollBy(0, -1920);
        grid.scrollBy(0, 1920);
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextScroll() {
        // With one failure allowed, the first "p2" request fails and a later scroll must ask for
        // it again.
        serveTwoPageTrending(1);
        RecyclerView grid = openGifs();
        assertTrue(ts.waitFor(() -> laidOut(grid) == 3, 10000));
        assertTrue(ts.waitFor(() -> {
            scrollDown(grid);
            // 12 items are the first page's 6 plus the retried page's 6.
            return grid.getAdapter().getItemCount() == 12;
        }, 10000));
        // Two "p2" requests, the failed one and its retry; the first page has no pos and is not
        // recorded.
        assertEquals(java.util.Arrays.asList("p2", "p2"), pagesAsked);
    }

    @Test
    public void aNewPickerPagesOnAfterTheCachedTrendingPage() {
        serveTwoPageTrending(0);
        RecyclerView first = openGifs();
        // The first picker must have filled the cache before its chat is destroyed.
        assertTrue(ts.waitFor(() -> laidOut(first) == 3 && !TenorFragment.getCachedGifs().isEmpty(), 10000));
        controller.pause().stop().destroy();
        // A new chat's picker shows the cached trending page; its scroll must ask for "p2", the
        // token that page points on to, and ask only once.
        RecyclerView grid = openGifs();
        assertTrue(ts.waitFor(() -> {
            scrollDown(grid);
            return !pagesAsked.isEmpty();
        }, 10000));
        assertEquals(java.util.Arrays.asList("p2"), pagesAsked);
    }

    @Test
    public void trendingPagesOnAfterASearchThatHadOnePage() {
        serveTwoPageTrending(0);
        RecyclerView grid = openGifs();
        assertTrue(ts.waitFor(() -> laidOut(grid) == 3, 10000));
        android.widget.EditText search = controller.get().findViewById(R.id.searchText);
        search.setText("dog");
        controller.get().findViewById(R.id.gifSearchBtn).performClick();
        // Search results come from the server's own search handling, and they lay out as a single
        // child.
        assertTrue(ts.waitFor(() -> laidOut(grid) == 1, 10000));
        // Clearing the text and pressing search again goes back to trending; the next scroll must
        // still page on with trending's "p2", although the search had only one page.
        search.setText("");
        controller.get().findViewById(R.id.gifSearchBtn).performClick();
        assertTrue(ts.waitFor(() -> {
            scrollDown(grid);
            return !pagesAsked.isEmpty();
        }, 10000));
        assertEquals(java.util.Arrays.asList("p2"), pagesAsked);
    }

    @Test
    public void trendingGifIsPickedAndSentToTheFriend() throws Exception {
        SingleFriendChatActivity chat = openChat();
        chat.findViewById(R.id.image_view_gif).performClick();
        assertTrue(ts.waitFor(() -> chat.findViewById(R.id.gifRecyclerView) != null, 20000));
        RecyclerView grid = chat.findViewById(R.id.gifRecyclerView);
        assertTrue(ts.waitFor(() -> laidOut(grid) == 3, 10000));

        // each tile shows its GIF
        android.widget.ImageView tile = grid.getChildAt(0).findViewById(R.id.gif_image_view);
        // The tile's image is set only some time after the tile appears; a drawable on it shows
        // the GIF arrived.
        assertTrue(ts.waitFor(() -> tile.getDrawable() != null, 20000));
        tile.performClick();
        // Waits up to 10 seconds for the chat message that the tap sends under the
        // ServerTimeSync.ACTION_FRIEND_CHAT action.
        JSONObject sent = ts.server.awaitReceived(ServerTimeSync.ACTION_FRIEND_CHAT, 10000);
        assertNotNull(sent);
        assertEquals(25, sent.getInt("mt"));
        assertEquals(bob.utId, sent.getLong("fndId"));
        // msg holds a nested JSON string with the full GIF URL under "o" and the tiny preview
        // under "t", both taken from the served media paths.
        JSONObject gif = new JSONObject(sent.getString("msg"));
        assertTrue(gif.getString("o").endsWith("/tenor/media/g1.gif"));
        assertTrue(gif.getString("t").endsWith("/tenor/media/g1-tiny.gif"));
    }

    @Test
    public void searchShowsOnlyTheMatchingGifs() {
        SingleFriendChatActivity chat = openChat();
        chat.findViewById(R.id.image_view_gif).performClick();
        assertTrue(ts.waitFor(() -> chat.findViewById(R.id.gifRecyclerView) != null, 20000));
        RecyclerView grid = chat.findViewById(R.id.gifRecyclerView);
        assertTrue(ts.waitFor(() -> laidOut(grid) == 3, 10000));

        ((android.widget.EditText) chat.findViewById(R.id.searchText)).setText("dog");
        chat.findViewById(R.id.gifSearchBtn).performClick();
        assertTrue(ts.waitFor(() -> laidOut(grid) == 1, 10000));
    }

    @Test
    public void aTappedSuggestionShowsItsGifs() {
        SingleFriendChatActivity chat = openChat();
        chat.findViewById(R.id.image_view_gif).performClick();
        assertTrue(ts.waitFor(() -> chat.findViewById(R.id.gifRecyclerView) != null, 20000));
        RecyclerView grid = chat.findViewById(R.id.gifRecyclerView);
        RecyclerView suggestions = chat.findViewById(R.id.searchRecyclerview);
        // The grid and the suggestion strip must both have three children laid out before a
        // suggestion can be tapped.
        assertTrue(ts.waitFor(() -> laidOut(grid) == 3 && laidOut(suggestions) == 3, 10000));

        View party = null;
        // Scans every suggestion row for the text "party"; if several match the last one is kept,
        // and assertNotNull fails if none does.
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            View row = suggestions.getChildAt(i);
            if ("party".contentEquals(((android.widget.TextView) row.findViewById(R.id.searchText)).getText())) {
                party = row;
            }
        }
        assertNotNull(party);
        party.performClick();
        assertTrue(ts.waitFor(() -> laidOut(grid) == 1, 10000));
    }
}
