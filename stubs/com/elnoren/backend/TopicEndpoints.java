/*
 * Part of the backend stand-in (see BackendServer): the group topics and notices endpoints,
 * answering from the "topics" state.
 */
package com.elnoren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class TopicEndpoints {

    public static void register(final BackendServer server) {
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
}
