/*
 * Groups device-side storage behind one context. Friend data and suggestions go through the shared
 * FnfDatabase and UserSession, downloaded media is kept in its own offline_media.db file, and the
 * studio song names sit in shared preferences as a JSON array. Each media method opens that file
 * through mediaDb, which also creates the table if needed, and closes it when done, so no
 * connection is kept between calls. Media rows are keyed by user table id and stream URL, and the
 * stream URL is also the key of the map that getOfflineMediaList returns.
 */
package com.lantazo.ringme;

import android.content.Context;

import app.core.user.session.UserSession;

import com.lantazo.baseclasses.Profile;

/**
 * The device store of friend details and suggestions (over FnfDatabase and UserSession).
 */
public class OfflineMediaStore {

    private final Context context;

    public OfflineMediaStore(Context context) {
        this.context = context;
    }

    /** Incoming friend requests not handled yet (friendship status 2). */
    public int getUnseenIncommingReqCount() {
        // Reads the size of UserSession's incoming friend list, not a count kept in this store.
        return UserSession.getInstance(context).getIncomingFriendListSize();
    }

    public void removeDetailsFromSuggestionList(long userTableId, String owner) {
        FnfDatabase.getFnfDatabaseInstance(context).removeFromSuggestionList(userTableId, owner);
    }

    /** The ring id of a stored friend, or "" when unknown. */
    public String getUserIdFromUserTableId(String owner, long userTableId) {
        Profile profile = UserSession.getInstance(context).getFriendProfile(userTableId);
        return profile != null ? profile.getUserIdentity() : "";
    }

    /** Stores a friend; a newly accepted friend also joins the recently added list. */
    public void addFriendProfile(Profile profile, String owner) {
        if (profile == null) {
            return;
        }
        UserSession.getInstance(context).addOrUpdateFriendProfile(profile);
        // Only status 1 adds the friend to the recent list; the profile itself is stored for every
        // status.
        if (profile.getFriendShipStatus() == 1) {
            FnfDatabase.getFnfDatabaseInstance(context).addRecentlyAddedFriend(profile.getUserTableId(), owner);
        }
    }

    public void updateFriendData(String userIdentity, String key, String value) {
        FnfDatabase.getFnfDatabaseInstance(context).putFriendValue(userIdentity, key, value);
    }
    // Offline media (downloads), one row per user and stream url, in offline_media.db.

    /** Opens the store; each caller closes the handle it gets. */
    private android.database.sqlite.SQLiteDatabase mediaDb() {
        // Runs CREATE TABLE IF NOT EXISTS on every open, so the first call of any media method
        // creates the table and later calls leave it as is.
        android.database.sqlite.SQLiteDatabase db = context.openOrCreateDatabase("offline_media.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS offline_media (utId INTEGER, strmUrl TEXT, mediaId TEXT, title TEXT, artist TEXT,"
                + " thumbUrl TEXT, mediaType INTEGER, duration INTEGER, localPath TEXT, fullSize INTEGER, doneSize INTEGER,"
                + " state INTEGER, PRIMARY KEY (utId, strmUrl))");
        return db;
    }

    private static com.lantazo.newsfeed.helper.MediaDTO readMedia(android.database.Cursor c) {
        // The indexes follow the column order of the CREATE TABLE statement, since the queries use
        // SELECT *: 1 is strmUrl, 6 is mediaType and 11 is state. Adding or reordering columns
        // would shift them.
        com.lantazo.newsfeed.helper.MediaDTO dto = new com.lantazo.newsfeed.helper.MediaDTO(c.getInt(6));
        dto.setStreamUrl(c.getString(1));
        dto.setMediaId(c.getString(2));
        dto.setTitle(c.getString(3));
        dto.setArtist(c.getString(4));
        dto.setThumbImageUrl(c.getString(5));
        dto.setDuration(c.getLong(7));
        dto.setDowloadedLocalFilePath(c.getString(8));
        dto.setDownloadFileFullSize(c.getLong(9));
        dto.setDownloadedFileSize(c.getLong(10));
        dto.setDownloadState(c.getInt(11));
        return dto;
    }

    public java.util.concurrent.ConcurrentHashMap<String, com.lantazo.newsfeed.helper.MediaDTO> getOfflineMediaList(long userTableId) {
        java.util.concurrent.ConcurrentHashMap<String, com.lantazo.newsfeed.helper.MediaDTO> map = new java.util.concurrent.ConcurrentHashMap<>();
        // Try-with-resources closes the cursor first and then the database, even when reading
        // throws.
        try (android.database.sqlite.SQLiteDatabase db = mediaDb();
             android.database.Cursor c = db.rawQuery("SELECT * FROM offline_media WHERE utId = ?", new String[]{String.valueOf(userTableId)})) {
            while (c.moveToNext()) {
                com.lantazo.newsfeed.helper.MediaDTO dto = readMedia(c);
                // The primary key (utId, strmUrl) allows one row per URL for a user, so no entry
                // is overwritten here.
                map.put(dto.getStreamUrl(), dto);
            }
        }
        return map;
    }

    public com.lantazo.newsfeed.helper.MediaDTO getSingleOfflineMediaDto(long userTableId, String streamUrl) {
        try (android.database.sqlite.SQLiteDatabase db = mediaDb();
             android.database.Cursor c = db.rawQuery("SELECT * FROM offline_media WHERE utId = ? AND strmUrl = ?",
                new String[]{String.valueOf(userTableId), streamUrl})) {
            // Null when no row exists for this user and URL.
            return c.moveToFirst() ? readMedia(c) : null;
        }
    }

    public void addOfflineMedia(com.lantazo.newsfeed.helper.MediaDTO dto, long userTableId) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("utId", userTableId);
        v.put("strmUrl", dto.getStreamUrl());
        v.put("mediaId", dto.getMediaId());
        v.put("title", dto.getTitle());
        v.put("artist", dto.getArtist());
        v.put("thumbUrl", dto.getThumbImageUrl());
        v.put("mediaType", dto.getMediaType());
        v.put("duration", dto.getDuration());
        v.put("localPath", dto.getDowloadedLocalFilePath());
        v.put("fullSize", dto.getDownloadFileFullSize());
        v.put("doneSize", dto.getDownloadedFileSize());
        v.put("state", dto.getDownloadState());
        try (android.database.sqlite.SQLiteDatabase db = mediaDb()) {
            // Replaces any row with the same user and URL, so saving a media item twice updates it
            // instead of failing.
            db.insertWithOnConflict("offline_media", null, v, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** Sizes of -1 and a null path are left as they are. */
    public void updateOfflineMediaDownloadStatus(long userTableId, String streamUrl, long fullSize, long doneSize, int state, String localPath) {
        android.content.ContentValues v = new android.content.ContentValues();
        // Any negative size is skipped, not only -1. For example, fullSize -1, doneSize 500, state
        // 3 and a null path write only doneSize 500 and state 3.
        if (fullSize >= 0) {
            v.put("fullSize", fullSize);
        }
        if (doneSize >= 0) {
            v.put("doneSize", doneSize);
        }
        if (localPath != null) {
            v.put("localPath", localPath);
        }
        v.put("state", state);
        try (android.database.sqlite.SQLiteDatabase db = mediaDb()) {
            // Updates only an existing row; if none matches, nothing is inserted.
            db.update("offline_media", v, "utId = ? AND strmUrl = ?", new String[]{String.valueOf(userTableId), streamUrl});
        }
    }

    public void deleteOfflineMediaDto(long userTableId, String streamUrl) {
        try (android.database.sqlite.SQLiteDatabase db = mediaDb()) {
            db.delete("offline_media", "utId = ? AND strmUrl = ?", new String[]{String.valueOf(userTableId), streamUrl});
        }
    }

    /** Forgets everything stored for the signed-in user (on sign-out). */
    public void clearAllTables() {
        android.database.sqlite.SQLiteDatabase db = FnfDatabase.getFnfDatabaseInstance(context).openDatabse();
        // Deletes with no WHERE clause, so rows of every owner are removed; offline_media.db and
        // UserSession are not touched.
        db.delete(FnfDatabase.T_SUGGESTION, null, null);
        db.delete(FnfDatabase.T_RECENT, null, null);
        db.delete(FnfDatabase.T_FRIEND_DATA, null, null);
    }

    /** People the user may know: ids without details into unsaved, the others into profiles. */
    public void getSuggestionList(String owner, java.util.Set<Long> unsaved, java.util.Map<Long, Profile> profiles) {
        // Delegates to FnfDatabase.readSuggestions, so passing profiles as null skips rows that
        // have details.
        FnfDatabase.getFnfDatabaseInstance(context).readSuggestions(owner, unsaved, profiles);
    }

    /** The incoming friend requests shown now count as seen. */
    public void setIncomingFrndReqSeen() {
        com.lantazo.ringme.VideoListenerHub.markIncomingSeen();
    }

    // The studio's song list (names), kept between runs.

    public void saveSongList(java.util.ArrayList<String> names) {
        // apply() writes in the background; the names are stored as one JSON array string under
        // "names".
        context.getSharedPreferences("studio_songs", Context.MODE_PRIVATE).edit()
                .putString("names", new org.json.JSONArray(names).toString()).apply();
    }

    public java.util.ArrayList<ext.media.studio.model.SongInfo> getSongList() {
        java.util.ArrayList<ext.media.studio.model.SongInfo> songs = new java.util.ArrayList<>();
        try {
            // A missing entry falls back to "[]", which gives an empty list.
            org.json.JSONArray names = new org.json.JSONArray(context.getSharedPreferences("studio_songs", Context.MODE_PRIVATE).getString("names", "[]"));
            for (int i = 0; i < names.length(); i++) {
                songs.add(new ext.media.studio.model.SongInfo(names.getString(i)));
            }
        } catch (org.json.JSONException ignored) {
        }
        // On a JSON error the songs built so far are returned, which is an empty list when the
        // stored string itself does not parse.
        return songs;
    }
}
