package com.lantazo.mediaplayer;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

/**
 * Robolectric's media session does not hand its metadata to its controllers, as Android's does;
 * the player's notification reads it back from the controller. These two shadows carry it.
 */
@Implements(MediaSession.class)
public class ShadowMediaSessionMetadata extends ShadowMediaSession {
    static volatile MediaMetadata lastMetadata;

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        lastMetadata = metadata;
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            MediaMetadata own = super.getMetadata();
            return own != null ? own : lastMetadata;
        }
    }
}
