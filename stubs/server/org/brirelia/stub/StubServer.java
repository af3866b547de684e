/*
 * The server stand-in: a small working replacement, on this machine, of every server the app
 * calls (api.eventhub.example, api.example, api2.travel-backend.example, backend.example, ... over
 * HTTPS on 443, iatageo.com over HTTP on 80). The app's URLs stay as written: stubs/hosts points
 * those names at 127.0.0.1 (-Djdk.net.hosts.file) and the JVM trusts stubs/stub-keystore.p12
 * (-Djavax.net.ssl.trustStore). Each area registers its routes in its *Stub class; the answers are
 * computed from the request and from the data seeded out of stubs/server/data/.
 */
package org.brirelia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final class Route {
        final String method;
        final String host;
        final Pattern path;
        final StubRoute handler;

        Route(String method, String host, Pattern path, StubRoute handler) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.handler = handler;
        }
    }

    private static final List<Route> ROUTES = new CopyOnWriteArrayList<>();
    private static HttpsServer https;
    private static HttpServer http;

    private StubServer() {
    }

    /**
     * Adds a route: method ("GET", "POST", "DELETE", or "*"), host (e.g. "api.example") and a
     * regular expression that the whole path must match (its groups reach StubRequest.group).
     */
    public static void route(String method, String host, String pathRegex, StubRoute handler) {
        ROUTES.add(new Route(method, host, Pattern.compile(pathRegex), handler));
    }

    /** Starts both servers once, with freshly seeded data. */
    public static synchronized void start() throws Exception {
        if (https != null) return;
        registerAll();
        int httpsPort = Integer.getInteger("stub.https.port", 443);
        int httpPort = Integer.getInteger("stub.http.port", 80);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", StubServer::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", StubServer::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Drops every change that requests made: each area reloads its seed data. */
    public static synchronized void reset() {
        registerAll();
    }

    private static void registerAll() {
        ROUTES.clear();
        Users.register();
        EventsStub.register();
        QuestStub.register();
        SurveyStub.register();
        ScheduleStub.register();
        TransportStub.register();
        PeopleStub.register();
        DeviceStub.register();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/stub-keystore.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        StubResponse response;
        try {
            StubRequest request = read(exchange);
            response = dispatch(request);
            System.out.println("[stub] " + request.method + " " + request.host + request.path
                    + " -> " + response.status);
        } catch (Exception e) {
            response = StubResponse.error(500, String.valueOf(e));
        }
        byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static StubResponse dispatch(StubRequest request) throws Exception {
        for (Route route : ROUTES) {
            if (!route.host.equalsIgnoreCase(request.host)) continue;
            if (!route.method.equals("*") && !route.method.equalsIgnoreCase(request.method)) continue;
            Matcher matcher = route.path.matcher(request.path);
            if (!matcher.matches()) continue;
            request.groups.clear();
            for (int i = 1; i <= matcher.groupCount(); i++) request.groups.add(matcher.group(i));
            return route.handler.handle(request);
        }
        return StubResponse.error(404, "No route for " + request.method + " " + request.host + request.path);
    }

    private static StubRequest read(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = "";
        int colon = host.indexOf(':');
        if (colon >= 0) host = host.substring(0, colon);
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        return new StubRequest(exchange.getRequestMethod(), host, exchange.getRequestURI().getRawPath(),
                parseQuery(exchange.getRequestURI().getRawQuery()), headers,
                body.toString(StandardCharsets.UTF_8));
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return query;
    }

    /** Runs the stand-in alone until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Server stand-in listening on 127.0.0.1:" + Integer.getInteger("stub.https.port", 443)
                + " (https) and :" + Integer.getInteger("stub.http.port", 80) + " (http)");
        Thread.currentThread().join();
    }
}
