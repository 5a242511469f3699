/*
 * Uses Locale.US so the decimal separator is always a dot; %.2f rounds half-up to two places.
 */
package in.rendario.utils;

import java.util.Locale;

public final class MoneyFormatter {
    /**
     * Two decimals, e.g. 1180.5 becomes "1180.50".
     */
    public static String format(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
