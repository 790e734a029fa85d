/*
 * Checks the invite tab of the add-friend screen. setUp signs Ann in and registers one app whose
 * activity accepts shared plain text. The tab must list that single app. Clicking its row must
 * start an ACTION_SEND intent aimed at that package, whose text ends with Ann's formatted member
 * id and a referrer parameter holding the same id.
 */
package com.lantazo.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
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
import org.robolectric.shadows.ShadowPackageManager;

/** Invite: the apps that can share text are offered; picking one sends the invite with the user's referrer. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendFragmentTest {

    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        // This is the only package with a matching share filter, which is why the test expects
        // exactly one row.
        installShareApp("com.whatsapp");
    }

    /** A device app that can share text (a device always has some; the invite tab lists them). */
    static void installShareApp(String packageName) throws Exception {
        // Registers the package, an activity in it named after the package, and a filter on that
        // activity, so a query for ACTION_SEND text handlers finds this app.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        ComponentName share = new ComponentName(packageName, packageName + ".ShareActivity");
        pm.addActivityIfNotPresent(share);
        // An activity reached by an implicit intent must declare CATEGORY_DEFAULT; text/plain
        // matches a plain text share.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(share, filter);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void pickedAppGetsTheInviteWithTheReferrer() {
        // TAB_POSITION makes the activity open on the invite tab.
        Intent intent = new Intent().putExtra("TAB_POSITION", AddFriendTabFragmentActivity.TabPagerAdapter.INVITE_FRIEND);
        AddFriendTabFragmentActivity activity = Robolectric.buildActivity(AddFriendTabFragmentActivity.class, intent).setup().get();
        // The list is polled for rather than read right after setup.
        ts.waitFor(() -> activity.findViewById(R.id.add_friends_invite_recycler_view) != null, 20000);
        RecyclerView apps = activity.findViewById(R.id.add_friends_invite_recycler_view);
        assertEquals(1, apps.getAdapter().getItemCount());
        // An exact 1080 by 1920 layout makes the RecyclerView create its first row, which
        // getChildAt(0) then returns.
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1080, 1920);
        apps.getChildAt(0).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The expected id is built by the same Profile formatter applied to Ann's ringId, so the
        // check follows the app's formatting.
        String memberId = Profile.getNonProfileFormatedUidWithOutSpace(String.valueOf(ann.ringId));
        // Only the end of the text is checked, leaving the message before it free. The id appears
        // twice: before the query and as the referrer value.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(memberId + "?referrer=" + memberId));
    }
}
