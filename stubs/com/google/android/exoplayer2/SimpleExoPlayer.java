// Stand-in for ExoPlayer 2's SimpleExoPlayer. It plays nothing: it records the url it is asked to
// play and reports buffering, then ready, to its listeners on the main thread, as a player that
// loaded the stream would.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private int state = STATE_IDLE;
    private boolean playWhenReady;

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(String url) {
        this.url = url;
        setState(STATE_BUFFERING);
        handler.post(() -> setState(STATE_READY));
    }

    public String getUrl() {
        return url;
    }

    public int getPlaybackState() {
        return state;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }
}
