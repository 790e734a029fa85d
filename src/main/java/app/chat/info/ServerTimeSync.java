package app.chat.info;

import com.lantazo.ring.App;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import app.core.chat.model.ChatMessage;
import com.lantazo.imsdk.ConversationDTO;
import com.lantazo.imsdk.FriendInformation;
import com.lantazo.imsdk.PacketTimeId;
import app.core.chat.db.ChatSmsDatabase;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's connection to the chat server (a stand-in for the chat SDK it was built on): sends
 * friend and group chat traffic through the packet engine (FriendRequestSender) and turns what
 * comes back into chat events (ChatEventBus). Action numbers are those of the server stand-in
 * (stubs/com/lantazo/server/MessengerActions).
 */
public class ServerTimeSync implements ActionReceiveListener {
    private static ServerTimeSync instance;

    /** Friend chat: a message or its edit (packet type 7); the reply says sent (dlvrd when relayed). */
    public static final int ACTION_FRIEND_CHAT = 8801;
    /** Friend chat: a message or edit from the friend, relayed by the server. */
    public static final int ACTION_FRIEND_CHAT_IN = 8802;
    /** Friend chat: messages deleted for both (pckIds). */
    public static final int ACTION_FRIEND_DELETE = 8803;
    public static final int ACTION_FRIEND_TYPING = 8804;
    /** Friend chat: seen receipts (pckIds) for the sender. */
    public static final int ACTION_FRIEND_SEEN = 8805;
    public static final int ACTION_FRIEND_MARK_READ = 8806;
    public static final int ACTION_DELETE_CONVERSATION = 8807;
    /** Group chat: a message or its edit; the server relays it to the other members (8812). */
    public static final int ACTION_GROUP_CHAT = 8811;
    public static final int ACTION_GROUP_CHAT_IN = 8812;
    public static final int ACTION_GROUP_TYPING = 8813;
    public static final int ACTION_GROUP_SEEN = 8814;
    public static final int ACTION_GROUP_MARK_READ = 8815;
    /** Group list: the groups the user is in (grps), each with its members. */
    public static final int ACTION_MY_GROUPS = 8816;
    /** One group with its members (grp). */
    public static final int ACTION_GROUP_INFO = 8817;
    /** Who has seen a group message (sn: utIds). */
    public static final int ACTION_GROUP_SEEN_LIST = 8818;

    /** Friend chat events (ChatEventBus codes) the friend chat screen's ChatEventHandler applies. */
    public static final int EVENT_SENT = 1;
    public static final int EVENT_DELIVERED = 2;
    public static final int EVENT_SEEN = 3;
    public static final int EVENT_TYPING = 5;
    public static final int EVENT_ARRIVED = 6;
    public static final int EVENT_EDITED = 7;
    public static final int EVENT_DELETED = 8;

    private final java.util.Set<String> registeredFriends = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
    private final java.util.Set<Long> registeredGroups = java.util.Collections.synchronizedSet(new java.util.HashSet<Long>());
    private final java.util.Map<String, FriendInformation> friendInfo = new java.util.concurrent.ConcurrentHashMap<>();

    private ServerTimeSync() {
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(new int[]{ACTION_FRIEND_CHAT, ACTION_FRIEND_CHAT_IN,
                ACTION_FRIEND_DELETE, ACTION_FRIEND_TYPING, ACTION_FRIEND_SEEN, ACTION_GROUP_CHAT, ACTION_GROUP_CHAT_IN,
                ACTION_GROUP_TYPING, ACTION_GROUP_SEEN, ACTION_MY_GROUPS, ACTION_GROUP_INFO, ACTION_GROUP_SEEN_LIST, 46, 47, 53}, this);
    }

    private static long me() {
        return UserSession.getInstance(App.getContext()).getUserTableId();
    }

    private static JSONObject request(int action, Object... keysAndValues) {
        JSONObject json = FriendRequestSender.newRequest(action);
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    private static String send(JSONObject json) {
        return FriendRequestSender.send(4, json);
    }

    private static JSONObject messageJson(int action, ChatMessage m) {
        return request(action, "pckIdMsg", m.getPacketID(), "msg", m.getMessage() == null ? "" : m.getMessage(),
                "mt", m.getMessageType(), "pt", m.getPacketType(), "tout", m.getTimeout(), "tm", m.getMessageDate());
    }

    private static JSONArray ids(java.util.List<String> packetIds) {
        JSONArray array = new JSONArray();
        for (String id : packetIds) {
            array.put(id);
        }
        return array;
    }

    /** A message as the server relays it (sender utId, pckIdMsg, msg, mt, pt, tout, tm). */
    private static ChatMessage readMessage(JSONObject json) {
        ChatMessage m = new ChatMessage();
        m.setPacketID(json.optString("pckIdMsg"));
        m.setUserId(json.optLong("utId"));
        m.setMessage(json.optString("msg"));
        m.setMessageType(json.optInt("mt", 2));
        m.setPacketType(json.optInt("pt", 6));
        m.setTimeout(json.optInt("tout"));
        m.setMessageDate(json.optLong("tm", System.currentTimeMillis()));
        m.setReadStatus(ChatConstants.readStatusUnseen);
        m.setMessageStatus(2);
        return m;
    }

    @Override
    public void onReceivedMessage(ServerMessage packet) {
        JSONObject json = packet.getJsonObject();
        if (json == null) {
            return;
        }
        ChatSmsDatabase db = ChatSmsDatabase.getChatSmsDatabaseInstance();
        ChatEventBus bus = ChatEventBus.getInstance();
        switch (packet.getAction()) {
            case ACTION_FRIEND_CHAT: {
                ChatMessage m = new ChatMessage();
                m.setPacketID(json.optString("pckIdMsg"));
                m.setFriendId(json.optLong("fndId"));
                m.setUserId(me());
                int status = !json.optBoolean("sucs") ? 104 : json.optBoolean("dlvrd") ? 2 : 1;
                m.setMessageStatus(status);
                db.updateFriendChatTable(m.getPacketID(), status);
                bus.notifyChat(status == 2 ? EVENT_DELIVERED : EVENT_SENT, m);
                break;
            }
            case ACTION_FRIEND_CHAT_IN: {
                ChatMessage m = readMessage(json);
                m.setFriendId(m.getUserId());
                db.addFriendHistory(m, me());
                bus.notifyChat(m.getPacketType() == 7 ? EVENT_EDITED : EVENT_ARRIVED, m);
                break;
            }
            case ACTION_FRIEND_DELETE: {
                ChatMessage m = new ChatMessage();
                m.setUserId(json.optLong("utId"));
                m.setFriendId(json.optLong("utId"));
                ArrayList<ChatMessage> list = new ArrayList<>();
                JSONArray array = json.optJSONArray("pckIds");
                for (int i = 0; array != null && i < array.length(); i++) {
                    ChatMessage d = new ChatMessage();
                    d.setPacketID(array.optString(i));
                    list.add(d);
                    db.deleteFriendChat(d.getPacketID(), m.getFriendId(), me(), "ServerTimeSync");
                }
                m.setMessageList(list);
                bus.notifyChat(EVENT_DELETED, m);
                break;
            }
            case ACTION_FRIEND_TYPING: {
                ChatMessage m = new ChatMessage();
                m.setUserId(json.optLong("utId"));
                m.setFriendId(json.optLong("utId"));
                bus.notifyChat(EVENT_TYPING, m);
                break;
            }
            case ACTION_FRIEND_SEEN: {
                JSONArray array = json.optJSONArray("pckIds");
                for (int i = 0; array != null && i < array.length(); i++) {
                    ChatMessage m = new ChatMessage();
                    m.setPacketID(array.optString(i));
                    m.setFriendId(json.optLong("utId"));
                    m.setUserId(me());
                    m.setMessageStatus(3);
                    db.updateFriendChatTable(m.getPacketID(), 3);
                    bus.notifyChat(EVENT_SEEN, m);
                }
                break;
            }
            case ACTION_GROUP_CHAT: {
                ChatMessage m = new ChatMessage();
                m.setPacketID(json.optString("pckIdMsg"));
                m.setTagId(json.optLong("grpId"));
                m.setUserId(me());
                m.setGroupMessage(true);
                int status = json.optBoolean("sucs") ? 1 : 104;
                m.setMessageStatus(status);
                db.updateGroupChatTable(m.getPacketID(), status);
                bus.notifyChat(json.optBoolean("sucs") ? 69 : -101, m);
                break;
            }
            case ACTION_GROUP_CHAT_IN: {
                ChatMessage m = readMessage(json);
                m.setTagId(json.optLong("grpId"));
                m.setGroupMessage(true);
                db.addGroupHistory(m);
                bus.notifyChat(m.getPacketType() == 7 ? 64 : 63, m);
                break;
            }
            case ACTION_GROUP_TYPING: {
                ChatMessage m = new ChatMessage();
                m.setTagId(json.optLong("grpId"));
                m.setUserId(json.optLong("utId"));
                bus.notifyChat(62, m);
                break;
            }
            case ACTION_GROUP_SEEN: {
                ChatMessage m = new ChatMessage();
                m.setTagId(json.optLong("grpId"));
                m.setPacketID(json.optString("pckIdMsg"));
                m.setMessageStatus(3);
                bus.notifyChat(70, m);
                break;
            }
            case 46:
            case 47:
            case 53:
                onGroupChanged(packet.getAction(), json);
                break;
            case ACTION_MY_GROUPS: {
                JSONArray groups = json.optJSONArray("grps");
                for (int i = 0; groups != null && i < groups.length(); i++) {
                    storeGroup(groups.optJSONObject(i));
                }
                if (json.optBoolean("sucs")) {
                    DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6020, null);
                }
                break;
            }
            case ACTION_GROUP_INFO: {
                JSONObject group = json.optJSONObject("grp");
                if (group != null) {
                    storeGroup(group);
                    ChatMessage m = new ChatMessage();
                    m.setTagId(group.optLong("grpId"));
                    m.setGroupMessage(true);
                    bus.notifyChat(51, m);
                }
                break;
            }
            case ACTION_GROUP_SEEN_LIST: {
                JSONArray seenBy = json.optJSONArray("sn");
                if (seenBy != null && seenBy.length() > 0) {
                    ChatMessage m = new ChatMessage();
                    m.setTagId(json.optLong("grpId"));
                    m.setPacketID(json.optString("pckIdMsg"));
                    m.setMessageStatus(3);
                    bus.notifyChat(78, m);
                }
                break;
            }
            default:
                break;
        }
    }

    /** Stores a group and its members as the server gives them (grpId, tgn, gpu, mbrs: utId, fn, rId, mStatus). */
    private void storeGroup(JSONObject json) {
        if (json == null || json.optLong("grpId") == 0) {
            return;
        }
        long groupId = json.optLong("grpId");
        app.core.chat.database.GroupChatDao dao = new app.core.chat.database.GroupChatDao();
        app.core.chat.entity.group.GroupChatInfo group = new app.core.chat.entity.group.GroupChatInfo();
        group.setTid(groupId);
        group.setTgn(json.optString("tgn"));
        group.setProfileImgUrl(json.optString("gpu"));
        JSONArray members = json.optJSONArray("mbrs");
        int myStatus = app.chat.model.group.MemberStatus.REMOVED.getType();
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject m = members.optJSONObject(i);
            com.lantazo.imsdk.MemberDTO member = dao.getGroupMemberByUserId(groupId, m.optLong("utId"));
            if (member == null) {
                member = new com.lantazo.imsdk.MemberDTO();
                member.setMemberIdentity(m.optLong("utId"));
            }
            member.setFullName(m.optString("fn", member.getFullName()));
            member.setRingId(m.optLong("rId", member.getRingId()));
            member.setStatus(m.optInt("mStatus", app.chat.model.group.MemberStatus.MEMBER.getType()));
            dao.insertOrUpdateMember(groupId, member);
            if (member.getMemberIdentity() == me()) {
                myStatus = member.getStatus();
            }
        }
        // 0: the user is in the group; a group the user has left stays, read-only
        group.setIsActive(myStatus < app.chat.model.group.MemberStatus.REMOVED.getType() ? 0 : 1);
        dao.insertOrUpdateGroup(group);
    }

    /**
     * A group change (rename 46, picture 47, members removed 53): the server's answer to this
     * user's own change, or the change of another member (futId). It is stored and told to the
     * open screens with the message type they look for (21, 22, removed). Packets for groups
     * unknown here (53 also removes circles) and refused changes are ignored.
     */
    private void onGroupChanged(int action, JSONObject json) {
        if (json.has("sucs") && !json.optBoolean("sucs")) {
            return;
        }
        long groupId = json.optLong("grpId");
        app.core.chat.database.GroupChatDao dao = new app.core.chat.database.GroupChatDao();
        app.core.chat.entity.group.GroupChatInfo group = dao.getGroupByTagId(groupId);
        if (group == null) {
            return;
        }
        ChatMessage m = new ChatMessage();
        m.setTagId(groupId);
        m.setUserId(json.has("futId") ? json.optLong("futId") : me());
        m.setGroupMessage(true);
        if (action == 46) {
            group.setTgn(json.optString("tgn", group.getTgn()));
            dao.insertOrUpdateGroup(group);
            m.setTagName(group.getTgn());
            m.setMessageType(21);
        } else if (action == 47) {
            group.setProfileImgUrl(json.optString("gpu"));
            dao.insertOrUpdateGroup(group);
            m.setGroupPictureUrl(group.getProfileImgUrl());
            m.setMessageType(22);
        } else {
            ArrayList<Long> removed = new ArrayList<>();
            JSONArray ids = json.optJSONArray("mbrs");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                com.lantazo.imsdk.MemberDTO member = dao.getGroupMemberByUserId(groupId, ids.optLong(i));
                if (member != null) {
                    member.setStatus(app.chat.model.group.MemberStatus.REMOVED.getType());
                    dao.insertOrUpdateMember(groupId, member);
                    removed.add(member.getMemberIdentity());
                }
            }
            m.setMemberIDList(removed);
            m.setMessageType(app.chat.model.group.MemberStatus.REMOVED.getType());
        }
        ChatEventBus.getInstance().notifyChat(action, m);
    }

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
    /**
     * Group changes go to the chat server through the packet engine (request type 4), each with
     * the group id (grpId) and the packet id of the change: rename (46, tgn) and new picture (47,
     * gpu), removed members (53, mbrs: ids) and member roles (336, mbrs: utId and mStatus). The
     * packet id is returned.
     */
    private String sendGroupChange(int action, ChatMessage message, String key, Object value) {
        org.json.JSONObject json = app.core.user.session.FriendRequestSender.newRequest(action);
        try {
            json.put("grpId", message.getTagId());
            json.put(key, value);
        } catch (Exception ignored) {
        }
        return app.core.user.session.FriendRequestSender.send(4, json);
    }

    public String changeGroupName(ChatMessage message) {
        return sendGroupChange(46, message, "tgn", message.getTagName());
    }

    public Object removeGroupMembers(ChatMessage message) {
        return sendGroupChange(53, message, "mbrs", new org.json.JSONArray(message.getMemberIDList()));
    }

    public Object changeGroupMemberStatus(ChatMessage message) {
        org.json.JSONArray members = new org.json.JSONArray();
        for (com.lantazo.imsdk.MemberDTO m : message.getMemberDTOList()) {
            try {
                members.put(new org.json.JSONObject().put("utId", m.getMemberIdentity()).put("mStatus", m.getStatus()));
            } catch (Exception ignored) {
            }
        }
        return sendGroupChange(336, message, "mbrs", members);
    }

    public Object changeGroupPicture(ChatMessage message) {
        return sendGroupChange(47, message, "gpu", message.getGroupPictureUrl());
    }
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
    public Object sendEditSingleChat(ChatMessage message, long ownerId) {
        message.setPacketType(7);
        return sendSingleChat(message, ownerId);
    }

    public Object sendSingleChat(ChatMessage message, long ownerId) {
        JSONObject json = messageJson(ACTION_FRIEND_CHAT, message);
        try {
            json.put("fndId", message.getFriendId()).put("utId", ownerId);
        } catch (Exception ignored) {
        }
        return send(json);
    }
    public boolean cancelFriendDownloadFile(String arg0) { return false; }
    public boolean cancelFriendUploadFile(String arg0) { return false; }
    public boolean acceptChatMedia(String arg0) { return false; }
    public boolean strtDownloadFriendChatFile(long arg0, String arg1, int arg2, String arg3, int arg4, long arg5) { return false; }
    public boolean isRegisterFriend(long friendId, long ownerId) {
        return registeredFriends.contains(ownerId + "/" + friendId);
    }

    public FriendInformation getFriendInformation(long friendId, long ownerId) {
        return friendInfo.get(ownerId + "/" + friendId);
    }

    public Object sendFriendChatMarkAsRead(long friendId, long ownerId) {
        return send(request(ACTION_FRIEND_MARK_READ, "fndId", friendId, "utId", ownerId));
    }

    public Object sendFriendTypingPacket(long ownerId, long friendId) {
        return send(request(ACTION_FRIEND_TYPING, "fndId", friendId, "utId", ownerId));
    }
    public Object getFriendMessageStatus(long arg0, ArrayList<String> arg1, long arg2) { return null; }
    public Object deleteConversation(ArrayList<ConversationDTO> conversations, long ownerId) {
        JSONArray list = new JSONArray();
        for (ConversationDTO c : conversations) {
            try {
                list.put(new JSONObject().put("type", c.getConversationType()).put("fndId", c.getFriendId()).put("grpId", c.getGroupId()));
            } catch (Exception ignored) {
            }
        }
        return send(request(ACTION_DELETE_CONVERSATION, "utId", ownerId, "cnvs", list));
    }

    public Object sendGroupChatSeenRequest(ArrayList<String> packetIds, ChatMessage message) {
        return send(request(ACTION_GROUP_SEEN, "grpId", message.getTagId(), "pckIds", ids(packetIds)));
    }

    public Object sendEditGroupChat(ChatMessage message) {
        message.setPacketType(7);
        return sendGroupChat(message);
    }

    public Object sendGroupChat(ChatMessage message) {
        JSONObject json = messageJson(ACTION_GROUP_CHAT, message);
        try {
            json.put("grpId", message.getTagId()).put("utId", me());
        } catch (Exception ignored) {
        }
        return send(json);
    }
    public boolean cancelGroupDownloadFile(String arg0) { return false; }
    public boolean cancelGroupUploadFile(String arg0) { return false; }
    public boolean strtDownloadGroupChatFile(long arg0, long arg1, String arg2, int arg3, String arg4) { return false; }
    public Object sendGroupChatMarkAsRead(long groupId) {
        return send(request(ACTION_GROUP_MARK_READ, "grpId", groupId));
    }

    public boolean isRegisterGroup(long groupId) {
        return registeredGroups.contains(groupId);
    }
    /** Asks for a group with its members; the answer is stored and told as event 51. */
    public Object getGroupInformationWithMembers(long groupId) {
        return send(request(ACTION_GROUP_INFO, "grpId", groupId));
    }
    public Object registerGroupChat(long groupId, String chatIp, int chargeRate, long serverTime, int action) {
        registeredGroups.add(groupId);
        return null;
    }

    public Object sendGroupTypingPacket(long groupId) {
        return send(request(ACTION_GROUP_TYPING, "grpId", groupId, "utId", me()));
    }
    /** Asks who has seen one of the user's group messages; once anyone has, event 78 marks it seen. */
    public Object getGroupMessageSeenList(long groupId, String packetId) {
        return send(request(ACTION_GROUP_SEEN_LIST, "grpId", groupId, "pckIdMsg", packetId));
    }
    /** Deletes messages of a friend chat for the friend too. */
    public Object deleteFriendMessages(long friendId, long ownerId, ArrayList<String> packetIds) {
        return send(request(ACTION_FRIEND_DELETE, "fndId", friendId, "utId", ownerId, "pckIds", ids(packetIds)));
    }

    /** Seen (or viewed) receipts of a friend's messages. */
    public Object sendFriendSeen(long friendId, long ownerId, ArrayList<String> packetIds) {
        return send(request(ACTION_FRIEND_SEEN, "fndId", friendId, "utId", ownerId, "pckIds", ids(packetIds)));
    }
    public void sendBlockPacketToFriend(long friendUtId, String tag, long ownerId) {}
    public void sendUnBlockPacketToFriend(long friendUtId, String tag, long ownerId) {}
    public void setOfflineIpPort(String ip, int port) {}
    public void dontSendPendingMessages(long ownerId, long friendUtId) {}
    public void registerFriendChat(long ownerId, String ownerName, long friendUtId, int personCount, int mood, int appType, String chatIp, int chargeRate, int device, String regDate, int chatBlocked, String fullName, String profileImage, long time, int profileType) {
        registeredFriends.add(ownerId + "/" + friendUtId);
        friendInfo.put(ownerId + "/" + friendUtId, new FriendInformation(profileType, mood, device, 2));
    }
    public void registerFriendChatFromOffline(long ownerId, String ownerName, long friendUtId, int personCount, int mood, int device, String regDate, int appType, int chatBlocked, String fullName, String profileImage, long time, int profileType) {
        registeredFriends.add(ownerId + "/" + friendUtId);
        friendInfo.put(ownerId + "/" + friendUtId, new FriendInformation(profileType, mood, device, 0));
    }
    public void sendNonFriendChatUnregister(long ownerId) {}
    public void sendBlockPacketToNonFriend(app.chat.info.FriendItem friend, long userTableId, String tag, long ownerId) {}
    public void sendUnBlockPacketToNonFriend(long userTableId, String tag, long ownerId) {}
    public void updateSession() {}
    public void requestForOfflineMessage(String tag) {}
    public void cleanUp() {}
    /** Asks for the user's groups (type as the caller names it); they are stored and local event 6020 tells the group list. */
    public Object getMyGroup(int type) {
        return send(request(ACTION_MY_GROUPS, "type", type));
    }
    public Object startFriendUploadFile(long arg0, String arg1, int arg2, String arg3, String arg4, int arg5, int arg6, int arg7, long arg8, boolean arg9, long arg10) { return null; }
    public static boolean isInstanceExist() { return instance != null; }
    public void getConversationList(String tag, long ownerId) {}
public void updatePassword(String encryptedPassword) {}
public static void isInstanceNullandClear() { if (instance != null) { instance.cleanUp(); instance = null; } }
public void addUserPage(long pageId) {}
}
