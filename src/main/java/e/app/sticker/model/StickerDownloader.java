package e.app.sticker.model;

import app.core.sticker.data.Sticker;

import android.content.Context;

public class StickerDownloader {
    public StickerDownloader(Context arg0) {
    }
    public Object startDownloading(Sticker arg0) { return null; }
}
