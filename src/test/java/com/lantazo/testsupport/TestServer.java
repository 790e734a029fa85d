package com.lantazo.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.chat.db.ChatSmsDatabase;
import app.core.user.session.UserSession;
import app.messaging.CommunicationProvider;

import com.lantazo.baseclasses.LoginProfile;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.ring.App;
import com.lantazo.server.StubServer;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.voicecall.CallLogStore;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test support: the server stand-in on free loopback ports with the app pointed at it, and a
 * signed-in session. Usage (Robolectric test):
 *
 *   TestServer ts = TestServer.start();                 // in @Before; the app's settings name the server
 *   StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
 *   ts.signIn(ann);                                     // a signed-in user, as after a sign-in (no UI)
 *   ts.server.on(1234, r -> r.reply(true).put("x", 1)); // an action your test needs answered
 *   ... start the screen (Robolectric.buildActivity ...), click ...
 *   ts.waitFor(() -> someCondition, 5000);              // waits, running the main looper (and its clock)
 *   JSONObject sent = ts.server.awaitReceived(1234, 5000);  // what the app sent
 *   ts.stop();                                          // in @After
 */
public class TestServer {

    public final StubServer server;

    private TestServer(StubServer server) {
        this.server = server;
    }

    public static TestServer start() throws Exception {
        TestServer ts = new TestServer(StubServer.start(0, 0));
        // each test is a fresh app process: its first resume registers again, and no store of an
        // earlier test's app is left (the live session, forgotten as at sign-out; the chat and call databases)
        App.isAppRunning = false;
        LiveStreamingHelper.getInstance().destroy(100);
        fresh(ChatSmsDatabase.class);
        fresh(CallLogStore.class);
        ts.pointApp();
        return ts;
    }

    /** Forgets a store that the app keeps in a static singleton; its next use opens this test's. */
    private static void fresh(Class<?> store) throws ReflectiveOperationException {
        java.lang.reflect.Field field = store.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Points the app's settings at this server (base-URL list, auth server and port, the GIF API). */
    public void pointApp() {
        PreferenceUtils.putString(ServerUrls.PREF_RAC_URL, server.getRacUrl());
        ServerUrls.resetBaseRAC();
        PreferenceUtils.putString("authServerIP", StubServer.HOST);
        PreferenceUtils.putInt("comPort", server.getUdpPort());
        PreferenceUtils.putString(com.lantazo.messenger.tenor.JsonHttpClient.PREF_TENOR_BASE,
                "http://" + StubServer.HOST + ":" + server.getHttpPort() + "/tenor");
    }

    /**
     * Opens a session for the user in the server and stores it in the app the way a sign-in
     * reply does (session id, password key, profile, signed-in flags, welcome seen).
     */
    public void signIn(StubServer.User user) {
        String sessionId = server.openSession(user);
        PreferenceUtils.putString("sessionid", sessionId);
        PreferenceUtils.putBoolean("pref_is_loggedin", true);
        PreferenceUtils.putBoolean("autologin", true);
        PreferenceUtils.putBoolean("issessionexpire", false);
        PreferenceUtils.putString("encrpt_password", user.passwordHash);
        PreferenceUtils.putLong("pref_u_r_id", user.ringId);
        PreferenceUtils.putString("prefRingID", String.valueOf(user.ringId));
        PreferenceUtils.putString("username", String.valueOf(user.ringId));
        PreferenceUtils.putString("mobilePhone76", user.mobile);
        PreferenceUtils.putString("dialingCode76", user.dialingCode);
        PreferenceUtils.putBoolean("prefWelcomeViewed", false);
        PreferenceUtils.putBoolean("prefCongratsViewed", false);
        ServerUrls.resetAppUpdateInfo("TestServer");
        LoginProfile profile = new LoginProfile();
        profile.setUserIdentity(String.valueOf(user.ringId));
        profile.setUserTableId(user.utId);
        profile.setFirstName(user.name);
        profile.setMobilePhone(user.mobile);
        profile.setMobileDialingCode(user.dialingCode);
        UserSession.handleLogin(App.getContext(), profile, null, null);
    }

    /**
     * Waits until the condition holds, running the main looper meanwhile and moving its clock on
     * with the real time, so delayed posts come due; false on timeout.
     */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    private com.lantazo.ringme.HomeActivity hub;

    /**
     * The home hub, opened once per test as after a sign-in (the hub clears the welcome flag, so a
     * second start would send the user back to sign-in). Its first resume registers the app with
     * the side servers (market, job, live channel).
     */
    public com.lantazo.ringme.HomeActivity hub() {
        if (hub == null) {
            hub = org.robolectric.Robolectric.buildActivity(com.lantazo.ringme.HomeActivity.class).setup().get();
        }
        return hub;
    }

    /** Stops the server and the app's connection, and forgets the in-memory session. */
    public void stop() {
        CommunicationProvider.stopCommunicationProvider("TestServer");
        UserSession.clearInstance();
        server.stop();
    }
}
