package com.lantazo.mediaplayer.exoplayer.listener;

public interface OnMediaItemClickListener {
}
