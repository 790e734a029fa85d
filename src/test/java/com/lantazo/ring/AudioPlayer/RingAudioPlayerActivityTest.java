/*
 * Exercises RingAudioPlayerActivity together with a real AudioPlayerService inside Robolectric.
 * Each test builds the service, makes bindService hand out its binder and opens the player with a
 * one-song list. It then forwards the service start the screen requested to onStartCommand by
 * hand, since Robolectric only records started services. The play/pause button's icon, read
 * through iconOf, shows what the service is doing: the pause icon while playing, the play icon
 * when stopped or paused.
 */
package com.lantazo.ring.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RingAudioPlayerActivityTest {
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        // Any stream "plays" for one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private static int iconOf(ImageButton button) {
        // Robolectric records the resource a drawable was created from, so the icon can be
        // compared with R.drawable ids.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * The player screen hands its list to the service, which plays it in the foreground; when the
     * last song ends the service says so (PLAYBACK_COMPLETE) and the screen shows Play again.
     */
    @Test
    public void playsListInServiceAndShowsPlayWhenDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // Without this, bindService from the activity would find no service. With it the activity
        // gets this service's own binder, so the test and the screen share one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));

        MediaDTO song = new MediaDTO();
        song.setTitle("Evening song");
        song.setStreamUrl("http://127.0.0.1:9/evening.mp3");
        ArrayList<MediaDTO> list = new ArrayList<>();
        list.add(song);
        // media_list carries the songs, and media_list_position is the one to start with, index 0
        // here.
        Intent intent = new Intent(app, RingAudioPlayerActivity.class).putExtra("media_list", list).putExtra("media_list_position", 0);
        RingAudioPlayerActivity activity = Robolectric.buildActivity(RingAudioPlayerActivity.class, intent).setup().get();

        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(AudioPlayerService.ACTION_START, start.getAction());
        // Flags 0 and startId 1; this call is where playback starts, since the recorded intent is
        // not run on its own.
        service.onStartCommand(start, 0, 1);

        ImageButton playPause = activity.findViewById(R.id.media_controller_pause);
        // A foreground notification together with the pause icon means the service is playing and
        // the screen has heard of it.
        assertTrue(ts.waitFor(() -> shadowOf(service).getLastForegroundNotification() != null
                && iconOf(playPause) == R.drawable.player_pause, 8000));
        // After the one-second song ends the icon must flip back to play; 20 seconds leaves room
        // for completion to reach the screen.
        assertTrue(ts.waitFor(() -> iconOf(playPause) == R.drawable.player_play, 20000));
    }

    /** A song paused on the screen resumes from the headset's single button. */
    @Test
    public void headsetButtonResumesAPausedSong() throws Exception {
        // A sixty-second song, so it is still going when paused and resumed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));

        MediaDTO song = new MediaDTO();
        song.setTitle("Evening song");
        song.setStreamUrl("http://127.0.0.1:9/evening.mp3");
        ArrayList<MediaDTO> list = new ArrayList<>();
        list.add(song);
        Intent intent = new Intent(app, RingAudioPlayerActivity.class).putExtra("media_list", list).putExtra("media_list_position", 0);
        RingAudioPlayerActivity activity = Robolectric.buildActivity(RingAudioPlayerActivity.class, intent).setup().get();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);

        ImageButton playPause = activity.findViewById(R.id.media_controller_pause);
        assertTrue(ts.waitFor(() -> iconOf(playPause) == R.drawable.player_pause, 8000));
        // A tap while playing pauses, and the icon turns to play.
        playPause.performClick();
        assertTrue(ts.waitFor(() -> iconOf(playPause) == R.drawable.player_play, 8000));

        KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        // ACTION_MEDIA_BUTTON with a KEYCODE_HEADSETHOOK key-down is the broadcast a headset's
        // single button sends; only the down event is sent here.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, press));
        // The icon going back to pause means playback resumed.
        assertTrue(ts.waitFor(() -> iconOf(playPause) == R.drawable.player_pause, 8000));
    }
}
