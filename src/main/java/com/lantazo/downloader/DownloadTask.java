package com.lantazo.downloader;

public class DownloadTask {
}
