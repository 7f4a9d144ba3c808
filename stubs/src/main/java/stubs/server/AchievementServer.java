/*
 * Handles one request at a time under the object's lock, matching the whole path against the
 * catalog, user list and upload patterns in that order; any other request is answered 404, and a
 * body that is not valid JSON 400. An upload's step is capped at the achievement's step count and
 * is ignored unless it is higher than the stored step and the achievement is not yet complete. For
 * example, with a count of 5 and 2 stored, an upload of 7 stores 5 and completes the achievement.
 * A complete_time of zero or less is replaced with the current time.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the achievement server, listening on this machine only. It serves the catalog it
 * is given, keeps each user's progress in memory and applies uploads: progress only rises, and
 * reaching the step count completes an achievement with its time. The upload that completes every
 * other achievement also completes the platinum one (type 99) and returns it. Errors are answered
 * as {"code": status, "msg": "..."}.
 *
 * GET achievements/languages/{lang}; GET users/{id}/achievements/languages/{lang};
 * POST users/{id}/achievements with a JSON array of uploads.
 */
public class AchievementServer {
    private static final Pattern CATALOG = Pattern.compile("/achievements/languages/[^/]+");
    private static final Pattern USER_LIST = Pattern.compile("/users/([^/]+)/achievements/languages/[^/]+");
    private static final Pattern UPLOAD = Pattern.compile("/users/([^/]+)/achievements");

    private final Map<String, JSONObject> catalog = new LinkedHashMap<>();
    private final Map<String, Map<String, JSONObject>> progress = new HashMap<>();
    private final HttpServer server;

    /**
     * Starts serving the catalog on 127.0.0.1 at the port; 0 picks a free one.
     */
    public AchievementServer(String catalogJson, int port) throws IOException, JSONException {
        JSONArray items = new JSONArray(catalogJson);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            catalog.put(item.getString("achievement_id"), item);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server with the catalog shipped beside this class.
     */
    public static AchievementServer withSampleCatalog(int port) throws IOException, JSONException {
        try (InputStream in = AchievementServer.class.getResourceAsStream("catalog.json")) {
            return new AchievementServer(readAll(in), port);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean get = "GET".equals(exchange.getRequestMethod());
        int status = 200;
        String answer;
        try {
            Matcher user = USER_LIST.matcher(path);
            Matcher upload = UPLOAD.matcher(path);
            if (get && CATALOG.matcher(path).matches()) {
                answer = list(catalog);
            } else if (get && user.matches()) {
                answer = list(userProgress(user.group(1)));
            } else if ("POST".equals(exchange.getRequestMethod()) && upload.matches()) {
                answer = upload(userProgress(upload.group(1)), new JSONArray(readAll(exchange.getRequestBody())));
            } else {
                throw new ServerError(404, "No such path: " + exchange.getRequestMethod() + " " + path);
            }
        } catch (ServerError e) {
            status = e.status;
            answer = error(status, e.getMessage());
        } catch (JSONException e) {
            status = 400;
            answer = error(status, "Bad request body: " + e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, JSONObject> userProgress(String userId) {
        return progress.computeIfAbsent(userId, id -> new LinkedHashMap<>());
    }

    /**
     * Checks every upload first, so that an unknown achievement changes nothing.
     */
    private String upload(Map<String, JSONObject> mine, JSONArray uploads) throws JSONException, ServerError {
        for (int i = 0; i < uploads.length(); i++) {
            String id = uploads.getJSONObject(i).optString("achievement_id");
            if (!catalog.containsKey(id)) {
                throw new ServerError(404, "Unknown achievement: " + id);
            }
        }
        for (int i = 0; i < uploads.length(); i++) {
            JSONObject up = uploads.getJSONObject(i);
            JSONObject entry = entry(mine, up.getString("achievement_id"));
            int count = entry.optInt("count_step");
            int step = Math.min(up.optInt("completed_step"), count);
            if (!entry.optBoolean("full_completed") && step > entry.optInt("completed_step")) {
                entry.put("completed_step", step);
                if (step >= count) {
                    long time = up.optLong("complete_time");
                    complete(entry, time > 0 ? time : System.currentTimeMillis());
                }
            }
        }
        JSONObject answer = new JSONObject();
        for (JSONObject item : catalog.values()) {
            if (item.optInt("achievement_type") == 99 && allOthersComplete(mine)) {
                JSONObject platinum = entry(mine, item.getString("achievement_id"));
                if (!platinum.optBoolean("full_completed")) {
                    platinum.put("completed_step", platinum.optInt("count_step"));
                    complete(platinum, System.currentTimeMillis());
                    answer.put("platinum", platinum);
                }
            }
        }
        return answer.toString();
    }

    private boolean allOthersComplete(Map<String, JSONObject> mine) {
        for (JSONObject item : catalog.values()) {
            JSONObject entry = mine.get(item.optString("achievement_id"));
            if (item.optInt("achievement_type") != 99 && (entry == null || !entry.optBoolean("full_completed"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The user's entry for an achievement: the catalog's item with the user's progress.
     */
    private JSONObject entry(Map<String, JSONObject> mine, String id) throws JSONException {
        JSONObject entry = mine.get(id);
        if (entry == null) {
            entry = new JSONObject(catalog.get(id).toString());
            entry.put("completed_step", 0);
            entry.put("full_completed", false);
            entry.put("complete_time", 0);
            mine.put(id, entry);
        }
        return entry;
    }

    private static void complete(JSONObject entry, long time) throws JSONException {
        entry.put("full_completed", true);
        entry.put("complete_time", time);
    }

    private static String list(Map<String, JSONObject> items) throws JSONException {
        return new JSONObject().put("list", new JSONArray(items.values())).toString();
    }

    private static String error(int status, String message) {
        try {
            return new JSONObject().put("code", status).put("msg", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static class ServerError extends Exception {
        final int status;

        ServerError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
