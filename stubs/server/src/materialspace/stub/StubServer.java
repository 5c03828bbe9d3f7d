/*
 * Stand-in for the app's server, which can't be had here (README: "Stand-ins"). It serves, over HTTPS on
 * 127.0.0.1, the endpoints of the app's Retrofit interfaces that its jobs reach, with the app's HttpResult
 * JSON ({errno, errmsg, data}); every answer is computed from the store (a seed file) and the request. Its
 * files (/files/...) are served from the plain-HTTP file host (Uploads), as Qiniu's CDN serves the app's.
 * Run: java -cp CLASSPATH materialspace.stub.StubServer --port 8443 --seed stubs/server/seed.json
 */
package materialspace.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** A refusal: its errno and message go back as the HttpResult. */
    static final class Refusal extends RuntimeException {
        final int errno;

        Refusal(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    /** One request: its path, parameters (query and form), JSON body, headers and the signed-in user. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String[]> arrays = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> replyHeaders = new HashMap<>();
        String userId;
        byte[] raw = new byte[0];

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String str(String name) {
            String v = params.get(name);
            if (v == null && body.isJsonObject() && body.getAsJsonObject().has(name) && !body.getAsJsonObject().get(name).isJsonNull()) {
                JsonElement e = body.getAsJsonObject().get(name);
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return v;
        }

        String need(String name) {
            String v = str(name);
            if (v == null || v.isEmpty()) throw new Refusal(400, "缺少参数 " + name);
            return v;
        }

        int num(String name, int fallback) {
            String v = str(name);
            try {
                return v == null ? fallback : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        JsonObject json() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    interface Route {
        Object handle(Req req) throws IOException;
    }

    final Store store;
    final Uploads uploads;
    private final HttpsServer server;
    final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new Gson();
    /** The /user/ calls that need no token: sign-in and the settings. */
    private static final java.util.Set<String> OPEN = java.util.Set.of("/user/account/wechat", "/user/system/set");

    private StubServer(int port, int uploadPort, Store store) throws Exception {
        this.store = store;
        this.uploads = new Uploads(uploadPort);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = StubServer.class.getResourceAsStream("/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        uploads.server.createContext("/files/", this::serve);
        Routes.install(this);
    }

    /** Starts on the ports (0: a free one) with the store of the seed; the upload host on its own port. */
    public static StubServer start(int port, int uploadPort, Path seed) throws Exception {
        StubServer s = new StubServer(port, uploadPort, Store.load(seed));
        s.server.start();
        return s;
    }

    /** The upload host, "127.0.0.1:port" (plain HTTP), for the app's upload setting. */
    public String uploadHost() {
        return uploads.host();
    }

    /** Where the file host serves the files: "http://127.0.0.1:port". */
    String filesUrl() {
        return "http://" + uploads.host();
    }

    /** The bytes that the file host serves at a URL of its own (as the store names it, or as handed out); null for none. */
    byte[] file(String url) throws IOException {
        int at = url.indexOf("/files/");
        String[] parts = at < 0 ? new String[]{""} : url.substring(at).split("\\?", 2);
        Route route = routes.get("GET " + parts[0]);
        if (route == null) return null;
        Req req = new Req("GET", parts[0]);
        new URIParts(parts[0], parts.length > 1 ? parts[1] : null).into(req);
        try {
            Object data = route.handle(req);
            return data instanceof byte[] ? (byte[]) data : null;
        } catch (Refusal e) {
            return null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        uploads.stop();
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        URIParts uri = new URIParts(ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery());
        Req req = new Req(ex.getRequestMethod(), uri.path);
        uri.into(req);
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
        try (InputStream in = ex.getRequestBody()) {
            req.raw = in.readAllBytes();
        }
        String type = req.headers.getOrDefault("content-type", "");
        String text = new String(req.raw, StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) new URIParts("", text).into(req);
        else if (type.startsWith("application/json") && !text.isEmpty()) req.body = JsonParser.parseString(text);

        JsonObject result = new JsonObject();
        int status = 200;
        byte[] file = null;
        try {
            Route route = routes.get(req.method + " " + req.path);
            if (route == null) route = routes.get("ANY " + req.path);
            if (route == null) {
                status = 404;
                throw new Refusal(404, "没有这个接口: " + req.path);
            }
            if (req.path.startsWith("/user/") && !OPEN.contains(req.path)) authenticate(req);
            Object data = route.handle(req);
            if (data instanceof byte[]) file = (byte[]) data;
            result.addProperty("errno", 0);
            result.addProperty("errmsg", "ok");
            result.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        } catch (Refusal r) {
            // a call without sign-in fails at HTTP too, as a server's does
            if (r.errno == 401) status = 401;
            result.addProperty("errno", r.errno);
            result.addProperty("errmsg", r.getMessage());
            result.add("data", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            status = 500;
            result.addProperty("errno", 500);
            result.addProperty("errmsg", "服务器错误: " + e);
        }
        req.replyHeaders.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        // the store names this server's own files as "{server}/files/...": they are on the file host
        byte[] out = file != null ? file : gson.toJson(result).replace("{server}/files/", filesUrl() + "/files/")
                .replace("{server}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().putIfAbsent("Content-Type", java.util.List.of(file != null ? "image/png" : "application/json; charset=utf-8"));
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Every /user/ call but the OPEN ones needs the token of a signed-in user; the device and tg headers are kept on the user. */
    private void authenticate(Req req) {
        String token = req.headers.get("token");
        String userId = token == null ? null : store.tokens.get(token);
        if (userId == null) throw new Refusal(401, "登录已失效，请重新登录");
        req.userId = userId;
        JsonObject user = store.user(userId);
        if (req.headers.containsKey("device")) user.addProperty("_device", req.headers.get("device"));
        user.addProperty("_tg", req.headers.containsKey("tg"));
    }

    private static final class URIParts {
        final String path;
        final String query;

        URIParts(String path, String query) {
            this.path = path;
            this.query = query;
        }

        void into(Req req) {
            if (query == null || query.isEmpty()) return;
            Map<String, java.util.List<String>> all = new HashMap<>();
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                all.computeIfAbsent(k, x -> new java.util.ArrayList<>()).add(v);
                req.params.put(k, v);
            }
            all.forEach((k, v) -> req.arrays.put(k, v.toArray(new String[0])));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 8443, uploadPort = 8080;
        Path seed = Path.of("stubs/server/seed.json");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--upload-port")) uploadPort = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--seed")) seed = Path.of(args[i + 1]);
        }
        StubServer s = start(port, uploadPort, seed);
        System.out.println("stub server on " + s.baseUrl() + " (uploads on " + s.uploadHost() + ") with " + seed);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

}
