/*
 * One Robolectric test of the video player screen. It opens the screen through its static starter
 * with two videos of owner 77 and index 1, then builds the activity from the recorded intent. It
 * checks the current stream URL on the shared PlayerManager instance. It then lays out the
 * screen's strip of videos by hand, clicks the first row and checks that the URL has switched to
 * video 0.
 */
package com.lantazo.mediaplayer.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.mediaplayer.player.ui.customviews.PlayerManager;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.vendor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerContainerActivityTest {

    /**
     * Media type 2 with owner id 77, the same id as the profile passed to the screen, and a stream
     * path built from the id.
     */
    private static MediaDTO video(String id) {
        MediaDTO media = new MediaDTO(2);
        media.setMediaId(id);
        media.setStreamUrl("/media/" + id + ".mp4");
        media.setTitle("Video " + id);
        media.setUtid(77L);
        return media;
    }

    /** A feed's video opens the player screen: it plays the chosen video, and a tap in the strip plays another. */
    @Test
    public void playsChosenVideo_thenTheOneTappedInTheStrip() {
        ArrayList<MediaDTO> videos = new ArrayList<>();
        videos.add(video("00000000-0000-0000-0000-000000000001"));
        videos.add(video("00000000-0000-0000-0000-000000000002"));
        BasicProfile owner = new BasicProfile();
        owner.setUserTableId(77L);
        owner.setFullName("Owner");

        Activity feed = Robolectric.setupActivity(Activity.class);
        // The last argument, 1, picks the video played first; the check below expects
        // videos.get(1)'s URL.
        ExoPlayerContainerActivity.startExoPlayerContainerActivity(feed, videos, owner, 1);
        Intent intent = Shadows.shadowOf(feed).getNextStartedActivity();
        assertEquals(ExoPlayerContainerActivity.class.getName(), intent.getComponent().getClassName());

        ExoPlayerContainerActivity player = Robolectric.buildActivity(ExoPlayerContainerActivity.class, intent).setup().get();
        // Runs the work posted on the main looper while the screen starts, before the player's URL
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(videos.get(1).getStreamUrlWithPrefix(), PlayerManager.getInstance().getCurrentStreamingUrl());

        RecyclerView strip = player.findViewById(R.id.recyclerView);
        // measure(0, 0) passes UNSPECIFIED specs, and layout gives the strip a 1000 x 300 area, so
        // its rows get view holders that findViewHolderForAdapterPosition can return.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 300);
        RecyclerView.ViewHolder first = strip.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        first.itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The click on adapter position 0 must move the shared player to the first video's
        // prefixed stream URL.
        assertEquals(videos.get(0).getStreamUrlWithPrefix(), PlayerManager.getInstance().getCurrentStreamingUrl());
    }
}
