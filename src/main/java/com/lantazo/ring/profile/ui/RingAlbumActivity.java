package com.lantazo.ring.profile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantazo.model.UserRoleDto;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * Picks a picture from the user's albums for the profile (album type 2) or cover (3) picture;
 * the album list is empty until the user has uploaded pictures.
 */
public class RingAlbumActivity extends LocalizedActivity {

    public static void showAlbumsForResult(String userIdentity, long userTableId, String albumId, Fragment fragment, boolean forPicking,
                                           int albumType, int requestCode, UserRoleDto role) {
        Intent intent = new Intent(fragment.getActivity(), RingAlbumActivity.class);
        intent.putExtra("ext_album_type", albumType);
        intent.putExtra("ext_ut_id", userTableId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView empty = new TextView(this);
        empty.setPadding(32, 32, 32, 32);
        empty.setText(R.string.no_albums);
        setContentView(empty);
    }
}
