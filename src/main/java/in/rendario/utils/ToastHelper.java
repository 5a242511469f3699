/*
 * Shows a short toast through the application instance, so callers need no activity.
 */
package in.rendario.utils;

import android.widget.Toast;

import in.rendario.ZuppApplication;

public final class ToastHelper {
    public static void show(String message) {
        Toast.makeText(ZuppApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
