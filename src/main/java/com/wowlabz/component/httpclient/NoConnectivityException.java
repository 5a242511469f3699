/*
 * IOException that ApiClient's interceptor throws when no network is connected; ApiErrorHandler
 * shows its fixed message as it is.
 */
package com.wowlabz.component.httpclient;

import java.io.IOException;

/**
 * Thrown for a request made while the device has no network connection.
 */
public class NoConnectivityException extends IOException {
    @Override
    public String getMessage() {
        return "No internet connection";
    }
}
