package com.lantazo.mediaplayer.player.ui.customviews;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lantazo.ring.App;

/**
 * The one player of the app's video screens and its view, kept across screens so a video keeps
 * playing while the view moves between them.
 */
public class PlayerManager {

    private static PlayerManager instance;

    private SimpleExoPlayer player;
    private PlayerView playerView;
    private String currentStreamingUrl = "";

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /** Plays the url, unless it is already the one playing. */
    public void initExoPlayer(String url) {
        if (player == null) {
            player = new SimpleExoPlayer();
        }
        getPlayerView().setPlayer(player);
        if (url == null || url.equals(currentStreamingUrl)) {
            return;
        }
        currentStreamingUrl = url;
        player.setPlayWhenReady(true);
        player.prepare(url);
    }

    public String getCurrentStreamingUrl() {
        return currentStreamingUrl;
    }

    public PlayerView getPlayerView() {
        if (playerView == null) {
            playerView = new PlayerView(App.getContext());
        }
        return playerView;
    }

    public Player getPlayer() {
        return player;
    }
}
