/*
 * Lets the user start making a page. Tapping Start sends a create-channel request and keeps the
 * returned packet id. The reply for action 311 is matched against that id before the new page
 * profile is saved and its set-up screen opens. The listener is added in onCreate and removed in
 * onDestroy, so replies arrive only while the screen exists. Parsing runs on the receiving thread,
 * while the id check, the save and the navigation run on the UI thread.
 */
package com.lantazo.ring.pageCreation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.AppLog;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ResponseParser;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import org.json.JSONObject;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

/**
 * The first step of making a page: what a page is, and Start, which makes the page under the
 * owner's name (311, as CreateChannelActivity does) and opens its set-up with the new page's id.
 */
public class WelcomeToPageCreateActivity extends LocalizedActivity implements ActionReceiveListener {

    /**
     * The same array must go to both the add and the remove call.
     */
    private final int[] actionCodes = {311};
    /**
     * Each tap replaces this id, so only the reply to the latest request is acted on.
     */
    private String packetId = "";

    public static void startActivity(Activity activity, int pageType, boolean fromProfile) {
        Intent intent = new Intent(activity, WelcomeToPageCreateActivity.class);
        intent.putExtra("ext_page_type", pageType);
        intent.putExtra("ext_from_profile", fromProfile);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_page_create);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        Button start = findViewById(R.id.page_create_start);
        // Each tap sends a new request under the owner's full name with 3 as the last argument and
        // overwrites packetId, so a reply to an earlier tap is then ignored.
        start.setOnClickListener(v -> packetId = FriendRequestSender.createChannelRequest("WelcomeToPageCreateActivity",
                UserSession.getInstance(App.getContext()).getOwnerFullName(), 3));
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject json = message.getJsonObject();
            // Failed replies and replies without a page object are dropped silently.
            if (!json.optBoolean(JsonKeys.success) || !json.has("pDTO")) {
                return;
            }
            final Profile page = ResponseParser.getPageProfileFromJson(json.getJSONObject("pDTO"));
            runOnUiThread(() -> {
                // The id is compared on the UI thread, where the click sets it; a screen that is
                // already finishing does nothing.
                if (!packetId.equals(message.getClientPacketID()) || isFinishing()) {
                    return;
                }
                UserSession.getInstance(App.getContext()).savePageProfile(page);
                // The set-up screen gets the page's user table id as the new page's id.
                SetUpPageProfileActivity.startActivity(this, page.getUserTableId());
                finish();
            });
        } catch (Exception e) {
            // A malformed page object ends here: it is logged and no navigation happens.
            AppLog.printStackTrace("WelcomeToPageCreateActivity", e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object object) {
    }
}
