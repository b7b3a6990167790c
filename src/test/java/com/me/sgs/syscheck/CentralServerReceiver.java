package com.me.sgs.syscheck;

import com.manageengine.dmfs.startup.util.ServerDetailsUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives posts in the tests on the port that ../conf/sgs.properties gives the ec server: records
 * each one and answers 200, or 401 when its Authorization is not the expected token.
 */
public class CentralServerReceiver implements AutoCloseable {

    public static class Request {
        public final String path;
        public final Headers headers;
        public final String body;

        Request(String path, Headers headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.getFirst(name);
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    public CentralServerReceiver(String expectedToken) throws IOException {
        int port = Integer.parseInt(ServerDetailsUtil.loadSettings().getProperty("ec.port"));
        // A backlog of 0 leaves the queue length to the system default. A port already in use
        // makes create throw BindException.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Calling equals on the expected token makes a missing header count as unauthorized
            // instead of throwing.
            boolean authorized = expectedToken.equals(exchange.getRequestHeaders().getFirst("Authorization"));
            if (authorized) {
                // Refused requests are not recorded, so a test can assert that the list is empty
                // after a 401.
                requests.add(new Request(exchange.getRequestURI().getPath(), exchange.getRequestHeaders(), body));
            }
            byte[] answer = (authorized ? "{\"received\":true}" : "{\"error\":\"unauthorized\"}").getBytes(StandardCharsets.UTF_8);
            // The length passed is the exact byte count, so the client reads a body of fixed
            // length.
            exchange.sendResponseHeaders(authorized ? 200 : 401, answer.length);
            try (OutputStream outputStream = exchange.getResponseBody()) {
                outputStream.write(answer);
            }
        });
        server.start();
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for exchanges still open.
        server.stop(0);
    }
}
