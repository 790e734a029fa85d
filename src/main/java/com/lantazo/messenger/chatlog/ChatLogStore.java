package com.lantazo.messenger.chatlog;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantazo.ring.App;

import java.util.Map;

/**
 * Unread message counters of the chat log, per signed-in user and conversation (friend or group
 * id), kept in preferences so that the badge survives a restart.
 */
public class ChatLogStore {
    private static ChatLogStore instance;

    public static synchronized ChatLogStore getInstance() {
        if (instance == null) {
            instance = new ChatLogStore();
        }
        return instance;
    }

    private SharedPreferences prefs(long ownerId) {
        return App.getContext().getSharedPreferences("chat_log_unread_" + ownerId, Context.MODE_PRIVATE);
    }

    public synchronized boolean containsKey(long ownerId, long conversationId) {
        return prefs(ownerId).contains(String.valueOf(conversationId));
    }

    public synchronized int get(long ownerId, long conversationId) {
        return prefs(ownerId).getInt(String.valueOf(conversationId), 0);
    }

    public synchronized void put(long ownerId, long conversationId, int count) {
        prefs(ownerId).edit().putInt(String.valueOf(conversationId), count).apply();
    }

    public synchronized void remove(long ownerId, long conversationId) {
        prefs(ownerId).edit().remove(String.valueOf(conversationId)).apply();
    }

    /** Number of conversations with unread messages. */
    public synchronized int size(long ownerId) {
        int n = 0;
        for (Map.Entry<String, ?> e : prefs(ownerId).getAll().entrySet()) {
            if (e.getValue() instanceof Integer && (Integer) e.getValue() > 0) {
                n++;
            }
        }
        return n;
    }

    /** Forgets every counter of that user (sign-out). */
    public synchronized void removePref(long ownerId) {
        prefs(ownerId).edit().clear().apply();
    }
}
