// Stand-in for the app's backend, for tests and local runs. It is not the real service.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * TLS server on 127.0.0.1 that answers the app's calls for app.example and shop.example.
 * Paths: /webapi/token, /webapi/api/v2/{path} and /webapi/api/{path} (v1). The endpoint logic
 * and all state live in {@link Backend}; this class does transport, routing keys and maintenance.
 */
public final class StandInServer {
    /** The loopback address it listens on; the build's hosts file maps the code's host names to it. */
    static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");


    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Backend backend;
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean maintenance;
    /** The rider-tracking socket.io stand-in, started with this server. */
    private Tracking tracking;

    private StandInServer(HttpsServer server, ExecutorService executor, Backend backend) {
        this.server = server;
        this.executor = executor;
        this.backend = backend;
    }

    /** Starts with data.json found through {@link #defaultDataFile()}. */
    public static StandInServer start(int port, String keystorePath, String keystorePassword) {
        return start(port, keystorePath, keystorePassword, defaultDataFile());
    }

    public static StandInServer start(int port, String keystorePath, String keystorePassword, Path dataFile) {
        try {
            JsonObject data;
            try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(reader).getAsJsonObject();
            }
            char[] password = keystorePassword.toCharArray();
            KeyStore keyStore = KeyStore.getInstance(new File(keystorePath), password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, port), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            ExecutorService executor = Executors.newFixedThreadPool(8);
            https.setExecutor(executor);
            StandInServer standIn = new StandInServer(https, executor, new Backend(data));
            https.createContext("/", standIn::handle);
            // Branch's link server, named api2.branch.io in the hosts file.
            https.createContext("/v1/", new stubs.branch.BranchStandIn(data.getAsJsonArray("branchLinks"))::handle);
            https.start();
            standIn.tracking = Tracking.start(standIn.backend.orders, keystorePath, keystorePassword);
            return standIn;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("stand-in server failed to start on port " + port, e);
        }
    }

    /**
     * System property standin.data if set, else stubs/server/data.json under the working
     * directory (the repo root in builds).
     */
    public static Path defaultDataFile() {
        String configured = System.getProperty("standin.data");
        return Path.of(configured != null ? configured : "stubs/server/data.json");
    }

    public void stop() {
        tracking.stop();
        server.stop(0);
        executor.shutdownNow();
    }

    /** While on, every request gets 503 with {"Message": ...}. */
    public void setMaintenance(boolean on) {
        maintenance = on;
    }

    /** RegistrationIds received by PushNotification/RegisterClient, oldest first. */
    public List<String> getRegisteredPushTokens() {
        return backend.pushTokens();
    }

    /** One line per handled request: "METHOD route status", e.g. "GET v2:app/info 200". */
    public List<String> getRequestLog() {
        synchronized (requestLog) {
            return List.copyOf(requestLog);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws InterruptedException {
        String keystore = System.getProperty("standin.keystore");
        String password = System.getProperty("standin.keystorePassword", "");
        if (keystore == null) {
            System.err.println("usage: -Dstandin.keystore=<PKCS12> -Dstandin.keystorePassword=<pw> [-Dstandin.data=<data.json>]");
            System.exit(2);
        }
        StandInServer standIn = start(443, keystore, password);
        System.out.println("stand-in backend listening on https://" + ADDRESS + ":" + standIn.getPort());
        Thread.currentThread().join();
    }

    // ----- transport -----

    private void handle(HttpExchange exchange) throws IOException {
        Backend.Response response;
        String route = "?";
        try {
            Request request = readRequest(exchange);
            route = request.route;
            response = maintenance ? Backend.Response.message(503, backend.maintenanceMessage()) : backend.handle(request);
        } catch (RuntimeException e) {
            response = Backend.Response.message(500, "An error has occurred.");
            e.printStackTrace();
        }
        requestLog.add(exchange.getRequestMethod() + " " + route + " " + response.status());
        byte[] body = response.body().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (response.body().startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        if (response.status() / 100 == 3) {
            // A redirect's body is the address it points to.
            exchange.getResponseHeaders().set("Location", response.body());
        }
        exchange.sendResponseHeaders(response.status(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Request readRequest(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        r.route = routeOf(exchange.getRequestURI().getPath());
        r.query = parsePairs(exchange.getRequestURI().getRawQuery());
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                r.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            r.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try {
            // JSON bodies (postJson) become the same flat key/value map as form bodies.
            JsonParser.parseString(r.body).getAsJsonObject().entrySet().forEach(e -> r.form.put(e.getKey(),
                    e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        } catch (RuntimeException notJson) {
            r.form = parsePairs(r.body);
        }
        return r;
    }

    /**
     * "/webapi/token" gives "token", "/webapi/api/v2/App/Info" gives "v2:app/info",
     * "/webapi/api/WC2018/X" gives "v1:wc2018/x". Case-insensitive, trailing slashes and spaces
     * dropped.
     */
    static String routeOf(String path) {
        String p = path == null ? "" : path.trim().toLowerCase(Locale.ROOT);
        String route = p.startsWith("/webapi/api/v2") ? "v2:" + p.substring("/webapi/api/v2".length())
                : p.startsWith("/webapi/api/") ? "v1:" + p.substring("/webapi/api/".length())
                : p.startsWith("/webapi/") ? p.substring("/webapi/".length()) : "other:" + p;
        return route.replace(":/", ":").replaceAll("[/\\s]+$", "");
    }

    /**
     * Splits "a=1&b=2" on '&' and the first '=', and URL-decodes each part ('+' is a space, %XX
     * escapes); a value that does not decode is kept raw.
     */
    static Map<String, String> parsePairs(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return out;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                out.put(decode(eq < 0 ? pair : pair.substring(0, eq)).trim(),
                        eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return out;
    }

    private static String decode(String raw) {
        try {
            return URLDecoder.decode(raw, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return raw;
        }
    }

    static String toJson(Object value) {
        return GSON.toJson(value);
    }

    static JsonElement toTree(Object value) {
        return GSON.toJsonTree(value);
    }

    /** One parsed request. Header names are lower-case. */
    static final class Request {
        String method;
        String route;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        String body = "";

        String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        /** Form or JSON body value first, then query value; key match ignores case. */
        String param(String name) {
            return java.util.stream.Stream.of(form, query).flatMap(m -> m.entrySet().stream())
                    .filter(e -> e.getKey().equalsIgnoreCase(name)).map(Map.Entry::getValue).findFirst().orElse("");
        }
    }
}
