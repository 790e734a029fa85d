package com.lantazo.ringidvideos;

public class YTVideoViewerActivity {
}
