/*
 * Checks how the ad player screen closes. Each test builds it from an intent carrying an AdModel
 * for ad 101, whose impression, error and complete URLs point at the stub server's /ads/log/ path,
 * so a fired URL shows up in AdsActions.logHits. Closing through back and the confirmation dialog
 * must return RESULT_OK with the watched time and the completion flag. A player error, a missing
 * video file or an intent with no ad must finish the screen, and the first two must fire the error
 * URL first.
 */
package com.lantazo.adSdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.lantazo.adSdk.model.AdModel;
import com.lantazo.adSdk.model.TRACKING_EVENTS_TYPE;
import com.lantazo.adSdk.other.AdConstants;
import com.lantazo.server.AdsActions;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPlayerActivityTest {
    private TestServer ts;
    private String logBase;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        // Built from the stub's host and its HTTP port for this run, so the tracking URLs reach
        // this server.
        logBase = "http://" + StubServer.HOST + ":" + ts.server.getHttpPort() + "/ads/log/";
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private Intent adIntent() {
        AdModel model = new AdModel();
        model.setAdId("101");
        // 15 seconds, in hours:minutes:seconds form.
        model.setDuration("00:00:15");
        model.setOrientation(0);
        model.setImpressions(new ArrayList<>(Collections.singletonList(logBase + "impression?adId=101")));
        model.setErrorList(new ArrayList<>(Collections.singletonList(logBase + "error?adId=101")));
        HashMap<TRACKING_EVENTS_TYPE, List<String>> trackings = new HashMap<>();
        trackings.put(TRACKING_EVENTS_TYPE.complete, new ArrayList<>(Collections.singletonList(logBase + "complete?adId=101")));
        model.setTrackings(trackings);
        // The model travels under the extra key i_vm; without it the screen closes, as the last
        // test checks.
        return new Intent(RuntimeEnvironment.getApplication(), AdPlayerActivity.class).putExtra("i_vm", model);
    }

    @Test
    public void backAsksAndClosingReturnsTheWatchedTime() {
        ActivityController<AdPlayerActivity> controller = Robolectric.buildActivity(AdPlayerActivity.class, adIntent()).setup();
        AdPlayerActivity player = controller.get();
        player.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the dialog posts its button's listener
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        Intent result = shadowOf(player).getResultIntent();
        // The defaults -1 and true differ from the expected 0 and false, so these pass only if the
        // screen wrote both extras.
        assertEquals(0, result.getIntExtra("i_v_e_time", -1));
        assertFalse(result.getBooleanExtra("i_v_i_complete", true));
    }

    @Test
    public void aPlayerErrorFiresTheErrorUrlsAndCloses() {
        AdPlayerActivity player = Robolectric.buildActivity(AdPlayerActivity.class, adIntent()).setup().get();
        // onError is called directly with a fresh MediaPlayer, without any playback.
        player.onError(new MediaPlayer(), 1, 0);
        assertTrue(AdsActions.logHits.contains("/log/error?adId=101"));
        assertTrue(player.isFinishing());
    }

    /** The ad's video file is gone when its surface comes up: the error URLs fire and the screen closes. */
    @Test
    public void aMissingVideoFileFiresTheErrorUrlsAndCloses() {
        String path = AdConstants.AD_VIDEO_LOCATION + "/101.mp4";
        new File(path).delete();
        // The file is deleted and the shadow player is told to throw FileNotFoundException when
        // given this path, so opening it fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new FileNotFoundException(path));
        AdPlayerActivity player = Robolectric.buildActivity(AdPlayerActivity.class, adIntent()).setup().get();
        // The first child of the content root is taken to be the video SurfaceView.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The host creates the video surface once the window shows.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) root.getChildAt(0)).getFakeSurfaceHolder();
        // Callbacks are copied first so any that register or unregister during surfaceCreated do
        // not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        assertTrue(AdsActions.logHits.contains("/log/error?adId=101"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void withoutAnAdItClosesAtOnce() {
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), AdPlayerActivity.class);
        // With no i_vm extra, the screen must already be finishing when setup returns.
        assertTrue(Robolectric.buildActivity(AdPlayerActivity.class, empty).setup().get().isFinishing());
    }
}
