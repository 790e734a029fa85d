package com.lantazo.newsfeed.media.view;

public class MediaAudioItemListActivity {
}
