package com.lantazo.newsfeed;

public class Album {
}
