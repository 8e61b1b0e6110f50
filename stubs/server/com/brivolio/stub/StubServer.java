/*
 * Stand-in for every server the app calls (see README): one JDK HTTP server on this machine's
 * loopback address, port 80, that answers by host and path. stubs/hosts maps the app's server
 * names here. Each area registers its endpoints in start(); their data lives in stubs/server/data.
 */
package com.brivolio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One endpoint: answers a request through its Request. */
    public interface Endpoint {
        void handle(Request req) throws IOException, JSONException;
    }

    private static final Map<String, Endpoint> EXACT = new ConcurrentHashMap<>();
    private static final Map<String, Endpoint> PREFIX = new ConcurrentHashMap<>();
    private static boolean started;

    private StubServer() {
    }

    /** Starts the server once per JVM; a second class loader finds the port taken and uses it. */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        started = true;
        // each area adds its endpoints here
        ToolsEndpoints.register();
        QaEndpoints.register();
        KuaiwenEndpoints.register();
        KuaiwenAnswerEndpoints.register();
        KuaiwenUserEndpoints.register();
        CacheEndpoints.register();
        MyEndpoints.register();
        ToolEndpoints.register();
        HuodongEndpoints.register();
        ChatEndpoints.register();
        VideoEndpoints.register();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 50);
            server.createContext("/", StubServer::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (BindException e) {
            // started by another sandbox's copy of this class in the same JVM
        }
    }

    /** Routes host+path exactly; a path ending in "*" matches every path with that prefix. */
    public static void route(String host, String path, Endpoint endpoint) {
        if (path.endsWith("*")) {
            PREFIX.put(host + path.substring(0, path.length() - 1), endpoint);
        } else {
            EXACT.put(host + path, endpoint);
        }
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        Request req = new Request(ex);
        String key = req.host + req.path;
        Endpoint endpoint = EXACT.get(key);
        if (endpoint == null) {
            String best = null;
            for (String p : PREFIX.keySet()) {
                if (key.startsWith(p) && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
            endpoint = best == null ? null : PREFIX.get(best);
        }
        try {
            if (endpoint == null) {
                req.send(404, "text/plain", "no such page");
            } else {
                endpoint.handle(req);
            }
        } catch (RuntimeException | JSONException e) {
            req.send(500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** A file under stubs/server/data. */
    public static File data(String name) {
        return new File(System.getProperty("stub.data", "stubs/server/data"), name);
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
    }

    /** One request with its parameters, and the ways to answer it. */
    public static final class Request {
        public final HttpExchange exchange;
        public final String method;
        public final String host;
        public final String path;
        public final String rawQuery;
        public final byte[] body;
        public final Map<String, String> query;
        private Map<String, String> form;

        Request(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            path = ex.getRequestURI().getRawPath();
            rawQuery = ex.getRequestURI().getRawQuery();
            body = readAll(ex.getRequestBody());
            query = parse(rawQuery);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** application/x-www-form-urlencoded body fields. */
        public Map<String, String> form() {
            if (form == null) {
                form = parse(new String(body, StandardCharsets.UTF_8));
            }
            return form;
        }

        /** A query parameter, else a form field, else null. */
        public String param(String name) {
            String v = query.get(name);
            return v != null ? v : form().get(name);
        }

        public void send(int status, String type, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(data);
                }
            }
        }

        public void send(int status, String type, String text) throws IOException {
            send(status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public void json(String json) throws IOException {
            send(200, "application/json", json);
        }

        /** The bytes of the multipart body's "file" part, or null when it has none. */
        public byte[] filePart() {
            String type = header("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) {
                return null;
            }
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int name = text.indexOf("name=\"file\"");
            int start = name < 0 ? -1 : text.indexOf("\r\n\r\n", name);
            int end = start < 0 ? -1 : text.indexOf("\r\n--" + type.substring(b + 9), start);
            return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text, as the app's signatures are made. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, String> parse(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                out.put(k, v);
            }
        }
        return out;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
