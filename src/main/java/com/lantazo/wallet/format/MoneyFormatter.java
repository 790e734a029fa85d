/*
 * Formats a double as plain decimal text, rounding half up to at most maxDecimals and padding to
 * at least minDecimals.
 */
package com.lantazo.wallet.format;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyFormatter {
    /** The amount with between min and max decimals: (12.5, 2, 2) gives "12.50". */
    public static String getFormattedMoneyAmount(double amount, int minDecimals, int maxDecimals) {
        BigDecimal value = BigDecimal.valueOf(amount).setScale(maxDecimals, RoundingMode.HALF_UP).stripTrailingZeros();
        if (value.scale() < minDecimals) value = value.setScale(minDecimals, RoundingMode.HALF_UP);
        // Example: 100.0 strips to 1E+2 with scale -2; resetting the scale to 0 makes it print as
        // 100.
        if (value.scale() < 0) value = value.setScale(0);
        return value.toPlainString();
    }
}
