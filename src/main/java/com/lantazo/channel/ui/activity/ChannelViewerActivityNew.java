/*
 * Plays one channel at a time. startChannel stores the channel and points the shared
 * LiveStreamingHelper at it. It then puts a fresh video view in place, registers as a stream
 * viewer, starts the audio player and the notification service, and publishes the channel to the
 * shared view model. Switching, exiting and finishing each shut the current channel down first.
 */
package com.lantazo.channel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProviders;

import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.channel.utils.ChannelHelper;
import com.lantazo.channel.utils.ChannelNotification;
import com.lantazo.channel.utils.ChannelViewUtils;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.ring.App;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.channel.ui.fragment.ChannelTopFragment;
import app.core.channel.viewmodel.ChannelSharedViewModel;
import app.core.live.media.LiveCameraManager;
import app.core.live.view.video.ImageDataView;
import app.core.user.session.UserSession;

import com.lantazo.voicecall.VoiceCallManager;

/**
 * Watches a channel: its video, with ChannelTopFragment's strip of channels and actions above it.
 * While a channel plays, ChannelNotification keeps an ongoing notification up; leaving the channel
 * shuts it down (ChannelViewUtils.shutDownChannel).
 */
public class ChannelViewerActivityNew extends LocalizedActivity {
    public static final String EXTRA_CHANNEL = "channel_dto";

    private ChannelDTO channel;
    /**
     * Scoped to this activity, so a fragment that asks for the same view model through the
     * activity sees the channel and view count set here.
     */
    private ChannelSharedViewModel sharedViewModel;

    /** Opens the channel, unless ChannelHelper.isValid refuses (offline, in a call, live or a channel running). */
    public static void startChannelStreamingViewerActivity(Activity activity, String channelId, int position, int source) {
        if (!ChannelHelper.isValid(activity, channelId)) {
            return;
        }
        // A channel found in the shared list is preferred, because it carries the stream address
        // and titles. An unknown id still opens, with a bare ChannelDTO holding only the id.
        ChannelDTO channel = null;
        for (ChannelDTO dto : ChannelHelper.channelList) {
            if (dto.getChannelId().equals(channelId)) {
                channel = dto;
                break;
            }
        }
        if (channel == null) {
            channel = new ChannelDTO();
            channel.setChannelId(channelId);
        }
        Intent intent = new Intent(activity, ChannelViewerActivityNew.class);
        intent.putExtra(EXTRA_CHANNEL, channel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_viewer_activity);
        sharedViewModel = ViewModelProviders.of(this).get(ChannelSharedViewModel.class);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.channel_top_container, new ChannelTopFragment())
                    .commit();
        }
        // A saved channel means the activity was recreated while playing. It is shut down before
        // startChannel runs again, the same order selectNewChannel uses.
        ChannelDTO current = savedInstanceState == null ? null : (ChannelDTO) savedInstanceState.getSerializable(EXTRA_CHANNEL);
        if (current != null) {
            ChannelViewUtils.shutDownChannel(current);
        }
        startChannel(current != null ? current : (ChannelDTO) getIntent().getSerializableExtra(EXTRA_CHANNEL));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the channel now playing so onCreate can restart it after recreation; the value is
        // null after exitChannel.
        outState.putSerializable(EXTRA_CHANNEL, channel);
    }

    private void startChannel(ChannelDTO dto) {
        // With no channel to play, for example when the extra is missing, the screen ends.
        if (dto == null) {
            finish();
            return;
        }
        channel = dto;
        // The start time is stamped on every start, restarts included.
        channel.setChannelViewStartTime(System.currentTimeMillis());
        LiveStreamingHelper helper = LiveStreamingHelper.getInstance();
        helper.setSmartChannel(true);
        helper.setChannelId(channel.getChannelId());
        helper.setUtId(channel.getPublisherId());

        ImageDataView videoView = new ImageDataView(this, false, true);
        FrameLayout videoContainer = findViewById(R.id.channel_video_container);
        // Any earlier video view is removed, so the container holds exactly one view after each
        // start.
        videoContainer.removeAllViews();
        videoContainer.addView(videoView);
        // The new view is handed to VoiceCallManager as the receiver of image data.
        VoiceCallManager.getInstance().setImageDataReceiveCallback(videoView);
        LiveInviteHelper.viewerRegisterForLiveStreaming(channel.getPublisherId(), channel.getStreamIp(), channel.getStreamPort(),
                channel.getStreamIp(), channel.getStreamPort(), UserSession.getInstance(App.getContext()).getUserFullName(),
                "", channel.getChannelId(), 1, 7, UserSession.getInstance(App.getContext()).getOwnerUserTableId());
        LiveCameraManager.getInstance().startPlayer(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, helper.getCodec());

        Intent service = new Intent(App.getContext(), ChannelNotification.class);
        service.putExtra("publisherID", channel.getPublisherId());
        service.putExtra("channelName", channel.getChannelTitle());
        service.putExtra(EXTRA_CHANNEL, channel);
        // Storing the intent in shared ChannelHelper state keeps it reachable outside this
        // activity once the service is started.
        ChannelHelper.serviceIntent = service;
        App.getContext().startService(service);

        // The channel and its view count are published last, after playback is set up, for
        // observers of the shared view model.
        sharedViewModel.getUpdatedChannelDto().setValue(channel);
        sharedViewModel.getViewCountLiveData().setValue(channel.getViewCount());
    }

    /** Switches to another channel of the strip. */
    public void selectNewChannel(ChannelDTO channelDTO, int position) {
        // The current channel stops before startChannel replaces the field. If the new channel is
        // null, startChannel finishes the screen with the old one already stopped.
        ChannelViewUtils.shutDownChannel(channel);
        startChannel(channelDTO);
    }

    /** Leaves the channel: stops it and closes the screen. */
    public void exitChannel() {
        ChannelViewUtils.shutDownChannel(channel);
        // Clearing the field keeps onDestroy from shutting the same channel down a second time.
        channel = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only a real finish shuts down. A configuration change keeps the channel, which
        // onSaveInstanceState saved for the recreated activity.
        if (isFinishing() && channel != null) {
            ChannelViewUtils.shutDownChannel(channel);
            channel = null;
        }
        super.onDestroy();
    }
}
