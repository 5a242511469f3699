/*
 * Formats epoch milliseconds in the device's default time zone, with English month and day names.
 * A new SimpleDateFormat is built per call, so no formatter is shared between threads. format uses
 * a 24-hour clock; the display forms use a 12-hour clock with AM/PM.
 */
package in.rendario.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds. format() gives the request format the server parses.
 */
public final class DateFormatter {
    public static String format(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String formatForDisplay(long millis) {
        return format("EEE, dd MMM yyyy hh:mm a", millis);
    }

    public static String formatDateTime(long millis) {
        return format("dd MMM yyyy, hh:mm a", millis);
    }

    public static String formatDate(long millis) {
        return format("dd MMM yyyy", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
