/*
 * Drives the ad list adapter and the preloader against a stub ad server. Each test starts the
 * stub, signs in a user and points the SDK base URL at the stub's HTTP port. The tests then poll
 * the ad video folder until a file has bytes and no download is reported as running. The adapter
 * is bound once before and once after the download, and the button label shows which state it saw.
 */
package com.lantazo.adSdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lantazo.adSdk.AdSdkConfig;
import com.lantazo.adSdk.other.AdConstants;
import com.lantazo.adSdk.other.AdPreloader;
import com.lantazo.server.AdsActions;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.AdVideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsViewAdapterTest {
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000001", "pass1234");
        ts.signIn(ann);
        // Must come after the stub starts, since its HTTP port is only known once it runs.
        AdSdkConfig.BASE_URL = "http://" + StubServer.HOST + ":" + ts.server.getHttpPort() + "/ads/";
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void anAdIsPreparedThenWatchable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdVideoItem item = new AdVideoItem();
        item.setAdId("101");
        item.setTitle("Gold offers");
        item.setDuration("0:15");
        item.setCoinAmount(5);
        // A one-element array lets the click lambda record the ad it receives while the variable
        // stays effectively final.
        final AdVideoItem[] clicked = new AdVideoItem[1];
        AdsViewAdapter adapter = new AdsViewAdapter(activity, new ArrayList<>(Collections.singletonList(item)), ad -> clicked[0] = ad);
        FrameLayout parent = new FrameLayout(activity);

        AdsViewAdapter.AdsViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // This bind happens before any video file exists, so the button shows the preparing label.
        // The wait below relies on this bind having started the download of video 101.
        adapter.onBindViewHolder(holder, 0);
        Button watch = holder.itemView.findViewById(R.id.btn_watch);
        assertEquals(activity.getString(R.string.preparing_ad), watch.getText().toString());

        File video = new File(AdConstants.AD_VIDEO_LOCATION, "101.mp4");
        // Both conditions are needed: a file with bytes could still be in the middle of a
        // download.
        assertTrue(ts.waitFor(() -> video.length() > 0 && !AdConstants.isVideoDownloading(), 10000));

        // Rebinding the same holder reads the file state again. With the video present, the label
        // switches to watch, and a click hands the very same item to the callback.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(activity.getString(R.string.watch_ad), watch.getText().toString());
        watch.performClick();
        assertSame(item, clicked[0]);
    }

    /** A video the server sends without a content length is kept once downloaded. */
    @Test
    public void aVideoSentWithoutLengthBecomesWatchable() {
        // A static flag on the stub that makes it send the video without a content length. It is
        // set before anything requests the video.
        AdsActions.videoWithoutLength = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdVideoItem item = new AdVideoItem();
        item.setAdId("101");
        AdsViewAdapter adapter = new AdsViewAdapter(activity, new ArrayList<>(Collections.singletonList(item)), ad -> { });
        File video = new File(AdConstants.AD_VIDEO_LOCATION, "101.mp4");
        // Removes any 101.mp4 left in the shared folder, so the wait below can only pass on a
        // fresh download.
        video.delete();
        AdsViewAdapter.AdsViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertTrue(ts.waitFor(() -> video.length() > 0 && !AdConstants.isVideoDownloading(), 10000));

        adapter.onBindViewHolder(holder, 0);
        Button watch = holder.itemView.findViewById(R.id.btn_watch);
        assertEquals(activity.getString(R.string.watch_ad), watch.getText().toString());
    }

    /** All ten videos of one batch stay in the folder; none is cleared by a later one. */
    @Test
    public void aBatchOfTenVideosAllStay() {
        for (int id = 102; id <= 110; id++) {
            // Ids 102 to 110 join the stub's video list. Id 101 is not added here but is checked
            // below, so the test relies on the stub already offering it, making ten in all.
            AdsActions.videoAdIds.add(String.valueOf(id));
        }
        AdPreloader.downloadAllAdVideo(RuntimeEnvironment.getApplication(), 1, 10, 0);
        // Only the downloading flag is awaited. The file loop afterwards shows that every one of
        // the ten survived the batch.
        assertTrue(ts.waitFor(() -> !AdConstants.isVideoDownloading(), 10000));
        for (int id = 101; id <= 110; id++) {
            assertTrue(id + ".mp4", new File(AdConstants.AD_VIDEO_LOCATION, id + ".mp4").exists());
        }
    }
}
