package com.lantazo.ring.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Hosts a group's page (GroupMainFragment), which reads the group id as "StringGrpId". */
public class GroupMainActivity extends AppCompatActivity {

    /** Follows the downloads asked from the group feed's media. */
    public com.lantazo.newsfeed.album.AlbumListFragment feedHeader = new com.lantazo.newsfeed.album.AlbumListFragment();

    public static void startActivityForGroupNewsfeed(Activity activity, long groupId) {
        Intent intent = new Intent(activity, GroupMainActivity.class);
        intent.putExtra("StringGrpId", groupId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupMainFragment()).commit();
        }
    }
}
