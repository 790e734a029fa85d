package com.lantazo.newsfeed.listeners;

public class DownloadListenerHost {
}
