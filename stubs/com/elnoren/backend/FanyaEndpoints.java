/*
 * Part of the backend stand-in (see BackendServer): the course-classroom (fanya) endpoints of
 * screen casting and resource look status, answering from the "webapp" state of seed.json.
 */
package com.elnoren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class FanyaEndpoints {

    public static void register(final BackendServer server) {
        // A command changes the screen state: toScreen casts the page at content.url (state =
        // content.opt), colsePPTLiveScreen stops casting (state 0).
        server.route("/screen/command", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request request) {
                JsonObject command = JsonParser.parseString(request.param("data")).getAsJsonObject();
                JsonObject screen = screen(server);
                String cmd = command.get("cmd").getAsString();
                if ("toScreen".equals(cmd)) {
                    JsonObject content = command.getAsJsonObject("content");
                    screen.addProperty("state", content.get("opt").getAsInt());
                    screen.addProperty("url", content.get("url").getAsString());
                } else if ("colsePPTLiveScreen".equals(cmd)) {
                    screen.addProperty("state", 0);
                } else {
                    return answer("result", 0);
                }
                return answer("result", 1);
            }
        });
        server.route("/screen/state", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request request) {
                JsonObject answer = answer("result", 1);
                answer.add("data", screen(server).get("state"));
                return answer;
            }
        });
        // islook is 1 when the course's looked resources hold the class id or resource id asked.
        server.route("/look/status", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request request) {
                String courseId = request.param("courseid");
                if (courseId == null) {
                    return answer("status", 0);
                }
                String id = request.param("classid") != null ? request.param("classid") : request.param("resid");
                JsonArray looked = server.state.getAsJsonObject("webapp").getAsJsonObject("looked")
                        .getAsJsonArray(courseId);
                JsonObject answer = answer("status", 1);
                answer.addProperty("islook", looked != null && looked.contains(new JsonPrimitive(String.valueOf(id))) ? 1 : 0);
                return answer;
            }
        });
    }

    private static JsonObject screen(BackendServer server) {
        return server.state.getAsJsonObject("webapp").getAsJsonObject("screen");
    }

    private static JsonObject answer(String key, int value) {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, value);
        return answer;
    }
}
