/*
 * Stand-in for the backend's image-view report endpoint (group images), part of the
 * backend stand-in BackendServer.
 */
package com.elnoren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * POST /upload with the multipart field jsonData: the report is kept, parsed, in
 * state.group.imageReports, and the answer gives the number kept so far.
 */
public class GroupImageEndpoints {

    public static void register(final BackendServer server) {
        server.route("/upload", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request request) {
                String jsonData = request.param("jsonData");
                if (jsonData == null) {
                    return null;
                }
                JsonArray reports = reports(server);
                reports.add(JsonParser.parseString(jsonData));
                JsonObject answer = new JsonObject();
                answer.addProperty("result", 1);
                answer.addProperty("count", reports.size());
                return answer;
            }
        });
    }

    /** The reports received so far. */
    public static JsonArray reports(BackendServer server) {
        synchronized (server) {
            if (!server.state.has("group")) {
                server.state.add("group", new JsonObject());
            }
            JsonObject group = server.state.getAsJsonObject("group");
            if (!group.has("imageReports")) {
                group.add("imageReports", new JsonArray());
            }
            return group.getAsJsonArray("imageReports");
        }
    }
}
