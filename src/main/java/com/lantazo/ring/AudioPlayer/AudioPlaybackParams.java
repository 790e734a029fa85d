package com.lantazo.ring.AudioPlayer;

public class AudioPlaybackParams {
}
