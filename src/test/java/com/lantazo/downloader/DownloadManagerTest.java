/*
 * Checks the media download manager's queue bookkeeping without any network. Adding a medium
 * writes a row to the offline media store for the signed-in user and sends an add action to the
 * download service. Cancelling removes both the row and the manager's in-memory entry. Store rows
 * are looked up by user table id and stream URL, so setUp signs in a profile first.
 */
package com.lantazo.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ringme.OfflineMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.core.user.session.UserSession;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private Application app;
    private long me;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        Profile profile = new Profile();
        profile.setUserTableId(4242L);
        UserSession.getInstance(app).updateUserProfile(profile);
        // The id is read back from the session rather than reused from 4242, so lookups use
        // whatever id the session really holds.
        me = UserSession.getInstance(app).getUserTableId();
    }

    private MediaDTO song(String url) {
        MediaDTO media = new MediaDTO(1);
        media.setStreamUrl(url);
        media.setTitle("Song");
        return media;
    }

    /** Download button: the medium is stored as waiting and the download service is told to add it. */
    @Test
    public void addToQueue_storesWaitingRowAndStartsService() {
        // The manager is a singleton shared across tests, and it is handed the application as
        // context.
        DownloadManager.getInstance().addToDownloadQueue(song("http://127.0.0.1/media/a.mp3"), app);

        MediaDTO row = new OfflineMediaStore(app).getSingleOfflineMediaDto(me, "http://127.0.0.1/media/a.mp3");
        assertNotNull(row);
        // A freshly queued row is expected to carry download state 5.
        assertEquals(5, row.getDownloadState());
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        // The service is only told, not run. Robolectric records the intent, and its action and
        // stream-path extra are checked here.
        assertEquals(DownloadService.ACTION_ADD, started.getAction());
        assertEquals("http://127.0.0.1/media/a.mp3", started.getStringExtra("extAddedStrmPth"));
    }

    /** Cancelling a queued download takes it off the queue and out of the store. */
    @Test
    public void cancelQueued_removesRow() {
        DownloadManager.getInstance().addToDownloadQueue(song("http://127.0.0.1/media/b.mp3"), app);
        // Cancels by stream URL alone, right after queueing, while the item is still waiting.
        DownloadManager.getInstance().cancelDownload("http://127.0.0.1/media/b.mp3");

        assertNull(new OfflineMediaStore(app).getSingleOfflineMediaDto(me, "http://127.0.0.1/media/b.mp3"));
        // Both the stored row and the manager's map entry must be gone. A check on only one could
        // miss a stale copy in the other.
        assertNull(DownloadManager.getInstance().getOfflineMediaMap().get("http://127.0.0.1/media/b.mp3"));
    }
}
