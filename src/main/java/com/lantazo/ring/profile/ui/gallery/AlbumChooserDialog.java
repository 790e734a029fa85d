/*
 * Shows the gallery's albums as a single-choice list and reports the tapped one to a listener.
 * getDialog sets the albums, the preselected index and the listener directly on the instance
 * rather than through arguments.
 */
package com.lantazo.ring.profile.ui.gallery;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lantazo.newsfeed.Album;

import java.util.ArrayList;

/**
 * Lets the user pick which album the gallery picker shows.
 */
public class AlbumChooserDialog extends DialogFragment {

    public interface OnAlbumChosenListener {
        /**
         * Receives the tapped position and the album at that position in the list given to
         * getDialog.
         */
        void onApply(int selectedIndex, Object album);
    }

    private ArrayList<Album> albums = new ArrayList<>();
    private int selectedIndex;
    private OnAlbumChosenListener listener;

    public static AlbumChooserDialog getDialog(android.app.Activity activity, ArrayList<Album> albums, int selectedIndex, boolean cancelable,
                                               OnAlbumChosenListener listener) {
        AlbumChooserDialog dialog = new AlbumChooserDialog();
        dialog.albums = albums;
        dialog.selectedIndex = selectedIndex;
        dialog.listener = listener;
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The albums and the listener are not kept when the screen is recreated: a restored
        // chooser closes, and the title opens it again.
        if (listener == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[albums.size()];
        for (int i = 0; i < names.length; i++) {
            Album album = albums.get(i);
            // Each label is the album's name and photo count, for example "Camera (34)".
            names[i] = album.getName() + " (" + album.getPhotos().size() + ")";
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(names, selectedIndex, (d, which) -> {
                    if (listener != null) {
                        // which is a position in names, which was built from albums in the same
                        // order, so it indexes albums directly.
                        listener.onApply(which, albums.get(which));
                    }
                })
                .create();
    }
}
