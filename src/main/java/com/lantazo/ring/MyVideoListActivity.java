package com.lantazo.ring;

public class MyVideoListActivity {
}
