// Stand-in for Branch's link server (api2.branch.io), for tests and local runs. It is not the real service.
package stubs.branch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the Branch SDK's session requests (POST /v1/install and /v1/open) on the stand-in's
 * TLS listener, which the hosts file also names api2.branch.io. It knows the links listed in
 * data.json's "branchLinks" ({url, data}); the session of an app opened by one of them carries
 * that link's data with "+clicked_branch_link": true, any other session says false. Devices get an
 * identity on their first session. Other /v1/ calls (close, events) are acknowledged.
 */
public final class BranchStandIn {
    private final JsonArray links;
    /** Identity id per device (hardware_id), made on the device's first session. */
    private final Map<String, String> identities = new ConcurrentHashMap<>();

    public BranchStandIn(JsonArray links) {
        this.links = links;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException notJson) {
            request = new JsonObject();
        }
        int status = 200;
        JsonObject response = new JsonObject();
        if (!str(request, "branch_key").startsWith("key_")) {
            status = 400;
            JsonObject error = new JsonObject();
            error.addProperty("code", 400);
            error.addProperty("message", "Invalid or missing app id, Branch key, or secret");
            response.add("error", error);
        } else if (path.equals("/v1/install") || path.equals("/v1/open")) {
            response = session(request, path.equals("/v1/install"));
        }
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    /** A new session: the opened link's data, if the app was opened by a known link. */
    private JsonObject session(JsonObject request, boolean install) {
        String device = str(request, "hardware_id");
        String identity = identities.computeIfAbsent(device.isEmpty() ? UUID.randomUUID().toString() : device,
                d -> String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits())));
        JsonObject link = openedLink(request);
        JsonObject data = link == null ? new JsonObject() : link.getAsJsonObject("data").deepCopy();
        data.addProperty("+clicked_branch_link", link != null);
        data.addProperty("+is_first_session", install);
        if (link != null) {
            data.addProperty("~referring_link", str(link, "url"));
            data.addProperty("+match_guaranteed", true);
        }
        JsonObject response = new JsonObject();
        response.addProperty("session_id", String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits())));
        response.addProperty("identity_id", identity);
        response.addProperty("device_fingerprint_id", identity);
        response.addProperty("link", "https://tastyhub.app.link/a/" + identity);
        response.addProperty("data", data.toString());
        return response;
    }

    /** The known link whose URL the app reports as the one that opened it, or null. */
    private JsonObject openedLink(JsonObject request) {
        for (String key : new String[] {"android_app_link_url", "external_intent_uri", "link_identifier"}) {
            String opened = str(request, key);
            int query = opened.indexOf('?');
            String url = query < 0 ? opened : opened.substring(0, query);
            for (JsonElement e : links) {
                if (!url.isEmpty() && str(e.getAsJsonObject(), "url").equalsIgnoreCase(url)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }
}
