package net.sytador.stubs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

/**
 * Stand-in (stubs/) for the shop's open API server, which cannot be had here. A small HTTP server
 * on loopback, on a free port: POST {@code <any base path>/<MethodName>} with a JSON body (or form
 * fields; query parameters are read too) and it answers with JSON computed from the request and
 * the data file stub-data.json (goods, categories, shops, banners, nations, one member), and serves
 * the contents archives it offers (ContentsArchives, GET .../contents/NAME.zip). Wish and
 * push registrations, short share URLs and scheme infos are kept in memory while it runs. It is also the file upload server
 * (FileUploads, POST .../FileUpload/Upload.aspx), which the app uses on this host while the
 * test-API setting is set, and it serves the uploaded files under their paths.
 *
 * Start it with {@code java -cp <stubs jar>:<gson jar> net.sytador.stubs.api.StubApiServer [port]}
 * (it prints the port) or from a test with {@link #start()}; then point the app's test-API
 * setting (pref "currentTestApi") at {@code http://127.0.0.1:<port>/api}.
 */
public final class StubApiServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static HttpServer sServer;

    private final StubData data;
    private final FileUploads uploads = new FileUploads();
    private final ContentsArchives archives;
    private final Map<String, BiFunction<Params, String, Object>> methods = new HashMap<>();

    StubApiServer(StubData data) {
        this.data = data;
        archives = new ContentsArchives(data);
        new HomeMethods(data).register(methods);
        new SearchMethods(data).register(methods);
        new CategoryMethods(data).register(methods);
        new MemberMethods(data).register(methods);
        new ThirdPartyMethods(data).register(methods);
        new ShareMethods(data).register(methods);
        new DealMethods(data).register(methods);
        new ImageSearchMethods(data, uploads).register(methods);
        new GoodsImageMethods(data).register(methods);
        new QStyleMethods(data).register(methods);
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(port);
        System.out.flush();
    }

    /**
     * Starts the server once per process on a free loopback port and returns that port.
     */
    public static int start() throws IOException {
        return start(0);
    }

    static synchronized int start(int port) throws IOException {
        if (sServer == null) {
            StubApiServer api = new StubApiServer(StubData.load());
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", api::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-api");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            sServer = server;
        }
        return sServer.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = path.substring(path.lastIndexOf('/') + 1);
            if (path.endsWith("/FileUpload/Upload.aspx")) {
                send(exchange, 200, "text/plain; charset=utf-8", uploads.upload(exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] uploaded = uploads.find(path);
            if (uploaded != null) {
                send(exchange, 200, Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path), "application/octet-stream"), uploaded);
                return;
            }
            if (path.contains("/image/")) {
                send(exchange, 200, "image/png", Placeholder.png(method));
                return;
            }
            int contents = path.indexOf("/contents/");
            byte[] archive = contents < 0 || !method.endsWith(".zip") ? null
                    : archives.archive(method.substring(0, method.length() - 4), "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, contents));
            if (archive != null) {
                send(exchange, 200, "application/zip", archive);
                return;
            }
            BiFunction<Params, String, Object> handler = methods.get(method);
            if (handler == null) {
                sendJson(exchange, 404, error(-404, "Unknown method " + method));
                return;
            }
            Params params;
            try {
                params = readParams(exchange);
            } catch (JsonParseException | IllegalStateException e) {
                sendJson(exchange, 400, error(-400, "Bad request body: " + e.getMessage()));
                return;
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/'));
            sendJson(exchange, 200, GSON.toJsonTree(handler.apply(params, base)));
        } catch (RuntimeException e) {
            sendJson(exchange, 500, error(-500, e.toString()));
        } finally {
            exchange.close();
        }
    }

    /**
     * Query parameters, then the body: a JSON object, or form fields.
     */
    private static Params readParams(HttpExchange exchange) throws IOException {
        JsonObject values = new JsonObject();
        parseForm(exchange.getRequestURI().getRawQuery(), values);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!body.isEmpty()) {
            if (!body.startsWith("{") && type != null && type.contains("application/x-www-form-urlencoded")) {
                parseForm(body, values);
            } else {
                JsonElement json = JsonParser.parseString(body);
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    values.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return new Params(values, exchange.getRequestHeaders().getFirst("Sytador-Auth"));
    }

    private static void parseForm(String text, JsonObject into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static JsonObject error(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("ResultCode", code);
        result.addProperty("ResultMsg", message);
        return result;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
