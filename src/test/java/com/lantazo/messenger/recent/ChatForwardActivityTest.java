/*
 * Checks the friend picker that the gift screen opens. setUp makes Ann and Bob friends on both
 * sides on the stub server, signs Ann in and syncs contacts until Bob is a friend in the local
 * session. Each test uses a bare activity as the gift screen and lets
 * ChatForwardActivity.startForwardActivityForGift start the picker from it. The picker is then
 * built from the intent that was started. The first test picks Bob and checks the result intent;
 * the second adds a third friend and checks that the search box narrows the rows.
 */
package com.lantazo.messenger.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.chat.model.ForwardDto;
import app.core.user.session.UserSession;

/** The send-to picker as the gift screen opens it: a friend is picked and handed back. */
@RunWith(RobolectricTestRunner.class)
public class ChatForwardActivityTest {

    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        // Friendship is set on both sides, each user's friends map keyed by the other user's id.
        ann.friends.put(bob.utId, 1);
        bob.friends.put(ann.utId, 1);
        ts.signIn(ann);
        // the friend list, as the sign-in fetches it
        app.core.user.session.ContactSyncManager.getInstance().syncContact(true);
        assertTrue(ts.waitFor(() -> UserSession.getInstance(App.getContext()).isFriend(bob.utId), 20000));
    }

    /**
     * Set in setUp together with ann, and used by both tests.
     */
    private StubServer.User bob;

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void giftRecipientPickedFromFriendsIsHandedBack() {
        // A plain activity plays the gift screen; it is only needed as the caller whose started
        // intent is captured.
        Activity giftScreen = Robolectric.buildActivity(Activity.class).setup().get();
        ChatForwardActivity.startForwardActivityForGift(giftScreen);
        // Robolectric does not start the picker by itself, so the intent it would be started with
        // is read back and used to build it, with the extras the gift flow set.
        Intent intent = Shadows.shadowOf(giftScreen).getNextStartedActivity();
        ChatForwardActivity picker = Robolectric.buildActivity(ChatForwardActivity.class, intent).setup().get();

        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Nothing lays the list out here, so each poll measures and lays it out at 1080x1920
        // before counting rows; one row means only Bob is listed.
        assertTrue(ts.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1;
        }, 8000));
        View row = list.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        row.performClick();

        // Tapping a friend asks for confirmation in an AlertDialog, which is the latest one shown.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks pending on the main looper, so the work the confirm button posts, such as
        // finishing with a result, happens before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        // The picked friend comes back as a serialized ForwardDto under "forward_dto", which holds
        // the receiver id and the display name.
        ForwardDto picked = (ForwardDto) result.getSerializableExtra("forward_dto");
        assertEquals(bob.utId, picked.getReceiverId());
        assertEquals("Bob", picked.getDisplayName());
    }

    @Test
    public void giftPickerSearchNarrowsTheFriendsShown() {
        // Cat becomes Ann's friend on both sides, and contacts are synced again so that the picker
        // sees two friends.
        StubServer.User cat = ts.server.addUser("Cat", "880", "1711000004", "pass1234");
        ann.friends.put(cat.utId, 1);
        cat.friends.put(ann.utId, 1);
        app.core.user.session.ContactSyncManager.getInstance().syncContact(true);
        assertTrue(ts.waitFor(() -> UserSession.getInstance(App.getContext()).isFriend(cat.utId), 20000));

        Activity giftScreen = Robolectric.buildActivity(Activity.class).setup().get();
        ChatForwardActivity.startForwardActivityForGift(giftScreen);
        Intent intent = Shadows.shadowOf(giftScreen).getNextStartedActivity();
        ChatForwardActivity picker = Robolectric.buildActivity(ChatForwardActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Two rows, Bob and Cat, before any search.
        assertTrue(ts.waitFor(() -> rowsShown(list) == 2, 8000));

        ((TextView) picker.findViewById(R.id.searchEt)).setText("Cat");
        // Waits until one row remains and that row shows Cat.
        assertTrue(ts.waitFor(() -> rowsShown(list) == 1
                && "Cat".equals(((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString()), 8000));
    }

    /**
     * Measures and lays out the list at a fixed 1080x1920 size and returns how many row views it
     * then holds, which is the rows that fit on screen.
     */
    private static int rowsShown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }
}
