package e.d.p.f;

import com.lantazo.utils.PreferenceUtils;

/** Which new sticker sets the user has already looked at (by category id). */
public class NewStickerStore {
    private static NewStickerStore instance;

    public static synchronized NewStickerStore getInstance() {
        if (instance == null) {
            instance = new NewStickerStore();
        }
        return instance;
    }

    public void put(String categoryId, boolean seen) {
        PreferenceUtils.putBoolean("sticker_new_seen_" + categoryId, seen);
    }
}
