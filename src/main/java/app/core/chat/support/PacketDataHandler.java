package app.core.chat.support;

import org.json.JSONObject;
import com.lantazo.messenger.activity.SingleFriendChatActivity;

public class PacketDataHandler {
    public void setData(int arg0, JSONObject arg1, long arg2, long arg3) {}
    public PacketDataHandler(SingleFriendChatActivity arg0) {
    }
}
