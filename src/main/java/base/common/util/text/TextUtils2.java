/*
 * Tells whether a string is null, empty or only whitespace.
 */
package base.common.util.text;

public class TextUtils2 {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
