package app.core.sticker.db;

import java.util.ArrayList;

import app.core.sticker.data.Sticker;
import app.core.sticker.data.StickerImage;

public class StickerImageDatabase {
    private Object recentStickerImage;
    public java.util.ArrayList<app.core.sticker.data.StickerImage> getRecentStickerImage() { return null; }
    private boolean recentCatExist;
    public boolean isRecentCatExist() { return recentCatExist; }
    public static StickerImageDatabase getStickerImageDatabase() { return null; }
    public boolean addToRecent(StickerImage arg0) { return false; }
    public boolean isExistCategoryId(int arg0) { return false; }
    public void insertOrUpdateRingIdStickerList(Sticker arg0) {}
    public java.util.ArrayList<app.core.sticker.data.StickerImage> retrieveStickerImageWithCatId(int arg0) { return null; }
    public boolean isDownloadedCategoryId(int arg0) { return false; }
    public long removeFromRecentStickerList(String arg0, String arg1) { return 0; }
    public boolean isAlreadyDownloaded(Sticker arg0) { return false; }
    public void updateDownloadStatus(int arg0, boolean arg1, String arg2) {}
    public Object removeStickerImage(Sticker arg0, String arg1) { return null; }
}
