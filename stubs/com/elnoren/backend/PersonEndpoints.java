/*
 * Part of the backend stand-in (see BackendServer): the person centre's endpoints, answered from the
 * "person" state (users by id, seeded in seed.json).
 */
package com.elnoren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class PersonEndpoints {

    static void register(final BackendServer server) {
        server.route("/person/profile", request -> {
            JsonObject user = user(server, request.param("uid"));
            if (user == null) {
                return null;
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("uid", request.param("uid"));
            profile.add("name", user.get("name"));
            profile.add("inviteCode", user.get("inviteCode"));
            return profile;
        });
        server.route("/person/flowers", request -> {
            JsonObject user = user(server, request.param("uid"));
            if (user == null) {
                return null;
            }
            JsonObject flower = new JsonObject();
            flower.addProperty("uid", request.param("uid"));
            flower.add("count", user.get("count"));
            JsonArray list = new JsonArray();
            list.add(flower);
            return list;
        });
    }

    private static JsonObject user(BackendServer server, String uid) {
        JsonObject users = server.state.getAsJsonObject("person").getAsJsonObject("users");
        return uid == null || !users.has(uid) ? null : users.getAsJsonObject(uid);
    }
}
