/*
 * Shows an alert with an album's name as its title and a plural media count as its message.
 * newInstance keeps the album in fields and also copies the name and count into the arguments.
 * Only the arguments survive when the system recreates the fragment, so onCreateDialog uses the
 * fields when present and the arguments otherwise.
 */
package com.lantazo.ring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.ringme.AlbumDTO;
import com.lantazo.vendor.R;

/**
 * The album a playing medium belongs to: its name and how many media it holds.
 */
@SuppressWarnings("deprecation")
public class AlbumDialogFragment extends DialogFragment {
    private AlbumDTO album;
    private AlbumListFragment albumHandler;
    private UserRoleDto role;

    public static AlbumDialogFragment newInstance(AlbumListFragment albumHandler, AlbumDTO album, UserRoleDto role) {
        AlbumDialogFragment dialog = new AlbumDialogFragment();
        dialog.albumHandler = albumHandler;
        dialog.album = album;
        dialog.role = role;
        Bundle args = new Bundle();
        // A null album or a null name is stored as "", and a null album as count 0.
        args.putString("albn", album == null || album.getAlbn() == null ? "" : album.getAlbn());
        args.putInt("mediaCount", album == null ? 0 : album.getMediaCount());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String name = album == null || album.getAlbn() == null ? "" : album.getAlbn();
        int count = album == null ? 0 : album.getMediaCount();
        Bundle args = getArguments();
        // After recreation the album field is null, so the saved name and count are used instead.
        if (album == null && args != null) {
            name = args.getString("albn", "");
            count = args.getInt("mediaCount");
        }
        // The count both picks the plural form and fills the number in the text.
        return new AlertDialog.Builder(getActivity())
                .setTitle(name)
                .setMessage(getResources().getQuantityString(R.plurals.album_media_count, count, count))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
