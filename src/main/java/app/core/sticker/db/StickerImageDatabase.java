package app.core.sticker.db;

import java.util.ArrayList;

import app.core.sticker.data.Sticker;
import app.core.sticker.data.StickerImage;

/** The sticker sets and images the user has (images on disk under PrefsReset.getStickerFolder). */
public class StickerImageDatabase {
    private static StickerImageDatabase instance;
    private final java.util.Map<Integer, ArrayList<StickerImage>> imagesByCategory = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<Integer, Boolean> downloadedByCategory = new java.util.concurrent.ConcurrentHashMap<>();
    /** The sticker sets of the chat's sticker panel (category id to set, in order added; 0 is the recent set). */
    private final java.util.Map<Integer, Sticker> panelSets = new java.util.LinkedHashMap<>();
    /** Recently sent stickers, latest first. */
    private final ArrayList<StickerImage> recentStickerImage = new ArrayList<>();
    public synchronized java.util.ArrayList<app.core.sticker.data.StickerImage> getRecentStickerImage() { return new ArrayList<>(recentStickerImage); }
    private boolean recentCatExist;
    public boolean isRecentCatExist() { return recentCatExist; }
    public static synchronized StickerImageDatabase getStickerImageDatabase() {
        if (instance == null) {
            instance = new StickerImageDatabase();
        }
        return instance;
    }
    /** Keeps a downloaded set's images. */
    public void insertStickerImages(int categoryId, ArrayList<StickerImage> images) {
        imagesByCategory.put(categoryId, new ArrayList<>(images));
    }
    /** Puts a sent sticker first among the recent ones; true when it was not there yet. */
    public synchronized boolean addToRecent(StickerImage image) {
        for (int i = 0; i < recentStickerImage.size(); i++) {
            if (String.valueOf(recentStickerImage.get(i).getImage_Path()).equals(image.getImage_Path())) {
                recentStickerImage.add(0, recentStickerImage.remove(i));
                return false;
            }
        }
        recentStickerImage.add(0, image);
        recentCatExist = true;
        return true;
    }
    public synchronized boolean isExistCategoryId(int categoryId) { return panelSets.containsKey(categoryId); }
    /** Adds a set to the sticker panel, or replaces the one of its category. */
    public synchronized void insertOrUpdateRingIdStickerList(Sticker sticker) { panelSets.put(sticker.getsCtId(), sticker); }
    /** The sticker panel's sets: the recent set (category 0) first, then the others in the order added. */
    public synchronized ArrayList<Sticker> getRingIdStickerList() {
        ArrayList<Sticker> list = new ArrayList<>();
        if (panelSets.containsKey(0)) {
            list.add(panelSets.get(0));
        }
        for (Sticker sticker : panelSets.values()) {
            if (sticker.getsCtId() != 0) {
                list.add(sticker);
            }
        }
        return list;
    }
    public java.util.ArrayList<app.core.sticker.data.StickerImage> retrieveStickerImageWithCatId(int categoryId) {
        ArrayList<StickerImage> images = imagesByCategory.get(categoryId);
        return images == null ? new ArrayList<StickerImage>() : new ArrayList<>(images);
    }
    public boolean isDownloadedCategoryId(int categoryId) { return Boolean.TRUE.equals(downloadedByCategory.get(categoryId)); }
    /**
     * Takes a sticker (by image path) off the recent list; the place it had, or -1 when it was not there.
     * When the last one goes, the recent set leaves the panel (tag: who asked).
     */
    public synchronized long removeFromRecentStickerList(String imagePath, String tag) {
        for (int i = 0; i < recentStickerImage.size(); i++) {
            if (String.valueOf(recentStickerImage.get(i).getImage_Path()).equals(imagePath)) {
                recentStickerImage.remove(i);
                recentCatExist = !recentStickerImage.isEmpty();
                if (!recentCatExist) {
                    panelSets.remove(0);
                }
                return i;
            }
        }
        return -1;
    }
    /** True when the set is marked downloaded and its images are on disk. */
    public boolean isAlreadyDownloaded(Sticker sticker) {
        java.io.File[] files = core.app.market.prefs.PrefsReset.getStickerFolder(sticker.getsClId(), sticker.getsCtId()).listFiles();
        return isDownloadedCategoryId(sticker.getsCtId()) && files != null && files.length > 0;
    }
    public void updateDownloadStatus(int categoryId, boolean downloaded, String tag) { downloadedByCategory.put(categoryId, downloaded); }
    /** Forgets a set's images; the number forgotten. */
    public int removeStickerImage(Sticker sticker, String tag) {
        ArrayList<StickerImage> removed = imagesByCategory.remove(sticker.getsCtId());
        return removed == null ? 0 : removed.size();
    }
}
