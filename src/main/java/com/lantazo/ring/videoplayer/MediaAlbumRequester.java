package com.lantazo.ring.videoplayer;

public class MediaAlbumRequester {
}
