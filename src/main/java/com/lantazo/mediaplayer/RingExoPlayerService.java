package com.lantazo.mediaplayer;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Surface;

import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.AudioPlayer.AudioPlaybackParams;
import com.lantazo.ringme.OfflineMediaStore;

/**
 * Keeps the overlay player playing when its screen goes: holds the RingPlayer and the list being
 * played (musicRetriever), shows notification 1515 (MediaNotificationManager) while in the
 * background, and takes the notification's previous / play / pause / next / finish broadcasts
 * (com.lantazo.ring.ExoPlayer.*). Playback states as RingPlayer counts them.
 */
public class RingExoPlayerService extends Service implements MediaNotificationManager.PlaybackController {

    /** True while the service exists (one flag, read by the player screen and its controller). */
    public static boolean isRunning = false;

    /** Told that the service stopped (the notification's finish). */
    public interface ServiceStateListener {
        void stop();
    }

    public class LocalBinder extends Binder {
        public RingExoPlayerService getService() {
            return RingExoPlayerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private RingPlayer player;
    public AudioPlaybackParams musicRetriever;
    /** Set while a new medium loads (the screen shows its placeholder until ready). */
    public boolean stateBuff;
    /** Opens the player screen again from the floating window. */
    public PendingIntent pendingClose;
    private boolean mediaLiveStream;
    private ServiceStateListener stateListener;
    private MediaNotificationManager notification;
    private Surface surface;

    private final BroadcastReceiver notificationActions = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lantazo.ring.ExoPlayer.previous".equals(action)) {
                playPreviousMedia();
            } else if ("com.lantazo.ring.ExoPlayer.next".equals(action)) {
                playNextMedia();
            } else if ("com.lantazo.ring.ExoPlayer.pause".equals(action)) {
                pauseMedia();
            } else if ("com.lantazo.ring.ExoPlayer.play".equals(action)) {
                playMedia();
            } else if ("com.lantazo.ring.ExoPlayer.finish".equals(action)) {
                stopMedia();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"previous", "next", "pause", "play", "finish"}) {
            filter.addAction("com.lantazo.ring.ExoPlayer." + a);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationActions, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationActions, filter);
        }
        Intent open = new Intent(this, RingExoPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pendingClose = PendingIntent.getActivity(this, 1515, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        unregisterReceiver(notificationActions);
        if (notification != null) {
            notification.stopNotification();
        }
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    public RingPlayer getPlayer() {
        return player;
    }

    public void setServiceStateListener(ServiceStateListener listener) {
        this.stateListener = listener;
    }

    public void setIsMediaLiveStream(boolean live) {
        mediaLiveStream = live;
    }

    public boolean isMediaLiveStream() {
        return mediaLiveStream;
    }

    /** The list to play and where in it; the store and user are kept for downloads. */
    public void setMusicRetriever(AudioPlaybackParams params, OfflineMediaStore store, String userIdentity) {
        musicRetriever = params;
    }

    public boolean isMusicRetieverNull() {
        return musicRetriever == null;
    }

    public MediaDTO getCurrentMediaDTO() {
        return musicRetriever == null ? null : musicRetriever.getCurrentMedia();
    }

    public int getPlayBackState() {
        return player == null ? RingPlayer.STATE_IDLE : player.getPlaybackState();
    }

    public int getRotation() {
        return 0;
    }

    public float getAspectRatio() {
        return 16f / 9f;
    }

    private void load(boolean playWhenReady) {
        MediaDTO media = getCurrentMediaDTO();
        if (media == null) {
            return;
        }
        if (player == null) {
            player = new RingPlayer();
        }
        player.setDuration(media.getDuration() * 1000L);
        player.getPlayerControl().setDuration(media.getDuration() * 1000L);
        player.prepare(media.getStreamUrlWithPrefix().isEmpty() ? media.getStreamUrl() : media.getStreamUrlWithPrefix(), surface, playWhenReady);
    }

    /** A video on the screen's surface. */
    public void playMedia(Surface surface, boolean playWhenReady) {
        this.surface = surface;
        load(playWhenReady);
    }

    /** An audio (or a stream without picture). */
    public void playAudio(boolean playWhenReady) {
        this.surface = null;
        load(playWhenReady);
    }

    /** Toggles play and pause. */
    public void pausePlay() {
        if (player != null) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
    }

    /** Goes to the next (1) or previous (0) medium of the list. */
    public void handlePrevNext(int direction) {
        if (musicRetriever != null && musicRetriever.getNextMediaShouldPlay(direction) != null) {
            stateBuff = true;
            load(true);
        }
    }

    /** The screen went away but playback goes on: the notification shows. */
    public void activityGoingBackground(Bundle extras) {
        if (notification == null) {
            // The radio controller hands no extras: the notification opens the screen without any.
            notification = new MediaNotificationManager(this, extras == null ? new Bundle() : extras);
        }
        notification.startNotification();
    }

    /** The screen closed the player. */
    public void activityAskedToClose() {
        stopMedia();
    }

    @Override
    public boolean playMedia() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        return player != null;
    }

    @Override
    public boolean stopMedia() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (stateListener != null) {
            stateListener.stop();
        }
        stopSelf();
        return true;
    }

    @Override
    public boolean pauseMedia() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        return player != null;
    }

    @Override
    public boolean playPreviousMedia() {
        handlePrevNext(0);
        return true;
    }

    @Override
    public boolean playNextMedia() {
        handlePrevNext(1);
        return true;
    }
}
