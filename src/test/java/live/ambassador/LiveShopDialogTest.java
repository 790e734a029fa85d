/*
 * Robolectric test of the shop list that a live viewer opens on a shop stream. It signs Ann in on
 * a fresh stub server and adds a stream by Bob of event type 43, tied to the market store. It then
 * opens LiveViewerActivity on that stream and waits for the viewer to register. Finally it taps
 * the footer button and checks the 4122 request and the products dialog.
 */
package live.ambassador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.services.model.StreamViewingParams;
import com.lantazo.live.ui.activity.LiveViewerActivity;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.server.LiveActions;
import com.lantazo.server.MarketActions;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveShopDialogTest {
    private TestServer ts;
    private StubServer.User bob;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        // LiveInviteHelper.calls is static, so it is emptied before each test, under its own lock.
        // This keeps an earlier test's entries from satisfying the registration wait.
        synchronized (LiveInviteHelper.calls) {
            LiveInviteHelper.calls.clear();
        }
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private JSONObject received(int action) {
        return ts.server.lastReceived(action);
    }

    /** On a stream that sells from a shop (event 43), the footer's shop button lists the shop's products. */
    @Test
    public void shopStream_footerOpensShopProducts() throws Exception {
        LiveActions.Stream stream = LiveActions.addStream(bob, "Shop live", false);
        stream.eventType = 43;
        stream.shopId = MarketActions.STORE_ID;
        LiveStreamingUserDTO dto = new LiveStreamingUserDTO();
        dto.setUtId(stream.utId);
        dto.setStreamId(stream.streamId);
        dto.setName(stream.name);
        // LiveUtils.pages is static too, so it is reset to hold only this stream's entry.
        LiveUtils.pages.clear();
        LiveUtils.pages.add(dto);
        StreamViewingParams params = new StreamViewingParams();
        params.setLiveStreamingUserDTO(dto);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewerActivity.class);
        intent.putExtra(LiveViewerActivity.EXTRA_PARAMS, params);
        LiveViewerActivity activity = Robolectric.buildActivity(LiveViewerActivity.class, intent).setup().get();
        // The footer tap waits until a viewerRegister call with Bob's utId has been recorded.
        assertTrue(ts.waitFor(() -> LiveInviteHelper.calls.toString().contains("viewerRegister " + bob.utId), 15000));

        activity.findViewById(R.id.footer_lottery_icon_holder).performClick();
        assertTrue(ts.waitFor(() -> received(4122) != null, 15000));
        // shpId must carry the store id the stream was given.
        assertEquals(MarketActions.STORE_ID, ts.server.lastReceived(4122).optLong("shpId"));
        assertTrue(ts.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may not yet be the shop or may lack the list, so each step is
            // null-checked and the wait repeats.
            RecyclerView list = dialog == null ? null : dialog.findViewById(R.id.product_recycle_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }, 15000));
    }
}
