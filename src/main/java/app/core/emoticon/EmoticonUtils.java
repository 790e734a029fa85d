/*
 * Emoticon lookups: hasEmoticon tests the text against each key of the map that getEmoticonHashmap
 * returns.
 */
package app.core.emoticon;

import java.util.HashMap;

public class EmoticonUtils {
    public static HashMap<String, EmoticonDTO> getEmoticonHashmap() { return null; }
    /** Whether the text holds any emoticon code of the emoticon set. */
    public static boolean hasEmoticon(String text) {
        HashMap<String, EmoticonDTO> emoticons = getEmoticonHashmap();
        if (text == null || emoticons == null) {
            return false;
        }
        // A plain substring test, so a code inside a longer word also counts.
        for (String code : emoticons.keySet()) {
            if (text.contains(code)) {
                return true;
            }
        }
        return false;
    }
}
