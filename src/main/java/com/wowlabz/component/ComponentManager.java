/*
 * Shared component settings kept in one instance created on first use; the app fills its public
 * fields before any network or session call. initialize() copies the context across to
 * AppPreferences, so it must run after context is set, because SessionManager opens its
 * preferences through that copied context.
 */
package com.wowlabz.component;

import android.content.Context;

import com.wowlabz.component.listeners.SessionListener;
import com.wowlabz.component.preferences.AppPreferences;

/**
 * Holds what the components share: the application context, the backend environment and the
 * listener told when the session expires.
 */
public class ComponentManager {
    private static ComponentManager instance;

    public Context context;
    public Environment environment;
    public SessionListener sessionListener;

    public static ComponentManager getInstance() {
        if (instance == null) {
            instance = new ComponentManager();
        }
        return instance;
    }

    /**
     * Hands the context to the preferences; call once context is set.
     */
    public static void initialize() {
        AppPreferences.getInstance().context = getInstance().context;
    }
}
