package com.lantazo.ring.videoplayer;

public interface VolumeSeekBar {
}
