/*
 * Stand-in of the app's PHP server (not part of the app). The real server cannot be had here, so this small
 * HTTP server (the JDK's HttpServer) answers the scripts the app calls under R.string.base_url:
 * app_v1.0.24_php/<script>.php, stores/update_storefront.php, and the uploaded files under uploads/,
 * product_images/ and stores/. It holds its data in memory, seeded at start from stubs/data.json and the
 * placeholder images in stubs/images/; what the app posts is stored and what it asks for is answered from
 * what the server holds. Start: `StubServer.start(port)`, or its main (port from -Dstub.port, default 8089).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the app's HTTP requests on the loopback address from data held in memory. serve
 * collapses repeated slashes, merges the query string and a form, JSON or multipart body into one
 * Req, and strips the PHP prefix (or the leading slash) to get a key. That key picks a Handler
 * registered by StubScripts.register, which runs while holding this server's lock, so handlers
 * read and change the shared lists one at a time. If no handler matches, a seeded or saved file
 * under that key is sent; otherwise the reply is a 404, and any exception becomes a 500 JSON
 * reply. Only the first start call builds the server, so a later call with another port still
 * returns the first one.
 */
public final class StubServer {

    /** A request's parameters: query string, form or JSON body and multipart fields, in one map. */
    public static final class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final String method;
        public final String path;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String str(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int integer(String key) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    /** A reply: JSON, plain text or bytes. */
    public static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    public static final String PHP = "/app_v1.0.24_php/";

    private static StubServer running;

    public final HttpServer http;
    public final String baseUrl;
    public final Map<String, Handler> scripts = new HashMap<>();
    /** Served files by path under the server root, e.g. "uploads/p1.png". */
    public final Map<String, byte[]> files = new HashMap<>();

    public final List<JSONObject> users = new ArrayList<>();
    public final List<JSONObject> stores = new ArrayList<>();
    public final List<JSONObject> products = new ArrayList<>();
    public final List<JSONObject> pictures = new ArrayList<>();
    public final List<JSONObject> messages = new ArrayList<>();
    public final List<JSONObject> votes = new ArrayList<>();
    public JSONArray categories;
    public JSONArray wilayas;
    public JSONArray communes;
    public JSONObject rates;
    public JSONObject latestVersion;
    /** Confirmation links the server "sent" by e-mail, by user name. */
    public final Map<String, String> sentLinks = new LinkedHashMap<>();
    private int nextId = 1000;

    public static void main(String[] args) throws Exception {
        StubServer server = start(Integer.getInteger("stub.port", 8089));
        System.out.println("Stub server on " + server.baseUrl);
    }

    /** Starts the server once on the loopback address; later calls return the running one. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) {
            running = new StubServer(port);
        }
        return running;
    }

    private StubServer(int port) throws IOException {
        seed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        StubScripts.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
    }

    private void seed() throws IOException {
        Path dir = stubsDir();
        JSONObject data;
        try {
            data = new JSONObject(Files.readString(dir.resolve("data.json")));
            for (String key : new String[]{"users", "stores", "products", "pictures", "messages"}) {
                JSONArray list = data.getJSONArray(key);
                List<JSONObject> target = key.equals("users") ? users : key.equals("stores") ? stores
                        : key.equals("products") ? products : key.equals("pictures") ? pictures : messages;
                for (int i = 0; i < list.length(); i++) {
                    target.add(list.getJSONObject(i));
                }
            }
            categories = data.getJSONArray("categories");
            wilayas = data.getJSONArray("wilayas");
            communes = data.getJSONArray("communes");
            rates = data.getJSONObject("currency_rates");
            latestVersion = data.getJSONObject("latest_version");
        } catch (JSONException e) {
            throw new IOException("bad stubs/data.json", e);
        }
        try (var images = Files.list(dir.resolve("images"))) {
            for (Path image : (Iterable<Path>) images::iterator) {
                byte[] bytes = Files.readAllBytes(image);
                String name = image.getFileName().toString();
                files.put("uploads/" + name, bytes);
                files.put("product_images/" + name, bytes);
                files.put("stores/" + name, bytes);
            }
        }
    }

    /** The stubs/ folder, found from the working directory (the project root, or stubs/ itself). */
    public static Path stubsDir() {
        Path here = Path.of("").toAbsolutePath();
        return Files.isDirectory(here.resolve("stubs")) ? here.resolve("stubs") : here;
    }

    public synchronized int newId() {
        return nextId++;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            // Like Apache, repeated slashes count as one ("app_v1.0.24_php//x.php" runs x.php).
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Req req = new Req(exchange.getRequestMethod(), path);
            parseQuery(exchange.getRequestURI().getRawQuery(), req.params);
            readBody(exchange, req);
            String script = path.startsWith(PHP) ? path.substring(PHP.length()) : path.substring(1);
            Handler handler = scripts.get(script);
            if (handler != null) {
                synchronized (this) {
                    reply = handler.handle(req);
                }
            } else if (files.containsKey(script)) {
                String type = script.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
                reply = new Reply(200, type, files.get(script));
            } else {
                reply = new Reply(404, "text/plain", ("no such script: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "application/json", ("{\"success\":false,\"error\":true,\"message\":\""
                    + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void readBody(HttpExchange exchange, Req req) throws IOException, JSONException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (body.length == 0) return;
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (type.contains("json") || body[0] == '{') {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                req.params.put(key, String.valueOf(json.get(key)));
            }
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    private static void readMultipart(byte[] body, String boundary, Req req) {
        byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, marker, 0);
        while (start >= 0) {
            int headersStart = start + marker.length + 2;
            int next = indexOf(body, marker, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = between(headers, "name=\"", "\"");
            if (headers.contains("filename=\"")) {
                req.files.put(name, content);
                req.params.put(name + ".filename", between(headers, "filename=\"", "\""));
            } else {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String between(String text, String from, String to) {
        int start = text.indexOf(from);
        if (start < 0) return "";
        start += from.length();
        return text.substring(start, text.indexOf(to, start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ==================== Data helpers ====================

    public JSONObject user(int id) {
        for (JSONObject user : users) {
            if (user.optInt("id") == id) return user;
        }
        return null;
    }

    public JSONObject userByName(String name) {
        for (JSONObject user : users) {
            if (user.optString("username").equalsIgnoreCase(name) || user.optString("email").equalsIgnoreCase(name)) {
                return user;
            }
        }
        return null;
    }

    public JSONObject store(int userId) {
        for (JSONObject store : stores) {
            if (store.optInt("user_id") == userId) return store;
        }
        return null;
    }

    public JSONObject product(int id) {
        for (JSONObject product : products) {
            if (product.optInt("id") == id) return product;
        }
        return null;
    }

    public List<JSONObject> picturesOf(int productId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject picture : pictures) {
            if (picture.optInt("product_id") == productId) list.add(picture);
        }
        return list;
    }

    /** The file name of a product's default picture, or its first one, or "". */
    public String defaultPicture(int productId) {
        String first = "";
        for (JSONObject picture : picturesOf(productId)) {
            if (picture.optInt("is_default") == 1) return picture.optString("picture_name");
            if (first.isEmpty()) first = picture.optString("picture_name");
        }
        return first;
    }

    /** Stores an uploaded image under uploads/, product_images/ and stores/ and returns its file name. */
    public String saveImage(String prefix, byte[] bytes) {
        String name = prefix + "_" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
        files.put("uploads/" + name, bytes);
        files.put("product_images/" + name, bytes);
        files.put("stores/" + name, bytes);
        return name;
    }

    public static byte[] base64(String data) {
        int comma = data.indexOf(',');
        return Base64.getMimeDecoder().decode(data.startsWith("data:") && comma > 0 ? data.substring(comma + 1) : data);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
