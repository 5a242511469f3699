/*
 * Callback that ApiClient posts after a 401 reply has cleared the session.
 */
package com.wowlabz.component.listeners;

/**
 * Told when the server answers that the session has expired.
 */
public interface SessionListener {
    void onSessionExpired();
}
