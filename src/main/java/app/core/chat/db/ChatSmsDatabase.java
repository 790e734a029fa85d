/*
 * Owns the SQLite file behind the chat screens as a lazily created singleton and creates five
 * tables on first open: friend_chat, group_chat, group_info, group_member and chat_background.
 * Messages go in through the add…History methods, which replace by packet_id. They come back as
 * ChatMessage objects through two row mappers and the query helpers built on them. The chat log
 * takes the newest row of each conversation and merges them by date, while paged reads turn
 * messages into ChatItem rows through FavoriteSorter bridges. Status, favorite and read flags
 * change per packet through one private update helper.
 */
package app.core.chat.db;

import android.app.Activity;
import com.lantazo.baseclasses.CallLogItem;
import com.lantazo.voicecall.CallLogStore;
import java.util.List;
import com.lantazo.messenger.multimedia.MediaItem;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantazo.messenger.chatlog.ChatLogEntry;
import com.lantazo.messenger.chatsetting.BackgroundItem;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.ring.App;

import java.util.ArrayList;
import java.util.Vector;

import app.core.chat.model.ChatMessage;


/**
 * The chat database on the device: one-to-one messages (friend_chat, per signed-in account or page
 * = owner), group messages (group_chat), groups and their members (GroupChatDao). The chat log is
 * the newest message of each conversation.
 */
public class ChatSmsDatabase extends SQLiteOpenHelper {
    /**
     * Created on the first call of the synchronized getter and kept in this static field for the
     * life of the process.
     */
    private static ChatSmsDatabase instance;

    static final String DB_NAME = "chat_sms.db";
    /**
     * With version 1, SQLiteOpenHelper runs onCreate only when the database file does not yet
     * exist.
     */
    static final int DB_VERSION = 1;

    /** Conversation kinds of chat log rows (ChatLogEntry.getChatType). */
    public static final int LOG_FRIEND = 20;
    /**
     * logEntry also uses this type to choose the sending marker: only LOG_FRIEND entries can be
     * marked as received.
     */
    public static final int LOG_GROUP = 21;

    /**
     * synchronized stops two threads from each building a helper on first use.
     */
    public static synchronized ChatSmsDatabase getChatSmsDatabaseInstance() {
        if (instance == null) {
            instance = new ChatSmsDatabase();
        }
        return instance;
    }

    private ChatSmsDatabase() {
        super(App.getContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each message table is keyed by packet_id alone, which lets the add methods replace a
        // message and update() find exactly one row by its packet.
        db.execSQL("CREATE TABLE friend_chat (packet_id TEXT PRIMARY KEY, owner_id INTEGER, friend_id INTEGER,"
                + " user_id INTEGER, message TEXT, message_type INTEGER, packet_type INTEGER, message_status INTEGER,"
                + " file_status INTEGER, read_status INTEGER, message_date INTEGER, timeout INTEGER, favorite INTEGER,"
                + " remote_url TEXT, first_long_press INTEGER)");
        db.execSQL("CREATE TABLE group_chat (packet_id TEXT PRIMARY KEY, group_id INTEGER, user_id INTEGER,"
                + " message TEXT, message_type INTEGER, packet_type INTEGER, message_status INTEGER, file_status INTEGER,"
                + " read_status INTEGER, message_date INTEGER, favorite INTEGER, remote_url TEXT)");
        db.execSQL("CREATE TABLE group_info (tid INTEGER PRIMARY KEY, tgn TEXT, img TEXT, is_active INTEGER)");
        db.execSQL("CREATE TABLE group_member (group_id INTEGER, member_id INTEGER, name TEXT, status INTEGER,"
                + " added_by INTEGER, ring_id INTEGER, seen_time INTEGER, PRIMARY KEY (group_id, member_id))");
        // url is the key, which is what lets addChatBg ignore a background that is already stored.
        db.execSQL("CREATE TABLE chat_background (url TEXT PRIMARY KEY, added_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ------------------------------------------------------------------ one-to-one messages

    /** Stores (or replaces) a one-to-one message of the account ownerId. */
    public void addFriendHistory(ChatMessage m, long ownerId) {
        ContentValues v = new ContentValues();
        // Because packet_id alone is the key, storing a packet that is already kept under another
        // owner replaces that row, and the message then belongs to this owner.
        v.put("packet_id", m.getPacketID());
        v.put("owner_id", ownerId);
        v.put("friend_id", m.getFriendId());
        v.put("user_id", m.getUserId());
        v.put("message", m.getMessage());
        v.put("message_type", m.getMessageType());
        v.put("packet_type", m.getPacketType());
        v.put("message_status", m.getMessageStatus());
        v.put("file_status", m.getFile_down_status());
        v.put("read_status", m.getReadStatus());
        v.put("message_date", m.getMessageDate());
        v.put("timeout", m.getTimeout());
        // Booleans are stored as 1 or 0; friendMessage reads only 1 back as true.
        v.put("favorite", m.isFavorite() ? 1 : 0);
        v.put("remote_url", m.getRemoteUrl());
        v.put("first_long_press", m.getFirstLongPressed());
        getWritableDatabase().insertWithOnConflict("friend_chat", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * owner_id is not read back, so callers must already know which account the message belongs
     * to.
     */
    private static ChatMessage friendMessage(Cursor c) {
        ChatMessage m = new ChatMessage();
        m.setPacketID(c.getString(c.getColumnIndexOrThrow("packet_id")));
        m.setFriendId(c.getLong(c.getColumnIndexOrThrow("friend_id")));
        m.setUserId(c.getLong(c.getColumnIndexOrThrow("user_id")));
        m.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
        m.setMessageType(c.getInt(c.getColumnIndexOrThrow("message_type")));
        m.setPacketType(c.getInt(c.getColumnIndexOrThrow("packet_type")));
        m.setMessageStatus(c.getInt(c.getColumnIndexOrThrow("message_status")));
        m.setFile_down_status(c.getInt(c.getColumnIndexOrThrow("file_status")));
        m.setReadStatus(c.getInt(c.getColumnIndexOrThrow("read_status")));
        m.setMessageDate(c.getLong(c.getColumnIndexOrThrow("message_date")));
        m.setTimeout(c.getInt(c.getColumnIndexOrThrow("timeout")));
        m.setFavorite(c.getInt(c.getColumnIndexOrThrow("favorite")) == 1);
        m.setRemoteUrl(c.getString(c.getColumnIndexOrThrow("remote_url")));
        m.setFirstLongPressed(c.getLong(c.getColumnIndexOrThrow("first_long_press")));
        return m;
    }

    private Vector<ChatMessage> friendMessages(String where, String[] args, String limit) {
        Vector<ChatMessage> list = new Vector<>();
        // Rows always come oldest first, and a null limit returns every matching row.
        try (Cursor c = getReadableDatabase().query("friend_chat", null, where, args, null, null, "message_date ASC", limit)) {
            while (c.moveToNext()) {
                list.add(friendMessage(c));
            }
        }
        return list;
    }

    /**
     * Wraps each message in a bare ChatItem and keeps the input order.
     */
    private static Vector<ChatItem> items(Vector<ChatMessage> messages) {
        Vector<ChatItem> items = new Vector<>();
        for (ChatMessage m : messages) {
            ChatItem item = new ChatItem();
            item.setMessageDTO(m);
            items.add(item);
        }
        return items;
    }

    public int getTotalRecords(long friendId, long ownerId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM friend_chat WHERE friend_id = ? AND owner_id = ?",
                new String[]{String.valueOf(friendId), String.valueOf(ownerId)})) {
            // COUNT always yields one row; the 0 branch covers a cursor that cannot move to it.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** A page of the history with a friend, oldest first: count messages from offset (newest = 0). */
    public Vector<ChatItem> getFriendChatHistory(long friendId, int offset, int count, android.app.Activity activity, long ownerId) {
        Vector<ChatMessage> newestFirst = new Vector<>();
        // Ordering newest first with the "offset,count" limit picks the page. With 50 messages,
        // offset 0 and count 20 give the newest 20, offset 20 the next older 20, and offset 40
        // only the last 10.
        try (Cursor c = getReadableDatabase().query("friend_chat", null, "friend_id = ? AND owner_id = ?",
                new String[]{String.valueOf(friendId), String.valueOf(ownerId)}, null, null, "message_date DESC",
                offset + "," + count)) {
            while (c.moveToNext()) {
                // Inserting each row at index 0 reverses the descending order, so the page ends up
                // oldest first.
                newestFirst.add(0, friendMessage(c));
            }
        }
        // each row with the cell that draws it on the chat screen
        Vector<ChatItem> rows = new Vector<>();
        for (ChatMessage m : newestFirst) {
            rows.add(com.lantazo.messenger.common.FavoriteSorter.makeFriendChatMessageBridge(m, activity, ownerId));
        }
        return rows;
    }

    public int getFriendChatStatus(String packetId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT message_status FROM friend_chat WHERE packet_id = ?", new String[]{packetId})) {
            // Returns 0 both for a packet that is not stored and for a stored status of 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** One stored one-to-one message, or null. */
    public ChatMessage getFriendChat(String packetId) {
        Vector<ChatMessage> found = friendMessages("packet_id = ?", new String[]{packetId}, "1");
        return found.isEmpty() ? null : found.get(0);
    }

    public void updateFriendChatTable(String packetId, int status) {
        // The changed-row count from update is discarded here, and an unknown packet changes
        // nothing.
        update("friend_chat", "message_status", status, packetId);
    }

    public void updateFriendChatFavoriteStatus(String packetId, boolean favorite) {
        update("friend_chat", "favorite", favorite ? 1 : 0, packetId);
    }

    public void updateFriendChatFirstLongPress(String packetId, long time) {
        ContentValues v = new ContentValues();
        v.put("first_long_press", time);
        getWritableDatabase().update("friend_chat", v, "packet_id = ?", new String[]{packetId});
    }

    public int updateFriendChatReadStatus(String packetId, int readStatus) {
        return update("friend_chat", "read_status", readStatus, packetId);
    }

    public void deleteFriendChat(String packetId, long friendId, long ownerId, String tag) {
        getWritableDatabase().delete("friend_chat", "packet_id = ?", new String[]{packetId});
    }

    public void deleteGroupChat(String packetId) {
        getWritableDatabase().delete("group_chat", "packet_id = ?", new String[]{packetId});
    }

    public void deleteFriendChatHistory(long friendId, long ownerId) {
        getWritableDatabase().delete("friend_chat", "friend_id = ? AND owner_id = ?",
                new String[]{String.valueOf(friendId), String.valueOf(ownerId)});
    }

    /** Received messages not yet seen (read status 0). */
    public Vector<ChatMessage> getUnreadMessageList(long friendId, long ownerId) {
        // user_id equal to friend_id means the friend sent the message, so the account's own
        // messages are left out; results come oldest first.
        return friendMessages("friend_id = ? AND owner_id = ? AND user_id = ? AND read_status = 0",
                new String[]{String.valueOf(friendId), String.valueOf(ownerId), String.valueOf(friendId)}, null);
    }

    /** Received secret messages whose timer has not been started (never long-pressed or opened). */
    public Vector<ChatMessage> getNotAttemptedSecretChatList(long friendId, long ownerId) {
        // A timeout above 0 marks a secret message, and a first_long_press of 0 means
        // updateFriendChatFirstLongPress has not yet stored a time for it.
        return friendMessages("friend_id = ? AND owner_id = ? AND user_id = ? AND timeout > 0 AND first_long_press = 0",
                new String[]{String.valueOf(friendId), String.valueOf(ownerId), String.valueOf(friendId)}, null);
    }

    public Vector<ChatItem> getFavFriendChatItems(long friendId, long ownerId) {
        return items(friendMessages("friend_id = ? AND owner_id = ? AND favorite = 1",
                new String[]{String.valueOf(friendId), String.valueOf(ownerId)}, null));
    }

    /** Marks every received message of the account as read. */
    public void markAsRead(long ownerId) {
        ContentValues v = new ContentValues();
        v.put("read_status", 1);
        // user_id = friend_id compares two columns of the same row, so it selects received
        // messages from every friend of the account, whatever their current read status.
        getWritableDatabase().update("friend_chat", v, "owner_id = ? AND user_id = friend_id", new String[]{String.valueOf(ownerId)});
    }

    public boolean isExistAllChatLog(long friendUtId) {
        // No owner is checked, so a message with this friend under any account counts; LIMIT 1
        // stops at the first row found.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM friend_chat WHERE friend_id = ? LIMIT 1",
                new String[]{String.valueOf(friendUtId)})) {
            return c.moveToFirst();
        }
    }

    /** The calls with one friend, newest first (kept by CallLogStore). */
    public java.util.List<com.lantazo.baseclasses.CallLogItem> getCallDetailsLog(long friendId) {
        // Nothing is read from this database; the call goes straight to CallLogStore.
        return com.lantazo.voicecall.CallLogStore.getCallLogs(friendId);
    }

    // ------------------------------------------------------------------ group messages

    public void addGroupHistory(ChatMessage m) {
        ContentValues v = new ContentValues();
        v.put("packet_id", m.getPacketID());
        // The group id travels in the message's tag id; group rows have no owner or timeout
        // column.
        v.put("group_id", m.getTagId());
        v.put("user_id", m.getUserId());
        v.put("message", m.getMessage());
        v.put("message_type", m.getMessageType());
        v.put("packet_type", m.getPacketType());
        v.put("message_status", m.getMessageStatus());
        v.put("file_status", m.getFile_down_status());
        v.put("read_status", m.getReadStatus());
        v.put("message_date", m.getMessageDate());
        v.put("favorite", m.isFavorite() ? 1 : 0);
        v.put("remote_url", m.getRemoteUrl());
        getWritableDatabase().insertWithOnConflict("group_chat", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static ChatMessage groupMessage(Cursor c) {
        ChatMessage m = new ChatMessage();
        // The group flag is set on every row read here, which tells these messages apart from the
        // ones friendMessage builds.
        m.setGroupMessage(true);
        m.setPacketID(c.getString(c.getColumnIndexOrThrow("packet_id")));
        m.setTagId(c.getLong(c.getColumnIndexOrThrow("group_id")));
        m.setUserId(c.getLong(c.getColumnIndexOrThrow("user_id")));
        m.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
        m.setMessageType(c.getInt(c.getColumnIndexOrThrow("message_type")));
        m.setPacketType(c.getInt(c.getColumnIndexOrThrow("packet_type")));
        m.setMessageStatus(c.getInt(c.getColumnIndexOrThrow("message_status")));
        m.setFile_down_status(c.getInt(c.getColumnIndexOrThrow("file_status")));
        m.setReadStatus(c.getInt(c.getColumnIndexOrThrow("read_status")));
        m.setMessageDate(c.getLong(c.getColumnIndexOrThrow("message_date")));
        m.setFavorite(c.getInt(c.getColumnIndexOrThrow("favorite")) == 1);
        m.setRemoteUrl(c.getString(c.getColumnIndexOrThrow("remote_url")));
        return m;
    }

    private Vector<ChatMessage> groupMessages(String where, String[] args, String order, String limit) {
        Vector<ChatMessage> list = new Vector<>();
        // order may be null, in which case SQLite returns the rows in no guaranteed order.
        try (Cursor c = getReadableDatabase().query("group_chat", null, where, args, null, null, order, limit)) {
            while (c.moveToNext()) {
                list.add(groupMessage(c));
            }
        }
        return list;
    }

    public boolean isExistGroupChat(long groupId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM group_chat WHERE group_id = ? LIMIT 1",
                new String[]{String.valueOf(groupId)})) {
            return c.moveToFirst();
        }
    }

    public int getRecordsGroup(long groupId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM group_chat WHERE group_id = ?",
                new String[]{String.valueOf(groupId)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** count group messages from offset, oldest first. */
    public Vector<ChatItem> getChatHistoryGroupWIthLimit(long groupId, int offset, int count, android.app.Activity activity) {
        Vector<ChatItem> rows = new Vector<>();
        // This pages from the oldest end. With 50 messages, offset 0 and count 20 give the oldest
        // 20, and offset 30 gives the newest 20, still oldest first.
        for (ChatMessage m : groupMessages("group_id = ?", new String[]{String.valueOf(groupId)}, "message_date ASC", offset + "," + count)) {
            rows.add(com.lantazo.messenger.common.FavoriteSorter.makeGroupChatMessageBridge(m, activity));
        }
        return rows;
    }

    public int getGroupChatStatus(String packetId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT message_status FROM group_chat WHERE packet_id = ?", new String[]{packetId})) {
            // Returns 0 both for a packet that is not stored and for a stored status of 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** One stored group message, or null. */
    public ChatMessage getGroupChat(String packetId) {
        Vector<ChatMessage> found = groupMessages("packet_id = ?", new String[]{packetId}, null, "1");
        return found.isEmpty() ? null : found.get(0);
    }

    public void updateGroupChatTable(String packetId, int status) {
        update("group_chat", "message_status", status, packetId);
    }

    public void updateGroupChatFavoriteStatus(String packetId, boolean favorite) {
        update("group_chat", "favorite", favorite ? 1 : 0, packetId);
    }

    public int updateGroupChatReadStatus(String packetId, int readStatus) {
        return update("group_chat", "read_status", readStatus, packetId);
    }

    public Vector<ChatMessage> getUnreadGroupMessageList(long groupId) {
        // No sender is filtered, so unread rows the account sent itself are returned as well.
        return groupMessages("group_id = ? AND read_status = 0", new String[]{String.valueOf(groupId)}, "message_date ASC", null);
    }

    public Vector<ChatItem> getFavGroupChatItems(long groupId, long ownerId) {
        return items(groupMessages("group_id = ? AND favorite = 1", new String[]{String.valueOf(groupId)}, "message_date ASC", null));
    }

    public void deleteTagChatHistory(long groupId) {
        // Only the messages are removed; the group's group_info and group_member rows stay.
        getWritableDatabase().delete("group_chat", "group_id = ?", new String[]{String.valueOf(groupId)});
    }

    public void deleteTagChatHistoryByUserId(long groupId, long userId) {
        getWritableDatabase().delete("group_chat", "group_id = ? AND user_id = ?",
                new String[]{String.valueOf(groupId), String.valueOf(userId)});
    }

    // ------------------------------------------------------------------ chat log

    private static ChatLogEntry logEntry(ChatMessage m, long conversationId, int chatType) {
        // A group entry always gets marker 10, since the received test also needs chatType to be
        // LOG_FRIEND.
        ChatLogEntry e = new ChatLogEntry();
        e.setDisplayNameId(conversationId);
        e.setPacketId(m.getPacketID());
        e.setDate(m.getMessageDate());
        e.setChatType(chatType);
        e.setMessage(m.getMessage());
        e.setMessageType(m.getMessageType());
        e.setSenderId(m.getUserId());
        e.setReadStatus(m.getReadStatus());
        // 11 marks a received message (incoming arrow), 10 one the account sent
        e.setChatSendingType(m.getUserId() == m.getFriendId() && chatType == LOG_FRIEND ? 11 : 10);
        return e;
    }

    /** The chat log of an account: newest message of each friend chat and each group, newest first. */
    public ArrayList<ChatLogEntry> getChatLog(long ownerId) {
        ArrayList<ChatLogEntry> log = new ArrayList<>();
        // The correlated subquery keeps rows whose date is the newest for that owner and friend;
        // GROUP BY friend_id then leaves one row per friend even when two messages share that
        // date.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM friend_chat f WHERE owner_id = ? AND message_date ="
                + " (SELECT MAX(message_date) FROM friend_chat g WHERE g.owner_id = f.owner_id AND g.friend_id = f.friend_id)"
                + " GROUP BY friend_id", new String[]{String.valueOf(ownerId)})) {
            while (c.moveToNext()) {
                ChatMessage m = friendMessage(c);
                log.add(logEntry(m, m.getFriendId(), LOG_FRIEND));
            }
        }
        // Groups are not split by owner: the newest message of every group in group_chat joins the
        // log.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM group_chat f WHERE message_date ="
                + " (SELECT MAX(message_date) FROM group_chat g WHERE g.group_id = f.group_id) GROUP BY group_id", null)) {
            while (c.moveToNext()) {
                ChatMessage m = groupMessage(c);
                log.add(logEntry(m, m.getTagId(), LOG_GROUP));
            }
        }
        // Long.compare avoids the overflow that subtracting two long dates and casting to int
        // could cause. Collections.sort is stable, so at equal dates friend entries stay ahead of
        // group entries.
        java.util.Collections.sort(log, new java.util.Comparator<ChatLogEntry>() {
            @Override
            public int compare(ChatLogEntry a, ChatLogEntry b) {
                return Long.compare(b.getDate(), a.getDate());
            }
        });
        return log;
    }

    /** The newest count messages of a group as chat log rows, newest first. */
    public ArrayList<ChatLogEntry> getGroupChatLogById(int count, long groupId) {
        ArrayList<ChatLogEntry> log = new ArrayList<>();
        // count is used as the SQL limit, so count 5 gives the five newest messages, and the
        // entries keep that newest-first order.
        for (ChatMessage m : groupMessages("group_id = ?", new String[]{String.valueOf(groupId)}, "message_date DESC", String.valueOf(count))) {
            log.add(logEntry(m, groupId, LOG_GROUP));
        }
        return log;
    }

    // ------------------------------------------------------------------ media and backgrounds

    /** The media messages (images 7/9, videos 10/23) of a friend chat or a group, newest first. */
    public Vector<com.lantazo.messenger.chatsetting.MediaItem> getMediaList(long id, boolean fromGroupChat, long ownerId) {
        Vector<com.lantazo.messenger.chatsetting.MediaItem> list = new Vector<>();
        // Both branches read oldest first, because friendMessages always sorts by ascending date;
        // the backward loop below depends on that.
        Vector<ChatMessage> messages = !fromGroupChat
                ? friendMessages("friend_id = ? AND owner_id = ? AND message_type IN (7, 9, 10, 23)",
                new String[]{String.valueOf(id), String.valueOf(ownerId)}, null)
                : groupMessages("group_id = ? AND message_type IN (7, 9, 10, 23)", new String[]{String.valueOf(id)}, "message_date ASC", null);
        // Walking from the end reverses the list, so dates 1, 2, 3 come out as 3, 2, 1.
        for (int i = messages.size() - 1; i >= 0; i--) {
            list.add(com.lantazo.messenger.chatsetting.MediaItem.fromMessage(messages.get(i)));
        }
        return list;
    }

    /** Keeps a chat background (image URL) among those offered; one already kept stays where it is. */
    public void addChatBg(String url) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("added_at", System.currentTimeMillis());
        // CONFLICT_IGNORE leaves the existing row untouched, so its first added_at is kept when
        // the same URL is added again.
        getWritableDatabase().insertWithOnConflict("chat_background", null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The chat backgrounds kept on the device, newest first, with the chat's current one (baseUrl,
     * if any) at the top; a thumbnail of the current one is not listed again.
     */
    public ArrayList<BackgroundItem> getChatBgFromDB(long friendId, String baseUrl) {
        ArrayList<BackgroundItem> items = new ArrayList<>();
        // A null or empty baseUrl adds no entry at the top.
        if (baseUrl != null && baseUrl.length() > 0) {
            BackgroundItem current = new BackgroundItem();
            current.setFullurl(baseUrl);
            items.add(current);
        }
        // rowid DESC breaks ties between URLs added in the same millisecond and puts the later
        // insert first.
        Cursor c = getReadableDatabase().query("chat_background", new String[]{"url"}, null, null, null, null, "added_at DESC, rowid DESC");
        try {
            while (c.moveToNext()) {
                String url = c.getString(0);
                // A stored URL is skipped when it equals baseUrl, or equals it once every "thumb"
                // substring is removed. For example, with baseUrl "bg/1.jpg", a stored
                // "bg/thumb1.jpg" becomes "bg/1.jpg" and is not listed.
                if (baseUrl != null && (url.equals(baseUrl) || url.replace("thumb", "").equals(baseUrl))) {
                    continue;
                }
                BackgroundItem item = new BackgroundItem();
                item.setFullurl(url);
                items.add(item);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            c.close();
        }
        return items;
    }

    /**
     * Sets one integer column on the row with this packet_id and returns how many rows changed: 1
     * when the packet is stored, 0 when it is not.
     */
    private int update(String table, String column, int value, String packetId) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        return getWritableDatabase().update(table, v, "packet_id = ?", new String[]{packetId});
    }
}
