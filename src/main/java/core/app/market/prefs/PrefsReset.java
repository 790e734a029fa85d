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
    public static String getRingMarketStickersURL(Context arg0) { return null; }
    public static String getDownloadStatus(int arg0) { return null; }
    public static String SaveImageNamewithoutExtension(String arg0) { return null; }
    /** Forgets the sticker market's saved state (on sign-out, with its database). */
    public static void resetValue() {
        com.lantazo.utils.PreferenceUtils.removePref("pref_sticker_market_state");
    }
    public static boolean getIsDefaultSticker(int arg0) { return false; }
    public static String getStickerBaseURL() { return null; }
    public static Object addTimeStamp() { return null; }
    public static String getChatDownLoadStickerBaseURL() { return null; }
    public static Object getStickerStatus() { return null; }
    public static final int MORE_CATEGORY_TYPE = 9001;
    public static String removeImagesFromPath(Sticker arg0) { return null; }
    public static void setDownloadedStatus(int arg0, String arg1) {}
}
