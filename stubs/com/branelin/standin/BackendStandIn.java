/*
 * Stand-in for the SDK's own backend, which can't be had here: a small HTTP server on loopback
 * (the JDK's com.sun.net.httpserver) with in-memory state. Each endpoint computes its answer from
 * the request and the state, in the server's envelope {"state":{"code":0,"msg":""},"data":{...}}.
 * Paths are <service>/<endpoint> under the address that the SDK's "server_host" setting names
 * (see com.branelin.sdk.network.UrlManager). The endpoints of each area are in the classes beside
 * this one, registered in the constructor.
 */
package com.branelin.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class BackendStandIn {

    /** What an endpoint gets. */
    public static class Request {
        public String method;
        public String path;
        /** The caller's IP address. */
        public String remoteAddress = "";
        public final Map<String, String> query = new HashMap<>();
        /** Header names in lower case. */
        public final Map<String, String> headers = new HashMap<>();
        public String rawBody = "";
        /** The body when it is a JSON object, else an empty object. */
        public JSONObject body = new JSONObject();

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** An error answer: a non-zero state code and its message. */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer sent as it is, outside the envelope (a file or a web page). */
    public static class Raw {
        public final String contentType;
        public final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public Raw(String contentType, String text) {
            this(contentType, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Endpoint {
        /** The data of the answer (a JSONObject, a JSONArray or a String), or throws Fail. */
        Object handle(Request request) throws Exception;
    }

    final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Every request served, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    /** The games this server knows, by game-id header. */
    public final Set<String> games = new HashSet<>();
    /** The server's settings for the game, answered by origin/init. */
    public final JSONObject initData = new JSONObject();

    public BackendStandIn() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        games.add("10001");
        on("origin/init", r -> {
            String game = r.header("game-id");
            if (!games.contains(game)) {
                throw new Fail(1001, "unknown game " + game);
            }
            return new JSONObject(initData.toString());
        });
        RealnameEndpoints.register(this);
        EventsEndpoints.register(this);
        AccountEndpoints.register(this);
        AdsEndpoints.register(this);
        UiEndpoints.register(this);
        ServicesEndpoints.register(this);
        MiscEndpoints.register(this);
        PurchaseEndpoints.register(this);
        ApkupdateEndpoints.register(this);
    }

    public static BackendStandIn start() throws Exception {
        BackendStandIn standIn = new BackendStandIn();
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the SDK as its "server_host" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Serves path (without a leading slash) with the endpoint. */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The endpoint serving path, or null (lets one area's endpoint ask another's). */
    public Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    /** The last request to the path, or null. */
    public Request last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) {
        try {
            Request r = new Request();
            r.method = exchange.getRequestMethod();
            r.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            r.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        r.query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            r.rawBody = read(exchange.getRequestBody());
            if (r.rawBody.trim().startsWith("{")) {
                r.body = new JSONObject(r.rawBody);
            }
            requests.add(r);
            Endpoint endpoint = endpoints.get(r.path);
            if (endpoint == null) {
                reply(exchange, 404, "{\"error\":\"no endpoint " + r.path + "\"}");
                return;
            }
            JSONObject envelope = new JSONObject();
            JSONObject state = new JSONObject();
            try {
                Object data = endpoint.handle(r);
                if (data instanceof Raw) {
                    reply(exchange, 200, ((Raw) data).bytes, ((Raw) data).contentType);
                    return;
                }
                state.put("code", 0).put("msg", "");
                envelope.put("data", data == null ? new JSONObject() : data);
            } catch (Fail f) {
                state.put("code", f.code).put("msg", f.getMessage());
            }
            envelope.put("state", state);
            reply(exchange, 200, envelope.toString());
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(exchange, 500, "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String text) throws Exception {
        reply(exchange, status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes, String contentType) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
