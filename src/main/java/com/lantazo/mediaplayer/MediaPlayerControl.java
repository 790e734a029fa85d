package com.lantazo.mediaplayer;

public interface MediaPlayerControl {
}
