/*
 * Turns the albums into their names and hands them to ArrayAdapter with the platform's
 * single-choice dialog row, so row i always stands for album i of the given list.
 */
package com.lantazo.newsfeed.comments;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lantazo.newsfeed.Album;

import java.util.ArrayList;

/** The albums of a pick-one list, shown by name. */
public class AlbumAdapter extends ArrayAdapter<String> {

    public AlbumAdapter(Context context, ArrayList<Album> albums) {
        super(context, android.R.layout.select_dialog_singlechoice, names(albums));
    }

    private static ArrayList<String> names(ArrayList<Album> albums) {
        ArrayList<String> names = new ArrayList<>();
        // A null album list gives an empty adapter instead of failing.
        if (albums != null) {
            for (Album album : albums) {
                names.add(album.getName());
            }
        }
        return names;
    }
}
