/*
 * Shared holder of the context used to open the preferences file; ComponentManager.initialize sets
 * it, and SessionManager needs it set before any read or write.
 */
package com.wowlabz.component.preferences;

import android.content.Context;

/**
 * Where the components keep their preferences: the file PREFS_NAME of the application context.
 */
public class AppPreferences {
    public static final String PREFS_NAME = "zupp_preferences";
    private static AppPreferences instance;

    public Context context;

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }
}
