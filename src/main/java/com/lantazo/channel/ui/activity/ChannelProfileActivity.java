/*
 * Shows a channel's image, title and description from the ChannelDTO carried in the intent under
 * the viewer's channel key. The starter does nothing for a null channel, and the screen closes
 * itself when the extra is missing.
 */
package com.lantazo.channel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.image.ImagePriority;
import app.image.loader.ImageLoadUtils;

/**
 * A channel's profile: its image, title and description.
 */
public class ChannelProfileActivity extends LocalizedActivity {

    public static void startChannelProfileActivity(Activity activity, ChannelDTO channel, boolean fromViewer) {
        if (channel == null) {
            return;
        }
        Intent intent = new Intent(activity, ChannelProfileActivity.class);
        // Reusing the viewer's key means both screens read a channel from an intent the same way.
        intent.putExtra(ChannelViewerActivityNew.EXTRA_CHANNEL, channel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_profile_activity);
        ChannelDTO channel = (ChannelDTO) getIntent().getSerializableExtra(ChannelViewerActivityNew.EXTRA_CHANNEL);
        if (channel == null) {
            // Returning right after finish keeps the views from being filled from a null channel.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.channel_profile_title)).setText(channel.getChannelTitle());
        ((TextView) findViewById(R.id.channel_profile_description)).setText(channel.getChannelDescription());
        ImageLoadUtils.loadNormalWay(channel.getProfileImageUrl(), (ImageView) findViewById(R.id.channel_profile_image), ImagePriority.NORMAL);
    }
}
