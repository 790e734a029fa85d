package com.lantazo.mediaplayer;

public interface RingPlayer {
}
