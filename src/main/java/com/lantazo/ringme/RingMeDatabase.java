/*
 * Single SQLite helper for "ringme.db" at schema version 1, reached through getInstance; opening
 * the file for the first time runs onCreate, which makes the app_info name/value table.
 */
package com.lantazo.ringme;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantazo.ring.App;

/**
 * The app's general database; opening it at start checks that storage is usable.
 */
public class RingMeDatabase extends SQLiteOpenHelper {

    private static RingMeDatabase instance;

    private RingMeDatabase() {
        super(App.getContext(), "ringme.db", null, 1);
    }

    public static synchronized RingMeDatabase getInstance() {
        if (instance == null) {
            // Built lazily under the class lock, so concurrent first calls share one helper.
            instance = new RingMeDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS app_info (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase openDatabse() {
        // Throws if the file cannot be opened for writing.
        return getWritableDatabase();
    }
}
