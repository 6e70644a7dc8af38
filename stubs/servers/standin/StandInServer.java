// Stand-in servers' common part: an HTTP(S) server on loopback that a test, a try or the start
// starts and stops; restarted, it keeps its port and what it was told.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

abstract class StandInServer {
    private HttpServer server;
    private int port;

    /** Starts on loopback; the first start picks a free port, a restart takes the same one. */
    public synchronized void start() throws IOException {
        if (server != null) return;
        server = create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        server.createContext("/", exchange -> {
            try {
                handle(exchange, exchange.getRequestURI().getPath());
            } catch (RuntimeException e) {
                send(exchange, 400, error(e.toString()).toString());
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        port = server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** host:port, as the app's settings take it. */
    public String host() {
        return "localhost:" + port;
    }

    abstract HttpServer create(InetSocketAddress address) throws IOException;

    abstract void handle(HttpExchange exchange, String path) throws IOException;

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static JsonObject error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error", message);
        return json;
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
