package app.core.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.ring.App;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.chat.info.ServerTimeSync;
import app.core.sticker.data.Sticker;
import app.core.sticker.data.StickerImage;
import app.core.sticker.db.StickerImageDatabase;

/** The sticker panel of a one-to-one chat: a sticker of a downloaded set is sent to the friend. */
@RunWith(RobolectricTestRunner.class)
public class StickerFragmentTest {

    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;
    private ActivityController<SingleFriendChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        // a set downloaded from the sticker market (as StickerDownloader leaves it)
        Sticker cats = new Sticker();
        cats.setsClId(3);
        cats.setsCtId(12);
        cats.setsctName("Cats");
        cats.setDownloaded(true);
        StickerImage cat = new StickerImage();
        cat.setsClId(3);
        cat.setsCtId(12);
        cat.setImId(1);
        cat.setimUrl("cat1.png");
        ArrayList<StickerImage> images = new ArrayList<>();
        images.add(cat);
        StickerImageDatabase db = StickerImageDatabase.getStickerImageDatabase();
        db.insertOrUpdateRingIdStickerList(cats);
        db.insertStickerImages(12, images);
        db.updateDownloadStatus(12, true, "test");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ts.stop();
    }

    private static RecyclerView stickerGrid(View v) {
        if (v instanceof RecyclerView && v.getId() == R.id.rv_sticker_image && v.getVisibility() == View.VISIBLE) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = stickerGrid(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    private RecyclerView openPanel() {
        Intent intent = new Intent(App.getContext(), SingleFriendChatActivity.class);
        intent.putExtra("friendId", bob.utId);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("contactName", "Bob");
        controller = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
        SingleFriendChatActivity chat = controller.get();

        chat.findViewById(R.id.image_view_sticker).performClick();
        assertTrue(ts.waitFor(() -> stickerGrid(chat.getWindow().getDecorView()) != null, 20000));
        RecyclerView grid = stickerGrid(chat.getWindow().getDecorView());
        assertTrue(ts.waitFor(() -> laidOut(grid) == 1, 20000));
        return grid;
    }

    @Test
    public void stickerOfADownloadedSetIsSentToTheFriend() throws Exception {
        RecyclerView grid = openPanel();
        grid.getChildAt(0).findViewById(R.id.item).performClick();
        JSONObject sent = ts.server.awaitReceived(ServerTimeSync.ACTION_FRIEND_CHAT, 10000);
        assertNotNull(sent);
        assertEquals(6, sent.getInt("mt"));
        assertEquals("3/12/cat1.png_", sent.getString("msg"));
        // the sticker now also heads the recent set
        assertEquals("3/12/cat1.png", StickerImageDatabase.getStickerImageDatabase().getRecentStickerImage().get(0).getImage_Path());
    }

    @Test
    public void aSixthQuickTapAsksToWait() {
        View sticker = openPanel().getChildAt(0).findViewById(R.id.item);
        for (int i = 0; i < 6; i++) {
            sticker.performClick();
        }
        assertEquals(App.getContext().getString(R.string.please_wait), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongPressedRecentStickerLeavesTheRecentSet() {
        // a sticker sent before heads the recent set, the panel's first page
        StickerImageDatabase db = StickerImageDatabase.getStickerImageDatabase();
        StickerImage cat = new StickerImage();
        cat.setsClId(3);
        cat.setsCtId(12);
        cat.setimUrl("cat1.png");
        db.addToRecent(cat);
        Sticker recent = new Sticker();
        recent.setsctName("recent");
        recent.setDownloaded(true);
        db.insertOrUpdateRingIdStickerList(recent);

        openPanel().getChildAt(0).findViewById(R.id.item).performLongClick();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick(); // Yes
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(db.getRecentStickerImage().isEmpty());
        assertFalse(db.isExistCategoryId(0));
    }
}
