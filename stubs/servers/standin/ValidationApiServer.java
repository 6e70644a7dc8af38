// Stand-in for the validation API server (session token, face scan enrollment, ID scan match):
// issues tokens, keeps the enrolled face scan per national id and matches ID scans only for an
// enrolled person. Requests without the credentials headers are refused.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ValidationApiServer extends StandInServer {
    private final String tokenPath;
    private final String enrollmentPath;
    private final String matchPath;
    private final Map<String, String> enrolledFaceScans = new ConcurrentHashMap<>();

    /** The three endpoints, as the page hands them to initFacetecLicences. */
    public ValidationApiServer(String tokenEndpoint, String enrollmentEndpoint, String matchEndpoint) {
        tokenPath = "/" + tokenEndpoint;
        enrollmentPath = "/" + enrollmentEndpoint;
        matchPath = "/" + matchEndpoint;
    }

    /** The base URL for initFacetecLicences. */
    public String url() {
        return "http://" + host() + "/";
    }

    @Override
    HttpServer create(InetSocketAddress address) throws IOException {
        return HttpServer.create(address, 0);
    }

    @Override
    void handle(HttpExchange exchange, String path) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String key = exchange.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key");
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == 7 || key == null || key.isEmpty()) {
            send(exchange, 401, error("credentials required").toString());
            return;
        }
        JsonObject request = JsonParser.parseString(body(exchange)).getAsJsonObject();
        String nationalId = string(request.getAsJsonObject("relatedParty"), "nationalId");
        JsonObject answer = new JsonObject();
        answer.addProperty("traceId", UUID.randomUUID().toString());
        if (path.equals(tokenPath)) {
            answer.addProperty("sessionToken", UUID.randomUUID().toString());
        } else if (path.equals(enrollmentPath)) {
            String faceScan = item(request, "faceScan");
            if (nationalId.isEmpty() || faceScan.isEmpty()) {
                send(exchange, 400, error("faceScan and nationalId required").toString());
                return;
            }
            enrolledFaceScans.put(nationalId, faceScan);
            // Any non-empty faceScan is enrolled without being inspected, and a later enrollment
            // for the same national id replaces the earlier one.
            answer.addProperty("scanResult", digest("enrolled", nationalId, faceScan));
        } else if (path.equals(matchPath)) {
            String faceScan = enrolledFaceScans.get(nationalId);
            String idScan = item(request, "idScan");
            if (faceScan == null) {
                send(exchange, 404, error("no enrollment for " + nationalId).toString());
                return;
            }
            if (idScan.isEmpty()) {
                send(exchange, 400, error("idScan required").toString());
                return;
            }
            // This step compares no images: every enrolled national id with any non-empty idScan
            // gets a 200 with a SHA-256 digest of the two strings.
            answer.addProperty("scanResult", digest("matched", faceScan, idScan));
        } else {
            send(exchange, 404, error("no endpoint " + path).toString());
            return;
        }
        send(exchange, 200, answer.toString());
    }

    private static String item(JsonObject request, String name) {
        JsonObject identity = request.getAsJsonObject("digitalIdentity");
        JsonObject attachment = identity == null ? null : identity.getAsJsonObject("attachment");
        if (attachment == null || !attachment.has("content")) return "";
        for (JsonElement item : attachment.getAsJsonArray("content")) {
            if (name.equals(string(item.getAsJsonObject(), "name"))) return string(item.getAsJsonObject(), "value");
        }
        return "";
    }

    private static String string(JsonObject json, String name) {
        return json == null || !json.has(name) || json.get(name).isJsonNull() ? "" : json.get(name).getAsString();
    }

    private static String digest(String... parts) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            for (String part : parts) sha.update((part + "\n").getBytes(StandardCharsets.UTF_8));
            return parts[0] + ":" + Base64.getEncoder().encodeToString(sha.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
