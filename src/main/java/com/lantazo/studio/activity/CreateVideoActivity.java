/*
 * The screen's state is a chosen photo path and a song index. Each pick button opens a screen for
 * a result, and onActivityResult stores what came back and updates the preview or the song label.
 * The next button forwards only the photo path to ShareActivity, as an image share. The song index
 * is kept so the list reopens at it, but it is never passed on.
 */
package com.lantazo.studio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantazo.ring.camera.CameraActivity;
import com.lantazo.ringme.OfflineMediaStore;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import java.io.File;
import java.util.ArrayList;

import ext.media.studio.model.SongInfo;

/**
 * The studio: a photo taken with the app's camera (CameraActivity) goes on to the share screen
 * (ShareActivity), which posts it; a song from the studio's list (SongPlayListActivity) is only
 * picked and named here, as the share screen takes no song.
 */
public class CreateVideoActivity extends LocalizedActivity implements View.OnClickListener {

    private static final int REQUEST_PHOTO = 1, REQUEST_SONG = 2;

    private ImageView picture;
    private TextView songName;
    private View nextButton;
    private String photoPath;
    /**
     * -1 means no song has been picked yet.
     */
    private int songPosition = -1;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CreateVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_video);
        // A missing or empty "ext_title" falls back to the default studio title.
        String name = getIntent().getStringExtra("ext_title");
        ((TextView) findViewById(R.id.studio_title)).setText(name != null && name.length() > 0 ? name : getString(R.string.title_studio));
        picture = findViewById(R.id.studio_picture);
        songName = findViewById(R.id.studio_song_name);
        songName.setText(R.string.studio_no_song);
        nextButton = findViewById(R.id.studio_next);
        findViewById(R.id.studio_take_photo).setOnClickListener(this);
        findViewById(R.id.studio_choose_song).setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.studio_take_photo) {
            startActivityForResult(new Intent(this, CameraActivity.class), REQUEST_PHOTO);
        } else if (id == R.id.studio_choose_song) {
            // Opens the list at the current song, or at 0 when none has been picked (-1 becomes
            // 0).
            startActivityForResult(new Intent(this, SongPlayListActivity.class).putExtra("SONG_POSITION", Math.max(songPosition, 0)), REQUEST_SONG);
        } else if (id == R.id.studio_next && photoPath != null) {
            startActivity(new Intent(this, ShareActivity.class).putExtra(ShareActivity.VIDEO_PATH_EXTRA, photoPath)
                    .putExtra(ShareActivity.IS_IMAGE_SHARE_EXTRA, true));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the earlier choice in place.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // A photo result without a "path" extra is ignored.
        if (requestCode == REQUEST_PHOTO && data.getStringExtra("path") != null) {
            photoPath = data.getStringExtra("path");
            Glide.with(this).load(new File(photoPath)).into(picture);
            nextButton.setEnabled(true);
        } else if (requestCode == REQUEST_SONG) {
            // The index is kept even when it falls outside the stored list, and then the label
            // keeps its old text.
            songPosition = data.getIntExtra("SONG_POSITION", -1);
            // The index is looked up in the song list held by OfflineMediaStore.
            ArrayList<SongInfo> songs = new OfflineMediaStore(this).getSongList();
            if (songs != null && songPosition >= 0 && songPosition < songs.size()) {
                songName.setText(getString(R.string.studio_song, songs.get(songPosition).getSongName()));
            }
        }
    }
}
