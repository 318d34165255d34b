package com.elnoren.mobile.group;

import com.fanzhou.common.JsonHelper;
import com.google.gson.reflect.TypeToken;

/**
 * Reads a group server reply: {"result":true,"msg":"...","data":{group}}.
 */
public class GroupResponseParser {

    /**
     * Null for a null or unreadable reply.
     */
    public static Response<Group> parse(String json) {
        // The anonymous TypeToken keeps the Group type argument, so data is read as a Group rather
        // than a generic map.
        return JsonHelper.getInstance().fromJson(json, new TypeToken<Response<Group>>() {
        }.getType());
    }
}
