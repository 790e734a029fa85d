/*
 * Robolectric tests of the background radio player. Each test starts a fresh local test server
 * with a signed-in user, then calls the controller's start with a stream media item. The test then
 * plays the system's part: it takes the recorded service start, creates that service itself and
 * registers its binder, so the controller's bind can complete. The tests wait until the service's
 * player reports the ready state before checking the controller's resume flag, and the first test
 * then fires the notification's first action and waits for playing to stop. tearDown clears the
 * controller's static instance and the service's static running flag, so each test begins with no
 * player.
 */
package com.lantazo.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.testsupport.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMediaSessionMetadata.class, ShadowMediaSessionMetadata.Controller.class})
public class RingExoPlayerControllerTest {

    // Started anew in setUp and stopped in tearDown, so no server state carries from one test to
    // the next.
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        // The user is added on the server and signed in before any player call, so every test runs
        // as a signed-in account.
        ts.signIn(ts.server.addUser("Ann", "880", "1711000002", "pass1234"));
    }

    @After
    public void tearDown() throws Exception {
        ts.stop();
        // The controller and the service's flag are static: the next test starts with no player.
        java.lang.reflect.Field instance = RingExoPlayerController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The first null is the target object, which is allowed because the field is static; the
        // second null is the new value.
        instance.set(null, null);
        RingExoPlayerService.isRunning = false;
    }

    /**
     * A page's radio plays in the background service with notification 1515; the notification's
     * pause stops the playing.
     */
    @Test
    public void radioPlaysInBackground_notificationPauses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.setupActivity(Activity.class);
        MediaDTO radio = new MediaDTO(1);
        radio.setStreamUrl("/radio/live.mp3");
        radio.setTitle("Radio one");

        RingExoPlayerController.start(page, radio);

        // Robolectric records the start instead of running the service, so the test picks up that
        // intent and builds the service from it.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(RingExoPlayerService.class.getName(), started.getComponent().getClassName());
        // create() runs the service's onCreate; right after it the static running flag is expected
        // to be true.
        RingExoPlayerService service = Robolectric.buildService(RingExoPlayerService.class, started).create().get();
        assertTrue(RingExoPlayerService.isRunning);
        // Without this registration Robolectric's bindService would have no binder to deliver, and
        // the controller would never reach the service's player.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RingExoPlayerService.class), service.onBind(started));

        // waitFor polls the condition for up to 10000 ms; the service's player must first exist
        // and then reach STATE_READY on the server's stream.
        assertTrue(ts.waitFor(() -> service.getPlayer() != null && service.getPlayer().getPlaybackState() == RingPlayer.STATE_READY, 10000));
        assertTrue(RingExoPlayerController.getPlayer().isResume());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test polls for it rather than reading
        // it once.
        assertTrue(ts.waitFor(() -> Shadows.shadowOf(notifications).getNotification(1515) != null, 10000));

        Notification shown = Shadows.shadowOf(notifications).getNotification(1515);
        assertNotNull(shown.actions);
        assertEquals("Pause", shown.actions[0].title.toString());
        // send() fires the action's PendingIntent the way a tap in the notification would.
        shown.actions[0].actionIntent.send();
        assertTrue(ts.waitFor(() -> !RingExoPlayerController.getPlayer().isResume(), 20000));
        // The service's own player must agree with the controller's flag: play-when-ready is off
        // after the pause.
        assertFalse(service.getPlayer().getPlayWhenReady());
    }

    /** Play tapped a second time within the first second, before the service is bound: no crash, the radio plays. */
    @Test
    public void playTappedTwiceBeforeBind_radioPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.setupActivity(Activity.class);
        MediaDTO radio = new MediaDTO(1);
        radio.setStreamUrl("/radio/live.mp3");
        radio.setTitle("Radio one");

        RingExoPlayerController.start(page, radio);
        // The second start comes before any bind, which is the case under test;
        // getNextStartedService below takes the first recorded start.
        RingExoPlayerController.start(page, radio);

        Intent started = Shadows.shadowOf(app).getNextStartedService();
        RingExoPlayerService service = Robolectric.buildService(RingExoPlayerService.class, started).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RingExoPlayerService.class), service.onBind(started));
        // The same bind steps as the first test follow both starts, and the player must still
        // reach the ready state.
        assertTrue(ts.waitFor(() -> service.getPlayer() != null && service.getPlayer().getPlaybackState() == RingPlayer.STATE_READY, 10000));
        assertTrue(RingExoPlayerController.getPlayer().isResume());
    }
}
