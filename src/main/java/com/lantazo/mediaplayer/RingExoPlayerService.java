package com.lantazo.mediaplayer;

public interface RingExoPlayerService {
}
