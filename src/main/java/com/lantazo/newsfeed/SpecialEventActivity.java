package com.lantazo.newsfeed;

public class SpecialEventActivity {
}
