/*
 * Lists the tagged friends' full names in a plain ListView. startActivity passes the friends as a
 * Serializable extra, onCreate reads them back, and a tap opens that friend's profile by
 * userTableId.
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.newsfeed.helper.FeedUser;
import com.lantazo.ring.profile.ui.ProfileLauncher;

import java.util.ArrayList;

/** The friends tagged in a post; a tap opens a profile. */
public class BookTaggedFriendListActivity extends AppCompatActivity {

    public static void startActivity(Activity activity, String title, ArrayList<FeedUser> friends, int count) {
        // A null list is swapped for an empty one, so onCreate's loop always has a list to walk.
        activity.startActivity(new Intent(activity, BookTaggedFriendListActivity.class).putExtra("title", title)
                .putExtra("friends", friends == null ? new ArrayList<FeedUser>() : friends).putExtra("count", count));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        final ArrayList<FeedUser> friends = (ArrayList<FeedUser>) getIntent().getSerializableExtra("friends");
        // names is built in the order of friends, so a row's position indexes the same friend in
        // the tap handler.
        ArrayList<String> names = new ArrayList<>();
        for (FeedUser friend : friends) {
            names.add(friend.getFullName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> ProfileLauncher.startMainProfile(this, friends.get(position).getUserTableId()));
        setContentView(list);
    }
}
