package com.lantazo.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.server.FeedActions;
import com.lantazo.studio.utilities.StudioFiles;
import com.lantazo.testsupport.TestServer;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SongPlayListActivityTest {

    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ts.signIn(ts.server.addUser("Ann", "880", "1711000002", "pass1234"));
        ServerUrls.fetchServerUrlWorksSuccess("test");
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** The song picker lists the studio's songs; a tap downloads the song and Done hands back its position. */
    @Test
    public void pickedSongIsDownloadedAndReturned() {
        FeedActions.studioSongs.add("Morning tune");
        FeedActions.studioSongs.add("Evening tune");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongPlayListActivity.class);
        SongPlayListActivity picker = Robolectric.buildActivity(SongPlayListActivity.class, intent).setup().get();

        RecyclerView list = picker.findViewById(R.id.song_list_recycler_view);
        assertTrue(ts.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        File song = new File(StudioFiles.getMP3DirPath(), "Evening tune.mp3");
        assertTrue(ts.waitFor(() -> "Download Completed".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(2048, song.length());

        picker.findViewById(R.id.doneBtn).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals(1, Shadows.shadowOf(picker).getResultIntent().getIntExtra("SONG_POSITION", -1));
    }
}
