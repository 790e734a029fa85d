/*
 * A lazily created singleton sends the block-list request (251) once per session unless forced. A
 * successful reply adds each parsed profile to the session's block list under the owner id.
 */
package app.core.social.manager;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's block list: fetched once a session (action 251, or again when forced) and kept in
 * UserSession's block list.
 */
public class BlockListManager {

    private static final String TAG = "BlockListManager";
    private static BlockListManager instance;
    /**
     * Set only by a successful reply, so a failed or unanswered request leaves later calls free to
     * ask again.
     */
    private boolean fetched;

    public static synchronized BlockListManager getInstance() {
        if (instance == null) {
            instance = new BlockListManager();
        }
        return instance;
    }

    public String fetchBlockList(boolean force) {
        if (fetched && !force) {
            // An empty string means no request was sent, the same value a failed send returns.
            return "";
        }
        return FriendRequestSender.send(4, FriendRequestSender.newRequest(251));
    }

    /** Reads a 251 reply: {sucs, blockList: [profile ...]}. */
    public void processBlockList(ServerMessage message) {
        try {
            JSONObject json = message.getJsonObject();
            if (json == null || !json.optBoolean(JsonKeys.success, false)) {
                return;
            }
            fetched = true;
            UserSession session = UserSession.getInstance(App.getContext());
            // The owner is the reply's svcutId (sent for one of the user's pages), otherwise the
            // signed-in user's own table id.
            long owner = json.optLong("svcutId", session.getUserTableId());
            JSONArray list = json.optJSONArray("blockList");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    // Entries that parse to null are skipped; a malformed entry throws and ends
                    // the loop, so entries before it stay added.
                    Profile profile = Profile.getProfileFromJsonObject(TAG, list.getJSONObject(i));
                    if (profile != null) {
                        session.getBlockListHelper().addToBlockList(profile, owner);
                    }
                }
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }
}
