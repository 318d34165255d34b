package com.elnoren.mobile.util;

import com.fanzhou.common.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Parses a server reply body as a generic envelope, e.g. TMsg of CataPersons.
 */
public class ResponseParser {

    /**
     * Returns the body as rawType of argType, or null when it cannot be read or parsed.
     */
    public static <T> T parse(HttpEntity entity, Class<?> rawType, Class<?> argType) {
        try {
            String json = EntityUtils.toString(entity, "UTF-8");
            return JsonHelper.getInstance().fromJson(json, TypeToken.getParameterized(rawType, argType).getType());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
