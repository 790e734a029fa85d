package app.chat.info;

import com.lantazo.ring.App;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import app.core.chat.model.ChatMessage;
import com.lantazo.imsdk.ConversationDTO;
import com.lantazo.imsdk.FriendInformation;
import com.lantazo.imsdk.PacketTimeId;

public class ServerTimeSync {
    private static ServerTimeSync instance;

    public static synchronized ServerTimeSync getInstance() {
        if (instance == null) {
            instance = new ServerTimeSync();
        }
        return instance;
    }
    private long serverTimeOffset;

    /** Device time corrected by the offset to the server's clock. */
    public long getCurrentServerSyncedTime() { return System.currentTimeMillis() + serverTimeOffset; }

    public void setServerTime(long serverTime) { serverTimeOffset = serverTime - System.currentTimeMillis(); }
    public String changeGroupName(ChatMessage arg0) { return null; }
    public Object removeGroupMembers(ChatMessage arg0) { return null; }
    public Object changeGroupMemberStatus(ChatMessage arg0) { return null; }
    public Object changeGroupPicture(ChatMessage arg0) { return null; }
    private long lastPacketTime;

    /** A new packet id: the sender's id and the server-synced time, unique per call. */
    public synchronized PacketTimeId generatePacketId(long userId) {
        long time = Math.max(getCurrentServerSyncedTime(), lastPacketTime + 1);
        lastPacketTime = time;
        return new PacketTimeId(userId + "" + time, time);
    }

    public PacketTimeId generatePacketId() {
        return generatePacketId(app.core.user.session.UserSession.getInstance(com.lantazo.ring.App.getContext()).getUserTableId());
    }
    public Object sendEditSingleChat(ChatMessage arg0, long arg1) { return null; }
    public Object sendSingleChat(ChatMessage arg0, long arg1) { return null; }
    public boolean cancelFriendDownloadFile(String arg0) { return false; }
    public boolean cancelFriendUploadFile(String arg0) { return false; }
    public boolean acceptChatMedia(String arg0) { return false; }
    public boolean strtDownloadFriendChatFile(long arg0, String arg1, int arg2, String arg3, int arg4, long arg5) { return false; }
    public boolean isRegisterFriend(long arg0, long arg1) { return false; }
    public FriendInformation getFriendInformation(long arg0, long arg1) { return null; }
    public Object sendFriendChatMarkAsRead(long arg0, long arg1) { return null; }
    public Object sendFriendTypingPacket(long arg0, long arg1) { return null; }
    public Object getFriendMessageStatus(long arg0, ArrayList<String> arg1, long arg2) { return null; }
    public Object deleteConversation(ArrayList<ConversationDTO> arg0, long arg1) { return null; }
    public Object sendGroupChatSeenRequest(ArrayList<String> arg0, ChatMessage arg1) { return null; }
    public Object sendEditGroupChat(ChatMessage arg0) { return null; }
    public Object sendGroupChat(ChatMessage arg0) { return null; }
    public boolean cancelGroupDownloadFile(String arg0) { return false; }
    public boolean cancelGroupUploadFile(String arg0) { return false; }
    public boolean strtDownloadGroupChatFile(long arg0, long arg1, String arg2, int arg3, String arg4) { return false; }
    public Object sendGroupChatMarkAsRead(long arg0) { return null; }
    public boolean isRegisterGroup(long arg0) { return false; }
    public Object getGroupInformationWithMembers(long arg0) { return null; }
    public Object registerGroupChat(long arg0, String arg1, int arg2, long arg3, int arg4) { return null; }
    public Object sendGroupTypingPacket(long arg0) { return null; }
    public Object getGroupMessageSeenList(long arg0, String arg1) { return null; }
    public void sendBlockPacketToFriend(long friendUtId, String tag, long ownerId) {}
    public void sendUnBlockPacketToFriend(long friendUtId, String tag, long ownerId) {}
    public void setOfflineIpPort(String ip, int port) {}
    public void dontSendPendingMessages(long ownerId, long friendUtId) {}
    public void registerFriendChat(long ownerId, String ownerName, long friendUtId, int personCount, int mood, int appType, String chatIp, int chargeRate, int device, String regDate, int chatBlocked, String fullName, String profileImage, long time, int profileType) {}
    public void registerFriendChatFromOffline(long ownerId, String ownerName, long friendUtId, int personCount, int mood, int device, String regDate, int appType, int chatBlocked, String fullName, String profileImage, long time, int profileType) {}
    public void sendNonFriendChatUnregister(long ownerId) {}
    public void sendBlockPacketToNonFriend(app.chat.info.FriendItem friend, long userTableId, String tag, long ownerId) {}
    public void sendUnBlockPacketToNonFriend(long userTableId, String tag, long ownerId) {}
    public void updateSession() {}
    public void requestForOfflineMessage(String tag) {}
    public void cleanUp() {}
    public Object getMyGroup(int arg0) { return null; }
    public Object startFriendUploadFile(long arg0, String arg1, int arg2, String arg3, String arg4, int arg5, int arg6, int arg7, long arg8, boolean arg9, long arg10) { return null; }
    public static boolean isInstanceExist() { return instance != null; }
    public void getConversationList(String tag, long ownerId) {}
public void updatePassword(String encryptedPassword) {}
public static void isInstanceNullandClear() { if (instance != null) { instance.cleanUp(); instance = null; } }
public void addUserPage(long pageId) {}
}
