/*
 * Stand-in for the download server and the price server, which can't be had here; used only by
 * the tests and the start. It listens on 127.0.0.1 and
 * - serves a file, with its length, at any path that ends in .apk and names it, and answers 404
 *   for any other file; a request for an absolute URL (as an HTTP proxy gets it) is served the
 *   same way, so it also stands in for the system proxy;
 * - answers the price request at /price: it Base64-decodes the posted payload
 *   (clientId||country||package||stars||price), keeps it, and answers {"source":1,"price":N}.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServer {
    private final HttpServer server;
    private final String fileName;
    private final byte[] file;
    private final int price;
    /** Request URIs as they arrived: absolute ones came through the proxy. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Decoded price payloads, in the order they arrived. */
    public final List<String> payloads = new CopyOnWriteArrayList<>();

    public StubServer(String fileName, byte[] file, int price) throws IOException {
        this.fileName = fileName;
        this.file = file;
        this.price = price;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serveFile);
        server.createContext("/price", this::servePrice);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        if (exchange.getRequestURI().getPath().endsWith("/" + fileName)) {
            answer(exchange, 200, file);
        } else {
            answer(exchange, 404, new byte[0]);
        }
    }

    private void servePrice(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        payloads.add(new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8));
        answer(exchange, 200, ("{\"source\":1,\"price\":" + price + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
