/*
 * Stand-in of the app's own shop backend (the server behind WooCommerceWebServices), which can't be
 * had here. A plain-JVM HTTP server on a free local port: it answers the app's POSTs at
 * /Wooapi/suadmin/<key>/<methodName> and /Exceptionhandel/ from the data in shop-data.json, kept and
 * changed in memory. Tests and the start run it in-process; main() runs it alone.
 */
package shopbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the shop data as one in-memory JSON object and serves it over HTTP on a free port of
 * 127.0.0.1. Registered pages are matched by exact path first. Otherwise /Exceptionhandel/ and
 * /Wooapi/suadmin/<key>/<methodName> calls go to route handlers: appViewCounter/ needs
 * YOUR_AUTH_KEY, and the other API methods need the configured or generated appsecuritykey. Each
 * handler runs under a lock on data, with the form decoded in the request's charset (ISO-8859-1
 * when none is named) unless the body is JSON. Its answer goes out as JSON with status 200, or 500
 * when it throws.
 */
public final class ShopBackend {

    /** Answers one call: form holds the decoded form fields (empty for a JSON body), body the raw text. */
    public interface Handler {
        JsonElement handle(Map<String, String> form, String body) throws Exception;
    }

    static final String API_PREFIX = "/Wooapi/suadmin/";
    static final String FIXED_KEY = "YOUR_AUTH_KEY";
    static final String APP_VIEW_COUNTER = "appViewCounter/";
    static final String EXCEPTION_REPORT = "Exceptionhandel/";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final JsonObject data;
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    private final Map<String, HttpHandler> pages = new ConcurrentHashMap<String, HttpHandler>();
    private final HttpServer server;
    private final ExecutorService executor;

    public static ShopBackend start() throws IOException {
        String file = System.getProperty("shop.data", "stubs/backend/shop-data.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new ShopBackend(JsonParser.parseString(text).getAsJsonObject());
    }

    private ShopBackend(JsonObject data) throws IOException {
        this.data = data;
        JsonObject settings = data.getAsJsonObject("settings");
        String key = settings.has("appsecuritykey") ? settings.get("appsecuritykey").getAsString() : "";
        if (key.isEmpty()) {
            // No key in the data: issue a fresh one for this run.
            StringBuilder sb = new StringBuilder();
            SecureRandom random = new SecureRandom();
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            for (int i = 0; i < 10; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            settings.addProperty("appsecuritykey", sb.toString());
        }
        AccountRoutes.register(this);
        CatalogRoutes.register(this);
        InfoRoutes.register(this);
        OrderRoutes.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", exchange -> serve(exchange));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String key() {
        synchronized (data) {
            return data.getAsJsonObject("settings").get("appsecuritykey").getAsString();
        }
    }

    public void route(String methodName, Handler h) {
        routes.put(methodName, h);
    }

    /** A page outside /Wooapi served by its own handler at exactly that path (the PayU gateway stand-in). */
    public void page(String path, HttpHandler h) {
        pages.put(path, h);
    }

    public JsonObject user(String userId) {
        return find("users", "UID", userId);
    }

    public JsonObject product(String productId) {
        return find("products", "id", productId);
    }

    void log(String line) {
        log.add(line);
        System.out.println("[shop backend] " + line);
    }

    /** The data list under key, created empty if it is not there yet (runtime lists). */
    JsonArray list(String key) {
        synchronized (data) {
            if (!data.has(key) || !data.get(key).isJsonArray()) {
                data.add(key, new JsonArray());
            }
            return data.getAsJsonArray(key);
        }
    }

    private JsonObject find(String listKey, String idKey, String id) {
        if (id == null) {
            return null;
        }
        synchronized (data) {
            for (JsonElement e : list(listKey)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(idKey) && o.get(idKey).getAsString().equals(id.trim())) {
                    return o;
                }
            }
        }
        return null;
    }

    /** The trimmed form field, or "" when it was not sent. */
    static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value.trim();
    }

    /** The member as text, "" when it is missing or JSON null. */
    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject message(String response, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", response);
        o.addProperty("message", message);
        return o;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String methodName;
            if (pages.containsKey(path)) {
                pages.get(path).handle(exchange);
                return;
            }
            if (path.equals("/" + EXCEPTION_REPORT) || path.equals("/Exceptionhandel")) {
                methodName = EXCEPTION_REPORT;
            } else if (path.startsWith(API_PREFIX)) {
                String rest = path.substring(API_PREFIX.length());
                int slash = rest.indexOf('/');
                String key = slash < 0 ? rest : rest.substring(0, slash);
                methodName = slash < 0 ? "" : rest.substring(slash + 1);
                if (!methodName.isEmpty() && !methodName.endsWith("/")) {
                    methodName = methodName + "/";
                }
                boolean counter = methodName.equals(APP_VIEW_COUNTER);
                if (methodName.equals(EXCEPTION_REPORT) || !routes.containsKey(methodName)) {
                    reply(exchange, 404, message("error", "Unknown method: " + methodName));
                    return;
                }
                if (counter ? !key.equals(FIXED_KEY) : !key.equals(key())) {
                    log("refused " + methodName + ": wrong app security key \"" + key + "\"");
                    reply(exchange, 403, message("error", "Invalid app security key."));
                    return;
                }
            } else {
                reply(exchange, 404, message("error", "Not found: " + path));
                return;
            }
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                reply(exchange, 405, message("error", "Only POST is served."));
                return;
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Charset charset = charsetOf(contentType);
            String body = new String(readAll(exchange.getRequestBody()), charset);
            Map<String, String> form = new LinkedHashMap<String, String>();
            if (contentType == null || !contentType.toLowerCase().contains("json")) {
                form = decodeForm(body, charset);
            }
            Handler handler = routes.get(methodName);
            JsonElement answer;
            try {
                synchronized (data) {
                    answer = handler.handle(Collections.unmodifiableMap(form), body);
                }
            } catch (Exception e) {
                log(methodName + " failed: " + e);
                reply(exchange, 500, message("error", String.valueOf(e.getMessage())));
                return;
            }
            reply(exchange, 200, answer);
        } finally {
            exchange.close();
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        // HttpClient's form and string entities default to ISO-8859-1, as HTTP/1.1 did.
        return StandardCharsets.ISO_8859_1;
    }

    private static Map<String, String> decodeForm(String body, Charset charset) throws UnsupportedEncodingException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset.name());
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset.name());
            form.put(name, value);
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void reply(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Runs the stand-in alone and prints its url; it serves until the process is ended. */
    public static void main(String[] args) throws IOException {
        ShopBackend backend = start();
        System.out.println(backend.url());
        System.out.println("app security key: " + backend.key());
    }
}
