/*
 * Stand-in for the bus app's servers (arrivals, line list, version check, line and station info,
 * update download), for tests and the local launcher; answers computed from the app's own sample data.
 */
package cn.lanveza.bus.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubBusServer {

    public static final String VERSION_RECORD_PROPERTY = "stub.version.record";
    private static final String DEFAULT_VERSION_RECORD = "stubs/server/version.json";
    private static final int UPDATE_SIZE = 200 * 1024;
    private static final int CHUNK = 8 * 1024;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonArray lines;
    private final JsonArray stations;

    private StubBusServer() throws IOException {
        lines = readJson("src/main/assets/lines.json").getAsJsonArray();
        stations = readJson("src/main/assets/stations.json").getAsJsonArray();
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-bus-server");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static StubBusServer start() throws IOException {
        StubBusServer stub = new StubBusServer();
        // Unlike the real hosts, which clients reach directly, this server listens on an ephemeral
        // loopback port and is made the JVM-wide HTTP proxy, so plain http requests for any host
        // arrive at handle, which routes on host plus path; stop clears both properties again.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public static byte[] updateFile() {
        byte[] bytes = new byte[UPDATE_SIZE];
        // Unlike a real update package, the download is 200 KiB of pseudo-random bytes from a
        // fixed seed, so every call yields the same bytes, and version reports an md5 and size
        // that match them.
        new Random(20160501L).nextBytes(bytes);
        return bytes;
    }

    public static String updateFileUrl() {
        return "http://updates.example/app/bus-update.apk";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String header = exchange.getRequestHeaders().getFirst("Host");
                host = header == null ? "" : header.replaceFirst(":\\d+$", "");
            }
            Map<String, String> query = query(uri.getRawQuery());
            switch (host + uri.getPath()) {
                case "www.jmbus.com.cn/busDZ.ashx":
                    sendJson(exchange, arrivals(query.get("xl"), query.get("fx")));
                    break;
                case "api.transitapp.example/bus/line.php":
                    sendJson(exchange, ok(lines));
                    break;
                case "api.transitapp.example/bus/version.php":
                    JsonObject version = version();
                    if (version == null) {
                        send(exchange, 500, null, new byte[0]);
                    } else {
                        sendJson(exchange, ok(version));
                    }
                    break;
                case "jmweb.2500city.com/serviceapi/bus/getLineInfo":
                    sendJson(exchange, lineInfo(query.get("Guid")));
                    break;
                case "jmweb.2500city.com/serviceapi/bus/getStationInfo":
                    sendJson(exchange, stationInfo(query.get("NoteGuid")));
                    break;
                case "updates.example/app/download.php":
                    String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>下载</title></head>"
                            + "<body><a href=\"" + updateFileUrl() + "\">下载新版本</a></body></html>";
                    send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                    break;
                case "updates.example/app/bus-update.apk":
                    sendUpdateFile(exchange);
                    break;
                default:
                    send(exchange, 404, null, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonArray arrivals(String shortName, String fx) {
        JsonArray result = new JsonArray();
        JsonObject line = find(lines, "shortName", shortName);
        String key = "1".equals(fx) ? "upstreamId" : "2".equals(fx) ? "downstreamId" : null;
        if (line != null && key != null) {
            // Arrivals come from the clock, not from live vehicles: the stations for direction 1
            // or 2 are put in sort order, and each index where busAt holds reports that station's
            // NewCode; any other direction or an unknown line gives an empty array.
            long t = minutes();
            List<JsonObject> rows = stationsOf(str(line, key));
            for (int i = 0; i < rows.size(); i++) {
                if (busAt(i, t)) {
                    result.add(str(rows.get(i), "NewCode"));
                }
            }
        }
        return result;
    }

    private JsonObject lineInfo(String guid) {
        JsonObject line = guid == null ? null : lineOf(guid);
        if (line == null) {
            return error();
        }
        boolean up = str(line, "upstreamId").equals(guid);
        String[] time = str(line, up ? "upstreamTime" : "downstreamTime").split("-");
        long t = minutes();
        JsonArray standInfo = new JsonArray();
        List<JsonObject> rows = stationsOf(guid);
        for (int i = 0; i < rows.size(); i++) {
            JsonObject stand = rows.get(i).deepCopy();
            stand.addProperty("BusInfo", "");
            stand.addProperty("InTime", "");
            stand.addProperty("OutTime", "");
            stand.addProperty("Is_vicinity", "0");
            stand.addProperty("S_num", busAt(i, t) ? -1 : 0);
            stand.addProperty("S_num_str", "");
            standInfo.add(stand);
        }
        JsonObject data = new JsonObject();
        data.addProperty("LGUID", guid);
        data.addProperty("LName", str(line, "lineName"));
        data.addProperty("LDirection", up ? "1" : "2");
        data.addProperty("LFStdFTime", time[0]);
        data.addProperty("LFStdETime", time.length > 1 ? time[1] : "");
        data.add("StandInfo", standInfo);
        return ok(data);
    }

    private JsonObject stationInfo(String code) {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        long t = minutes();
        for (JsonElement e : stations) {
            JsonObject row = e.getAsJsonObject();
            if (!str(row, "SCode").equals(code)) {
                continue;
            }
            if (!data.has("info")) {
                data.add("info", row.deepCopy());
            }
            String lineId = str(row, "lineId");
            JsonObject line = lineOf(lineId);
            int index = row.get("sort").getAsInt() - 1;
            int distance = -1;
            // Distance is also made up: it counts back from this station's index to the nearest
            // lower index with a bus; at minute 100 a station with sort 5 (index 4) finds a bus at
            // index 2, giving 2 and "2站", while -1 means none was found.
            for (int i = index; i >= 0 && distance < 0; i--) {
                distance = busAt(i, t) ? index - i : -1;
            }
            JsonObject item = new JsonObject();
            item.addProperty("Guid", lineId);
            item.addProperty("LName", str(line, "lineName"));
            item.addProperty("LDirection", str(line, "upstreamId").equals(lineId) ? "1" : "2");
            item.addProperty("DBusCard", "");
            item.addProperty("InTime", "");
            item.addProperty("SName", str(row, "SName"));
            item.addProperty("Distince", String.valueOf(distance));
            item.addProperty("Distince_str", distance < 0 ? "暂无车辆" : distance + "站");
            list.add(item);
        }
        if (!data.has("info")) {
            return error();
        }
        data.add("list", list);
        return ok(data);
    }

    private static JsonObject version() {
        try {
            JsonObject data = readJson(System.getProperty(VERSION_RECORD_PROPERTY, DEFAULT_VERSION_RECORD)).getAsJsonObject();
            byte[] file = updateFile();
            data.addProperty("url", updateFileUrl());
            data.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file))));
            data.addProperty("size", file.length);
            return data;
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private JsonObject lineOf(String directionId) {
        JsonObject line = find(lines, "upstreamId", directionId);
        return line != null ? line : find(lines, "downstreamId", directionId);
    }

    private List<JsonObject> stationsOf(String lineId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : stations) {
            if (str(e.getAsJsonObject(), "lineId").equals(lineId)) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort(Comparator.comparingInt(row -> row.get("sort").getAsInt()));
        return rows;
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement e : rows) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    /** A bus stands at station index i (0-based) when (i + minutes) % 3 == 0, so buses move with the clock. */
    private static boolean busAt(int index, long minutes) {
        // At minute 100 indexes 2, 5 and 8 hold buses; at minute 101 indexes 1, 4 and 7 do, so the
        // pattern repeats every three minutes.
        return (index + minutes) % 3 == 0;
    }

    private static long minutes() {
        return System.currentTimeMillis() / 60000;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", 0);
        result.add("data", data);
        return result;
    }

    private static JsonObject error() {
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", 2);
        result.add("data", null);
        return result;
    }

    private static JsonElement readJson(String path) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static void sendJson(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void sendUpdateFile(HttpExchange exchange) throws IOException {
        byte[] file = updateFile();
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int offset = 0; offset < file.length; offset += CHUNK) {
                out.write(file, offset, Math.min(CHUNK, file.length - offset));
                out.flush();
            }
        }
    }
}
