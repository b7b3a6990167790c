/*
 * Stand-in for the central server that the gateway reports to. The real one is a server that
 * commands other machines and is not rebuilt here: this plain stand-in only takes the two specs
 * posts, prints each one it accepts, and answers it.
 *
 * Start: java stubs/CentralServer.java <port> <token>   (listens on 127.0.0.1)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public class CentralServer {

    private static final Set<String> PATHS = Set.of("/emsapi/system-requirements/sgs-specs",
            "/emsapi/system-requirements/update-sgs-metric");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String token = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, token));
        server.start();
        System.out.println("Central server stand-in listening on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange, String token) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!PATHS.contains(path)) {
            answer(exchange, 404, "{\"error\":\"not found\"}");
        } else if (!token.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            answer(exchange, 401, "{\"error\":\"unauthorized\"}");
        } else {
            System.out.println(exchange.getRequestMethod() + " " + path
                    + "\nContent-Type: " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + "\nAccept: " + exchange.getRequestHeaders().getFirst("Accept")
                    + "\n" + new String(body, StandardCharsets.UTF_8) + "\n");
            System.out.flush();
            answer(exchange, 200, "{\"path\":\"" + path + "\",\"received\":" + body.length + "}");
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(bytes);
        }
    }
}
