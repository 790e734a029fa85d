/*
 * Shows one centred text screen whose title is the name of the album passed in the launching
 * intent, with a localized default when there is no usable name.
 */
package com.lantazo.newsfeed.media.view;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/** The audio of an album (ALBUM_DTO, from a post's album link). */
public class MediaAudioItemListActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        com.lantazo.ringme.AlbumDTO album = (com.lantazo.ringme.AlbumDTO) getIntent().getSerializableExtra("ALBUM_DTO");
        // A missing extra, a null name and an empty name all fall back to
        // R.string.title_album_audio.
        title.setText(album != null && album.getAlbn() != null && album.getAlbn().length() > 0 ? album.getAlbn() : getString(R.string.title_album_audio));
        setContentView(title);
    }
}
