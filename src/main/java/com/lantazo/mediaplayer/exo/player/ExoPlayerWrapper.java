package com.lantazo.mediaplayer.exo.player;

public class ExoPlayerWrapper {
}
