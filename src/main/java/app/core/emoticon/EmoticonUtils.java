package app.core.emoticon;

import java.util.HashMap;

public class EmoticonUtils {
    public static HashMap<String, EmoticonDTO> getEmoticonHashmap() { return null; }
    public static boolean hasEmoticon(String arg0) { return false; }
}
