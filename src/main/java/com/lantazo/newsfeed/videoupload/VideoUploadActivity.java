/*
 * Lists the file paths of every video in the external media store. It returns the tapped one as a
 * one-element ArrayList of VideoMediaItem under "vdo_list". Callers start it through
 * startActivityForResult with REQUEST_CODE and read the list in their result handler.
 */
package com.lantazo.newsfeed.videoupload;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.newsfeed.helper.VideoMediaItem;

import java.util.ArrayList;

/**
 * Picks the videos of a post or comment from the phone (its media store); the result holds an
 * ArrayList of VideoMediaItem under "vdo_list". "extWorkId" tells what it is for
 * (SINGLE_UPLOAD_FROM_COMMENT: one video).
 */
public class VideoUploadActivity extends AppCompatActivity {

    /**
     * The caller matches this code in onActivityResult to recognise this screen's result.
     */
    public static final int REQUEST_CODE = 1120;
    public static final int SINGLE_UPLOAD_FROM_COMMENT = 3;

    public static void startActivityForResult(Activity activity, ArrayList<VideoMediaItem> selected) {
        activity.startActivityForResult(new Intent(activity, VideoUploadActivity.class).putExtra("vdo_list", selected), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> paths = new ArrayList<>();
        // Only the DATA column, the file path, is queried. Try-with-resources closes the cursor.
        // If the query throws, a toast appears and the list shows whatever was read before the
        // failure.
        try (Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            // A null cursor from query is treated as no rows, and the list stays empty.
            while (c != null && c.moveToNext()) {
                paths.add(c.getString(0));
            }
        } catch (Exception e) {
            Toast.makeText(this, "Videos could not be loaded", Toast.LENGTH_LONG).show();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> one = new ArrayList<>();
            one.add(paths.get(position));
            // Converts the single tapped path through VideoMediaItem's helper and keeps the map's
            // values, so the result holds whatever items that path produced.
            ArrayList<VideoMediaItem> picked = new ArrayList<>(VideoMediaItem.getVideoDtosFromFilePathOrDirectory(1, one, false, this).values());
            setResult(RESULT_OK, new Intent().putExtra("vdo_list", picked));
            // The screen closes right after one tap, so only one video is picked per visit.
            finish();
        });
        setContentView(list);
    }
}
