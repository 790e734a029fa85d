package com.lantazo.ringme;

import android.content.Context;

/** The device store of contacts, as the feed asks it (a friend's ring id by table id). */
public class ContactDbHelper extends OfflineMediaStore {
    public ContactDbHelper(Context context) {
        super(context);
    }
}
