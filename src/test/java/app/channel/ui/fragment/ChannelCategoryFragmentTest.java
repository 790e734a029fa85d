/*
 * Robolectric tests of the channel category screen against a stub server. setUp signs in Ann,
 * empties the shared channel group map and registers two channels under category 7, which
 * openCategory then opens. Each test waits for the server to receive requests and for the list
 * adapter to fill, then checks rows or channel state. tearDown destroys the opened activity before
 * stopping the server.
 */
package app.channel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.channel.ui.activity.ChannelCategoryListActivity;
import com.lantazo.channel.utils.ChannelHelper;
import com.lantazo.server.LiveActions;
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

@RunWith(RobolectricTestRunner.class)
public class ChannelCategoryFragmentTest {
    private TestServer ts;
    private StubServer.User ann;
    /**
     * Kept so that tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<ChannelCategoryListActivity> controller;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        // The map is static, so groups left over from an earlier test would otherwise change the
        // item counts.
        ChannelHelper.channelGroupsByMode.clear();
        // Both channels use category 7, the id openCategory passes; the second test later finds
        // c-news in the group keyed 3, the value given to it here.
        LiveActions.addChannel("c-news", "News 24", 7, 3, 5001);
        LiveActions.addChannel("c-music", "Music", 7, 2, 5002);
    }

    @After
    public void tearDown() {
        // The screen goes away, so its fragment stops listening before the next test's server.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ts.stop();
    }

    private Activity openCategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelCategoryListActivity.class);
        intent.putExtra(ChannelCategoryListActivity.categoryIdKey, 7);
        controller = Robolectric.buildActivity(ChannelCategoryListActivity.class, intent).setup();
        return controller.get();
    }

    /** A category opened from the home header lists its live and media channel groups. */
    @Test
    public void opening_listsLiveThenMediaGroups() throws Exception {
        Activity activity = openCategory();
        assertNotNull(ts.server.awaitReceived(2090, 15000));
        RecyclerView list = activity.findViewById(R.id.channel_category_rv);
        // Two adapter items are expected for the two channels' groups.
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() == 2, 20000));
        // Robolectric does not lay views out by itself, so the list is measured and laid out to
        // create its child views before the first row is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView first = list.getChildAt(0).findViewById(R.id.channel_category_title);
        assertEquals(activity.getString(R.string.live_channel_txt), first.getText().toString());
    }

    /** A follow result (2022) for a live channel marks that channel followed in the list. */
    @Test
    public void followResult_marksLiveChannelFollowed() throws Exception {
        Activity activity = openCategory();
        RecyclerView list = activity.findViewById(R.id.channel_category_rv);
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() == 2, 20000));
        ChannelDTO news = ChannelHelper.channelGroupsByMode.get(3).getChannelDTOs().get(0);
        // A zero subscription time is the unfollowed state that the pushed result must change.
        assertEquals(0L, news.getSubscriptionTime());

        // The server pushes the result to Ann without a request, with success set and subVal 1 for
        // c-news.
        ts.server.send(ann, 2022, new JSONObject().put("actn", 2022).put("sucs", true).put("chnlId", "c-news").put("subVal", 1));

        assertTrue(ts.waitFor(() -> news.getSubscriptionTime() > 0, 15000));
    }
}
