// Stand-in for the SDKs' servers: one JDK HTTP server on 127.0.0.1, at the port of the server URL
// in the app's settings (src/main/assets), with the state held in memory. Each SDK's paths are
// served by a service class beside this one. Tests and the host start it before the app.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {
    private static final AtomicInteger OPEN = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static CmgeService cmge;
    private static MgpService mgp;
    private static PeldaDexService peldadex;

    private StubServer() {
    }

    /** Starts the server once; later calls return at once. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        JSONObject cmge = settings("cmge_sdk_config.json");
        int port = URI.create(cmge.getString("serverUrl")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer.cmge = new CmgeService(cmge);
        server.createContext("/cmge/", counted(StubServer.cmge));
        Properties mgpSettings = new Properties();
        mgpSettings.load(new StringReader(new String(Files.readAllBytes(Paths.get("src/main/assets", "migame_sdk_config.properties")), StandardCharsets.UTF_8)));
        mgp = new MgpService(mgpSettings);
        server.createContext("/mgp/", counted(mgp));
        server.createContext("/platform/", counted(mgp));
        peldadex = new PeldaDexService(new org.json.JSONObject(settings("peldadex_config.json").toJSONString()),
                new org.json.JSONObject(settings("sdk_locale_settings.json").toJSONString()), mgp);
        server.createContext("/peldadex/", counted(peldadex));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static CmgeService cmge() {
        return cmge;
    }

    public static MgpService mgp() {
        return mgp;
    }

    public static PeldaDexService peldadex() {
        return peldadex;
    }

    /** A random token or key: that many random bytes as lower-case hex. */
    static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /** Requests being answered now. */
    public static int openExchanges() {
        return OPEN.get();
    }

    /** An app settings file, read from src/main/assets. */
    static JSONObject settings(String asset) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("src/main/assets", asset)), StandardCharsets.UTF_8));
    }

    /** The request's path below the service's prefix, without the region segment of a regional server. */
    static String path(HttpExchange exchange, String prefix) {
        return exchange.getRequestURI().getPath().substring(prefix.length()).replaceFirst("^(in|ru|eu|us)/", "");
    }

    /** The region segment of a regional server's request ("" for the root server). */
    static String region(HttpExchange exchange, String prefix) {
        String full = exchange.getRequestURI().getPath().substring(prefix.length());
        return full.substring(0, full.length() - path(exchange, prefix).length()).replace("/", "");
    }

    /** The request's form or query fields. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> fields = new HashMap<>();
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static HttpHandler counted(HttpHandler handler) {
        return exchange -> {
            OPEN.incrementAndGet();
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
                OPEN.decrementAndGet();
            }
        };
    }
}
