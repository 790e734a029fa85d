package app.chat.info;

import android.content.Context;

import app.core.chat.model.ChatMessage;
import app.core.user.session.FriendRequestSender;

import com.lantazo.imsdk.MemberDTO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Chat requests that go to the chat server through the app's packet engine (FriendRequestSender):
 * history pages, viewed and seen receipts, leaving a group and admin changes. Each returns nothing;
 * the replies come in as chat events.
 */
public class ChatServerRequests {

    /** Leaves a group (80); deleteHistory also forgets its messages on the server. */
    public static final int ACTION_LEAVE_GROUP = 80;
    /** Member role changes (admin / member) of a group (336). */
    public static final int ACTION_MEMBER_STATUS = 336;
    /** A received message was viewed (a secret message's timer starts) or seen: the chat server's seen receipt. */
    public static final int ACTION_VIEWED = ServerTimeSync.ACTION_FRIEND_SEEN;
    public static final int ACTION_SEEN = ServerTimeSync.ACTION_FRIEND_SEEN;
    /** Older (down) or newer (up) history of a friend chat (chat server stand-in numbers; 327-329
     *  and 375 are friend and chat-auth replies in the app's packet handling). */
    public static final int ACTION_FRIEND_HISTORY_DOWN = 8821;
    public static final int ACTION_FRIEND_HISTORY_UP = 8822;
    /** Group history and its older page (113 is the app's unseen-count reply). */
    public static final int ACTION_GROUP_HISTORY = 8823;
    public static final int ACTION_GROUP_HISTORY_DOWN = 8824;

    private static void send(int action, Object... keysAndValues) {
        JSONObject json = FriendRequestSender.newRequest(action);
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (Exception ignored) {
        }
        FriendRequestSender.send(4, json);
    }

    public static void sendLeaveRequestToChatServer(long groupId, boolean deleteHistory) {
        send(ACTION_LEAVE_GROUP, "grpId", groupId, "dltHstry", deleteHistory);
    }

    public static void sendMemberChangedToAdminStatusPacket(Context context, ArrayList<MemberDTO> members, long groupId) {
        JSONArray list = new JSONArray();
        for (MemberDTO m : members) {
            try {
                list.put(new JSONObject().put("utId", m.getMemberIdentity()).put("mStatus", m.getStatus()));
            } catch (Exception ignored) {
            }
        }
        send(ACTION_MEMBER_STATUS, "grpId", groupId, "mbrs", list);
    }

    public static void sendViewedPacket(ChatMessage message, long ownerId) {
        send(ACTION_VIEWED, "fndId", message.getUserId(), "utId", ownerId, "pckIds", new JSONArray().put(message.getPacketID()),
                "vwdTm", message.getMessageDate());
    }

    public static void sendMultipleSeenPacket(ChatMessage message, String tag, long ownerId) {
        JSONArray ids = new JSONArray();
        if (message.getMessageList() != null) {
            for (ChatMessage m : message.getMessageList()) {
                ids.put(m.getPacketID());
            }
        }
        send(ACTION_SEEN, "fndId", message.getFriendId(), "utId", ownerId, "pckIds", ids);
    }

    public static void sendFriendHistoryDownRequest(long friendId, long ownerId) {
        send(ACTION_FRIEND_HISTORY_DOWN, "fndId", friendId, "utId", ownerId);
    }

    public static void sendFriendHistoryUpRequest(long friendId, long ownerId) {
        send(ACTION_FRIEND_HISTORY_UP, "fndId", friendId, "utId", ownerId);
    }

    public static void sendGroupHistoryDownRequest(long groupId) {
        send(ACTION_GROUP_HISTORY_DOWN, "grpId", groupId);
    }

    public static void sendGroupChatistoryRequest(long groupId) {
        send(ACTION_GROUP_HISTORY, "grpId", groupId);
    }
}
