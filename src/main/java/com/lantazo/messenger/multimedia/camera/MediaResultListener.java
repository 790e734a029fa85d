package com.lantazo.messenger.multimedia.camera;

public interface MediaResultListener {
}
