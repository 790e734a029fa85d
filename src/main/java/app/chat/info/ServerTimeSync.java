package app.chat.info;

import com.lantazo.ring.App;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import app.core.chat.model.ChatMessage;
import com.lantazo.messenger.common.MessageUtils;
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
    /** A new group (tgn, mbrs: the friends' utIds) with the user as owner; the reply gives it (grp). */
    public static final int ACTION_GROUP_CREATE = 8819;
    /** Members added to a group (grpId, mbrs: utIds); the reply gives the group (grp). */
    public static final int ACTION_GROUP_ADD_MEMBERS = 8820;
    /** Friend chat: the status of the user's own messages (msgs: pckIdMsg, st, dlvTm, snTm). */
    public static final int ACTION_FRIEND_MESSAGE_STATUS = 8831;

    /** Friend chat events (ChatEventBus codes) the friend chat screen's ChatEventHandler applies. */
    public static final int EVENT_SENT = 1;
    public static final int EVENT_DELIVERED = 2;
    public static final int EVENT_SEEN = 3;
    public static final int EVENT_TYPING = 5;
    public static final int EVENT_ARRIVED = 6;
    public static final int EVENT_EDITED = 7;
    public static final int EVENT_DELETED = 8;
    /** A file message's transfer changed (the message carries its new file status, text and remote file). */
    public static final int EVENT_FILE = 9;
    /** Group chat file events (the group chat screen's codes): upload done / failed, download done / failed, cancelled. */
    public static final int EVENT_GROUP_UPLOAD_DONE = -55;
    public static final int EVENT_GROUP_DOWNLOAD_DONE = -58;
    public static final int EVENT_GROUP_TRANSFER_CANCELED = -61;
    public static final int EVENT_GROUP_DOWNLOAD_FAILED = -60;
    public static final int EVENT_GROUP_UPLOAD_FAILED = -59;

    /** Chat files go to and come from the image server over HTTP; running transfers by packet id, for cancelling. */
    private static final com.squareup.okhttp.OkHttpClient http = new com.squareup.okhttp.OkHttpClient();
    private final java.util.Map<String, Object> transfers = new java.util.concurrent.ConcurrentHashMap<>();
    /** Transfer results are applied on the main thread, after the screen has stored the message it started them for. */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    private final java.util.Set<String> registeredFriends = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
    private final java.util.Set<Long> registeredGroups = java.util.Collections.synchronizedSet(new java.util.HashSet<Long>());
    private final java.util.Map<String, FriendInformation> friendInfo = new java.util.concurrent.ConcurrentHashMap<>();

    private ServerTimeSync() {
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(new int[]{ACTION_FRIEND_CHAT, ACTION_FRIEND_CHAT_IN,
                ACTION_FRIEND_DELETE, ACTION_FRIEND_TYPING, ACTION_FRIEND_SEEN, ACTION_GROUP_CHAT, ACTION_GROUP_CHAT_IN,
                ACTION_GROUP_TYPING, ACTION_GROUP_SEEN, ACTION_MY_GROUPS, ACTION_GROUP_INFO, ACTION_GROUP_SEEN_LIST, ACTION_FRIEND_MESSAGE_STATUS, 46, 47, 53,
                ACTION_GROUP_CREATE, ACTION_GROUP_ADD_MEMBERS}, this);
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
        if (isFileType(m.getMessageType())) {
            // the file stays on the server until the user downloads it (the cells offer it: 10)
            m.setRemoteUrl(m.getMessage());
            m.setFile_down_status(10);
        }
        return m;
    }

    /** Photo, voice, video, ring image and GIF messages carry a file. */
    private static boolean isFileType(int messageType) {
        return messageType == 7 || messageType == 8 || messageType == 9 || messageType == 10 || messageType == 23;
    }

    private static String fileFolder(int messageType) {
        return messageType == 9 ? "/ringID_videos" : messageType == 8 ? "/ringID_audios" : "/ringID_images";
    }

    private static ChatMessage storedFileMessage(boolean group, String packetId) {
        ChatSmsDatabase db = ChatSmsDatabase.getChatSmsDatabaseInstance();
        return group ? db.getGroupChat(packetId) : db.getFriendChat(packetId);
    }

    /** Stores the message's new file state and tells the open chat screen (friend: EVENT_FILE; group: its code). */
    private static void fileStateChanged(ChatMessage m, long ownerId, int groupEvent) {
        ChatSmsDatabase db = ChatSmsDatabase.getChatSmsDatabaseInstance();
        if (m.isGroupMessage()) {
            db.addGroupHistory(m);
            ChatEventBus.getInstance().notifyChat(groupEvent, m);
        } else {
            db.addFriendHistory(m, ownerId);
            ChatEventBus.getInstance().notifyChat(EVENT_FILE, m);
        }
    }

    /**
     * Posts the file to the image server (multipart, part "file"); once it is there, the message
     * naming it (the server path in place of the local one, with caption, height/duration and
     * width/size) goes to the friend or group, and the user's own copy is marked sent (file status 7).
     * A refused or broken upload marks it failed (file status 6, status 104) for a resend.
     */
    private void uploadFile(final boolean group, final String packetId, String path, final String caption,
                            final int widthOrSize, final int heightOrDuration, final long ownerId) {
        java.io.File file = new java.io.File(path);
        com.squareup.okhttp.Call call;
        try {
            com.squareup.okhttp.RequestBody body = new com.squareup.okhttp.MultipartBuilder()
                    .type(com.squareup.okhttp.MultipartBuilder.FORM)
                    .addFormDataPart("file", file.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("application/octet-stream"), file))
                    .build();
            call = http.newCall(new com.squareup.okhttp.Request.Builder().url(ChatUrls.getChatFileUploadUrl()).post(body).build());
        } catch (RuntimeException e) {
            call = null;   // no upload address yet: the upload fails
        }
        transfers.put(packetId, call != null ? call : packetId);
        com.squareup.okhttp.Callback callback = new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request request, java.io.IOException e) {
                done(null);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws java.io.IOException {
                String iurl = null;
                try {
                    JSONObject answer = new JSONObject(response.body().string());
                    if (response.isSuccessful() && answer.optBoolean("sucs")) {
                        iurl = answer.optString("iurl", null);
                    }
                } catch (org.json.JSONException | java.io.IOException ignored) {
                }
                done(iurl);
            }

            private void done(final String iurl) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onUploaded(group, packetId, iurl, caption, widthOrSize, heightOrDuration, ownerId);
                    }
                });
            }
        };
        if (call != null) {
            call.enqueue(callback);
        } else {
            callback.onFailure(null, new java.io.IOException("no upload address"));
        }
    }

    private void onUploaded(boolean group, String packetId, String iurl, String caption, int widthOrSize, int heightOrDuration, long ownerId) {
        if (transfers.remove(packetId) == null) {
            return;   // cancelled meanwhile
        }
        ChatMessage m = storedFileMessage(group, packetId);
        if (m == null) {
            return;
        }
        if (iurl == null || iurl.length() == 0) {
            m.setFile_down_status(6);
            m.setMessageStatus(104);
            fileStateChanged(m, ownerId, EVENT_GROUP_UPLOAD_FAILED);
            return;
        }
        String remote = MessageUtils.makeMultimediaMessage(iurl, caption, heightOrDuration, widthOrSize);
        m.setRemoteUrl(remote);
        m.setFile_down_status(7);
        fileStateChanged(m, ownerId, EVENT_GROUP_UPLOAD_DONE);
        ChatMessage out = new ChatMessage();
        out.setPacketID(m.getPacketID());
        out.setMessage(remote);
        out.setMessageType(m.getMessageType());
        out.setPacketType(6);
        out.setTimeout(m.getTimeout());
        out.setMessageDate(m.getMessageDate());
        out.setFriendId(m.getFriendId());
        out.setTagId(m.getTagId());
        if (group) {
            sendGroupChat(out);
        } else {
            sendSingleChat(out, ownerId);
        }
    }

    /**
     * Fetches a chat file (url: its path on the image server, or a full address) into the app's
     * folder for its kind; the message then names the local file (file status 2), or is offered
     * for download again when the fetch fails (20). False when there is nothing to fetch.
     */
    private boolean downloadFile(final boolean group, final String packetId, int messageType, String url, final long ownerId) {
        if (packetId == null || url == null || url.length() == 0) {
            return false;
        }
        String address = ChatUtils.getUrlWithBase(url);
        if (!address.contains("://")) {
            return false;
        }
        final java.io.File target = new java.io.File(ChatUtils.chatFileSaveDirectory(fileFolder(messageType)),
                packetId.replace('/', '_').replace('\\', '_') + "_" + address.substring(address.lastIndexOf('/') + 1));
        com.squareup.okhttp.Call call;
        try {
            call = http.newCall(new com.squareup.okhttp.Request.Builder().url(address).build());
        } catch (RuntimeException e) {
            return false;
        }
        transfers.put(packetId, call);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request request, java.io.IOException e) {
                done(false);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws java.io.IOException {
                boolean saved = false;
                if (response.isSuccessful()) {
                    try (java.io.InputStream in = response.body().byteStream();
                         java.io.FileOutputStream out = new java.io.FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                        saved = true;
                    } catch (java.io.IOException e) {
                        target.delete();
                    }
                } else {
                    response.body().close();
                }
                done(saved);
            }

            private void done(final boolean saved) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDownloaded(group, packetId, saved ? target : null, ownerId);
                    }
                });
            }
        });
        return true;
    }

    private void onDownloaded(boolean group, String packetId, java.io.File file, long ownerId) {
        if (transfers.remove(packetId) == null) {
            if (file != null) {
                file.delete();   // cancelled meanwhile
            }
            return;
        }
        ChatMessage m = storedFileMessage(group, packetId);
        if (m == null) {
            return;
        }
        if (file == null) {
            m.setFile_down_status(20);
            fileStateChanged(m, ownerId, EVENT_GROUP_DOWNLOAD_FAILED);
            return;
        }
        try {
            JSONObject text = new JSONObject(m.getMessage());
            m.setMessage(text.put("u", file.getAbsolutePath()).toString());
        } catch (Exception e) {
            m.setMessage(file.getAbsolutePath());
        }
        m.setFile_down_status(2);
        fileStateChanged(m, ownerId, EVENT_GROUP_DOWNLOAD_DONE);
    }

    /**
     * Stops a running transfer: a download is offered again (10), an upload becomes a failed
     * message the user may resend (6, 104). False when none was running.
     */
    private boolean cancelTransfer(boolean group, String packetId, boolean upload) {
        Object transfer = packetId == null ? null : transfers.remove(packetId);
        if (transfer == null) {
            return false;
        }
        if (transfer instanceof com.squareup.okhttp.Call) {
            ((com.squareup.okhttp.Call) transfer).cancel();
        }
        ChatMessage m = storedFileMessage(group, packetId);
        if (m != null) {
            if (upload) {
                m.setFile_down_status(6);
                m.setMessageStatus(104);
            } else {
                m.setFile_down_status(10);
            }
            fileStateChanged(m, me(), EVENT_GROUP_TRANSFER_CANCELED);
        }
        return true;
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
                if (status == 2) {
                    ChatStatusManager.setDeliveredTime(m.getPacketID(), json.optLong("dlvTm", getCurrentServerSyncedTime()));
                }
                bus.notifyChat(status == 2 ? EVENT_DELIVERED : EVENT_SENT, m);
                break;
            }
            case ACTION_FRIEND_CHAT_IN: {
                ChatMessage m = readMessage(json);
                m.setFriendId(m.getUserId());
                db.addFriendHistory(m, me());
                if (m.getPacketType() != 7) {
                    countUnread(m.getFriendId());
                }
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
                    ChatStatusManager.setSeenTime(m.getPacketID(), json.optLong("snTm", getCurrentServerSyncedTime()));
                    bus.notifyChat(EVENT_SEEN, m);
                }
                break;
            }
            case ACTION_FRIEND_MESSAGE_STATUS: {
                // what the friend's side has done with the user's messages since they were sent
                JSONArray array = json.optJSONArray("msgs");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject s = array.optJSONObject(i);
                    ChatMessage m = new ChatMessage();
                    m.setPacketID(s.optString("pckIdMsg"));
                    m.setFriendId(json.optLong("fndId"));
                    m.setUserId(me());
                    ChatStatusManager.setDeliveredTime(m.getPacketID(), s.optLong("dlvTm"));
                    ChatStatusManager.setSeenTime(m.getPacketID(), s.optLong("snTm"));
                    int status = s.optInt("st");
                    if ((status == 2 || status == 3) && status > db.getFriendChatStatus(m.getPacketID())) {
                        m.setMessageStatus(status);
                        db.updateFriendChatTable(m.getPacketID(), status);
                        bus.notifyChat(status == 3 ? EVENT_SEEN : EVENT_DELIVERED, m);
                    }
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
                if (m.getPacketType() != 7 && m.getUserId() != me()) {
                    countUnread(m.getTagId());
                }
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
            case ACTION_GROUP_CREATE:
            case ACTION_GROUP_ADD_MEMBERS: {
                // the group as it is now: the group list reloads (6020), the screens hear 56 (created) or 54 (members added)
                JSONObject group = json.optJSONObject("grp");
                if (group != null) {
                    storeGroup(group);
                    DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6020, null);
                    ChatMessage m = new ChatMessage();
                    m.setTagId(group.optLong("grpId"));
                    m.setGroupMessage(true);
                    bus.notifyChat(packet.getAction() == ACTION_GROUP_CREATE ? 56 : 54, m);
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

    /**
     * One more unread message in the chat log for this conversation (friend or group id); the log
     * and the badges recount (local 6005). An open chat of that conversation reads it at once.
     */
    private void countUnread(long conversationId) {
        com.lantazo.messenger.chatlog.ChatLogStore store = com.lantazo.messenger.chatlog.ChatLogStore.getInstance();
        store.put(me(), conversationId, store.get(me(), conversationId) + 1);
        DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6005, null);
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
        return sendGroupChange(ChatServerRequests.ACTION_MEMBER_STATUS, message, "mbrs", members);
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
    public boolean cancelFriendDownloadFile(String packetId) {
        return cancelTransfer(false, packetId, false);
    }

    public boolean cancelFriendUploadFile(String packetId) {
        return cancelTransfer(false, packetId, true);
    }

    /**
     * Takes a file message's media that has no download address yet: the file the message names
     * on the server is fetched (friend or group message alike). False when there is none.
     */
    public boolean acceptChatMedia(String packetId) {
        boolean group = false;
        ChatMessage m = storedFileMessage(false, packetId);
        if (m == null) {
            m = storedFileMessage(true, packetId);
            group = true;
        }
        if (m == null || m.getUserId() == me()) {
            return false;
        }
        String remote = m.getRemoteUrl() != null ? m.getRemoteUrl() : m.getMessage();
        return downloadFile(group, packetId, m.getMessageType(), MessageUtils.getOnlyUrlFromMessage(remote), me());
    }

    /** Downloads the file of a friend's message (url: its path on the server); the result comes as EVENT_FILE. */
    public boolean strtDownloadFriendChatFile(long friendId, String packetId, int messageType, String url, int timeout, long ownerId) {
        return downloadFile(false, packetId, messageType, url, ownerId);
    }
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
    /** Asks the status of the user's own messages to a friend; the answer updates them (ACTION_FRIEND_MESSAGE_STATUS). */
    public Object getFriendMessageStatus(long friendId, ArrayList<String> packetIds, long ownerId) {
        return send(request(ACTION_FRIEND_MESSAGE_STATUS, "fndId", friendId, "utId", ownerId, "pckIds", ids(packetIds)));
    }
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
    public boolean cancelGroupDownloadFile(String packetId) {
        return cancelTransfer(true, packetId, false);
    }

    public boolean cancelGroupUploadFile(String packetId) {
        return cancelTransfer(true, packetId, true);
    }

    /** Downloads the file of a member's group message; the result comes as -58 (or -60 failed). */
    public boolean strtDownloadGroupChatFile(long groupId, long userId, String packetId, int messageType, String url) {
        return downloadFile(true, packetId, messageType, url, me());
    }

    /** Uploads the file of the user's group message (stored already) and then sends the message naming it. */
    public boolean startGroupUploadFile(long groupId, String packetId, int messageType, String path, String caption, int widthOrSize, int heightOrDuration) {
        uploadFile(true, packetId, path, caption, widthOrSize, heightOrDuration, me());
        return true;
    }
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
    public String createGroup(String name, ArrayList<com.lantazo.imsdk.MemberDTO> members) {
        return send(request(ACTION_GROUP_CREATE, "tgn", name, "mbrs", memberIds(members)));
    }

    public String addGroupMembers(long groupId, ArrayList<com.lantazo.imsdk.MemberDTO> members) {
        return send(request(ACTION_GROUP_ADD_MEMBERS, "grpId", groupId, "mbrs", memberIds(members)));
    }

    private static JSONArray memberIds(ArrayList<com.lantazo.imsdk.MemberDTO> members) {
        JSONArray ids = new JSONArray();
        for (com.lantazo.imsdk.MemberDTO m : members) {
            ids.put(m.getMemberIdentity());
        }
        return ids;
    }

    public Object getMyGroup(int type) {
        return send(request(ACTION_MY_GROUPS, "type", type));
    }
    /**
     * Uploads the file of the user's message to a friend (image: width and height; video: byte size
     * and length; voice: size in KiB and length) and then sends the message naming it; the result
     * comes as EVENT_FILE. Returns the packet id.
     */
    public Object startFriendUploadFile(long friendId, String packetId, int messageType, String path, String caption, int widthOrSize,
                                        int heightOrDuration, int timeout, long messageDate, boolean secretVisible, long ownerId) {
        uploadFile(false, packetId, path, caption, widthOrSize, heightOrDuration, ownerId);
        return packetId;
    }
    public static boolean isInstanceExist() { return instance != null; }
    public void getConversationList(String tag, long ownerId) {}
public void updatePassword(String encryptedPassword) {}
public static void isInstanceNullandClear() { if (instance != null) { instance.cleanUp(); instance = null; } }
public void addUserPage(long pageId) {}
}
