package com.lantazo.newsfeed.celebrity;

public class RingCelebrityMainActivity {
}
