package com.lantazo.newsfeed;

public class MyAudioListActivity {
}
