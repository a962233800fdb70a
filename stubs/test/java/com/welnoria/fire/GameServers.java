/*
 * Stand-in for the game's servers: the order server that CyhdSdk.showPay posts to and the
 * crash-report server that MyPlatform.sendLog PUTs to, as one HTTP server on 127.0.0.1. start()
 * points the JVM's http.proxyHost and http.proxyPort at it, so the URLs in the code stay as they
 * are and nothing leaves the machine.
 */
package com.welnoria.fire;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class GameServers {

    /** The form of each order request, in order. */
    public static final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    /** The body of each crash report, in order. */
    public static final List<String> reports = new CopyOnWriteArrayList<>();

    private static HttpServer server;
    private static final AtomicLong orderNumber = new AtomicLong(System.currentTimeMillis());

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/api.php/YouXin/getOrderNumber", GameServers::order);
            server.createContext("/fire-ams/report/client/crash", GameServers::report);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        orders.clear();
        reports.clear();
    }

    private static void order(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body(exchange).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        orders.add(form);
        String expected = md5(form.get("aid") + form.get("game_role_id") + form.get("game_price")
                + "SIGN_SALT_PLACEHOLDER" + form.get("game_area"));
        answer(exchange, expected.equals(form.get("sign"))
                ? "{\"status\":true,\"orderNumber\":\"" + orderNumber.incrementAndGet() + "\"}"
                : "{\"status\":false}");
    }

    private static void report(HttpExchange exchange) throws IOException {
        reports.add(body(exchange));
        answer(exchange, "ok");
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
