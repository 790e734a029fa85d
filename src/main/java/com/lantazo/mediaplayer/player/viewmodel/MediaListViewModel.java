package com.lantazo.mediaplayer.player.viewmodel;

public class MediaListViewModel {
}
