package com.lantazo.mediaplayer;

public interface ControllerListener {
}
