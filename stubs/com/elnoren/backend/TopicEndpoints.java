/*
 * Part of the backend stand-in (see BackendServer): the group topics and notices endpoints,
 * answering from the "topics" state.
 */
package com.elnoren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class TopicEndpoints {

    public static void register(final BackendServer server) {
        // Creates a notice of the user from the posted title and content; no content, no notice.
        server.route("/notice/create", r -> {
            String content = r.param("content");
            if (content == null || content.isEmpty()) {
                return reply(0, new com.google.gson.JsonPrimitive("content required"));
            }
            JsonArray notices = server.state.getAsJsonObject("topics").getAsJsonArray("notices");
            JsonObject notice = new JsonObject();
            notice.addProperty("id", notices.size() + 1);
            for (String field : new String[]{"uid", "title", "content", "tag"}) {
                notice.addProperty(field, r.param(field));
            }
            notices.add(notice);
            return reply(1, notice);
        });
        // The notice of the given id.
        server.route("/notice/detail", r -> {
            for (JsonElement n : server.state.getAsJsonObject("topics").getAsJsonArray("notices")) {
                if (n.getAsJsonObject().get("id").getAsString().equals(r.param("id"))) {
                    return reply(1, n);
                }
            }
            return reply(0, new com.google.gson.JsonPrimitive("no such notice"));
        });
        // The topics of a group (and folder) whose title or content holds the keyword.
        server.route("/group/topics", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement t : server.state.getAsJsonObject("topics").getAsJsonArray("topics")) {
                JsonObject topic = t.getAsJsonObject();
                String keyword = r.param("keyword");
                if (matches(topic, "groupId", r.param("groupId")) && matches(topic, "folderId", r.param("folderId"))
                        && (keyword == null || topic.get("title").getAsString().contains(keyword)
                        || topic.get("content").getAsString().contains(keyword))) {
                    found.add(topic);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("result", 1);
            reply.add("msg", found);
            return reply;
        });
        // A multipart upload (optional file, uids, eps_name, deptids) that creates a group.
        server.route("/group/create", r -> {
            JsonArray groups = server.state.getAsJsonObject("topics").getAsJsonArray("groups");
            JsonObject group = new JsonObject();
            group.addProperty("id", groups.size() + 1);
            group.addProperty("name", r.param("eps_name"));
            group.addProperty("uids", r.param("uids"));
            group.addProperty("deptids", r.param("deptids"));
            group.addProperty("hasFile", r.param("file") != null);
            groups.add(group);
            JsonObject reply = new JsonObject();
            reply.addProperty("result", true);
            reply.addProperty("msg", "created " + r.param("eps_name"));
            reply.add("data", group);
            return reply;
        });
    }

    /** A request value given matches the topic's; none given matches all. */
    private static boolean matches(JsonObject topic, String name, String value) {
        return value == null || (topic.has(name) && topic.get(name).getAsString().equals(value));
    }

    private static JsonObject reply(int result, JsonElement msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.add("msg", msg);
        return reply;
    }
}
