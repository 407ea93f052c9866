// Stand-in for the app's API server (IVeltalixApi under /api, IGeoVeltalixApi under /geo), written
// for tests and runs on this machine. Loopback only; state lives in memory, loaded from
// stubs/server/seed.json. Endpoints are added as one handler each (see MainApi and GeoApi).
package com.veltalix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ApiServer {

    /** Header names of the main API (the leading unsigned params of every IVeltalixApi method). */
    public static final List<String> HEADERS = List.of(
            "signature", "typeclient", "tenantid", "lang", "deviceid", "versionclient", "appid", "version");

    /** One endpoint: result for /api (wrapped in the envelope), whole body for /geo. */
    public interface Handler {
        JsonElement handle(Call call);
    }

    /** An error answered as {"code":code,"info":info,"result":null}; codes as ToastWrapper knows them. */
    public static final class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    public static ApiError missing(String param) {
        return new ApiError(5, "MISSING_INPUT_PARAMETER");
    }

    /** The parsed request: params (query, then form body) in arrival order, decoded once. */
    public static final class Call {
        public final String method;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Call(String method, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.params = params;
            this.headers = headers;
        }

        /** The value, or "" when absent. */
        public String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String required(String name) {
            String v = str(name);
            if (v.isEmpty()) throw missing(name);
            return v;
        }

        public double dbl(String name) {
            try {
                return Double.parseDouble(required(name).trim());
            } catch (NumberFormatException e) {
                throw new ApiError(4, "BAD_PARAM");
            }
        }

        public double dbl(String name, double fallback) {
            return str(name).isEmpty() ? fallback : dbl(name);
        }
    }

    private record Endpoint(Handler handler, Set<String> unsigned, Set<String> signedEncoded) {
    }

    private static ApiServer shared;

    private final int port;
    private final String apiKey;
    private final String appId;
    private final String tenantId;
    private final JsonObject seed;
    private final Map<String, Endpoint> api = new HashMap<>();
    private final Map<String, Endpoint> geo = new HashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private JsonObject state;
    private HttpServer http;
    private ExecutorService executor;

    public ApiServer(int port, Path seedFile, String apiKey, String appId, String tenantId) throws IOException {
        this.port = port;
        this.apiKey = apiKey;
        this.appId = appId;
        this.tenantId = tenantId;
        this.seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        this.state = seed.deepCopy();
        MainApi.register(this);
        AuthApi.register(this);
        OrdersApi.register(this);
        DeliveryApi.register(this);
        RunningApi.register(this);
        AddressesApi.register(this);
        OrderingApi.register(this);
        GeoApi.register(this);
    }

    /** The server of the project root's seed and settings.xml (relative to the working directory). */
    public static ApiServer fromProject(int port) throws IOException {
        Path root = Path.of(System.getProperty("stub.root", "."));
        Map<String, String> s = readSettings(root.resolve("src/main/res/values/settings.xml"));
        if (port < 0) {
            port = java.net.URI.create(s.get("api_server_url")).getPort();
        }
        return new ApiServer(port, root.resolve("stubs/server/seed.json"),
                s.get("api_key"), s.get("app_id"), s.get("tenant_id"));
    }

    /** Starts the shared instance once, on the port of the app's api_server_url setting; later calls return the same server. */
    public static synchronized ApiServer start() {
        if (shared == null) {
            try {
                shared = fromProject(-1).listen();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return shared;
    }

    public static ApiServer get() {
        return start();
    }

    public synchronized ApiServer listen() throws IOException {
        if (http != null) return this;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", ex -> serve(ex, false));
        http.createContext("/geo/", ex -> serve(ex, true));
        executor = Executors.newSingleThreadExecutor();
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public void stop() {
        synchronized (ApiServer.class) {
            if (shared == this) shared = null;
        }
        HttpServer running;
        synchronized (this) {
            running = http;
            http = null;
        }
        if (running != null) {
            running.stop(0);
            executor.shutdownNow();
        }
    }

    /** State back to the seed; the call log is cleared too. */
    public synchronized void reset() {
        state = seed.deepCopy();
        calls.clear();
        lastParams.clear();
    }

    // ---- what tests read ----

    public int port() { return port; }
    public String baseUrl() { return "http://127.0.0.1:" + port; }
    public String apiKey() { return apiKey; }
    public String appId() { return appId; }
    public String tenantId() { return tenantId; }
    /** The live state (seed keys: cities, tariffs, cars, addresses, …); tests may read or change it. */
    public synchronized JsonObject state() { return state; }
    /** Served calls in order, as "api/getCities" or "geo/getReverseResult" (signature failures too). */
    public List<String> calls() { synchronized (calls) { return new ArrayList<>(calls); } }
    /** Params of the last call of a method ("getCars"), or null. */
    public synchronized Map<String, String> lastParams(String method) { return lastParams.get(method); }

    public JsonArray array(String key) {
        JsonElement e = state().get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    // ---- registration ----

    public void api(String method, Handler h) { api(method, Set.of(), h); }

    /** A main API method; unsigned: params it is sent but does not sign. */
    public void api(String method, Set<String> unsigned, Handler h) {
        api.put(method, new Endpoint(h, unsigned, Set.of()));
    }

    /**
     * As above; signedEncoded: params the app signs URL-encoded (space as %20) but sends raw; a name
     * with a trailing '+' ("order_time+") is signed in URLEncoder's own form (space as +).
     */
    public void api(String method, Set<String> unsigned, Set<String> signedEncoded, Handler h) {
        api.put(method, new Endpoint(h, unsigned, signedEncoded));
    }

    public void geo(String method, Handler h) { geo(method, Set.of(), h); }

    /** A geo method; signedEncoded: params the app signs URL-encoded but sends raw. */
    public void geo(String method, Set<String> signedEncoded, Handler h) {
        geo.put(method, new Endpoint(h, Set.of(), signedEncoded));
    }

    // ---- signatures (the app's HashMD5 rule) ----

    /** MD5 hex of the non-empty params as k=v joined by & in the given order, plus the key. */
    public static String sign(Map<String, String> ordered, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : ordered.entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb + key);
    }

    public static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean signatureOk(Endpoint ep, Call call, boolean isGeo) {
        if (isGeo) {
            Map<String, String> signed = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : call.params.entrySet()) {
                if (e.getKey().equals("hash")) continue;
                String v = e.getValue();
                if (ep.signedEncoded().contains(e.getKey())) v = URLEncoder.encode(v, StandardCharsets.UTF_8);
                signed.put(e.getKey(), v);
            }
            return checked(call, signed, call.str("hash"));
        }
        Map<String, String> signed = new TreeMap<>(call.params);
        signed.keySet().removeAll(ep.unsigned());
        signed.replaceAll((k, v) -> ep.signedEncoded().contains(k)
                ? URLEncoder.encode(v, StandardCharsets.UTF_8).replace("+", "%20")
                : ep.signedEncoded().contains(k + "+") ? URLEncoder.encode(v, StandardCharsets.UTF_8) : v);
        return checked(call, signed, call.headers.getOrDefault("signature", ""));
    }

    private boolean checked(Call call, Map<String, String> signed, String given) {
        if (sign(signed, apiKey).equals(given)) return true;
        System.err.println("stand-in server: bad signature on " + call.method + ", expected over " + signed);
        return false;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex, boolean isGeo) throws IOException {
        JsonElement body;
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            String method = path.substring(path.lastIndexOf('/') + 1);
            Endpoint ep = (isGeo ? geo : api).get(method);
            Call call = parse(ex, method);
            calls.add((isGeo ? "geo/" : "api/") + method);
            if (ep == null) {
                status = 404;
                body = error(3, "UNKNOWN_REQUEST");
            } else {
                body = answer(ep, call, isGeo);
            }
        } catch (ApiError e) {
            body = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = error(1, "INTERNAL_ERROR");
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonElement answer(Endpoint ep, Call call, boolean isGeo) {
        lastParams.put(call.method, call.params);
        String tenant = isGeo ? call.str("tenant_id") : call.headers.getOrDefault("tenantid", "");
        if (tenant.isEmpty()) throw new ApiError(8, "EMPTY_TENANT_ID");
        if (!tenant.equals(tenantId) || !signatureOk(ep, call, isGeo)) {
            throw new ApiError(2, "INCORRECTLY_SIGNATURE");
        }
        JsonElement result = ep.handler().handle(call);
        if (isGeo) return result;
        JsonObject env = new JsonObject();
        env.addProperty("code", 0);
        env.addProperty("info", "OK");
        env.add("result", result == null ? JsonNull.INSTANCE : result);
        return env;
    }

    private static JsonObject error(int code, String info) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("info", info);
        env.add("result", JsonNull.INSTANCE);
        return env;
    }

    private static Call parse(HttpExchange ex, String method) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        addPairs(params, ex.getRequestURI().getRawQuery());
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (raw.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            addPairs(params, new String(raw, StandardCharsets.UTF_8));
        }
        Map<String, String> headers = new HashMap<>();
        for (String h : HEADERS) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null) headers.put(h, v);
        }
        return new Call(method, params, headers);
    }

    private static void addPairs(Map<String, String> into, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new ApiError(4, "BAD_PARAM");
            }
        }
    }

    /** The &lt;string name=…&gt; values of a resources file (api_key, app_id, tenant_id). */
    public static Map<String, String> readSettings(Path xml) throws IOException {
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(xml.toFile()).getElementsByTagName("string");
            Map<String, String> out = new HashMap<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                out.put(e.getAttribute("name"), e.getTextContent().trim());
            }
            return out;
        } catch (Exception e) {
            throw new IOException("cannot read " + xml, e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : -1;
        ApiServer server = fromProject(port).listen();
        System.out.println("stand-in API server on " + server.baseUrl() + " (/api/<method>, /geo/<method>)");
    }
}
