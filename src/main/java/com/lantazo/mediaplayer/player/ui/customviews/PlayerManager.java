package com.lantazo.mediaplayer.player.ui.customviews;

public class PlayerManager {
}
