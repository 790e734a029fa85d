package com.lantazo.ringidvideos;

public class YTVideoListActivity {
}
