package com.lantazo.messenger.common.bubble;

import android.media.MediaPlayer;

import app.core.chat.model.ChatMessage;

/**
 * Audio bubble base: one player for the whole chat list, so that starting one voice message stops
 * the one playing before.
 */
public abstract class AudioMessageViewBase extends BaseMessageCell {

    public static ChatMessage currentAudioMessage;
    protected static MediaPlayer mediaPlayer;
    protected static long playerOwnerId;

    /** Plays the cell's voice file (local path or remote URL); another message playing stops. */
    static void play(BaseMessageCell cell) {
        ChatMessage message = cell.getMessageDTO();
        if (message == null) {
            return;
        }
        try {
            if (currentAudioMessage != message || mediaPlayer == null) {
                stopMediaPlayerAtOnDestroy(0);
                mediaPlayer = new MediaPlayer();
                String source = message.getRemoteUrl() != null ? message.getRemoteUrl() : message.getMessage();
                mediaPlayer.setDataSource(source);
                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                currentAudioMessage = message;
                mediaPlayer.prepareAsync();
                return;
            }
            mediaPlayer.start();
        } catch (Exception e) {
            stopMediaPlayerAtOnDestroy(0);
        }
    }

    static void pause(BaseMessageCell cell) {
        if (mediaPlayer != null && currentAudioMessage == cell.getMessageDTO()) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /** Stops and frees the shared player when the chat screen of that user closes. */
    public static void stopMediaPlayerAtOnDestroy(long userId) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentAudioMessage = null;
    }
}
