package com.lantazo.ringme;

import android.content.Context;

import com.lantazo.baseclasses.Profile;

import org.apache.http.NameValuePair;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Friend data kept on the device: values stored per friend (such as the "recent" expiry) and the
 * people the user may know.
 */
public class FriendDataManager {

    private final FnfDatabase database;

    public FriendDataManager(Context context) {
        database = FnfDatabase.getFnfDatabaseInstance(context);
    }

    public void updateFriendData(long userTableId, List<NameValuePair> values) {
        for (NameValuePair value : values) {
            database.putFriendValue(String.valueOf(userTableId), value.getName(), value.getValue());
        }
    }

    public void getPeopleYouMayKnowList(String owner, Set<Long> unsavedIds, Map<Long, Profile> profiles) {
        database.readSuggestions(owner, unsavedIds, profiles);
    }
}
