/*
 * Stand-in for the app's backend server, which cannot be had here. A JDK HttpServer on the loopback
 * address answers the endpoints that the app calls, from in-memory state that starts as a copy
 * of seed.json beside this file.
 */
package com.elnoren.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Started once per JVM by {@link #start()} on a free port; it sets the system property
 * {@code elnoren.server}, the base of every server URL of the app, to its address.
 * <p>
 * An area adds its endpoints in a class of its own beside this one (e.g. ContactsEndpoints with a
 * static {@code register(BackendServer server)} that calls {@link #route}), registered by one line
 * under its comment in {@link #addRoutes()}, and its seed data under its key in seed.json. A handler
 * computes its answer from {@link #state} and the {@link Request}.
 */
public class BackendServer {

    private static final String SEED = "stubs/com/elnoren/backend/seed.json";

    private static BackendServer instance;

    /** The state, one object per area key of seed.json. Handlers run one at a time on it. */
    public final JsonObject state = new JsonObject();

    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer server;

    public interface Handler {
        /** The answer: a String is sent as it is, another object as its JSON, null as a 404. */
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public String path;
        public String body;
        /** Query, form and multipart text fields by name. */
        public final Map<String, String> params = new HashMap<>();

        public String param(String name) {
            return params.get(name);
        }
    }

    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private BackendServer() throws IOException {
        reset();
        addRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::dispatch);
        server.start();
        System.setProperty("elnoren.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void addRoutes() {
        // reader
        ReaderEndpoints.register(this);

        // contacts
        ContactsEndpoints.register(this);

        // group
        GroupImageEndpoints.register(this);
        TopicEndpoints.register(this);

        // person centre
        PersonEndpoints.register(this);

        // web app and fanya
        FanyaEndpoints.register(this);

    }

    /** Answers requests to path (a path ending in "/" also answers the paths below it). */
    public synchronized void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Puts the state back to the seed data. */
    public synchronized void reset() throws IOException {
        for (String key : new ArrayList<>(state.keySet())) {
            state.remove(key);
        }
        String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(seed).getAsJsonObject().entrySet()) {
            state.add(e.getKey(), e.getValue());
        }
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        int status = HttpURLConnection.HTTP_OK;
        String answer;
        try {
            Request request = read(exchange);
            Handler handler = routes.get(request.path);
            for (String p = request.path; handler == null && p.lastIndexOf('/') > 0; ) {
                p = p.substring(0, p.lastIndexOf('/'));
                handler = routes.get(p + "/");
            }
            Object result = handler == null ? null : handler.handle(request);
            if (result == null) {
                status = HttpURLConnection.HTTP_NOT_FOUND;
                answer = "no answer for " + request.path;
            } else {
                answer = result instanceof String ? (String) result : new Gson().toJson(result);
            }
        } catch (Exception e) {
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.path = exchange.getRequestURI().getPath();
        request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(request.body, request.params);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            for (String part : request.body.split(Pattern.quote(boundary))) {
                int name = part.indexOf("name=\"");
                int head = part.indexOf("\r\n\r\n");
                if (name >= 0 && head > name) {
                    String value = part.substring(head + 4);
                    request.params.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                            value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
                }
            }
        }
        return request;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
