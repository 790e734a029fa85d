package com.lantazo.stickermarket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lantazo.server.FeedActions;
import com.lantazo.server.StubServer;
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

import java.io.File;

import core.app.market.prefs.PrefsReset;
import e.app.sticker.model.DownloadStatus;

@RunWith(RobolectricTestRunner.class)
public class SingleStickerActivityTest {

    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        ServerUrls.fetchServerUrlWorksSuccess("test");
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Goes through SingleStickerActivity.startActivity instead of building an intent by hand, so
     * the extras are the ones the app itself sets; the started intent is read from the
     * application's shadow and built into a created, started and resumed activity.
     */
    private SingleStickerActivity open(int categoryId, int collectionId) {
        SingleStickerActivity.startActivity(categoryId, collectionId);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SingleStickerActivity.class, intent).setup().get();
    }

    /** A paid set shows its price; a tap without a purchase gives no stickers: the market refuses and the button goes back. */
    @Test
    public void paidSet_isNotGivenWithoutPurchase() throws Exception {
        FeedActions.addStickerSet(3, 42, "Cats", 0.99, "s1.png", "s2.png");
        SingleStickerActivity screen = open(42, 3);
        Button buy = screen.findViewById(R.id.bt_buy);
        TextView name = screen.findViewById(R.id.sticker_name_tv);
        // The price label is filled only after the server answers, so the test polls for up to 10
        // s while running the main looper instead of asserting right after setup.
        assertTrue(ts.waitFor(() -> "0.99".contentEquals(buy.getText()), 10000));
        assertEquals("Cats", name.getText().toString());

        buy.performClick();

        // Without a purchase the label falls back to the not-downloaded text, and the stored
        // status must agree with it.
        assertTrue(ts.waitFor(() -> DownloadStatus.NOT_DOWNLOAD.toString().contentEquals(buy.getText()), 10000));
        assertEquals(DownloadStatus.NOT_DOWNLOAD.toString(), PrefsReset.getDownloadStatus(42));
        File[] files = PrefsReset.getStickerFolder(3, 42).listFiles();
        // listFiles returns null when the folder was never created, so both a missing folder and
        // an empty one count as nothing delivered.
        assertTrue(files == null || files.length == 0);
    }

    /** A free set downloads on a tap: its images are stored and the button offers removal. */
    @Test
    public void freeSet_downloadsItsImages() throws Exception {
        FeedActions.addStickerSet(3, 43, "Dogs", 0, "s1.png", "s2.png");
        SingleStickerActivity screen = open(43, 3);
        Button buy = screen.findViewById(R.id.bt_buy);
        assertTrue(ts.waitFor(() -> DownloadStatus.NOT_DOWNLOAD.toString().contentEquals(buy.getText()), 10000));

        buy.performClick();

        // The stored status is awaited first, then the label, which gets up to 20 s.
        assertTrue(ts.waitFor(() -> DownloadStatus.COMPLETE.toString().equals(PrefsReset.getDownloadStatus(43)), 10000));
        assertTrue(ts.waitFor(() -> DownloadStatus.COMPLETE.toString().contentEquals(buy.getText()), 20000));
        // Two files, matching the two image names given to addStickerSet.
        assertEquals(2, PrefsReset.getStickerFolder(3, 43).listFiles().length);
    }
}
