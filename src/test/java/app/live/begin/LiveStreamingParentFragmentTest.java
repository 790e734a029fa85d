package app.live.begin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lantazo.live.services.model.LiveStreamingParser;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.services.model.StreamViewingParams;
import com.lantazo.live.ui.activity.LiveViewerActivity;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.server.LiveActions;
import com.lantazo.server.StubServer;
import com.lantazo.server.WalletActions;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamingParentFragmentTest {
    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        synchronized (LiveInviteHelper.calls) {
            LiveInviteHelper.calls.clear();
        }
        // The gift catalogue as the home screen loads it at start (1096).
        LiveStreamingParser.parseGiftProducts(new JSONObject().put("gftPrdcts", new JSONArray()
                .put(new JSONObject().put("prdctId", 1).put("prdctNm", "Rose").put("prdctTypId", 1).put("gftTyp", 1).put("prcCnQty", 10).put("ctgry", 1))));
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private LiveViewerActivity watchBob() {
        LiveActions.Stream stream = LiveActions.addStream(bob, "Evening talk", false);
        LiveStreamingUserDTO dto = new LiveStreamingUserDTO();
        dto.setUtId(stream.utId);
        dto.setStreamId(stream.streamId);
        dto.setName(stream.name);
        LiveUtils.pages.clear();
        LiveUtils.pages.add(dto);
        StreamViewingParams params = new StreamViewingParams();
        params.setLiveStreamingUserDTO(dto);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewerActivity.class);
        intent.putExtra(LiveViewerActivity.EXTRA_PARAMS, params);
        LiveViewerActivity activity = Robolectric.buildActivity(LiveViewerActivity.class, intent).setup().get();
        assertTrue(ts.waitFor(() -> LiveInviteHelper.calls.toString().contains("viewerRegister " + bob.utId), 15000));
        return activity;
    }

    private void sendRose(LiveViewerActivity activity) {
        activity.findViewById(R.id.live_streaming_gift_iv).performClick();
        RecyclerView grid = activity.findViewById(R.id.gift_box_recycler_view);
        assertTrue(ts.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0, 15000));
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        grid.getChildAt(0).performClick();
        activity.findViewById(R.id.gift_send).performClick();
    }

    /** A gift to the publisher is paid on the server, then relayed on the stream. */
    @Test
    public void gift_isPaidThenRelayed() throws Exception {
        LiveViewerActivity activity = watchBob();
        sendRose(activity);

        JSONObject gift = ts.server.awaitReceived(1040, 15000);
        assertNotNull(gift);
        assertTrue(ts.waitFor(() -> LiveInviteHelper.calls.toString().contains("sendLiveGift " + bob.utId), 15000));
    }

    /** With too few coins the gift is refused and the server's message is shown. */
    @Test
    public void gift_tooFewCoins_showsServerMessage() throws Exception {
        WalletActions.wallet(ann).myCoin = 5;
        LiveViewerActivity activity = watchBob();
        sendRose(activity);

        assertNotNull(ts.server.awaitReceived(1040, 15000));
        assertTrue(ts.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "enough coins"), 15000));
        assertTrue(!LiveInviteHelper.calls.toString().contains("sendLiveGift"));
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
