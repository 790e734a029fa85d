/*
 * Shows album names in a plain ListView and returns the tapped album under "rtrnAlbm" with
 * RESULT_OK; leaving with back keeps the default canceled result and sends no album.
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.ringme.AlbumDTO;

import java.util.ArrayList;

/** Picks one of the user's audio or video albums for new media; the result's "rtrnAlbm". */
public class MediaAlbumListActivity extends AppCompatActivity {

    public static void startActivityForResult(Activity activity, long userTableId, int mediaType, ArrayList<AlbumDTO> albums, int requestCode,
                                              boolean create, com.lantazo.model.UserRoleDto role) {
        // A null album list is sent as an empty list, so onCreate can loop over it without a null
        // check and simply shows no rows.
        activity.startActivityForResult(new Intent(activity, MediaAlbumListActivity.class).putExtra("utId", userTableId)
                .putExtra("mediaType", mediaType).putExtra("albums", albums == null ? new ArrayList<AlbumDTO>() : albums), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<AlbumDTO> albums = (ArrayList<AlbumDTO>) getIntent().getSerializableExtra("albums");
        ArrayList<String> names = new ArrayList<>();
        // Names are added in list order, so a tapped row's position is also the index of its
        // album.
        for (AlbumDTO album : albums) {
            names.add(album.getAlbn());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The cast requires AlbumDTO to implement Parcelable; if it does not, the tap throws
            // ClassCastException.
            setResult(RESULT_OK, new Intent().putExtra("rtrnAlbm", (android.os.Parcelable) albums.get(position)));
            finish();
        });
        setContentView(list);
    }
}
