/*
 * Tests the refusals in NewsfeedActions.shareStatus. signIn stores user 501 in the session, and
 * post() builds a feed item with a chosen owner and "is" value. Each test checks the toast shown
 * and whether the share composer was started.
 */
package com.lantazo.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.lantazo.baseclasses.Profile;
import com.lantazo.model.UserRoleDto;
import com.lantazo.vendor.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.core.user.session.UserSession;

/** The share rule of a feed card: an already shared post and the user's own post are not shared again. */
@RunWith(RobolectricTestRunner.class)
public class NewsfeedActionsShareTest {

    private Activity activity;

    @Before
    public void signIn() {
        activity = Robolectric.setupActivity(Activity.class);
        Profile me = new Profile();
        me.setUserTableId(501L);
        // User table id 501 is the signed-in user, so a post owned by 501 is the user's own.
        UserSession.getInstance(activity).updateUserProfile(me);
    }

    /**
     * The feed item is parsed from JSON, with the owner's utId and the "is" flag set per test.
     */
    private static FeedItem2 post(long ownerUtId, int iShare) throws Exception {
        return FeedParser.getFeedFromJson("test", new JSONObject().put("nfId", "6f1c2d3e-0000-4000-8000-000000000001")
                .put("utId", ownerUtId).put("fn", "Owner").put("sts", "hello").put("is", iShare));
    }

    @Test
    public void alreadySharedPost_isNotSharedAgain() throws Exception {
        // Owner 777 is someone else, so only "is" set to 1 causes the refusal.
        NewsfeedActions.shareStatus(activity, post(777L, 1), new UserRoleDto());
        assertEquals(activity.getString(R.string.alreadyShared), ShadowToast.getTextOfLatestToast());
        // A refused share starts no activity.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ownPost_cannotBeShared() throws Exception {
        NewsfeedActions.shareStatus(activity, post(501L, 0), new UserRoleDto());
        assertEquals(activity.getString(R.string.cantShareOwnPost), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void friendsPost_opensTheShareComposer() throws Exception {
        // Owner 777 with "is" set to 0 passes both checks, so the composer is started.
        NewsfeedActions.shareStatus(activity, post(777L, 0), new UserRoleDto());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MyBookActivity.class.getName(), next.getComponent().getClassName());
    }
}
