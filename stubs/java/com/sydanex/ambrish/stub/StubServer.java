/*
 * Stand-in for the app's backend server, which can't be had. Used by the tests and for running
 * the app here. It speaks the app's protocol (POST /Apis with {"function":..,"data":{..}}, and a
 * multipart POST /answer_api), answers from data.json and keeps every change in memory; each
 * instance loads data.json afresh, so each test gets a clean server.
 */
package com.sydanex.ambrish.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    private final int requestedPort;
    private final JsonObject db;
    private HttpServer server;
    private int requests;

    /** Port 0 picks any free port. The data comes from the class path resource data.json. */
    public StubServer(int port) {
        requestedPort = port;
        try {
            db = new JsonParser().parse(new String(readAll(StubServer.class.getResourceAsStream("/data.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read data.json", e);
        }
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stub server", e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    /** How many HTTP requests this server has received. */
    public synchronized int requestCount() {
        return requests;
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    /** Usage: StubServer [port]; the default port is 8080. */
    public static void main(String[] args) {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.start();
        System.out.println(stub.getBaseUrl());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        requests++;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            if (!"POST".equals(ex.getRequestMethod())) {
                reply = fail("Invalid request");
            } else if (path.equals("/Apis")) {
                reply = api(new String(body, StandardCharsets.UTF_8));
            } else if (path.equals("/answer_api")) {
                reply = submitAnswer(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                reply = fail("Unknown function");
            }
        } catch (RuntimeException e) {
            reply = fail("Invalid request");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8); // toString() keeps JSON nulls
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Builds an object from key, value pairs; values are JsonElements, Strings, Numbers or Booleans. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject reply(String message, JsonElement data) {
        JsonObject o = obj("code", 100);
        if (message != null) {
            o.addProperty("message", message);
        }
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject fail(String message) {
        return obj("code", 101, "message", message);
    }

    private static JsonObject listReply(String message, JsonArray data, String failure) {
        return data.size() == 0 ? fail(failure) : reply(message, data);
    }

    private static JsonObject unwrap(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A value as a string, so "1" and 1 compare equal; null when missing. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean same(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    private JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            if (same(e.getAsJsonObject(), key, value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Answers of a user for a test, oldest first. */
    private JsonArray answers(String userId, String testId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table("answers")) {
            if (same(e.getAsJsonObject(), "user_id", userId) && same(e.getAsJsonObject(), "test_id", testId)) {
                out.add(e);
            }
        }
        return out;
    }

    // ---- POST /Apis ----

    private JsonObject api(String body) {
        JsonElement parsed = new JsonParser().parse(body); // malformed JSON: handle() replies "Invalid request"
        if (!parsed.isJsonObject()) return fail("Invalid request");
        JsonObject req = unwrap(parsed);
        JsonObject d = unwrap(req.get("data"));
        String function = String.valueOf(str(req, "function"));
        switch (function) {
            case "login": return login(d);
            case "getPageContent": return pageContent(d);
            case "getCategory": return categories(d);
            case "getQuestion": return questions(d);
            case "getTest": return tests(d);
            case "getTestQuestion": return testQuestions(d);
            case "getHistory": return history(d);
            case "getResult": return result(d);
            case "changePassword": return changePassword(d);
            case "updateProfile": return updateProfile(d);
            default: return fail("Unknown function");
        }
    }

    private JsonObject login(JsonObject d) {
        JsonObject u = find("users", "email", str(d, "email"));
        if (u == null || !same(u, "password", str(d, "password"))) return fail("Invalid email or password");
        return reply("Login successful", obj("id", u.get("id"), "fname", u.get("fname"), "lname", u.get("lname"),
                "email", u.get("email"), "contact_number", u.get("contact_number")));
    }

    private JsonObject pageContent(JsonObject d) {
        String name = str(d, "page_name");
        JsonObject pages = db.getAsJsonObject("pages");
        if (name == null || !pages.has(name)) return fail("Page not found");
        JsonArray data = new JsonArray();
        data.add(obj("content", pages.get(name)));
        return reply(null, data);
    }

    private JsonObject categories(JsonObject d) {
        JsonArray data = new JsonArray();
        for (JsonElement e : table("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (same(c, "parts_id", str(d, "parts_id"))) {
                data.add(obj("id", c.get("id"), "category_name", c.get("category_name"),
                        "total_question", String.valueOf(c.getAsJsonArray("questions").size())));
            }
        }
        return listReply(null, data, "No category found");
    }

    private JsonObject questions(JsonObject d) {
        // The category id alone picks the questions; part_id is not checked.
        JsonObject c = find("categories", "id", str(d, "cat_id"));
        return listReply(null, c == null ? new JsonArray() : c.getAsJsonArray("questions").deepCopy(),
                "No question found");
    }

    private JsonObject tests(JsonObject d) {
        String userId = str(d, "user_id");
        if (find("users", "id", userId) == null) return fail("User not found");
        JsonArray data = new JsonArray();
        for (JsonElement e : table("tests")) {
            JsonObject t = e.getAsJsonObject();
            data.add(obj("id", t.get("id"), "test_name", t.get("test_name"), "test_title", t.get("test_title"),
                    "is_answered", answers(userId, str(t, "id")).size() > 0));
        }
        return reply("success", data);
    }

    private JsonObject testQuestions(JsonObject d) {
        JsonObject t = find("tests", "id", str(d, "test_id"));
        return t == null ? fail("Test not found") : reply(null, t.getAsJsonArray("parts").deepCopy());
    }

    private JsonObject history(JsonObject d) {
        JsonObject t = find("tests", "id", str(d, "test_id"));
        JsonArray data = new JsonArray();
        for (JsonElement e : t == null ? new JsonArray() : answers(str(d, "user_id"), str(t, "id"))) {
            JsonObject a = e.getAsJsonObject();
            data.add(obj("test_id", str(t, "id"), "ans_id", str(a, "id"), "test_name", t.get("test_name"),
                    "score", a.get("score")));
        }
        return listReply(null, data, "No history found");
    }

    private JsonObject result(JsonObject d) {
        JsonObject a = find("answers", "id", str(d, "ans_id"));
        if (a == null || !same(a, "user_id", str(d, "user_id")) || !same(a, "test_id", str(d, "test_id"))) {
            return fail("Answer not found");
        }
        if (str(a, "score") == null) return fail("Result not declared yet");
        // In order: fluency and coherence, pronunciation, lexical resource, grammatical range and accuracy.
        JsonArray data = new JsonArray();
        for (JsonElement f : a.getAsJsonArray("feedback")) {
            data.add(obj("feedback", f));
        }
        return reply("success", data);
    }

    private JsonObject changePassword(JsonObject d) {
        JsonObject u = find("users", "id", str(d, "user_id"));
        String password = str(d, "password");
        if (u == null) return fail("User not found");
        if (!same(u, "password", str(d, "old_password"))) return fail("Old password is incorrect");
        if (password == null || password.isEmpty()) return fail("New password is required");
        u.addProperty("password", password);
        return reply("Password changed successfully", null);
    }

    private JsonObject updateProfile(JsonObject d) {
        JsonObject u = find("users", "id", str(d, "id"));
        if (u == null) return fail("User not found");
        for (String key : new String[] {"fname", "lname", "contact_number"}) {
            if (str(d, key) != null) {
                u.addProperty(key, str(d, key));
            }
        }
        return reply("Profile updated successfully", null);
    }

    // ---- POST /answer_api (multipart/form-data) ----

    private JsonObject submitAnswer(String contentType, byte[] body) {
        String boundary = contentType == null ? null : param(contentType, "boundary");
        if (boundary == null) return fail("Invalid request");
        Map<String, String> fields = new HashMap<String, String>();
        byte[] upload = null;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length + 2; // skip the delimiter and its CRLF (or the closing "--")
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String disposition = "";
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    disposition = line;
                }
            }
            int from = headerEnd + 4;
            int to = Math.max(from, next - 2); // the CRLF before the next delimiter is not content
            String name = param(disposition, "name");
            if (param(disposition, "filename") != null) {
                if (upload == null) upload = Arrays.copyOfRange(body, from, to); // the uploaded zip
            } else if (name != null) {
                fields.put(name, new String(body, from, to - from, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        String userId = fields.get("user_id");
        String testId = fields.get("test_id");
        if (find("users", "id", userId) == null) return fail("User not found");
        if (find("tests", "id", testId) == null) return fail("Test not found");
        if (upload == null || upload.length == 0) return fail("No answer file uploaded");
        int id = 0;
        for (JsonElement e : table("answers")) {
            id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        }
        id++;
        table("answers").add(obj("id", String.valueOf(id), "user_id", userId, "test_id", testId,
                "score", null, "size", upload.length, "file_name", fields.get("file")));
        return reply("Answer submitted successfully", obj("answer_id", id));
    }

    /** Reads name=value or name="value" from a header such as Content-Type or Content-Disposition. */
    private static String param(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.regionMatches(true, 0, name + "=", 0, name.length() + 1)) {
                String v = p.substring(name.length() + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
