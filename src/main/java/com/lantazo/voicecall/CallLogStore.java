/*
 * Keeps a local SQLite call log and mirrors each logged call into the chat with that friend. The
 * three public add methods differ only in the call type they store and in where the call time
 * comes from. Each insert also builds a chat message of type 16, keyed by the new row id, saves it
 * to the chat history and announces it on the chat event bus. Reads return one friend's calls
 * newest first. A delete removes only the log row.
 */
package com.lantazo.voicecall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantazo.baseclasses.CallLogItem;
import com.lantazo.ring.App;
import com.lantazo.vendor.R;

import app.chat.info.ChatConstants;
import app.chat.info.ChatEventBus;
import app.chat.info.ServerTimeSync;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.model.ChatMessage;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The call log: one row per call with a friend (1 outgoing, 2 incoming, 3 missed), read back by
 * the call log details screen through ChatSmsDatabase.getCallDetailsLog. Each call also goes into
 * the chat with that friend as a call message (type 16), whose tap opens the call log; each side's
 * call screen logs its own call on hang-up, so both users' chats get one.
 */
public class CallLogStore extends SQLiteOpenHelper {
    /**
     * These values go into call_type and choose the chat message text.
     */
    public static final int OUTGOING = 1, INCOMING = 2, MISSED = 3;
    private static final String TABLE = "call_log";
    /**
     * One shared helper for the whole process, created lazily on the application context.
     */
    private static CallLogStore instance;

    private CallLogStore(Context context) {
        super(context, "call_log.db", null, 1);
    }

    /**
     * Synchronized so that two threads reaching the first call at once still create a single
     * helper.
     */
    private static synchronized CallLogStore getStore() {
        if (instance == null) {
            instance = new CallLogStore(App.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Durations are stored as passed; the chat text treats them as milliseconds. call_time is
        // epoch milliseconds.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, call_id TEXT, friend_id INTEGER, "
                + "friend_name TEXT, call_type INTEGER, media_type INTEGER, duration INTEGER, call_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Outgoing calls are stamped with the moment they are logged.
     */
    private static void add(String callId, long friendId, String friendName, int callType, int mediaType, long duration) {
        add(callId, friendId, friendName, callType, mediaType, duration, System.currentTimeMillis());
    }

    private static void add(String callId, long friendId, String friendName, int callType, int mediaType, long duration, long callTime) {
        ContentValues values = new ContentValues();
        values.put("call_id", callId);
        values.put("friend_id", friendId);
        values.put("friend_name", friendName);
        values.put("call_type", callType);
        values.put("media_type", mediaType);
        values.put("duration", duration);
        values.put("call_time", callTime);
        // insert returns the new row id, which makes the chat packet id; row 42, for example,
        // gives "call-42". On a failed insert the id is -1.
        long id = getStore().getWritableDatabase().insert(TABLE, null, values);
        addCallMessage("call-" + id, friendId, callType, duration);
    }

    private static void addCallMessage(String packetId, long friendId, int callType, long duration) {
        long me = UserSession.getInstance(App.getContext()).getUserTableId();
        // Any type other than OUTGOING or INCOMING reads as a missed call.
        int text = callType == OUTGOING ? R.string.outgoing_call : callType == INCOMING ? R.string.incoming_call : R.string.missed_call;
        ChatMessage message = new ChatMessage();
        message.setPacketID(packetId);
        message.setFriendId(friendId);
        // The sender is set to the current user for outgoing calls and to the friend otherwise, so
        // the message sits on the matching side of the chat.
        message.setUserId(callType == OUTGOING ? me : friendId);
        message.setMessage(App.getContext().getString(text)
                + (duration > 0 ? " " + android.text.format.DateUtils.formatElapsedTime(duration / 1000) : ""));
        message.setMessageType(16);
        message.setPacketType(6);
        message.setMessageStatus(2);
        // Marked as seen, so the logged call never counts as unread.
        message.setReadStatus(ChatConstants.readStatusSeen);
        message.setMessageDate(System.currentTimeMillis());
        // The message is saved into the current user's history with this friend before listeners
        // are told.
        ChatSmsDatabase.getChatSmsDatabaseInstance().addFriendHistory(message, me);
        // Announced as an arrival so that an open chat with this friend shows the call at once.
        ChatEventBus.getInstance().notifyChat(ServerTimeSync.EVENT_ARRIVED, message);
    }

    /** callLogId is the id the caller keeps for the call; the row gets its own. */
    public static void addOutgoingCallLog(String callId, long friendId, String friendName, long duration, int mediaType, long callLogId) {
        add(callId, friendId, friendName, OUTGOING, mediaType, duration);
    }

    public static void addIncomingCallLog(String callId, long friendId, String friendName, long duration, int mediaType, String from, long callTime) {
        // The incoming and missed variants keep the call time the caller passes in place of the
        // logging time.
        add(callId, friendId, friendName, INCOMING, mediaType, duration, callTime);
    }

    public static void addMissedCallLog(String callId, long friendId, String friendName, long duration, long time, int mediaType, long callTime) {
        add(callId, friendId, friendName, MISSED, mediaType, duration, callTime);
    }

    public static List<CallLogItem> getCallLogs(long friendId) {
        List<CallLogItem> items = new ArrayList<>();
        // Matches on friend_id only and orders by call_time descending, so the newest call comes
        // first; a friend with no calls gives an empty list.
        Cursor cursor = getStore().getReadableDatabase().query(TABLE, null, "friend_id = ?",
                new String[]{String.valueOf(friendId)}, null, null, "call_time DESC");
        try {
            while (cursor.moveToNext()) {
                CallLogItem item = new CallLogItem();
                item.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                item.setCallId(cursor.getString(cursor.getColumnIndexOrThrow("call_id")));
                item.setFriendId(cursor.getLong(cursor.getColumnIndexOrThrow("friend_id")));
                item.setFriendName(cursor.getString(cursor.getColumnIndexOrThrow("friend_name")));
                item.setCallType(cursor.getInt(cursor.getColumnIndexOrThrow("call_type")));
                item.setMediaType(cursor.getInt(cursor.getColumnIndexOrThrow("media_type")));
                item.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
                item.setCallTime(cursor.getLong(cursor.getColumnIndexOrThrow("call_time")));
                items.add(item);
            }
        } finally {
            // Closed in finally, so the cursor is released even if a column lookup throws.
            cursor.close();
        }
        return items;
    }

    public static void deleteCallLog(long id) {
        // The chat message written for this call is left in place.
        getStore().getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
