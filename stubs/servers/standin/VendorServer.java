// Stand-in for the call-interception vendor's servers, over https with the certificate in
// vendor.p12 (which the tests and the start trust): the opt state of each phone, the analytics
// /collect and /batch that keep the hits they get, and a log upload (/logs) that keeps the files.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VendorServer extends StandInServer {
    public static final String KEYSTORE = "stubs/servers/vendor.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final Map<String, Boolean> optStates = new ConcurrentHashMap<>();
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private final List<byte[]> uploads = new CopyOnWriteArrayList<>();

    /** The analytics hits received, oldest first. */
    public List<String> hits() {
        return new ArrayList<>(hits);
    }

    /** The uploaded log files, oldest first. */
    public List<byte[]> uploads() {
        return new ArrayList<>(uploads);
    }

    @Override
    HttpServer create(InetSocketAddress address) throws IOException {
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(address, 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            return server;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    @Override
    void handle(HttpExchange exchange, String path) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        switch (path) {
            case "/phone.optin":
            case "/phone.optout":
            case "/phone.optstatus":
                String phone = path.equals("/phone.optstatus") ? query(exchange, "phone")
                        : body.isEmpty() ? "" : JsonParser.parseString(body).getAsJsonObject().get("phone").getAsString();
                JsonObject answer = new JsonObject();
                if (phone.trim().isEmpty()) {
                    answer.addProperty("status", "error");
                    answer.addProperty("message", "phone required");
                } else {
                    if (!path.equals("/phone.optstatus")) optStates.put(phone, path.equals("/phone.optin"));
                    answer.addProperty("status", "success");
                    answer.addProperty("optStatus", optStates.getOrDefault(phone, true));
                }
                send(exchange, 200, answer.toString());
                break;
            case "/collect":
                hits.add(body);
                send(exchange, 200, "ok");
                break;
            case "/batch":
                hits.addAll(Arrays.asList(body.split("\n")));
                send(exchange, 200, "ok");
                break;
            case "/logs":
                uploads.add(raw);
                send(exchange, 200, "ok");
                break;
            default:
                send(exchange, 404, error("no endpoint " + path).toString());
        }
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return "";
    }
}
