/*
 * Shows every friend in the session's friend map as a multiple-choice list and checks the ones the
 * caller passed in. On OK it returns the checked friends as new FeedUser objects under
 * "extSelectedList".
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.helper.FeedUser;

import java.util.ArrayList;

import app.core.user.session.UserSession;

/** Picks the friends to tag in a post (request 1121; the result's "extSelectedList" of FeedUser). */
public class FeedFriendPickerActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 1121;

    public static void startActivityForResult(Activity activity, ArrayList<FeedUser> selected) {
        // A null selection is sent as an empty list, so onCreate's matching loop has a list to
        // walk.
        activity.startActivityForResult(new Intent(activity, FeedFriendPickerActivity.class)
                .putExtra("extSelectedList", selected == null ? new ArrayList<FeedUser>() : selected), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the map's values once, so row positions, names and the later checked-row scan all
        // use one fixed order.
        final ArrayList<Profile> friends = new ArrayList<>(UserSession.getInstance(this).getFriendUtidMap().values());
        ArrayList<String> names = new ArrayList<>();
        for (Profile friend : friends) {
            names.add(friend.getFullName());
        }
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        ArrayList<FeedUser> selected = (ArrayList<FeedUser>) getIntent().getSerializableExtra("extSelectedList");
        // Matches by userTableId: with three friends and a selection holding only the second one's
        // id, row 1 ends up checked.
        for (int i = 0; i < friends.size(); i++) {
            for (FeedUser user : selected) {
                if (user.getUserTableId() == friends.get(i).getUserTableId()) {
                    list.setItemChecked(i, true);
                }
            }
        }
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            ArrayList<FeedUser> result = new ArrayList<>();
            for (int i = 0; i < friends.size(); i++) {
                if (list.isItemChecked(i)) {
                    // A fresh FeedUser holds only the id and, in firstName, the friend's full
                    // name; other fields of the passed-in selection are not carried over.
                    FeedUser user = new FeedUser();
                    user.setUserTableId(friends.get(i).getUserTableId());
                    user.setFirstName(friends.get(i).getFullName());
                    result.add(user);
                }
            }
            // The result lists checked friends in row order, not in the order of the incoming
            // selection.
            setResult(RESULT_OK, new Intent().putExtra("extSelectedList", result));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(list);
        setContentView(root);
    }
}
