/*
 * Part of the backend stand-in (see BackendServer): the reader's cloud bookmarks and labels
 * (underlines and notes).
 */
package com.elnoren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * The reader's sync calls (reader.epub.sync.SyncApi). Marks are kept per kind in the state under
 * "reader": each holds what was uploaded, its server id, version, modify time and deleted flag.
 * Answers are {result, data} with data a JSON text, as the reader reads them.
 */
class ReaderEndpoints {
    private static final List<String> NUMBERS = Arrays.asList("fileId", "contentId", "offset", "deleted",
            "fileId2", "contentId2", "offset2", "type");

    static void register(BackendServer server) {
        for (String kind : new String[]{"bookmark", "label"}) {
            String plural = kind.equals("bookmark") ? "Bookmarks" : "Labels";
            String name = kind.substring(0, 1).toUpperCase() + kind.substring(1);
            server.route("/apis/" + kind + "/get" + plural + "Version", request -> versions(server, kind, request));
            server.route("/apis/" + kind + "/get" + name + "List", request -> list(server, kind, request));
            server.route("/apis/" + kind + "/upload" + name, request -> upload(server, kind, request));
        }
    }

    private static JsonArray marks(BackendServer server, String kind) {
        JsonObject reader = server.state.getAsJsonObject("reader");
        if (!reader.has(kind)) {
            reader.add(kind, new JsonArray());
        }
        return reader.getAsJsonArray(kind);
    }

    private static JsonObject answer(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.addProperty("data", data.toString());
        return answer;
    }

    /**
     * The user's marks changed after modifyTime (all when it is empty): id, uuid, version, deleted
     * and modify time; the id is written under the key the reader reads it from, "".
     */
    private static Object versions(BackendServer server, String kind, BackendServer.Request request) {
        String since = request.param("modifyTime");
        long after = since == null || since.isEmpty() ? Long.MIN_VALUE : Long.parseLong(since);
        JsonArray list = new JsonArray();
        long lastValue = after == Long.MIN_VALUE ? 0 : after;
        for (JsonElement e : marks(server, kind)) {
            JsonObject mark = e.getAsJsonObject();
            long modifyTime = mark.get("modifyTime").getAsLong();
            if (mark.get("puid").getAsString().equals(request.param("puid")) && modifyTime > after) {
                JsonObject version = new JsonObject();
                version.add("", mark.get("id"));
                for (String key : new String[]{"id", "uuid", "version", "deleted", "modifyTime"}) {
                    version.add(key, mark.get(key));
                }
                list.add(version);
                lastValue = Math.max(lastValue, modifyTime);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("list", list.toString());
        data.addProperty("lastValue", lastValue);
        return answer(data);
    }

    /**
     * The whole marks of the given ids.
     */
    private static Object list(BackendServer server, String kind, BackendServer.Request request) {
        List<String> ids = Arrays.asList(String.valueOf(request.param("ids")).split(","));
        JsonArray list = new JsonArray();
        for (JsonElement e : marks(server, kind)) {
            if (ids.contains(e.getAsJsonObject().get("id").getAsString())) {
                list.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("list", list.toString());
        return answer(data);
    }

    /**
     * Adds the mark, or replaces the one with its uuid with a new version (a delete keeps it,
     * flagged deleted).
     */
    private static Object upload(BackendServer server, String kind, BackendServer.Request request) {
        JsonArray marks = marks(server, kind);
        JsonObject mark = null;
        long maxId = 0, maxTime = 0;
        for (JsonElement e : marks) {
            JsonObject m = e.getAsJsonObject();
            maxId = Math.max(maxId, m.get("id").getAsLong());
            maxTime = Math.max(maxTime, m.get("modifyTime").getAsLong());
            if (m.get("uuid").getAsString().equals(request.param("uuid"))) {
                mark = m;
            }
        }
        if (mark == null) {
            mark = new JsonObject();
            mark.addProperty("id", maxId + 1);
            mark.addProperty("version", 0);
            mark.addProperty("createTime", System.currentTimeMillis());
            marks.add(mark);
        }
        for (String key : request.params.keySet()) {
            if (!key.equals("id")) {
                String value = request.param(key);
                if (NUMBERS.contains(key)) {
                    mark.addProperty(key, Long.parseLong(value));
                } else {
                    mark.addProperty(key, value);
                }
            }
        }
        mark.addProperty("puid", request.param("puid"));
        mark.addProperty("uuid", request.param("uuid"));
        mark.addProperty("version", mark.get("version").getAsInt() + 1);
        mark.addProperty("modifyTime", Math.max(maxTime + 1, System.currentTimeMillis()));
        JsonObject data = new JsonObject();
        for (String key : new String[]{"modifyTime", "version", "deleted", "uuid"}) {
            data.add(key, mark.get(key));
        }
        return answer(data);
    }
}
