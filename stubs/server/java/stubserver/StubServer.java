/*
 * Stand-in for the app's backend (test use only), written from the app's callers
 * (src/main/java/com/allanix/jtwx), not from any server code.
 *
 * One process serves everything the app reaches:
 *   /api/...                        API calls, answered in the RestResult envelope (see Api)
 *   /version.json                   update check and settings (from seed.json)
 *   /questionDataBaseVersion.json   question-bank versions (from seed.json)
 *   /setup/question/*.db            the question banks (QuestionApi, from questions.txt)
 *   /upload/...                     pictures the server generated at start-up (Images)
 *
 * Start:  java -cp <classes>:gson-2.8.6.jar stubserver.StubServer [port=8080] [seed=stubs/server/seed.json]
 * Tests:  StubServer s = StubServer.start(0); s.baseUrl(); s.store() ...; s.stop();
 * It listens on 127.0.0.1 only. Requests: form-urlencoded POST bodies, multipart bodies or GET query strings.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** A business error: answered as HTTP 200 with this status/code/error in the envelope. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final Integer code;

        public ApiError(int status, Integer code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        public ApiError(String message) {
            this(500, null, message);
        }
    }

    /** One request: parameters from the query string and the body, plus multipart file parts. */
    public static final class Req {
        public final String method, path, host;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(String method, String path, String host) {
            this.method = method;
            this.path = path;
            this.host = host;
        }

        public String get(String k) {
            List<String> l = params.get(k);
            return l == null || l.isEmpty() ? null : l.get(0);
        }

        public List<String> all(String k) {
            List<String> l = params.get(k);
            return l == null ? new ArrayList<String>() : l;
        }

        public String need(String k) {
            String v = get(k);
            if (v == null || v.trim().isEmpty()) throw new ApiError("缺少参数: " + k);
            return v.trim();
        }

        public long needLong(String k) {
            String v = need(k);
            try {
                return (long) Double.parseDouble(v); // the app may send 27.0
            } catch (NumberFormatException e) {
                throw new ApiError("参数格式错误: " + k);
            }
        }

        public int intOr(String k, int dflt) {
            String v = get(k);
            if (v == null || v.trim().isEmpty()) return dflt;
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError("参数格式错误: " + k);
            }
        }

        /** Base URL as the client reached us, for URLs that point back at this server. */
        public String base() {
            return "http://" + host;
        }
    }

    interface Endpoint {
        Object handle(Req r);
    }

    /** An endpoint's answer sent as it is, without the RestResult envelope (pay/createOrder). */
    static final class Plain {
        final Object body;

        Plain(Object body) {
            this.body = body;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private volatile boolean verbose;

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        new Api(store).register(routes);
        new PracticeApi(store).register(routes);
        new EnrolmentApi(store).register(routes);
        new AccountApi(store).register(routes);
        new ProfileApi(store).register(routes);
        new OrderApi(store).register(routes);
        new StudyApi(store).register(routes);
        new QuestionApi(store).register(routes);
        new LegacyApi(store).register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on the given port (0 = any free port) with the seed at stubs/server/seed.json. */
    public static StubServer start(int port) throws IOException {
        return start(port, Paths.get("stubs/server/seed.json"));
    }

    public static StubServer start(int port, Path seed) throws IOException {
        return new StubServer(port, new Store(seed));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        StubServer s = start(port, seed);
        s.verbose = true;
        System.out.println("stub server listening on " + s.baseUrl() + " (seed " + seed + ")");
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req(ex.getRequestMethod(), path, host == null ? "127.0.0.1:" + port() : host);
            parseQuery(ex.getRequestURI().getRawQuery(), r);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, ct, r);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), r);
            }
            int status;
            if (path.startsWith("/api/")) {
                status = 200;
                Object answer = api(r);
                if (answer instanceof byte[]) { // a file made for the call (a Plain answer of bytes)
                    send(ex, 200, "application/octet-stream", (byte[]) answer);
                } else {
                    send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/version.json") || path.equals("/questionDataBaseVersion.json")) {
                status = 200;
                String key = path.equals("/version.json") ? "version" : "questionDataBaseVersion";
                send(ex, 200, "application/json;charset=UTF-8",
                        GSON.toJson(store.settings.get(key)).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(path.substring(1));
                }
                status = file == null ? 404 : 200;
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
                }
            }
            if (verbose) System.out.println(r.method + " " + path + " " + r.params.keySet() + " -> " + status);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs an API endpoint and wraps its result or error in the RestResult envelope. */
    private Object api(Req r) {
        Endpoint e = routes.get(r.path);
        if (e == null) return envelope(404, 404, "接口不存在: " + r.path, null);
        try {
            Object data;
            synchronized (store) { // one API call at a time: handlers may read and change several things
                data = e.handle(r);
            }
            return data instanceof Plain ? ((Plain) data).body : envelope(200, null, null, data);
        } catch (ApiError err) {
            return envelope(err.status, err.code, err.getMessage(), null);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return envelope(500, null, "服务器内部错误: " + ex, null);
        }
    }

    static Map<String, Object> envelope(int status, Integer code, String error, Object data) {
        return obj("status", status, "code", code, "error", error, "data", data, "pageSize", 0, "total", 0, "lastPage", false);
    }

    /** A JSON object from key, value, key, value ... (keys kept in order, null values written as null). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String q, Req r) throws UnsupportedEncodingException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            add(r.params, k, v);
        }
    }

    /** Minimal multipart/form-data reader: text parts become params, parts with a filename become files. */
    private static void parseMultipart(byte[] body, String contentType, Req r) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int pos = s.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (s.startsWith("--", start)) break;
            int next = s.indexOf(boundary, start);
            if (next < 0) break;
            String part = s.substring(start, next);
            int sep = part.indexOf("\r\n\r\n");
            if (sep >= 0) {
                String headers = part.substring(0, sep);
                String content = part.substring(sep + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attr(headers, "name");
                if (name != null) {
                    byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                    if (attr(headers, "filename") != null) r.files.put(name, bytes);
                    else add(r.params, name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        String k = " " + key + "=\"";
        int i = headers.indexOf(k);
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = headers.indexOf('"', i) + 1;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static void add(Map<String, List<String>> m, String k, String v) {
        List<String> l = m.get(k);
        if (l == null) m.put(k, l = new ArrayList<>());
        l.add(v);
    }
}
