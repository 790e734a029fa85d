package com.lantazo.ringMarketPlace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;

import app.core.user.session.UserSession;

/**
 * Market test support: a signed-in buyer (the app registers with the market server on its first resume),
 * optionally a page of the buyer's, and view look-ups.
 */
public class MarketTestSupport {

    public static StubServer.User signInBuyer(TestServer ts) {
        StubServer.User buyer = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(buyer);
        // as after a sign-in: the hub's first resume registers with the market server (549, then 4000)
        ts.hub();
        org.junit.Assert.assertTrue(ts.waitFor(() -> com.lantazo.utils.ServerUrls.getMarketComPort() != 0, 20000));
        return buyer;
    }

    /** Gives the signed-in user a page (baskets and wish lists belong to pages). */
    public static Profile addPage(long pageId, String name) {
        Profile page = new Profile();
        page.setUserTableId(pageId);
        page.setFirstName(name);
        page.setUserIdentity(String.valueOf(pageId));
        UserSession.getInstance(App.getContext()).savePageProfile(page);
        return page;
    }

    /**
     * Waits (running the main looper) for a request of the action that matches; returns it or
     * null.
     */
    public static org.json.JSONObject awaitRequest(TestServer ts, int action, java.util.function.Predicate<org.json.JSONObject> match, long timeoutMs) {
        final org.json.JSONObject[] found = new org.json.JSONObject[1];
        ts.waitFor(() -> {
            for (org.json.JSONObject json : ts.server.received()) {
                if (json.optInt("actn") == action && match.test(json)) {
                    found[0] = json;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return found[0];
    }

    /** The first TextView under view whose text is text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
