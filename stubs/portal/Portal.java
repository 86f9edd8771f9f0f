package portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Stand-in for the coaching institute's portal server (http://portal.example/admin/json/*.php),
 * which is not here. It serves the endpoints the app calls from the data in seed.json beside it:
 * every answer is computed from that data, what earlier requests stored, and the request itself.
 * It listens on port 80 of the address that portal.example resolves to, which the JDK hosts file
 * stubs/portal/hosts (-Djdk.net.hosts.file) points at this machine.
 * Run alone: java -Djdk.net.hosts.file=stubs/portal/hosts portal.Portal
 */
public class Portal {

    static final Path HOME = Paths.get("stubs/portal");
    static Portal running;

    /** The data: each key of seed.json is a table, an array of rows; requests add and change rows. */
    JsonObject db;
    final Map<String, Function<Map<String, String>, Object>> endpoints = new HashMap<>();
    /** The pages asked for since the last start, in order. */
    public final List<String> hits = new CopyOnWriteArrayList<>();
    HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("portal stand-in on http://" + InetAddress.getByName("portal.example").getHostAddress() + ":80");
    }

    /** Starts the stand-in once per JVM; a later call only puts the data back as seed.json has it. */
    public static synchronized Portal start() throws IOException {
        if (running == null) {
            running = new Portal();
            running.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("portal.example"), 80), 0);
            running.server.createContext("/", running::handle);
            running.server.start();
        }
        running.reset();
        running.hits.clear();
        return running;
    }

    Portal() {
        Accounts.register(this);
        Dashboard.register(this);
        Material.register(this);
        Payments.register(this);
        Tests.register(this);
        Reports.register(this);
    }

    synchronized void reset() throws IOException {
        db = JsonParser.parseString(Files.readString(HOME.resolve("seed.json"))).getAsJsonObject();
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        hits.add(path.substring(path.lastIndexOf('/') + 1));
        // Every file of the upload folder goes to the endpoint "uploaded", which reads its "path".
        boolean file = path.startsWith("/uploaded/");
        Function<Map<String, String>, Object> endpoint = endpoints.get(file ? "uploaded" : path.substring(path.lastIndexOf('/') + 1));
        byte[] body;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            body = ("no such page: " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                // The endpoint takes the parts apart; ISO-8859-1 keeps one char per byte.
                params.put("Content-Type", type);
                params.put("body", new String(raw, StandardCharsets.ISO_8859_1));
            } else {
                params.putAll(form(new String(raw, StandardCharsets.UTF_8)));
            }
            if (file) {
                params.put("path", path.substring("/uploaded/".length()));
            }
            Object reply;
            synchronized (this) {
                reply = endpoint.apply(params);
            }
            // A file endpoint answers bytes, or null for a file it does not have.
            status = reply == null ? 404 : 200;
            body = reply == null ? new byte[0] : reply instanceof byte[] ? (byte[]) reply
                    : (reply instanceof String ? (String) reply : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    // ---- helpers over the data ----

    /** A table's rows (made empty if new); public so that tests can read what the app stored. */
    public JsonArray rows(String table) {
        if (!db.has(table)) {
            db.add(table, new JsonArray());
        }
        return db.getAsJsonArray(table);
    }

    /** The first row of the table whose field equals the value (as text, ignoring case), or null; public for tests too. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : rows(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && value != null && row.get(field).getAsString().equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }

    /** Adds the row with the next free id and returns that id. */
    String insert(String table, JsonObject row) {
        int max = 0;
        for (JsonElement e : rows(table)) {
            max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get("id").getAsString()));
        }
        row.addProperty("id", String.valueOf(max + 1));
        rows(table).add(row);
        return String.valueOf(max + 1);
    }

    static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static JsonObject result(String result) {
        return obj("result", result);
    }
}
