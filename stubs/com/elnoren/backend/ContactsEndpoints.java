/*
 * Part of the backend stand-in (see BackendServer): the contacts endpoints, answering from the
 * "contacts" state (units, departments, persons) filtered by the request's parameters.
 */
package com.elnoren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replies are {"result":1,"msg":...}; an unknown unit gives {"result":0,"msg":"unknown unit"}.
 */
public class ContactsEndpoints {

    public static void register(final BackendServer server) {
        server.route("/contacts/units", r -> reply(contacts(server).getAsJsonArray("units")));
        server.route("/contacts/depts", r -> depts(server, r.param("fid"), false));
        server.route("/contacts/depts/base", r -> depts(server, r.param("fid"), true));
        server.route("/contacts/depts/custom", r -> {
            JsonArray custom = new JsonArray();
            for (JsonElement d : contacts(server).getAsJsonArray("custom")) {
                if (d.getAsJsonObject().get("creatorid").getAsString().equals(r.param("uid"))) {
                    custom.add(d);
                }
            }
            return reply(custom);
        });
        server.route("/contacts/persons", r -> persons(server, r.param("fid"), r.param("md5")));
    }

    private static JsonObject contacts(BackendServer server) {
        return server.state.getAsJsonObject("contacts");
    }

    private static boolean knownUnit(BackendServer server, String fid) {
        for (JsonElement u : contacts(server).getAsJsonArray("units")) {
            if (u.getAsJsonObject().get("fid").getAsString().equals(fid)) {
                return true;
            }
        }
        return false;
    }

    /** The unit's departments in their stored order; base: only the top level. */
    private static JsonObject depts(BackendServer server, String fid, boolean base) {
        if (!knownUnit(server, fid)) {
            return error("unknown unit");
        }
        JsonArray list = new JsonArray();
        for (JsonElement d : contacts(server).getAsJsonArray("depts")) {
            JsonObject dept = d.getAsJsonObject();
            if (dept.get("fid").getAsString().equals(fid) && (!base || dept.get("level").getAsInt() == 1)) {
                list.add(dept);
            }
        }
        return reply(list);
    }

    /**
     * The unit's persons by department (cata); mcode tells this version of the list. An md5 equal to
     * it asks for what changed since: nothing.
     */
    private static JsonObject persons(BackendServer server, String fid, String md5) {
        if (!knownUnit(server, fid)) {
            return error("unknown unit");
        }
        Map<String, JsonArray> byDept = new LinkedHashMap<>();
        for (JsonElement p : contacts(server).getAsJsonArray("persons")) {
            JsonObject person = p.getAsJsonObject();
            if (person.get("fid").getAsString().equals(fid)) {
                byDept.computeIfAbsent(person.get("dept").getAsString(), k -> new JsonArray()).add(person);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDept.entrySet()) {
            JsonObject cata = new JsonObject();
            cata.addProperty("cata", Integer.parseInt(e.getKey()));
            cata.add("users", e.getValue());
            list.add(cata);
        }
        String mcode = Integer.toHexString(list.toString().hashCode());
        JsonObject msg = new JsonObject();
        msg.add("list", mcode.equals(md5) ? new JsonArray() : list);
        JsonObject reply = reply(msg);
        reply.addProperty("mcode", mcode);
        return reply;
    }

    private static JsonObject reply(JsonElement msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("msg", msg);
        return reply;
    }

    private static JsonObject error(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("msg", msg);
        return reply;
    }
}
