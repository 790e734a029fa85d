/*
 * Checks where a click on a feed link card leads, with no server involved. linkCard builds a
 * UrlMetaPreview for a URL, gives it preview data and click wiring through setViralCheckClick, and
 * the test clicks its content area. It does this once for a YouTube watch link and once for
 * another link, and reads the intent each click started.
 */
package com.lantazo.ringidvideos.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.newsfeed.LinkPreviewData;
import com.lantazo.photolab.CustomViews.UrlMetaPreview;
import com.lantazo.ringidvideos.YTVideoViewerActivity;
import com.lantazo.ringidvideos.model.YTVideoDTO;
import com.lantazo.vendor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class YoutubeHelperTest {

    private static UrlMetaPreview linkCard(Activity feed, String url) {
        LinkPreviewData data = new LinkPreviewData();
        data.setMainUrl(url);
        data.setTitle("A link");
        data.setDescription("What the link is about");
        UrlMetaPreview preview = new UrlMetaPreview(feed);
        preview.setPreview(data);
        // Passes the hosting activity, the same data and an empty BasicProfile to the click
        // wiring.
        preview.setViralCheckClick(feed, data, new BasicProfile());
        return preview;
    }

    /** A post's YouTube link opens the in-app viewer on that video; another link opens the browser. */
    @Test
    public void youtubeLinkOpensViewer_otherLinkOpensBrowser() {
        Activity feed = Robolectric.setupActivity(Activity.class);

        linkCard(feed, "https://www.youtube.com/watch?v=dQw4w9WgXcQ").findViewById(R.id.urlMetaPreviewContentLL).performClick();
        // The viewer is started from the activity, so its intent is read from the activity's
        // shadow.
        Intent viewer = Shadows.shadowOf(feed).getNextStartedActivity();
        assertEquals(YTVideoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<YTVideoDTO> videos = (ArrayList<YTVideoDTO>) viewer.getSerializableExtra("videos");
        // The first video's ID must be the value of the link's v parameter.
        assertEquals("dQw4w9WgXcQ", videos.get(0).getVideoID());

        linkCard(feed, "https://example.org/news/1").findViewById(R.id.urlMetaPreviewContentLL).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The browser start is read from the application's shadow; it must be ACTION_VIEW with the
        // clicked URL as its data.
        Intent browser = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news/1", browser.getDataString());
    }
}
