package app.core.chat.link;

import android.util.Patterns;

import java.util.regex.Matcher;

/** Finding web links in message text. */
public class LinkUtils {

    /** The first web URL in the text, or null when there is none. */
    public static String getFirstMathedUrl(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = Patterns.WEB_URL.matcher(text);
        return m.find() ? m.group() : null;
    }

    /** The URL with a scheme: "http://" is put in front of one that has none. */
    public static String getUrlWithHTTP(String url) {
        if (url == null) {
            return null;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }
}
