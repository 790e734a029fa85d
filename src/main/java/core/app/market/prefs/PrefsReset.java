package core.app.market.prefs;

import android.content.Context;

public class PrefsReset {
    public static final String SEPARATOR = "_";
    public static long getOneDefaultStickerID() { return 0; }
    public static final String stickerPrefix = "sticker_";
    public static String getRingMarketStickersURL(Context arg0) { return null; }
    public static String getDownloadStatus(int arg0) { return null; }
    public static String SaveImageNamewithoutExtension(String arg0) { return null; }
}
