package app.core.sticker.db;

import app.core.sticker.data.Sticker;
import app.core.sticker.data.StickerImage;

public class StickerImageDatabase {
    private Object recentStickerImage;
    public Object getRecentStickerImage() { return recentStickerImage; }
    private boolean recentCatExist;
    public boolean isRecentCatExist() { return recentCatExist; }
    public static StickerImageDatabase getStickerImageDatabase() { return null; }
    public boolean addToRecent(StickerImage arg0) { return false; }
    public boolean isExistCategoryId(int arg0) { return false; }
    public void insertOrUpdateRingIdStickerList(Sticker arg0) {}
    public Object retrieveStickerImageWithCatId(int arg0) { return null; }
    public boolean isDownloadedCategoryId(int arg0) { return false; }
    public long removeFromRecentStickerList(String arg0, String arg1) { return 0; }
}
