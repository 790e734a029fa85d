/*
 * A Robolectric test of the wallet's watch-ads rule. setUp points the ad SDK's base URL at the
 * stub server's HTTP port, so the ad list and ad details come from the stub. The test opens the
 * ads dialog from the fourth rule row and waits for an ad to be ready. It then checks that tapping
 * watch starts AdPlayerActivity with the ad's model.
 */
package com.lantazo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.adSdk.AdSdkConfig;
import com.lantazo.adSdk.activity.AdPlayerActivity;
import com.lantazo.adSdk.model.AdModel;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WatchAdsDialogTest {
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        WalletUtils.saveOTPVerifiedMobile(ann.mobile);
        // AdSdkConfig.BASE_URL is static and is set before the activity is built, so the SDK's
        // first requests already use the stub address under /ads/.
        AdSdkConfig.BASE_URL = "http://" + StubServer.HOST + ":" + ts.server.getHttpPort() + "/ads/";
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** The row the list shows at position, as the recycler would make and bind it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // This builds the item the same way as in the gateway test, binding a fresh holder that
        // the test can click without a layout pass.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The wallet's watch-ads rule lists the ad server's video ads; a ready one plays in the ad player. */
    @Test
    public void watchAdsRule_listsAdsAndPlaysAReadyOne() throws Exception {
        HomeWalletActivity activity = Robolectric.buildActivity(HomeWalletActivity.class).setup().get();
        RecyclerView rules = activity.findViewById(R.id.rule_list_recycler);
        // The rule list has four rows, and the watch-ads rule is the last one, at position 3.
        assertTrue(ts.waitFor(() -> rules.getAdapter() != null && rules.getAdapter().getItemCount() == 4, 25000));
        View adsRule = row(rules, 3);
        assertEquals("Watch ads", ((TextView) adsRule.findViewById(R.id.row_title_tv)).getText().toString());
        adsRule.findViewById(R.id.row_action_btn).performClick();

        // The ads dialog counts only once its content view is a RecyclerView. Any earlier dialog
        // is skipped until then.
        assertTrue(ts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof RecyclerView, 15000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView ads = (RecyclerView) shadowOf(dialog).getView();
        String watch = activity.getString(R.string.watch_ad);
        // The button text turns to the watch_ad string once the ad is ready. Until then a click
        // would not start the player.
        assertTrue(ts.waitFor(() -> ads.getAdapter().getItemCount() == 1
                && watch.contentEquals(((Button) row(ads, 0).findViewById(R.id.btn_watch)).getText()), 15000));
        View ad = row(ads, 0);
        assertEquals("Ad 101", ((TextView) ad.findViewById(R.id.tv_ad_name)).getText().toString());

        // The click records an intent for AdPlayerActivity with the ad's AdModel as the
        // serializable extra "i_vm".
        ad.findViewById(R.id.btn_watch).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdPlayerActivity.class.getName(), started.getComponent().getClassName());
        AdModel model = (AdModel) started.getSerializableExtra("i_vm");
        assertEquals("101", model.getAdId());
        assertEquals("00:00:15", model.getDuration());
        // The model carries the id "101", a duration of "00:00:15" and exactly one impression.
        assertEquals(1, model.getImpressions().size());
    }
}
