/*
 * Keeps friend-related data in a local SQLite file through one shared helper instance. It has
 * three tables: a suggestion table keyed by owner and user table id whose details column holds a
 * serialized Profile, a recent-friend table with the time each friend was added, and a per-friend
 * name/value table. Suggestions arrive in two steps: addUtidToSuggestionList records the id with
 * no details, and addSuggestionDetails fills them in later. readSuggestions therefore splits rows
 * into ids still lacking details and decoded profiles. Profiles are stored with Java object
 * serialization by toBytes and read back by fromBytes.
 */
package com.lantazo.ringme;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantazo.baseclasses.Profile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The friends-and-suggestions database: people the user may know (ids first, details when they
 * arrive), recently added friends and per-friend values, all per signed-in user.
 */
public class FnfDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "fnf.db";
    /**
     * Table names are package-visible so that OfflineMediaStore.clearAllTables can empty them
     * through the same database.
     */
    static final String T_SUGGESTION = "suggestion";
    static final String T_RECENT = "recent_friend";
    static final String T_FRIEND_DATA = "friend_data";

    private static FnfDatabase instance;

    private FnfDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Synchronized so two threads asking at once cannot create two helpers. The application
     * context is kept so that the singleton does not hold on to an activity.
     */
    public static synchronized FnfDatabase getFnfDatabaseInstance(Context context) {
        if (instance == null) {
            instance = new FnfDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T_SUGGESTION + " (owner TEXT, utid INTEGER, details BLOB, PRIMARY KEY(owner, utid))");
        db.execSQL("CREATE TABLE " + T_RECENT + " (owner TEXT, utid INTEGER, added INTEGER, PRIMARY KEY(owner, utid))");
        db.execSQL("CREATE TABLE " + T_FRIEND_DATA + " (fid TEXT, name TEXT, value TEXT, PRIMARY KEY(fid, name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase openDatabse() {
        return getWritableDatabase();
    }

    /** The helper keeps one connection for the app, so closing leaves it open for the next caller. */
    public void closeDataBase(SQLiteDatabase db) {
    }

    public void addUtidToSuggestionList(long utid, String owner, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("utid", utid);
        // CONFLICT_IGNORE leaves an existing row untouched, so re-adding an id never wipes details
        // that addSuggestionDetails already stored.
        db.insertWithOnConflict(T_SUGGESTION, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void addSuggestionDetails(Profile profile, String owner, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("utid", profile.getUserTableId());
        values.put("details", toBytes(profile));
        // CONFLICT_REPLACE overwrites the row for the same owner and id. If toBytes failed, the
        // details column becomes null and the row reads as unsaved again.
        db.insertWithOnConflict(T_SUGGESTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFromSuggestionList(long utid, String owner) {
        getWritableDatabase().delete(T_SUGGESTION, "owner = ? AND utid = ?", new String[]{owner, String.valueOf(utid)});
    }

    /** Suggested people: those with details into profiles (when given), the others' ids into unsaved. */
    public void readSuggestions(String owner, java.util.Set<Long> unsaved, java.util.Map<Long, Profile> profiles) {
        Cursor cursor = getReadableDatabase().query(T_SUGGESTION, new String[]{"utid", "details"}, "owner = ?", new String[]{owner}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                long utid = cursor.getLong(0);
                byte[] details = cursor.getBlob(1);
                // A row with details is skipped entirely when profiles is passed as null, going
                // into neither collection. A blob that fails to decode is treated like missing
                // details.
                if (details == null) {
                    unsaved.add(utid);
                } else if (profiles != null) {
                    Profile profile = fromBytes(details);
                    if (profile != null) {
                        profiles.put(utid, profile);
                    } else {
                        unsaved.add(utid);
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    public void addRecentlyAddedFriend(long utid, String owner) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("utid", utid);
        // Re-adding a friend replaces the row with a new timestamp, which moves that friend to the
        // front of the newest-first list.
        values.put("added", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(T_RECENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Recently added friends, newest first. */
    public ArrayList<Long> getRecentlyAddedFriendList(String owner) {
        ArrayList<Long> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(T_RECENT, new String[]{"utid"}, "owner = ?", new String[]{owner}, null, null, "added DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void putFriendValue(String friendId, String name, String value) {
        ContentValues values = new ContentValues();
        values.put("fid", friendId);
        values.put("name", name);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict(T_FRIEND_DATA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getFriendValue(String friendId, String name) {
        Cursor cursor = getReadableDatabase().query(T_FRIEND_DATA, new String[]{"value"}, "fid = ? AND name = ?", new String[]{friendId, name}, null, null, null);
        try {
            // Returns null when no value is stored under this friend id and name.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns null instead of throwing when the profile cannot be serialized.
     */
    static byte[] toBytes(Profile profile) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(profile);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the bytes do not hold a readable Profile, which readSuggestions counts as
     * an id without details.
     */
    static Profile fromBytes(byte[] bytes) {
        try {
            return (Profile) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
