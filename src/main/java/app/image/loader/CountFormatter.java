/*
 * Shortens a count to one optional decimal using the largest unit it reaches. Values below 1000,
 * including negatives, are printed whole, so -5000 stays "-5000".
 */
package app.image.loader;

import java.text.DecimalFormat;

/**
 * Short form of a count for badges and headers: 950 → "950", 1500 → "1.5K", 2300000 → "2.3M".
 */
public class CountFormatter {
    private static final DecimalFormat ONE_DECIMAL = new DecimalFormat("0.#");

    public static String getTotalCount(long count) {
        if (count >= 1000000000L) {
            return ONE_DECIMAL.format(count / 1000000000.0) + "B";
        } else if (count >= 1000000L) {
            return ONE_DECIMAL.format(count / 1000000.0) + "M";
        } else if (count >= 1000L) {
            return ONE_DECIMAL.format(count / 1000.0) + "K";
        }
        return String.valueOf(count);
    }

    public static String getTotalCount(double count) {
        // The fraction is cut off first: 1999.9 becomes 1999, which formats as "2K" because 1.999
        // rounds to 2.
        return getTotalCount((long) count);
    }
}
