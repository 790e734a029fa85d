package engine.data.text;

import android.text.TextUtils;

/** Plain text made safe to show as HTML, line breaks kept. */
public class HtmlUtils {
    public static String replaceToHtml(String text) {
        if (text == null) {
            return "";
        }
        return TextUtils.htmlEncode(text).replace("\n", "<br>");
    }
}
