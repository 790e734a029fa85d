/*
 * Queries the phone's media store for audio sorted by title and lists the titles. audios and
 * titles are filled in the same loop, so a row's position indexes both lists. A tap returns that
 * one file with RESULT_OK.
 */
package com.lantazo.newsfeed;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.newsfeed.helper.AudioDto;

import java.util.ArrayList;

/**
 * Picks an audio file of the phone (its media store). The result holds an ArrayList of AudioDto
 * under KEY_AUDIO_LIST (= AUDIO_LIST_KEY); STORE marks that it came from the phone.
 */
public class MyAudioListActivity extends AppCompatActivity {

    public static final String KEY_AUDIO_LIST = "extAudioDtos";
    public static final String AUDIO_LIST_KEY = KEY_AUDIO_LIST;
    public static final String STORE = "extFromStore";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<AudioDto> audios = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Columns are read by index in the order of this projection: 0 path, 1 title, 2 artist, 3
        // duration. Reordering the array changes what each getter reads. Try-with-resources closes
        // the cursor.
        try (Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DURATION}, null, null, MediaStore.Audio.Media.TITLE)) {
            // query can return null; the check then skips the loop and the list stays empty.
            while (c != null && c.moveToNext()) {
                AudioDto audio = new AudioDto();
                audio.setUrl(c.getString(0));
                audio.setOriginalPath(c.getString(0));
                audio.setTitle(c.getString(1));
                audio.setArtist(c.getString(2));
                audio.setDuration(c.getLong(3));
                audios.add(audio);
                titles.add(c.getString(1));
            }
        } catch (Exception e) {
            // Any failure, such as missing read permission, keeps the rows already read and shows
            // a toast, and the screen still opens.
            Log.w("MyAudioListActivity", "Could not read the audio files", e);
            Toast.makeText(this, "Could not read the audio files of the phone", Toast.LENGTH_LONG).show();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The single pick is wrapped in a list because the result key holds an ArrayList of
            // AudioDto.
            ArrayList<AudioDto> picked = new ArrayList<>();
            picked.add(audios.get(position));
            setResult(RESULT_OK, new Intent().putExtra(KEY_AUDIO_LIST, picked).putExtra(STORE, true));
            finish();
        });
        setContentView(list);
    }
}
