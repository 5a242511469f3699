/*
 * Serializes an object to JSON with a new default Gson on every call.
 */
package com.wowlabz.component.httpclient;

import com.google.gson.Gson;

public final class JsonConverter {
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
