/*
 * Stand-in of the app's own server, which can't be had here: a small HTTP server on loopback that
 * answers api/v1/<method>.action with the JSON that the app reads. It starts from the seed data in
 * seed.json and keeps what the calls change in memory. Each area of the app adds its endpoints with
 * register(); tests start it in-process on a free port and point the app's "Host" setting at host().
 * Every picture path that a seed file names is answered with a placeholder: a solid PNG; a picture
 * that the app uploads is kept in "uploads" (path -> bytes) under the path handed out, and served.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** One server call: the parameters of the query and of a form or multipart body, merged, and the files sent. */
    public static class Call {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        public String param(String name) {
            return params.get(name);
        }
    }

    public interface Endpoint {
        /** @return the JSON reply */
        JSONObject answer(Call call) throws Exception;
    }

    /** A call answered with bytes, not JSON (a map tile, a package to download). */
    public interface FileEndpoint {
        /** @return the file, or null for 404 */
        byte[] answer(String path, Call call) throws Exception;
    }

    private static final String API = "/api/v1/";
    /** The picture paths that the seed files name, such as "upload/spot/201.jpg". */
    private static final Set<String> PICTURES = ConcurrentHashMap.newKeySet();

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, FileEndpoint> files = new HashMap<>();

    private StandInServer(int port) throws IOException {
        data = seed("seed.json");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        data.put("uploads", new JSONObject());
        new SoftManage(this).register();
        // Each area of the app registers its calls here, one line an area.
        new Gate(this).register();
        new Discover(this).register();
        new MapData(this).register();
        new Mine(this).register();
        new Circle(this).register();
        new Old(this).register();
    }

    /** Starts a server on the given port of 127.0.0.1; 0 takes a free one. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The value of the app's "Host" setting that points it here; it ends in "/". */
    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The server's state: the seed data and what calls have changed since. */
    public JSONObject data() {
        return data;
    }

    /** The one favourite list of all areas: {memberId, type, targetType, targetId}. */
    public JSONArray favorites() {
        return data.getJSONArray("favorites");
    }

    /** A member's favourite of a target, or null. */
    public JSONObject favorite(int memberId, int type, int targetType, int targetId) {
        for (Object o : favorites()) {
            JSONObject fav = (JSONObject) o;
            if (fav.getIntValue("memberId") == memberId && fav.getIntValue("type") == type
                    && fav.getIntValue("targetType") == targetType && fav.getIntValue("targetId") == targetId) {
                return fav;
            }
        }
        return null;
    }

    /** Keeps an uploaded picture, which is then served under path (relative, such as "files/group/1.png"). */
    public void keepPicture(String path, byte[] picture) {
        data.getJSONObject("uploads").put(path, picture);
    }

    public void register(String method, Endpoint endpoint) {
        endpoints.put(method, endpoint);
    }

    /** Answers every path that starts with prefix (such as "/offline/" or "/api/v1/tile!GetBlodTile.action") with bytes. */
    public void registerFile(String prefix, FileEndpoint endpoint) {
        files.put(prefix, endpoint);
    }

    public static JSONObject success(Object data) {
        JSONObject reply = new JSONObject();
        reply.put("result", "success");
        reply.put("data", data);
        return reply;
    }

    public static JSONObject error(String message) {
        JSONObject reply = new JSONObject();
        reply.put("result", "error");
        reply.put("errorMsg", message);
        return reply;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] uploaded = (byte[]) data.getJSONObject("uploads").get(path.substring(1));
        if (uploaded != null || PICTURES.contains(path.substring(1))) {
            sendFile(exchange, (name, call) -> uploaded != null ? uploaded : MapData.png(64, 64, 0x90A4AE), path);
            return;
        }
        for (Map.Entry<String, FileEndpoint> file : files.entrySet()) {
            if (path.startsWith(file.getKey())) {
                sendFile(exchange, file.getValue(), path);
                return;
            }
        }
        Endpoint endpoint = path.startsWith(API) && path.endsWith(".action")
                ? endpoints.get(path.substring(API.length(), path.length() - ".action".length())) : null;
        if (endpoint == null) {
            send(exchange, 404, "no such call: " + path);
            return;
        }
        Call call = new Call();
        parse(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), call.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), call);
        }
        try {
            send(exchange, 200, endpoint.answer(call).toJSONString());
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static void sendFile(HttpExchange exchange, FileEndpoint endpoint, String path) throws IOException {
        Call call = new Call();
        parse(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] bytes;
        try {
            bytes = endpoint.answer(path, call);
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
            return;
        }
        if (bytes == null) {
            send(exchange, 404, "no such file: " + path);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits a multipart body at its boundary: parts with a file name go to files, the others to params. */
    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                call.files.put(name.group(1), bytes);
            } else {
                call.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Reads an area's seed data file (stubs/server/data/NAME) from the class path. */
    public static JSONObject seed(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/" + name)) {
            String text = new String(readAll(in), StandardCharsets.UTF_8);
            for (Matcher picture = Pattern.compile("\"([^\"]+\\.(?:png|jpg))\"").matcher(text); picture.find(); ) {
                PICTURES.add(picture.group(1));
            }
            return JSON.parseObject(text);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
