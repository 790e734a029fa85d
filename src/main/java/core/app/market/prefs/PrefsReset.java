package core.app.market.prefs;

import com.lantazo.utils.PreferenceUtils;
import app.core.sticker.data.Sticker;

import android.content.Context;

public class PrefsReset {
    public static final String SEPARATOR = "_";
    /** Marks a comment's media path as a sticker. */
    public static final String MEDIA_MARKER = "#sticker";
    public static long getOneDefaultStickerID() { return 0; }
    public static final String stickerPrefix = "sticker_";
    /** Where the sticker sets' images are served (collection id / category id / image). */
    public static String getRingMarketStickersURL(Context context) { return com.lantazo.utils.ServerUrls.getStickerMarketResourceUrl(); }
    /** A set's download state (a DownloadStatus name); NOT_DOWNLOAD until one was saved. */
    public static String getDownloadStatus(int categoryId) {
        String status = STICKER_STATUS.get(categoryId);
        return status != null ? status : PreferenceUtils.getString(stickerPrefix + "status_" + categoryId, e.app.sticker.model.DownloadStatus.NOT_DOWNLOAD.toString());
    }
    /**
     * The file name a sticker image is saved under: the last part of its image URL, as the panel
     * looks it up again under root/collection/category/.
     */
    public static String SaveImageNamewithoutExtension(String imageUrl) {
        return imageUrl == null ? null : imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
    }
    /** Forgets the sticker market's saved state (on sign-out, with its database). */
    public static void resetValue() {
        com.lantazo.utils.PreferenceUtils.removePref("pref_sticker_market_state");
        for (String key : com.lantazo.ring.App.getContext().getSharedPreferences(PreferenceUtils.PREF_NAME, Context.MODE_PRIVATE).getAll().keySet()) {
            if (key.startsWith(stickerPrefix + "status_")) {
                PreferenceUtils.removePref(key);
            }
        }
        STICKER_STATUS.clear();
    }
    /** True for the app's default sticker set (getOneDefaultStickerID), which can't be removed. */
    public static boolean getIsDefaultSticker(int categoryId) { return categoryId == getOneDefaultStickerID(); }
    /** A set's details (its image list): append "categoryId=" and the id. */
    public static String getStickerBaseURL() { return com.lantazo.utils.ServerUrls.getStickerMarketApiUrl() + "stickerDetails?"; }
    public static String addTimeStamp() { return "&t=" + System.currentTimeMillis(); }
    /** One set by collection and category: append "clId=..&ctId=..". */
    public static String getChatDownLoadStickerBaseURL() { return com.lantazo.utils.ServerUrls.getStickerMarketApiUrl() + "singleSticker?"; }
    /** The sets of a collection, a page at a time. */
    public static String getMoreCategoryOfaCollection(int start, int limit, int type, int collectionId) {
        return com.lantazo.utils.ServerUrls.getStickerMarketApiUrl() + "moreCategories?st=" + start + "&lmt=" + limit + "&type=" + type + "&clId=" + collectionId;
    }
    /** A set's images to download (answers only free or bought sets): append the category id. */
    public static String getStickerDownloadURL() { return com.lantazo.utils.ServerUrls.getStickerMarketApiUrl() + "download?ctId="; }
    private static final java.util.Map<Integer, String> STICKER_STATUS = new java.util.concurrent.ConcurrentHashMap<>();
    /** The download states of this run, by category id. */
    public static java.util.Map<Integer, String> getStickerStatus() { return STICKER_STATUS; }
    /** Where a set's images are kept. */
    public static java.io.File getStickerFolder(int collectionId, int categoryId) {
        return new java.io.File(com.lantazo.ring.App.getContext().getFilesDir(), "stickers/" + collectionId + "/" + categoryId);
    }
    public static final int MORE_CATEGORY_TYPE = 9001;
    /** Deletes a set's image files; false when some could not be deleted. */
    public static boolean removeImagesFromPath(Sticker sticker) {
        java.io.File folder = getStickerFolder(sticker.getsClId(), sticker.getsCtId());
        boolean deleted = true;
        java.io.File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleted &= files[i].delete();
        }
        return deleted && (!folder.exists() || folder.delete());
    }
    public static void setDownloadedStatus(int categoryId, String status) {
        STICKER_STATUS.put(categoryId, status);
        PreferenceUtils.putString(stickerPrefix + "status_" + categoryId, status);
    }
}
