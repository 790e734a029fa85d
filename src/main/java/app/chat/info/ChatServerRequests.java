package app.chat.info;

import java.util.ArrayList;
import app.core.chat.model.ChatMessage;
import android.content.Context;
import com.lantazo.imsdk.MemberDTO;

public class ChatServerRequests {
    public static void sendLeaveRequestToChatServer(long arg0, boolean arg1) {}
    public static void sendMemberChangedToAdminStatusPacket(Context arg0, ArrayList<MemberDTO> arg1, long arg2) {}
    public static void sendViewedPacket(ChatMessage arg0, long arg1) {}
    public static void sendFriendHistoryDownRequest(long arg0, long arg1) {}
    public static void sendMultipleSeenPacket(ChatMessage arg0, String arg1, long arg2) {}
    public static void sendFriendHistoryUpRequest(long arg0, long arg1) {}
    public static void sendGroupHistoryDownRequest(long arg0) {}
    public static void sendGroupChatistoryRequest(long arg0) {}
}
