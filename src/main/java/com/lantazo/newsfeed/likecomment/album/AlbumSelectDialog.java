/*
 * Shows the given albums as a single-choice list in an alert dialog and hands the album chosen
 * with OK to a callback. getInstance stores the list, its adapter and the first checked index in
 * static fields that onCreateDialog reads later, so it has to run before the dialog is shown, and
 * setCallBackApply has to run before OK is pressed. Tapping a row only records its index; OK
 * dismisses and reports the album at that index, and Cancel cancels.
 */
package com.lantazo.newsfeed.likecomment.album;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.lantazo.newsfeed.Album;
import com.lantazo.newsfeed.comments.AlbumAdapter;
import com.lantazo.vendor.R;

import java.util.ArrayList;

public class AlbumSelectDialog extends AppCompatDialogFragment implements DialogInterface.OnClickListener {

    /**
     * These are static, so every instance shares them, and a later getInstance call replaces the
     * values behind a dialog that is already open.
     */
    private static ArrayList<Album> albums;
    private static int selectedIndex;
    private static AlbumAdapter adapter;
    private static AlbumSelectCallback callback;

    public static AlbumSelectDialog getInstance(Context context, ArrayList<Album> albums, int selectedIndex) {
        adapter = new AlbumAdapter(context, albums);
        AlbumSelectDialog.albums = albums;
        AlbumSelectDialog.selectedIndex = selectedIndex;
        return new AlbumSelectDialog();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_NEGATIVE: {
                dialog.cancel();
                break;
            }
            case AlertDialog.BUTTON_POSITIVE: {
                dialog.dismiss();
                // The dialog is dismissed first. The album passed is the last tapped row, or the
                // index from getInstance if no row was tapped.
                callback.onSelectAlbum(albums.get(selectedIndex), selectedIndex);
                break;
            }
            default: {
                // Rows report their position, which is zero or more, so it never matches one of
                // the negative button codes.
                selectedIndex = which;
                break;
            }
        }
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomSelectDialog);
        builder.setTitle("Albums");
        builder.setSingleChoiceItems(adapter, selectedIndex, this);
        builder.setPositiveButton(R.string.ok, this);
        builder.setNegativeButton(R.string.cancel, this);
        return builder.create();
    }

    public void setCallBackApply(AlbumSelectCallback callback) {
        AlbumSelectDialog.callback = callback;
    }

    public interface AlbumSelectCallback {
        void onSelectAlbum(Album album, int index);
    }

}
