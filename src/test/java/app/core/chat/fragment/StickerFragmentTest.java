/*
 * Robolectric tests of the sticker panel in a one-to-one chat against a stub server. setUp signs
 * in Ann, checks the server URL fetch, makes the chat screen report itself on top and adds a free
 * sticker set. Each test downloads that set through its market screen, opens the chat's sticker
 * panel and acts on its first sticker. The helpers download, stickerGrid, laidOut and openPanel
 * are static and take the server or views as arguments, so they do not depend on this class's
 * fields. tearDown destroys the chat and deletes its history before stopping the server.
 */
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
        assertEquals("", com.lantazo.utils.ServerUrls.fetchServerUrlWorksSuccess("test"));
        // the chat screen asks the system which screen is on top before it takes a message
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = new android.content.ComponentName(App.getContext(), SingleFriendChatActivity.class);
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) App.getContext().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
        // a free set on the sticker market
        com.lantazo.server.FeedActions.addStickerSet(3, 12, "Cats", 0, "cat1.png");
    }

    /** Downloads the set on its market screen (unless an earlier test of this class did). */
    public static void download(TestServer ts, Intent market, int categoryId) {
        // Builds the market screen from the given intent and waits until the buy button shows one
        // of the two download states. Only the not-downloaded state gets a tap. The method then
        // polls the sticker database until the category id is marked downloaded.
        com.lantazo.stickermarket.activity.SingleStickerActivity screen =
                Robolectric.buildActivity(com.lantazo.stickermarket.activity.SingleStickerActivity.class, market).setup().get();
        android.widget.Button buy = screen.findViewById(R.id.bt_buy);
        String notYet = e.app.sticker.model.DownloadStatus.NOT_DOWNLOAD.toString();
        String done = e.app.sticker.model.DownloadStatus.COMPLETE.toString();
        // The button text is compared with the enum's toString; any other text keeps the wait
        // going until it fails after 20 seconds.
        assertTrue(ts.waitFor(() -> notYet.contentEquals(buy.getText()) || done.contentEquals(buy.getText()), 20000));
        if (notYet.contentEquals(buy.getText())) {
            buy.performClick();
        }
        assertTrue(ts.waitFor(() -> StickerImageDatabase.getStickerImageDatabase().isDownloadedCategoryId(categoryId), 20000));
    }

    private void downloadCats() {
        // startActivity is static and launches through the application, so the started intent is
        // taken from the application's shadow; 12 is the same value used in setUp and passed to
        // download as the category id.
        com.lantazo.stickermarket.activity.SingleStickerActivity.startActivity(12, 3);
        download(ts, org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity(), 12);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // the chat store outlives the test: the next test's chat starts empty
        app.core.chat.db.ChatSmsDatabase.getChatSmsDatabaseInstance().deleteFriendChatHistory(bob.utId, ann.utId);
        ts.stop();
    }

    public static RecyclerView stickerGrid(View v) {
        // Matches only a visible grid with the sticker-image id, so grids with the same id that
        // are not visible are skipped; otherwise the children are searched depth first.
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

    /**
     * Forces measure and layout at 1080x1920, so the grid creates its child views, and returns how
     * many there are.
     */
    static int laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    private SingleFriendChatActivity openChat() {
        Intent intent = new Intent(App.getContext(), SingleFriendChatActivity.class);
        intent.putExtra("friendId", bob.utId);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("contactName", "Bob");
        controller = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
        return controller.get();
    }

    private RecyclerView openPanel() {
        return openPanel(ts, openChat());
    }

    /** Opens the chat's sticker panel: its first set's grid, laid out with one sticker. */
    public static RecyclerView openPanel(TestServer ts, SingleFriendChatActivity chat) {
        // The grid only exists after the sticker button is clicked, so it is searched for from the
        // whole window's decor view until it appears.
        chat.findViewById(R.id.image_view_sticker).performClick();
        assertTrue(ts.waitFor(() -> stickerGrid(chat.getWindow().getDecorView()) != null, 20000));
        RecyclerView grid = stickerGrid(chat.getWindow().getDecorView());
        // Exactly one laid-out sticker is expected, the single image of the set added in setUp.
        assertTrue(ts.waitFor(() -> laidOut(grid) == 1, 20000));
        return grid;
    }

    @Test
    public void aSixthQuickTapAsksToWait() {
        downloadCats();
        View sticker = openPanel().getChildAt(0).findViewById(R.id.item);
        // Six clicks in a row, with no time passing between them, must leave the please-wait text
        // as the latest toast.
        for (int i = 0; i < 6; i++) {
            sticker.performClick();
        }
        assertEquals(App.getContext().getString(R.string.please_wait), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongPressedRecentStickerLeavesTheRecentSet() {
        downloadCats();
        // a sticker sent before heads the recent set, the panel's first page
        StickerImageDatabase db = StickerImageDatabase.getStickerImageDatabase();
        // The recent set is built by hand: the sticker goes into the recent table, and a
        // downloaded sticker list named recent is stored, so the panel's first page holds that one
        // sticker.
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
        // Idling the main looper runs the work posted by the dialog's click before the database is
        // checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // Both the recent table and the category with id 0 must be gone afterwards.
        assertTrue(db.getRecentStickerImage().isEmpty());
        assertFalse(db.isExistCategoryId(0));
    }
}
