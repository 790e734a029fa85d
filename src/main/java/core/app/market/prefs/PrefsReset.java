package core.app.market.prefs;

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
}
