package app.core.chat.support;

import android.app.Activity;

import org.json.JSONObject;

import app.chat.info.ServerTimeSync;
import app.core.chat.model.ChatState;
import com.lantazo.imsdk.FriendInformation;
import com.lantazo.messenger.activity.SingleFriendChatActivity;

/**
 * The server packets the friend chat screen passes on (those its own switch does not take): the
 * chat-auth answers (175, 375) bring this chat's friend online in the toolbar once the chat is
 * registered (the packet engine registers it).
 */
public class PacketDataHandler {
    private final Activity activity;

    public void setData(int action, JSONObject json, long friendId, long ownerId) {
        if ((action == 175 || action == 375) && activity instanceof SingleFriendChatActivity) {
            long peer = json.optLong("fsvcutId", 0) != 0 ? json.optLong("fsvcutId") : json.optLong("futId");
            if (peer == friendId && ServerTimeSync.getInstance().isRegisterFriend(friendId, ownerId)) {
                FriendInformation info = ServerTimeSync.getInstance().getFriendInformation(friendId, ownerId);
                if (info != null && info.getFriendStatus() == 2) {
                    ((SingleFriendChatActivity) activity).updateToolbar(ChatState.onlineText, 2, info.getFriendMood(), info.getFriendDeviceType());
                }
            }
        }
    }

    public PacketDataHandler(android.app.Activity activity) {
        this.activity = activity;
    }
}
