package core.app.market.prefs;

import android.content.Context;

public class PrefsReset {
    public static final int SEPARATOR = 9007;
    public static long getOneDefaultStickerID() { return 0; }
    public static final int stickerPrefix = 9008;
    public static String getRingMarketStickersURL(Context arg0) { return null; }
    public static boolean getDownloadStatus(int arg0) { return false; }
    public static String SaveImageNamewithoutExtension(String arg0) { return null; }
}
