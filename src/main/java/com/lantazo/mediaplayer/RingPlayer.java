package com.lantazo.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lantazo.mediaplayer.exo.player.ExoPlayerWrapper;
import com.lantazo.mediaplayer.test.exoplayer.TrackRenderer;
import com.lantazo.mediaplayer.test.exoplayer.upstream.DefaultBandwidthMeter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The overlay player's engine: plays one url on a surface (or audio only), keeps the position and
 * reports its state to its listeners. Runs on the ExoPlayer stand-in (playback states 1 idle,
 * 2 preparing, 3 buffering, 4 ready, 5 ended, as the screens count them).
 */
public class RingPlayer implements Player.EventListener, ExoPlayerWrapper {

    public static final int STATE_IDLE = 1, STATE_PREPARING = 2, STATE_BUFFERING = 3, STATE_READY = 4, STATE_ENDED = 5;

    /** Told of the player's state, errors and video size. */
    public interface PlayerListener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    private final SimpleExoPlayer player = new SimpleExoPlayer();
    private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = STATE_IDLE;
    private long duration, startPosition, startTime;
    private boolean playWhenReady;
    private Surface surface;
    private String url;

    private final MediaPlayerAdapter control = new MediaPlayerAdapter(this);
    private TrackRenderer[] renderers;
    private DefaultBandwidthMeter bandwidthMeter;

    public RingPlayer() {
        player.addListener(this);
    }

    /** Builds the renderers of one medium (ExtractorRendererBuilder: type 1 audio, 2 video). */
    public interface RendererBuilder {
        void buildRenderers(RingPlayer player, int rendererType);

        void cancel();
    }

    public MediaPlayerAdapter getPlayerControl() {
        return control;
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /** Loads the url (on the surface, or as audio when it is null) and plays it when asked. */
    public void prepare(String url, Surface surface, boolean playWhenReady) {
        this.url = url;
        this.surface = surface;
        this.playWhenReady = playWhenReady;
        startTime = System.currentTimeMillis();
        setState(STATE_PREPARING);
        player.setPlayWhenReady(playWhenReady);
        player.prepare(url);
    }

    /** The engine's renderers, as a RendererBuilder hands them over. */
    public void setRenderers(TrackRenderer[] renderers, DefaultBandwidthMeter bandwidthMeter) {
        this.renderers = renderers;
        this.bandwidthMeter = bandwidthMeter;
    }

    public void setRenderers(TrackRenderer audioRenderer) {
        this.renderers = new TrackRenderer[]{audioRenderer};
    }

    /** The thread the engine reports on. */
    public Handler getPlaybackHandler() {
        return handler;
    }

    /** The medium's length as its stream tells it (the service gives it from the item). */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int getBufferedPercentage() {
        return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
    }

    public String getUrl() {
        return url;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean play) {
        if (play != playWhenReady) {
            startPosition = getCurrentPosition();
            startTime = System.currentTimeMillis();
            playWhenReady = play;
            player.setPlayWhenReady(play);
            setState(state);
        }
    }

    public long getCurrentPosition() {
        long position = startPosition + (playWhenReady && state == STATE_READY ? System.currentTimeMillis() - startTime : 0);
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public long getDuration() {
        return duration;
    }

    public void seekTo(long position) {
        startPosition = Math.max(0, position);
        startTime = System.currentTimeMillis();
    }

    public void release() {
        player.stop();
        setState(STATE_IDLE);
    }

    private void setState(final int newState) {
        state = newState;
        handler.post(() -> {
            for (PlayerListener listener : listeners) {
                listener.onStateChanged(playWhenReady, newState);
            }
        });
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                startPosition = getCurrentPosition();
                setState(STATE_BUFFERING);
                break;
            case Player.STATE_READY:
                startTime = System.currentTimeMillis();
                setState(STATE_READY);
                break;
            case Player.STATE_ENDED:
                setState(STATE_ENDED);
                break;
            default:
                setState(STATE_IDLE);
                break;
        }
    }
}
