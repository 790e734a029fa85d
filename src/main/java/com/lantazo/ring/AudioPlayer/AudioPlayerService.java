/*
 * Plays audio as an Android service around one MediaPlayer and a queue of MediaDTO items loaded
 * from start intents. Start commands, notification buttons, headset and Bluetooth broadcasts, call
 * events and audio focus callbacks all lead into a small state machine held in playbackState and
 * stopReason. A track goes to Stopped, then to Preparing in playMedia, then to Paused in
 * onPrepared. applyAudioFocus then starts it as Playing once focus allows. State changes are sent
 * as local broadcasts that carry the action name as a boolean extra, and the foreground
 * notification is rebuilt on each change so its Play and Pause buttons match the state.
 */
package com.lantazo.ring.AudioPlayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.OfflineMediaStore;
import com.lantazo.utils.AppUtils;
import com.lantazo.voicecall.receiver.CallReceiverManager;
import com.lantazo.vendor.R;
import app.core.user.session.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * The service is its own listener for MediaPlayer prepare, completion, error and seek events, for
 * audio focus changes and for call receiver events; resetMediaPlayer and onCreate wire these up.
 */
@SuppressWarnings("deprecation")
public class AudioPlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, AudioFocusListener, CallReceiverManager.ReceiverCallback, MediaPlayer.OnSeekCompleteListener {
    // The tag we put on debug messages
    final static String TAG = "RingAudioPlayer";

    /**
     * Created lazily by resetMediaPlayer and set back to null only by releaseMediaPlayer(true);
     * pausePlayback, applyAudioFocus, getCurrentPosition and getDuration use it without a null
     * check, so they depend on the playback state guarding those calls.
     */
    MediaPlayer mediaPlayer = null;

    /**
     * While this is null, requestAudioFocus and abandonAudioFocus leave audioFocusState unchanged.
     */
    AudioFocusHelper audioFocusHelper = null;
    // indicates the state our service:
    enum AudioFocusState {
        NoFocusNoDuck, // we don't have audio focus, and can't duck
        NoFocusCanDuck, // we don't have focus, but can play at a low volume ("ducking")
        Focused // we have full audio focus
    }
    /**
     * Read by applyAudioFocus: NoFocusNoDuck pauses, NoFocusCanDuck plays at 0.1 volume and
     * Focused plays at full volume.
     */
    AudioFocusState audioFocusState = AudioFocusState.NoFocusNoDuck;
    // These are actions for the music service
    public static final String ACTION_STOP = "com.lantazo.ring.AudioPlayer.AudioPlayerService.action.STOP";
    /**
     * Action of every broadcast sent by broadcastAction; the specific event travels as a boolean
     * extra keyed by one of the ACTION_ constants.
     */
    public static final String NOTIFICATION_CHANGED = "com.lantazo.ring.audioplayer.callback";
    public static final String ACTION_PAUSE = "com.lantazo.ring.AudioPlayer.AudioPlayerService.action.PAUSE";
    public static final String ACTION_PLAY = "com.lantazo.ring.AudioPlayer.AudioPlayerService.action.PLAY";
    public static final String ACTION_START = "com.lantazo.ring.AudioPlayer.AudioPlayerService.action.START";
    public static final String ACTION_PREPARED = "com.lantazo.ring.AudioPlayer.AudioPlayerService.action.PREPARED";
    public static final String ACTION_NEW_SESSION = "com.lantazo.ring.AudioPlayer.AudioPlayerService.action.NEW_SESSION";
    public static final String ACTION_PLAYBACK_COMPLETE = "com.lantazo.ring.AudioPlayer.AudioPlayerService.action.PLAYBACK_COMPLETE";

    // indicates the state our service:
    enum PlaybackState {
        Stopped, // media player is stopped and not prepared to play
        Preparing, // media player is preparing...
        Playing, // playback active (media player ready!)
        Paused, // playback paused (media player ready!)
        Error // error
    };
    /**
     * playMedia sets Stopped then Preparing, onPrepared sets Paused, play and applyAudioFocus set
     * Playing, pausePlayback and applyAudioFocus set Paused, onError sets Error, and processStop
     * and shutdown set Stopped.
     */
    PlaybackState playbackState = PlaybackState.Stopped;
    // do we have a lock on the wifi? We need to release it as soon as we don't need it anymore
    WifiManager.WifiLock wifiLock;
    /**
     * The ACTION_AUDIOPLAYER_ actions are what the notification buttons broadcast and what
     * controlReceiver listens for; SEEK_COMPLETE, NEXT and PREVIOUS are also sent as extras by
     * broadcastAction.
     */
    public static final String ACTION_SEEK_COMPLETE = "com.lantazo.ring.AudioPlayer.seek_complete";
    public static final String ACTION_AUDIOPLAYER_PAUSE = "com.lantazo.ring.AudioPlayer.pause";
    public static final String ACTION_AUDIOPLAYER_PLAY = "com.lantazo.ring.AudioPlayer.play";
    public static final String ACTION_AUDIOPLAYER_NEXT = "com.lantazo.ring.AudioPlayer.next";
    public static final String ACTION_AUDIOPLAYER_PREVIOUS = "com.lantazo.ring.AudioPlayer.previous";
    public static final String ACTION_AUDIOPLAYER_DELETE = "com.lantazo.ring.AudioPlayer.delete";
    public static final String ACTION_AUDIOPLAYER_INTERUPT = "com.lantazo.ring.AudioPlayer.interupt";
    public static final String ACTION_AUDIOPLAYER_CLEAR = "com.lantazo.ring.AudioPlayer.clear";
    /**
     * Last percentage reported by bufferingListener; resetMediaPlayer sets it back to 0, so each
     * new data source starts from 0.
     */
    private int bufferPercentage;

    enum StopReason {
        UserRequest, FocusLoss
    }

    /**
     * FocusLoss marks a pause that onGainedAudioFocus may undo; pausePlayback writes UserRequest,
     * so a pause the user asked for is not resumed when focus returns.
     */
    StopReason stopReason = StopReason.UserRequest;

    /**
     * Null until loadSession accepts a non-empty media list; the getters fall back to defaults
     * while it is null, but processNextRequest, processPreviousRequest, showNotification and
     * playMedia(null) read it without a check.
     */
    AudioPlaybackParams mediaQueue;
    /**
     * Set by playMedia from the URL scheme; only when it is true do playMedia and applyAudioFocus
     * acquire the Wi-Fi lock.
     */
    boolean remoteStream = false;

    /**
     * Static and filled in onCreate from the device SDK level; when false, showNotification sets
     * no big content view.
     */
    private static boolean bigNotificationSupported;
    /**
     * Fixed id passed to startForeground, so each showNotification call replaces the same
     * notification instead of adding another.
     */
    int notificationId = 1111;

    /**
     * Static and created once with the application context, so later service instances reuse the
     * same store for the offline lookups in resolveStreamUrl.
     */
    private static OfflineMediaStore offlineStore;
    /**
     * Attached to every player that resetMediaPlayer creates; MediaPlayer reports the buffered
     * share as 0 to 100.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int p) {
            bufferPercentage = p;
        }
    };

    public AudioPlayerService() {
        new Random();
    }

    /**
     * API 16 is the level that added expanded notification views through bigContentView.
     */
    public static boolean currentVersionSupportBigNotification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // INTERUPT pauses just like PAUSE, and CLEAR resumes just like PLAY.
            if (intent.getAction().equals(ACTION_AUDIOPLAYER_PLAY)) {

                play();
            } else if (intent.getAction().equals(ACTION_AUDIOPLAYER_PAUSE)) {

                pausePlayback();
            } else if (intent.getAction().equals(ACTION_AUDIOPLAYER_NEXT)) {
                processNextRequest(false);
            } else if (intent.getAction().equals(ACTION_AUDIOPLAYER_DELETE)) {

                processStop(true, false, true);
            } else if (intent.getAction().equals(ACTION_AUDIOPLAYER_PREVIOUS)) {
                processPreviousRequest();
            } else if (intent.getAction().equals(ACTION_AUDIOPLAYER_INTERUPT)) {

                pausePlayback();
            } else if (intent.getAction().equals(ACTION_AUDIOPLAYER_CLEAR)) {

                play();
            } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // For ACTION_HEADSET_PLUG, 0 means unplugged and 1 means plugged, so pulling out a
                // wired headset pauses and plugging one in does nothing; -1 marks a missing extra
                // and falls to the default case.
                int state = intent.getIntExtra("state", -1);
                ShareHelper.debugLog("AudioService", " headset Connection State " + state);
                switch (state) {
                    case 0:
                        // isInPlaybackState is also true while Paused, or while Stopped with the
                        // player kept, but pausePlayback acts only in Playing, so those states are
                        // left alone.
                        if (isInPlaybackState()) {
                            pausePlayback();
                        }
                        break;
                    case 1:
                        break;
                    default:

                }
            } else if (intent.getAction().equals("android.bluetooth.headset.action.STATE_CHANGED")) {
                // Only state 0 pauses; a missing extra also reads as 0 because of the default
                // value.
                int state = intent.getIntExtra("android.bluetooth.headset.extra.STATE", 0);
                if (state == 0 && isInPlaybackState()) {
                    pausePlayback();
                }
            }
        }

    };

    /**
     * Makes sure the media player exists and has been reset. This will create
     * the media player if needed, or reset the existing media player if one
     * already exists.
     */
    void resetMediaPlayer() {
        // The first call creates and wires the player; later calls only reset it, which drops its
        // data source and returns it to the idle state so setDataSource can be called again.
        if (mediaPlayer == null) {
            // it's ok to create a new one
            mediaPlayer = new MediaPlayer();
            // make sure the media player will acquire a wake-lock while playing. If we don't do this, the CPU might go to sleep while the
            // song is playing, causing playback to stop.
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

            // we want the media player to notify us when it's ready preparing, and when it's done playing:
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnSeekCompleteListener(this);
            bufferPercentage = 0;
        } else
            mediaPlayer.reset();
        // Runs on both paths, so the buffer figure restarts at 0 for every new data source.
        bufferPercentage = 0;
    }

    void abandonAudioFocus() {
        // The state drops to NoFocusNoDuck only when the helper reports the focus was abandoned; a
        // failed abandon leaves it Focused.
        if (audioFocusState == AudioFocusState.Focused && audioFocusHelper != null && audioFocusHelper.abandonFocus()) {
            audioFocusState = AudioFocusState.NoFocusNoDuck;
        }
    }

    void pausePlayback() {
        // Only Playing is paused; calls in Paused, Preparing, Stopped or Error change nothing.
        if (playbackState == PlaybackState.Playing) {
            playbackState = PlaybackState.Paused;
            mediaPlayer.pause();
            stopReason = StopReason.UserRequest;
            // With false, releaseMediaPlayer keeps the player and its position and only drops a
            // held Wi-Fi lock.
            releaseMediaPlayer(false); // retain media player in case we want to
            // play again soon
            showNotification();

            broadcastAction(ACTION_PAUSE, true);
        }
    }

    void play() {
        // Focus is requested before either branch, so applyAudioFocus sees the updated focus state
        // when resuming.
        requestAudioFocus();
        // Stopped starts the queue's current item through playMedia(null); Preparing, Playing and
        // Error take neither branch and change nothing.
        if (playbackState == PlaybackState.Stopped) {
            playMedia(null); // start new playback
        } else if (playbackState == PlaybackState.Paused) {
            // continue current playback
            playbackState = PlaybackState.Playing;
            showNotification();
            applyAudioFocus();
            broadcastAction(ACTION_PLAY, true);
        }
    }

    void togglePlayPause() {
        // Preparing and Error go to pausePlayback, which ignores them, so a toggle during
        // preparation has no effect.
        if (playbackState == PlaybackState.Paused || playbackState == PlaybackState.Stopped)
            play();
        else
            pausePlayback();
    }

    public int getBufferPercentage() {
        // The value is kept through a pause but reads 0 once the player has been released.
        if (mediaPlayer != null)
            return bufferPercentage;
        else
            return 0;
    }

    public MediaDTO getCurrentMedia() {
        if (mediaQueue != null)
            return mediaQueue.getCurrentMedia();
        return null;
    }

    public int getCurrentPosition() {
        // Only Playing and Paused guarantee a prepared player, so other states return 0 here and
        // getDuration below returns -1.
        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused)
            return mediaPlayer.getCurrentPosition();
        else
            return 0;
    }

    public int getDuration() {
        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused)
            return mediaPlayer.getDuration();
        else
            return -1;
    }

    public int getFeedType() {
        if (mediaQueue != null)
            return mediaQueue.getFeedType();
        return 0;
    }

    public int getPvcType() {
        if (mediaQueue != null)
            return mediaQueue.getPvcType();
        return 0;
    }

    /**
     * The default 1002 matches the default loadSession reads for extRootContentType.
     */
    public int getRootCntntType() {
        if (mediaQueue != null)
            return mediaQueue.getRootContentType();
        return 1002;
    }

    /**
     * Returns -1 without a queue, while loadSession stores 0 when the special_feed extra is
     * missing.
     */
    public int getSpecial() {
        if (mediaQueue != null)
            return mediaQueue.getSpecialFeedFlag();
        return -1;
    }

    public String getStatusId() {
        if (mediaQueue != null)
            return mediaQueue.getStatusId();
        return "";
    }

    public long getUtId() {
        if (mediaQueue != null)
            return mediaQueue.getUtID();
        return 0;
    }

    public int getWallOwnerType() {
        if (mediaQueue != null)
            return mediaQueue.getWallOwnerType();
        return 0;
    }

    void requestAudioFocus() {

        // A request is made only when focus is not already held; a refused request leaves the
        // state as it was.
        if (audioFocusState != AudioFocusState.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus())
            audioFocusState = AudioFocusState.Focused;
    }

    public boolean isInPlaybackState() {
        // Also true in Stopped and Paused whenever the player object exists, for example after
        // pausePlayback; Preparing and Error are excluded because the player cannot yet seek or
        // pause.
        return (mediaPlayer != null && playbackState != PlaybackState.Error && playbackState != PlaybackState.Preparing);
    }

    public boolean lollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Clients that bind get this binder and call getService to reach the service instance
     * directly.
     */
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        ShareHelper.errorLog(TAG, "Completed");
        // Passing true lets processNextRequest deal with the end of the queue by pausing and
        // broadcasting ACTION_PLAYBACK_COMPLETE.
        processNextRequest(true);
    }

    @Override
    public void onCreate() {
        ShareHelper.errorLog(TAG, "debug: Creating service");
        // The receiver and the call listener registered here are removed again in onDestroy.
        registerControlReceiver(this);
        CallReceiverManager.getInstance().addReceiverListener(this);
        // Create the Wifi lock (this does not acquire the lock, this just creates it)
        wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        bigNotificationSupported = currentVersionSupportBigNotification();
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (offlineStore == null) {
            offlineStore = new OfflineMediaStore(App.getContext());
        }
        // API 8 is the level that introduced audio focus requests in AudioManager.
        if (Build.VERSION.SDK_INT >= 8) {
            audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            // no focus feature, so we always "have" audio focus
            audioFocusState = AudioFocusState.Focused;
        }
        ComponentName mediaButtonReceiverComponent = new ComponentName(this, MediaButtonReceiver.class);

    }

    @Override
    public void onDestroy() {
        ShareHelper.errorLog(TAG, "On Destroy");
        unregisterControlReceiver(this);
        CallReceiverManager.getInstance().removeReceiverListener(this);
        // processStop(true, false, true) stops from any state, releases the player and broadcasts
        // ACTION_STOP with the value true.
        if (ServiceUtils.isMyServiceRunning(AudioPlayerService.class, App.getContext())) {
            processStop(true, false, true);
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Error makes isInPlaybackState false, so seek, next and previous requests are ignored
        // until playMedia sets a new state.
        playbackState = PlaybackState.Error;
        Toast.makeText(getApplicationContext(), "Media player error! Resetting.", Toast.LENGTH_SHORT).show();
        releaseMediaPlayer(true);
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // for it and the queue does not advance.
        return true;
    }

    @Override
    public void onGainedAudioFocus() {
        ShareHelper.errorLog(TAG, "Gained audio focus");
        // Focus is recorded first, so applyAudioFocus below picks full volume.
        audioFocusState = AudioFocusState.Focused;
        // Resumes only a pause caused by focus loss, or the initial pause set in onPrepared; a
        // user pause carries UserRequest and stays paused.
        if (playbackState == PlaybackState.Paused && stopReason == StopReason.FocusLoss)
            applyAudioFocus();
        else if (playbackState == PlaybackState.Playing) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Restores the volume that was lowered to 0.1 while ducking.
                mediaPlayer.setVolume(1.0f, 1.0f);
            }
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        ShareHelper.errorLog(TAG, "Lost audio focus");
        // canDuck decides whether applyAudioFocus lowers the volume or pauses; if nothing is
        // playing, only the focus state is recorded.
        audioFocusState = canDuck ? AudioFocusState.NoFocusCanDuck : AudioFocusState.NoFocusNoDuck;
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            applyAudioFocus();
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        ShareHelper.errorLog(TAG, "Prepared called");
        // if we are in Stopped state, it means that we have already released the MP so the prepare() was a waste of time (this
        // can happen if we
        // call stop() or reset() while in Preparing state).
        // In this case, we just release the media player again.
        if (playbackState == PlaybackState.Stopped) {
            // releaseMediaPlayer(true) also removes the foreground notification and frees the
            // player, so a later play starts from a new player.
            releaseMediaPlayer(true);
            return;
        }
        // The track is held as Paused with reason FocusLoss, so applyAudioFocus starts it now if
        // focus allows, and otherwise onGainedAudioFocus starts it later.
        playbackState = PlaybackState.Paused;
        stopReason = StopReason.FocusLoss;
        broadcastAction(ACTION_PREPARED, true);
        showNotification();
        applyAudioFocus();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        ShareHelper.errorLog(TAG, "onSeekComplete");
        // Sent each time a seekTo finishes, so listeners can refresh their position display.
        broadcastAction(ACTION_SEEK_COMPLETE, true);
    }

    /**
     * Handles intents and actions sent to the service. It will accept the following intents (identified by their actions):
     *
     * - #ACTION_START: starts loading the contents
     * - #ACTION_NEW_SESSION: stops the current session and loads the new contents
     * - #ACTION_PAUSE: pauses the currently playing song
     * - #ACTION_PLAY: resumes playing the currently loaded song
     * - #ACTION_STOP: stops playback entirely and exits the service
     *
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only start-command actions arrive here; the notification buttons use the separate
        // ACTION_AUDIOPLAYER_ broadcasts.
        String action = intent.getAction();
        // ACTION_START replaces the queue without stopping first; if the state is already Playing
        // or Preparing, the play() call inside loadSession does not restart anything.
        if (action.equals(ACTION_START)) {

            loadSession(intent);

        } else if (action.equals(ACTION_NEW_SESSION)) {

            // Unlike ACTION_START, this first stops the current track but keeps the service alive.
            handleNewSession(intent);

        } else if (action.equals(ACTION_PLAY)) {

            play();

        } else if (action.equals(ACTION_PAUSE)) {

            pausePlayback();

        } else if (action.equals(ACTION_STOP)) {

            // Not forced, so Stopped and Error are left alone, Preparing is cancelled without
            // stopping the service, and only Playing or Paused end the service.
            stopPlayback(false);
        }
        return START_NOT_STICKY; // Means we started the service, but don't want it to restart in case it's killed.
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    public void processNextRequest(boolean complitionRequest) {
        // A completion call goes ahead even when isInPlaybackState is false.
        if (isInPlaybackState() || complitionRequest) {
            // Example: with a total of 3 and position 1, 1 < 2, so getNextMediaShouldPlay(1)
            // supplies the item and playMedia prepares it.
            if (mediaQueue.getCurrentPosition() < mediaQueue.getTotalMediaCount() - 1) {
                broadcastAction(ACTION_AUDIOPLAYER_NEXT, true);
                playMedia(mediaQueue.getNextMediaShouldPlay(1));
            }
            // This check runs after the possible advance and reads the position again, so it sees
            // the position the queue holds after getNextMediaShouldPlay.
            if (mediaQueue.getCurrentPosition() == mediaQueue.getTotalMediaCount() - 1) {// check if current position is last or not
                ShareHelper.errorLog(TAG, " onPause in AUdio " + mediaQueue.getCurrentPosition() + " mState " + playbackState + " force " + complitionRequest);
                // Only a natural completion while Playing pauses and announces
                // ACTION_PLAYBACK_COMPLETE; a Next press on the last item does nothing.
                if (complitionRequest && playbackState == PlaybackState.Playing) {
                    pausePlayback();
                    broadcastAction(ACTION_PLAYBACK_COMPLETE, true);
                }

            }
        }

    }

    public void processPreviousRequest() {
        if (isInPlaybackState()) {
            ShareHelper.errorLog(TAG, " position " + mediaQueue.getCurrentPosition());
            // At position 0 the request is dropped; getNextMediaShouldPlay is called with 0 here
            // and with 1 for next.
            if (mediaQueue.getCurrentPosition() > 0) {
                broadcastAction(ACTION_AUDIOPLAYER_PREVIOUS, true);
                playMedia(mediaQueue.getNextMediaShouldPlay(0));
            }
        }
    }

    @Override
    public void receiverCallBack(int eventCode) {
        // Codes 11, 420 and 425 pause, 424 stops through stopPlayback(true), and any other code is
        // ignored.
        switch (eventCode) {
            case 11:
            case 420:
            case 425:
                pausePlayback();
                break;
            case 424:
                stopPlayback(true);
                break;
        }

    }

    public void seekTo(int position) {
        // Ignored while Preparing or in Error; a seek that goes through later triggers
        // onSeekComplete.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
        }
    }

    public void setListeners(RemoteViews view) {
        // These actions match the filter in registerControlReceiver, so button taps reach
        // controlReceiver.
        Intent previous = new Intent(AudioPlayerService.ACTION_AUDIOPLAYER_PREVIOUS);
        Intent delete = new Intent(AudioPlayerService.ACTION_AUDIOPLAYER_DELETE);
        Intent pause = new Intent(AudioPlayerService.ACTION_AUDIOPLAYER_PAUSE);
        Intent next = new Intent(AudioPlayerService.ACTION_AUDIOPLAYER_NEXT);
        Intent play = new Intent(AudioPlayerService.ACTION_AUDIOPLAYER_PLAY);

        // All five use request code 0, but their actions differ, so each one is a separate
        // PendingIntent rather than an update of a single shared one.
        view.setOnClickPendingIntent(R.id.btnPrevious, PendingIntent.getBroadcast(getApplicationContext(), 0, previous, PendingIntent.FLAG_UPDATE_CURRENT));
        view.setOnClickPendingIntent(R.id.btnDelete, PendingIntent.getBroadcast(getApplicationContext(), 0, delete, PendingIntent.FLAG_UPDATE_CURRENT));
        view.setOnClickPendingIntent(R.id.btnPause, PendingIntent.getBroadcast(getApplicationContext(), 0, pause, PendingIntent.FLAG_UPDATE_CURRENT));
        view.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getBroadcast(getApplicationContext(), 0, next, PendingIntent.FLAG_UPDATE_CURRENT));
        view.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getBroadcast(getApplicationContext(), 0, play, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * The argument is not used; the service's own context registers the receiver.
     */
    private void registerControlReceiver(Context mainActivity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_AUDIOPLAYER_DELETE);
        filter.addAction(ACTION_AUDIOPLAYER_NEXT);
        filter.addAction(ACTION_AUDIOPLAYER_PAUSE);
        filter.addAction(ACTION_AUDIOPLAYER_PREVIOUS);
        filter.addAction(ACTION_AUDIOPLAYER_PLAY);
        filter.addAction(ACTION_AUDIOPLAYER_INTERUPT);
        filter.addAction(ACTION_AUDIOPLAYER_CLEAR);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction("android.bluetooth.headset.action.STATE_CHANGED");
        // API 33 requires the export flag; RECEIVER_NOT_EXPORTED limits delivery to broadcasts
        // from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, filter);
        }
    }

    @SuppressLint("NewApi")
    private void showNotification() {
        Intent player = new Intent(getApplicationContext(), RingAudioPlayerActivity.class);
        player.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // mediaQueue and its current media must be non-null here, since both are dereferenced
        // without checks.
        String songName = mediaQueue.getCurrentMedia().getTitle();
        String albumName = mediaQueue.getCurrentMedia().getAlbumName();
        RemoteViews smallView;
        RemoteViews bigView;
        // Lollipop (API 21) and later use separate layouts; both sets must define the button, text
        // and image ids set below.
        if (lollipop()) {
            smallView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_layout_notification_audio_lollipop);
            bigView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.big_notification_audio_lollipop);

        } else {

            smallView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification_small_audio);
            bigView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.big_notification_audio);
        }

        // Example: the cast keeps the low 32 bits of the millisecond clock and the 0xfffffff mask
        // keeps the low 28, so the request code always lies between 0 and 268435455 and changes
        // from one millisecond to the next.
        int requestID = (int) System.currentTimeMillis() & 0xfffffff;
        PendingIntent playPendingIntent = PendingIntent.getActivity(this, requestID, player, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext()).setContentIntent(playPendingIntent).setSmallIcon(R.drawable.ic_music).setContentTitle(songName);

        Notification status = notificationBuilder.build();
        setListeners(smallView);
        setListeners(bigView);
        // The custom views are assigned after build(), replacing the standard layout the builder
        // produced.
        status.contentView = smallView;
        if (bigNotificationSupported) {
            status.bigContentView = bigView;
        }
        // Only Playing shows Pause; Paused, Preparing and every other state show Play.
        if (playbackState == PlaybackState.Playing) {
            status.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            status.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            if (bigNotificationSupported) {
                status.bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                status.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
            }
        } else {
            status.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            status.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            if (bigNotificationSupported) {
                status.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
                status.bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            }
        }
        Bitmap iconBitmap = null;
        try {
            // The default art is used only when the thumb URL is null or empty; any other URL
            // leaves iconBitmap null and keeps the layout's own image.
            if (mediaQueue.getCurrentMedia().getThumbImageUrlWithPrefix() != null) {
                if (mediaQueue.getCurrentMedia().getThumbImageUrlWithPrefix().equalsIgnoreCase("")) {
                    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.music_icon_vdo_player_default);
                }
            } else {
                iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.music_icon_vdo_player_default);
            }
        } catch (Exception e) {
        }
        // Each image update is wrapped on its own, so a failure there does not stop the text
        // updates below.
        try {
            if (iconBitmap != null)
                status.contentView.setImageViewBitmap(R.id.album_img, iconBitmap);
        } catch (Exception e) {
        }

        status.contentView.setTextViewText(R.id.textSongName, songName);
        status.contentView.setTextViewText(R.id.textAlbumName, albumName);
        if (bigNotificationSupported) {
            status.bigContentView.setTextViewText(R.id.textSongName, songName);
            status.bigContentView.setTextViewText(R.id.textAlbumName, albumName);
            try {
                if (iconBitmap != null)
                    status.bigContentView.setImageViewBitmap(R.id.album_img, iconBitmap);
            } catch (Exception e) {
            }
        }
        // Ongoing stops the user from swiping the notification away, and startForeground keeps the
        // service in the foreground while it shows.
        status.flags |= Notification.FLAG_ONGOING_EVENT;
        startForeground(notificationId, status);

    }

    /**
     * getService is package-private, so only classes in this package can get the service from the
     * binder.
     */
    public class LocalBinder extends Binder {
        AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    /**
     * Must pair with registerControlReceiver in onCreate; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private void unregisterControlReceiver(Context mainActivity) {
        unregisterReceiver(controlReceiver);

    }

    /**
     * Publishes the current item in the static SettingsConstants.currentMedia so code outside the
     * service can read it.
     */
    private void updateCurrentMedia() {
        if (mediaQueue != null) {
            SettingsConstants.currentMedia = mediaQueue.getCurrentMedia();
        }
    }

    private void handleNewSession(Intent intent) {// responsible for processing new session
        ShareHelper.errorLog(TAG, "ProcessNewSession");
        // force=true stops from any state, stayAwake=true skips stopSelf so the new session can
        // load, and disconnected=false becomes the ACTION_STOP extra.
        processStop(true, true, false);
        loadSession(intent);
    }

    /**
     * With cleanupMP false, only the Wi-Fi lock is dropped; with true, the foreground notification
     * is also removed and the player is reset, released and nulled.
     */
    void releaseMediaPlayer(boolean cleanupMP) {
        if (mediaPlayer != null && cleanupMP) {
            stopForeground(true);
            // If reset or release throws, the error is logged and mediaPlayer keeps its old
            // reference.
            try {
                mediaPlayer.reset();
                ShareHelper.errorLog(TAG, "On Release");
                mediaPlayer.release();
                ShareHelper.errorLog(TAG, "On Release");
                mediaPlayer = null;
            } catch (Exception e) {
                ShareHelper.errorLog(TAG, "Error" + e.getMessage());
            }

        }
        // Runs in both modes, because paused or stopped playback does not need Wi-Fi.
        if (wifiLock.isHeld())
            wifiLock.release();
    }

    void loadSession(Intent intent) {
        Bundle extras = intent.getExtras();
        // Intents with no extras, no media_list or an empty list leave the queue and playback as
        // they were.
        if (extras != null) {
            String statusId = extras.getString("extStatusId");
            int wallOwnerType = extras.getInt("extWallOwnerType", 0);
            int pvcType = extras.getInt("pvcType", 0);
            int feed_type = extras.getInt("extFeedType", 0);
            int rootContntType = extras.getInt("extRootContentType", 1002);

            if (extras.containsKey("media_list")) {

                @SuppressWarnings("unchecked") final ArrayList<MediaDTO> mediaList = (ArrayList<MediaDTO>) extras.getSerializable("media_list");
                // A missing media_list_position reads as 0, as do missing utid and special_feed
                // through their defaults below.
                int position = extras.getInt("media_list_position");
                long utId = 0;
                if (extras.containsKey("utid")) {
                    utId = extras.getLong("utid");
                }
                int specialFeed = 0;
                if (extras.containsKey("special_feed")) {
                    specialFeed = extras.getInt("special_feed");
                }

                if (mediaList != null && mediaList.size() > 0) {

                    mediaQueue = new AudioPlaybackParams(mediaList, position, utId, statusId, specialFeed, wallOwnerType, feed_type, rootContntType, pvcType);
                    // On a Stopped service, play() calls playMedia(null), which loads the queue's
                    // current item; updateCurrentMedia runs afterwards.
                    play();
                    updateCurrentMedia();
                }
            }

        }

    }

    /**
     * Re-configures the Media Player according to audio focus settings and starts/restarts it. This method starts/restarts the Media Player
     * respectively, based on whether we have audio focus or not. If we don't have it, we have to pause playback.
     */
    void applyAudioFocus() {
        // Needs a non-null mediaPlayer, since isPlaying and setVolume are called on it directly.
        if (audioFocusState == AudioFocusState.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause and remember
            // that the pause came from the focus loss, so playback resumes once we get the focus back.
            if (mediaPlayer.isPlaying()) {
                playbackState = PlaybackState.Paused;
                mediaPlayer.pause();
                stopReason = StopReason.FocusLoss;
                releaseMediaPlayer(false);
                showNotification();
                broadcastAction(ACTION_PAUSE, true);
            }
            // Returning here leaves a player that is not playing stopped, so a track prepared
            // without focus waits as Paused for onGainedAudioFocus.
            return;
        } else if (audioFocusState == AudioFocusState.NoFocusCanDuck) {
            mediaPlayer.setVolume(0.1f, 0.1f); // we'll be relatively quiet
        } else {
            mediaPlayer.setVolume(1.0f, 1.0f); // we can be loud
        }
        // A player that is already playing only has its volume changed; start, the state change
        // and the broadcast happen only when it was not playing.
        if (!mediaPlayer.isPlaying()) {
            // The isHeld check avoids acquiring the lock again while it is already held.
            if (remoteStream && !wifiLock.isHeld())
                wifiLock.acquire();
            mediaPlayer.start();
            playbackState = PlaybackState.Playing;
            showNotification();
            broadcastAction(ACTION_PLAY, true);
        }

    }

    private String resolveStreamUrl(MediaDTO currentMedia) {
        String url = currentMedia.getStreamUrlWithPrefix();
        // Without a store, the prefixed stream URL is returned unchanged.
        if (offlineStore != null) {
            // The lookup uses the current user's table id and the raw stream URL, while the
            // default result uses the prefixed URL.
            MediaDTO offlineMediaDTO = offlineStore.getSingleOfflineMediaDto(UserSession.getInstance(App.getContext()).getUserProfile().getUserTableId(), currentMedia.getStreamUrl());
            // prefer the downloaded copy when it is complete and still on disk
            if (offlineMediaDTO != null && AppUtils.isFileExists(offlineMediaDTO.getDowloadedLocalFilePath()) && offlineMediaDTO.getDownloadState() == 2) {
                // When playMedia passes an explicit item, this local path has no http or https
                // scheme, so remoteStream becomes false.
                url = offlineMediaDTO.getDowloadedLocalFilePath();
            }
        }
        return url;
    }

    /**
     * Stops playback without forcing it when nothing is playing or paused.
     */
    void stopPlayback(boolean disconnected) {

        // The disconnected flag is passed through as the value of the ACTION_STOP extra.
        processStop(false, false, disconnected);
    }

    /**
     * Releases resources used by the service for playback. This includes the "foreground service" status, the wifi lock and the
     * MediaPlayer.
     */
    void shutdown() {
        // abandon audio focus
        abandonAudioFocus();
        // remove the notification
        if (playbackState == PlaybackState.Preparing) {
            // releaseMediaPlayer(true) removes the notification only when a player exists, so this
            // call covers Preparing.
            stopForeground(true);
        }
        releaseMediaPlayer(true);
        stopSelf();
        playbackState = PlaybackState.Stopped;
    }

    void processStop(boolean force, boolean stayAwake, boolean disconnected) {
        // Example: processStop(true, true, false) from handleNewSession stops from any state but
        // keeps the service running.
        ShareHelper.errorLog(TAG, "ProcessNewSession_process_stop" + playbackState + " " + force);

        // force sends Stopped, Preparing and Error through this branch as well.
        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused || force) {
            abandonAudioFocus();
            ShareHelper.errorLog(TAG, "ProcessNewSession_process_stop");
            playbackState = PlaybackState.Stopped;
            // The extra's value is disconnected: true from the delete button, onDestroy and code
            // 424, false from ACTION_STOP and new sessions.
            broadcastAction(ACTION_STOP, disconnected);
            releaseMediaPlayer(true);
            // stayAwake skips stopSelf, so the service can go on and load a new session.
            if (!stayAwake) {
                ShareHelper.errorLog(TAG, "ProcessNewSession_stop service");
                stopSelf();

            }
        } else if (playbackState == PlaybackState.Preparing) {
            // This branch never calls stopSelf, so the service keeps running after the preparation
            // is cancelled.
            abandonAudioFocus();
            stopForeground(true);
            playbackState = PlaybackState.Stopped;
            //broadcast that it has stopped
            broadcastAction(ACTION_STOP, disconnected);
        }

    }

    void playMedia(MediaDTO currentMedia) {
        // If setDataSource throws an IOException, the state stays Stopped from here and no
        // notification is built.
        playbackState = PlaybackState.Stopped;
        releaseMediaPlayer(false);// release everything except MediaPlayer
        try {
            // Next and previous pass an explicit item; null means the queue's current item, as
            // play() requests.
            if (currentMedia != null) {
                resetMediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                String url = resolveStreamUrl(currentMedia);
                mediaPlayer.setDataSource(url);
                // Here the scheme is checked on the resolved URL, so an offline copy counts as
                // local; the null branch below checks the original URL instead.
                remoteStream = url.startsWith("http:") || url.startsWith("https:");
            } else {
                currentMedia = mediaQueue.getCurrentMedia();
                ShareHelper.errorLog(TAG, "URL: " + currentMedia.getStreamUrlWithPrefix());
                if (currentMedia == null) {
                    Toast.makeText(this, "No available music to play. Place some music on your external storage "
                            + "device (e.g. your SD card) and try again.", Toast.LENGTH_LONG).show();
                    processStop(true, false, false); // stop everything!
                    return;
                } else {
                    // Example: a remote item with a finished download gets remoteStream true here,
                    // and resolveStreamUrl then swaps in the local path, so the Wi-Fi lock is
                    // still acquired after prepareAsync.
                    remoteStream = currentMedia.getStreamUrlWithPrefix().startsWith("http:") || currentMedia.getStreamUrlWithPrefix().startsWith("https:");

                    resetMediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Local items open straight from their URI, without an offline lookup.
                    if (!remoteStream) {
                        ShareHelper.errorLog(TAG, "URL: LOCAL " + Uri.parse(currentMedia.getStreamUrlWithPrefix()));
                        mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(currentMedia.getStreamUrlWithPrefix()));
                    } else {

                        String url = resolveStreamUrl(currentMedia);
                        // The null headers argument sends no extra request headers.
                        mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(url), null);
                    }
                }
            }
            String title = currentMedia.getTitle();
            // Preparing is set and announced before prepareAsync. onPrepared then moves it to
            // Playing (Paused while focus is denied), and onError moves it to Error.
            playbackState = PlaybackState.Preparing;
            // The notification shows Play during preparation, because only Playing shows Pause.
            broadcastAction(ACTION_START, true);
            showNotification();
            mediaPlayer.prepareAsync(); // prepare async to not block main thread
            // The lock is held while remote streams buffer and is dropped for local files.
            if (remoteStream)
                wifiLock.acquire();
            else if (wifiLock.isHeld())
                wifiLock.release();
        } catch (IOException ex) {
            ShareHelper.errorLog("MusicService", "IOException playing next song: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    private void broadcastAction(String action, boolean broadcast) {
        // Receivers registered for NOTIFICATION_CHANGED learn the event from which extra key is
        // present; LocalBroadcastManager keeps the broadcast inside the app process.
        Intent intent = new Intent();
        intent.putExtra(action, broadcast);
        intent.setAction(NOTIFICATION_CHANGED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
