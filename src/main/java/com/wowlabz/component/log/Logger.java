/*
 * Debug logging wrapper; a null message is logged as the text "null".
 */
package com.wowlabz.component.log;

import android.util.Log;

public final class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
