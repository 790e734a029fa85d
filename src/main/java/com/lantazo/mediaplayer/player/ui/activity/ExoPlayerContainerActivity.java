package com.lantazo.mediaplayer.player.ui.activity;

public class ExoPlayerContainerActivity {
}
