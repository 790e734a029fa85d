/*
 * Asks for an album name on a screen built in code, with no layout file. show starts it for a
 * result. On OK the activity copies its own launching intent, adds the name and returns that copy,
 * so the caller gets back the mediaType and role it passed in.
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.model.UserRoleDto;
import com.lantazo.vendor.R;

/**
 * Asks for the album a medium goes to: the result (request 1126 add, 1127 add and download)
 * carries "albumName", "mediaType" and the role.
 */
public class AlbumPicker extends AppCompatActivity {

    public static final int REQUEST_ADD = 1126, REQUEST_DOWNLOAD = 1127;

    public static void show(Activity activity, int mediaType, boolean download, UserRoleDto role) {
        Intent intent = new Intent(activity, AlbumPicker.class);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("extRoleDto", role);
        // For example show(a, 2, true, role) starts request 1127, and its result carries mediaType
        // 2.
        activity.startActivityForResult(intent, download ? REQUEST_DOWNLOAD : REQUEST_ADD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setHint(R.string.album_name_hint);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            String album = name.getText().toString().trim();
            // A name that is empty after trimming, such as "   ", keeps the screen open and puts
            // an error on the field.
            if (album.isEmpty()) {
                name.setError(getString(R.string.album_name_hint));
                return;
            }
            // Copying the launching intent carries its extras into the result.
            Intent data = new Intent(getIntent());
            data.putExtra("albumName", album);
            setResult(RESULT_OK, data);
            finish();
        });
        root.addView(name);
        root.addView(ok);
        setContentView(root);
    }
}
