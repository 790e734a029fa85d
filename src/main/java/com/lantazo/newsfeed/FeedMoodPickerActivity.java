/*
 * Shows the moods from the feed_moods string array as a plain list and returns the tapped one to
 * the caller of startActivity. The result arrives in onActivityResult with REQUEST_CODE, carrying
 * a FeedMood under "extSelectedMood".
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.newsfeed.helper.FeedMood;
import com.lantazo.vendor.R;

/** Picks the mood of a post (request 1122; the result's "extSelectedMood"). */
public class FeedMoodPickerActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 1122;

    public static void startActivity(Activity activity, FeedMood selected) {
        activity.startActivityForResult(new Intent(activity, FeedMoodPickerActivity.class).putExtra("extSelectedMood", selected), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of this resource array sets the mood ids, so reordering it changes the id each
        // mood is sent with.
        final String[] moods = getResources().getStringArray(R.array.feed_moods);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, moods));
        list.setOnItemClickListener((parent, view, position, id) -> {
            FeedMood mood = new FeedMood();
            // Ids are 1-based. For example, the first entry gets id 1 and the third gets id 3.
            mood.setId(position + 1);
            mood.setName(moods[position]);
            // The result uses the same extra key that startActivity sends, so the caller reads the
            // mood back under one key.
            setResult(RESULT_OK, new Intent().putExtra("extSelectedMood", mood));
            finish();
        });
        setContentView(list);
    }
}
