/*
 * Parses JSON into the given class with a new default Gson; callers cast the result.
 */
package com.wowlabz.component.httpclient;

import com.google.gson.Gson;

public final class JsonHelper {
    public static Object fromJson(String json, Class<?> type) {
        return new Gson().fromJson(json, type);
    }
}
