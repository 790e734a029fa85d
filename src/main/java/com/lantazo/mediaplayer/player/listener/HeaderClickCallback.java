package com.lantazo.mediaplayer.player.listener;

public interface HeaderClickCallback {
}
