// Stand-in for the app's backend server: the shop API that constant.HttpUrl points at
// (https://api.shop.example/v4), which cannot be had. This file is its HTTP side: it listens on
// 127.0.0.1, parses GET queries, form bodies and multipart uploads, and hands each call to
// StubBackend, which keeps the state (seeded from seed.json) and answers every endpoint.
// Run alone: java -cp <classes>:<gson jar>:stubs/backend com.zenvodor.stub.StubServer <port>
package com.zenvodor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private volatile StubBackend backend;

    private StubServer(HttpServer http, ExecutorService pool, StubBackend backend) {
        this.http = http;
        this.pool = pool;
        this.backend = backend;
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port), state fresh from seed.json. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        StubServer server = new StubServer(http, pool, seeded());
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in backend listening: " + server.baseUrl());
    }

    private static StubBackend seeded() throws IOException {
        try (InputStream seed = StubServer.class.getResourceAsStream("seed.json")) {
            if (seed == null) throw new IOException("seed.json not on the class path next to StubServer");
            return new StubBackend(seed);
        }
    }

    /** Drops all state and starts again from seed.json (tests: each starts from the same data). */
    public synchronized void reset() throws IOException {
        backend = seeded();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's base URL (system property api.url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/v4";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code /sms (or /user/sms) issued to this phone, null if none is pending. */
    public String smsCode(String phone) {
        synchronized (backend) {
            return backend.smsCode(phone);
        }
    }

    /** The push registration id the shop of this phone last sent with /message/push, null if none. */
    public String pushRegistrationId(String phone) {
        synchronized (backend) {
            return backend.pushRegistrationId(phone);
        }
    }

    /** What /system/update announces from now on (the seed announces versionCode 1 = no update). */
    public void setLatestVersion(int versionCode, String versionName, boolean forced) {
        synchronized (backend) {
            backend.setLatestVersion(versionCode, versionName, forced);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String origin = "http://" + (host != null ? host : "127.0.0.1:" + port());
            StubBackend.Reply reply;
            synchronized (backend) {
                reply = backend.handle(ex.getRequestURI().getPath(), params, files, origin);
            }
            send(ex, reply.status, reply.type, reply.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Enough of multipart/form-data for OkHttp's MultipartBody: text fields and file parts. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headEnd = indexOf(body, headerEnd, start);
            if (headEnd > 0 && headEnd < next) {
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int contentStart = headEnd + 4;
                int contentEnd = Math.max(contentStart, next - 2); // drop the CRLF before the delimiter
                byte[] content = java.util.Arrays.copyOfRange(body, contentStart, contentEnd);
                String name = headerParam(headers, "name");
                if (name != null) {
                    if (headerParam(headers, "filename") != null) files.put(name, content);
                    else params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String headerParam(String headers, String key) {
        for (String part : headers.split("[;\r\n]")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
