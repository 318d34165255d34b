/*
 * Keeps one shared Gson behind a singleton, so every caller of getInstance converts with the same
 * settings. Reading takes a full Type, so generic targets keep their type arguments.
 */
package com.fanzhou.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonHelper {

    private static final JsonHelper INSTANCE = new JsonHelper();

    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    /** Returns null for a null, blank or malformed text. */
    public <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            // Malformed text throws JsonSyntaxException, a subclass of JsonParseException, so it
            // ends here as null.
            return null;
        }
    }
}
