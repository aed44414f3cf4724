// Stand-in for the app's backend, for tests and local runs: endpoint logic and in-memory state.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import stubs.server.StandInServer.Request;

/**
 * Accounts and tokens, and the endpoints E1, E2, E5, E10–E15 and E59 of the endpoint table.
 * data.json is read once; accounts made by social login, tokens, push registrations and dismissed
 * rating prompts live only in memory.
 */
final class Backend {

    /** Who may call an endpoint: anyone, a guest or user token, or a user token only. */
    private enum Access { NONE, TOKEN, USER }

    private record Endpoint(String method, Access access, BiFunction<Request, Session, Response> fn) { }

    /** An issued access token; userId is null for a guest. */
    private record Session(Integer userId, long expiresAtMillis) { }

    /** What a refresh token stands for; userId is null for a guest. */
    private record Grant(Integer userId) { }

    /** HTTP status and JSON body. */
    static final class Response {
        final int status;
        final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        static Response json(int status, Object value) {
            return new Response(status, StandInServer.toJson(value));
        }

        static Response ok(Object value) {
            return json(200, value);
        }

        static Response message(int status, String message) {
            return json(status, Map.of("Message", message));
        }
    }

    private static final String DENIED = "Authorization has been denied for this request.";
    private static final String COLOR_OK = "#2E7D32";
    private static final String COLOR_NONE = "#D32F2F";

    private final JsonObject data;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final List<JsonObject> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private final List<String> pushTokens = new ArrayList<>();
    private final Set<String> dismissedPrompts = ConcurrentHashMap.newKeySet();
    private final List<String> requestLog = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    Backend(JsonObject data) {
        this.data = data;
        for (JsonElement user : data.getAsJsonArray("users")) {
            accounts.add(user.getAsJsonObject().deepCopy());
        }
        endpoints.put("token", new Endpoint("POST", Access.NONE, this::token));
        endpoints.put("v2:account/obtainlocalaccesstokenforexternallogin",
                new Endpoint("POST", Access.NONE, this::externalLogin));
        endpoints.put("v2:user/fullprofile", new Endpoint("GET", Access.USER, this::fullProfile));
        endpoints.put("v2:pushnotification/registerclient", new Endpoint("POST", Access.TOKEN, this::registerPush));
        endpoints.put("v2:app/info", new Endpoint("GET", Access.TOKEN, this::appInfo));
        endpoints.put("v2:app/citystatus", new Endpoint("GET", Access.TOKEN, this::cityStatus));
        endpoints.put("v2:general/homepagelayout", new Endpoint("GET", Access.TOKEN, this::homePageLayout));
        endpoints.put("v2:order/feedbackpromptchoice", new Endpoint("POST", Access.USER, this::feedbackPromptChoice));
        endpoints.put("v2:vendor/servingrestaurantcount", new Endpoint("GET", Access.TOKEN, this::servingCount));
        endpoints.put("v2:", new Endpoint("GET", Access.TOKEN, (r, s) -> Response.ok(Map.of())));
    }

    Response handle(Request request) {
        Endpoint endpoint = endpoints.get(request.route);
        if (endpoint == null) {
            return Response.message(404, "No HTTP resource was found");
        }
        if (!endpoint.method.equals(request.method)) {
            return Response.message(405, "The requested resource does not support http method '" + request.method + "'.");
        }
        Session session = null;
        if (endpoint.access != Access.NONE) {
            session = authenticate(request.header("Authorization"));
            if (session == null || (endpoint.access == Access.USER && session.userId == null)) {
                return Response.message(401, DENIED);
            }
        }
        return endpoint.fn.apply(request, session);
    }

    String maintenanceMessage() {
        return str(data, "maintenanceMessage", "The service is under maintenance.");
    }

    List<String> pushTokens() {
        return StandInServer.snapshot(pushTokens);
    }

    List<String> requestLog() {
        return StandInServer.snapshot(requestLog);
    }

    void log(String line) {
        synchronized (requestLog) {
            requestLog.add(line);
        }
    }

    // ----- accounts and tokens -----

    /** "<token_type> <access_token>"; the type must be bearer and the token issued and unexpired. */
    private Session authenticate(String authorization) {
        String[] parts = authorization.trim().split("\\s+", 2);
        if (parts.length != 2 || !parts[0].equalsIgnoreCase("bearer")) {
            return null;
        }
        Session session = sessions.get(parts[1].trim());
        if (session == null || session.expiresAtMillis <= System.currentTimeMillis()) {
            return null;
        }
        return session;
    }

    /** E1. Password grant (guest without UserName, user with it) or single-use refresh grant. */
    private Response token(Request r, Session unused) {
        String grant = r.param("grant_type");
        if (grant.equals("password")) {
            String userName = r.param("UserName");
            if (userName.isEmpty()) {
                return issueTokens(null);
            }
            JsonObject account = accountByEmail(userName);
            if (account == null || !str(account, "password", "").equals(r.param("Password"))
                    || str(account, "password", "").isEmpty()) {
                return Response.json(400, oauthError("invalid_grant", "The user name or password is incorrect."));
            }
            return issueTokens(account.get("userId").getAsInt());
        }
        if (grant.equals("refresh_token")) {
            Grant granted = refreshTokens.remove(r.param("refresh_token"));
            if (granted == null) {
                // No error_description: the app shows error_description when present, and only
                // the bare "invalid_grant" makes its splash screen start over with a guest login.
                return Response.json(400, Map.of("error", "invalid_grant"));
            }
            return issueTokens(granted.userId);
        }
        return Response.json(400, oauthError("unsupported_grant_type", "The grant type is not supported."));
    }

    /** E2. Finds the account by Email, creating it on first sight, and issues user tokens. */
    private Response externalLogin(Request r, Session unused) {
        String provider = r.param("Provider");
        String email = r.param("Email").trim();
        if (r.param("ExternalAccessToken").isEmpty()) {
            return Response.json(400, oauthError("invalid_request", "External access token is missing."));
        }
        if (!provider.equalsIgnoreCase("Google") && !provider.equalsIgnoreCase("Facebook")) {
            return Response.json(400, oauthError("invalid_request", "Provider is not supported."));
        }
        if (email.isEmpty()) {
            return Response.json(400, oauthError("invalid_request", "Email is required."));
        }
        JsonObject account;
        synchronized (accounts) {
            account = accountByEmail(email);
            if (account == null) {
                String fullName = r.param("FullName").trim();
                int space = fullName.indexOf(' ');
                int nextId = accounts.stream().mapToInt(a -> a.get("userId").getAsInt()).max().orElse(500) + 1;
                account = new JsonObject();
                account.addProperty("userId", nextId);
                account.addProperty("email", email);
                account.addProperty("firstName", space < 0 ? fullName : fullName.substring(0, space));
                account.addProperty("lastName", space < 0 ? "" : fullName.substring(space + 1));
                account.addProperty("phone", "");
                account.addProperty("provider", provider);
                account.add("addresses", new JsonArray());
                accounts.add(account);
            }
        }
        return issueTokens(account.get("userId").getAsInt());
    }

    private Response issueTokens(Integer userId) {
        long lifetime = data.has("tokenLifetimeSeconds") ? data.get("tokenLifetimeSeconds").getAsLong() : 86400;
        String access = randomToken();
        String refresh = randomToken();
        long expiresAt = System.currentTimeMillis() + lifetime * 1000;
        sessions.put(access, new Session(userId, expiresAt));
        refreshTokens.put(refresh, new Grant(userId));
        JsonObject account = userId == null ? null : accountById(userId);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", access);
        body.put("token_type", "bearer");
        body.put("expires_in", lifetime);
        body.put("refresh_token", refresh);
        body.put("userName", account == null ? "" : str(account, "email", ""));
        body.put("as:full_name", account == null ? "" : fullName(account));
        body.put(".expires", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                ZonedDateTime.now(ZoneId.of("GMT")).plusSeconds(lifetime).withNano(0)));
        return Response.ok(body);
    }

    private String randomToken() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Map<String, String> oauthError(String error, String description) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("error", error);
        body.put("error_description", description);
        return body;
    }

    private JsonObject accountByEmail(String email) {
        synchronized (accounts) {
            return accounts.stream().filter(a -> str(a, "email", "").equalsIgnoreCase(email.trim()))
                    .findFirst().orElse(null);
        }
    }

    private JsonObject accountById(int userId) {
        synchronized (accounts) {
            return accounts.stream().filter(a -> a.get("userId").getAsInt() == userId).findFirst().orElse(null);
        }
    }

    private static String fullName(JsonObject account) {
        return (str(account, "firstName", "") + " " + str(account, "lastName", "")).trim();
    }

    // ----- user and device -----

    /** E5. The caller's profile with saved addresses and how many restaurants serve each. */
    private Response fullProfile(Request r, Session session) {
        JsonObject account = accountById(session.userId);
        if (account == null) {
            return Response.message(401, DENIED);
        }
        List<Map<String, Object>> addresses = new ArrayList<>();
        for (JsonElement e : account.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            double lat = a.get("lat").getAsDouble();
            double lng = a.get("lng").getAsDouble();
            int serving = nearby(lat, lng).size();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Id", a.get("id").getAsInt());
            m.put("UserId", session.userId);
            m.put("FirstName", str(account, "firstName", ""));
            m.put("LastName", str(account, "lastName", ""));
            m.put("FullName", fullName(account));
            m.put("Email", str(account, "email", ""));
            m.put("Organization", str(a, "organization", ""));
            m.put("Address1", str(a, "address1", ""));
            m.put("Address2", str(a, "address2", ""));
            m.put("Phone1", str(account, "phone", ""));
            m.put("Phone2", str(a, "phone2", ""));
            m.put("LocationLat", String.valueOf(lat));
            m.put("LocationLng", String.valueOf(lng));
            m.put("AddressLabel", str(a, "label", ""));
            m.put("IsDefault", a.has("isDefault") && a.get("isDefault").getAsBoolean());
            m.put("ServingRestaurantText", servingText(serving));
            m.put("ServingRestaurantTextColor", serving > 0 ? COLOR_OK : COLOR_NONE);
            m.put("ServingRestaurantCount", serving);
            addresses.add(m);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("UserId", session.userId);
        body.put("UserName", str(account, "email", ""));
        body.put("FirstName", str(account, "firstName", ""));
        body.put("LastName", str(account, "lastName", ""));
        body.put("FullName", fullName(account));
        body.put("Email", str(account, "email", ""));
        body.put("PhoneNumber", str(account, "phone", ""));
        body.put("OrderHistoryCount", num(account, "orderHistoryCount"));
        body.put("TotalLoyaltyPoints", num(account, "totalLoyaltyPoints"));
        body.put("RedeemableLoyaltyPoints", num(account, "redeemableLoyaltyPoints"));
        body.put("Addresses", addresses);
        return Response.ok(body);
    }

    /** E10. Remembers the device's push RegistrationId (guests register too). */
    private Response registerPush(Request r, Session session) {
        String id = r.param("RegistrationId").trim();
        if (id.isEmpty()) {
            return Response.message(400, "RegistrationId is required.");
        }
        synchronized (pushTokens) {
            if (!pushTokens.contains(id)) {
                pushTokens.add(id);
            }
        }
        return Response.ok(Map.of("MsgType", "SUCCESS", "MsgText", "Client registered."));
    }

    /** E11. App settings; notificationCount and the order-rating prompt belong to the user. */
    private Response appInfo(Request r, Session session) {
        JsonObject body = data.getAsJsonObject("appInfo").deepCopy();
        JsonObject account = session.userId == null ? null : accountById(session.userId);
        body.addProperty("notificationCount", account == null ? 0 : num(account, "notificationCount"));
        if (account != null && account.has("orderRating")) {
            JsonObject rating = account.getAsJsonObject("orderRating").deepCopy();
            if (!dismissedPrompts.contains(session.userId + ":" + str(rating, "ratingId", ""))) {
                JsonObject link = new JsonObject();
                link.addProperty("action", "Direct");
                link.addProperty("type", "Vendor");
                link.addProperty("vendorId", rating.get("vendorId").getAsInt());
                rating.remove("vendorId");
                rating.add("link", link);
                body.add("orderRating", rating);
            }
        }
        return Response.ok(body);
    }

    /** E14. Records the user's answer to a rating prompt, which then stops being offered. */
    private Response feedbackPromptChoice(Request r, Session session) {
        String promptId = r.param("PromptId").trim();
        if (promptId.isEmpty()) {
            return Response.message(400, "PromptId is required.");
        }
        dismissedPrompts.add(session.userId + ":" + promptId);
        return Response.ok(Map.of("MsgType", "SUCCESS", "MsgText", "Choice recorded."));
    }

    // ----- location -----

    /** E12. Compares the city of the device's location with the city of PastLocationLat/Lng. */
    private Response cityStatus(Request r, Session session) {
        double[] current = coordinates(r.header("Meta-CurrentLat"), r.header("Meta-CurrentLng"));
        if (current == null) {
            current = coordinates(r.header("Meta-LocationLat"), r.header("Meta-LocationLng"));
        }
        double[] past = coordinates(r.param("PastLocationLat"), r.param("PastLocationLng"));
        JsonObject currentCity = current == null ? null : cityAt(current[0], current[1]);
        JsonObject pastCity = past == null ? null : cityAt(past[0], past[1]);
        String currentName = currentCity == null ? "" : str(currentCity, "name", "");
        String pastName = pastCity == null ? "" : str(pastCity, "name", "");
        boolean changed = current != null && past != null && !currentName.equals(pastName);
        String message;
        if (currentCity == null) {
            message = "We do not deliver to your current location yet.";
        } else if (changed) {
            message = "Looks like you are in " + currentName + " now. Please choose your delivery location.";
        } else {
            message = "Delivering in " + currentName;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("isCityChanged", changed);
        body.put("message", message);
        body.put("currentCity", currentName);
        body.put("pastCity", pastName);
        body.put("topBanner", currentCity == null ? "" : str(currentCity, "topBanner", ""));
        return Response.ok(body);
    }

    /** E15. Restaurants whose delivery radius covers LocationLat/Lng. */
    private Response servingCount(Request r, Session session) {
        double[] point = requestLocation(r);
        int count = point == null ? 0 : nearby(point[0], point[1]).size();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("servingRestaurantCount", count);
        body.put("servingRestaurantText", servingText(count));
        body.put("servingRestaurantTextColor", count > 0 ? COLOR_OK : COLOR_NONE);
        return Response.ok(body);
    }

    private static String servingText(int count) {
        if (count == 0) {
            return "No restaurants deliver here yet";
        }
        return count + (count == 1 ? " restaurant delivers here" : " restaurants deliver here");
    }

    /** Query LocationLat/Lng, else the Meta-LocationLat/Lng headers; null when unknown or 0,0. */
    private static double[] requestLocation(Request r) {
        double[] point = coordinates(r.param("LocationLat"), r.param("LocationLng"));
        return point != null ? point : coordinates(r.header("Meta-LocationLat"), r.header("Meta-LocationLng"));
    }

    private static double[] coordinates(String lat, String lng) {
        try {
            double la = Double.parseDouble(lat.trim());
            double lo = Double.parseDouble(lng.trim());
            return (la == 0 && lo == 0) || Double.isNaN(la) || Double.isNaN(lo) ? null : new double[] {la, lo};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The nearest city whose radius covers the point, or null. */
    private JsonObject cityAt(double lat, double lng) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            double km = distanceKm(lat, lng, city.get("lat").getAsDouble(), city.get("lng").getAsDouble());
            if (km <= city.get("radiusKm").getAsDouble() && km < bestKm) {
                best = city;
                bestKm = km;
            }
        }
        return best;
    }

    /** Restaurants delivering to the point, nearest first. */
    private List<JsonObject> nearby(double lat, double lng) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("restaurants")) {
            JsonObject v = e.getAsJsonObject();
            if (distanceKm(lat, lng, v) <= v.get("deliveryRadiusKm").getAsDouble()) {
                out.add(v);
            }
        }
        out.sort(Comparator.comparingDouble(v -> distanceKm(lat, lng, v)));
        return out;
    }

    private static double distanceKm(double lat, double lng, JsonObject place) {
        return distanceKm(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
    }

    /** Haversine distance in kilometres. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ----- home page -----

    /**
     * E13. Layouts, categories and vendors for the restaurants delivering to the request's
     * location (all restaurants when the location is unknown); the literal [] when none do.
     */
    private Response homePageLayout(Request r, Session session) {
        double[] point = requestLocation(r);
        List<JsonObject> vendors = new ArrayList<>();
        if (point == null) {
            data.getAsJsonArray("restaurants").forEach(e -> vendors.add(e.getAsJsonObject()));
        } else {
            vendors.addAll(nearby(point[0], point[1]));
        }
        if (vendors.isEmpty()) {
            return new Response(200, "[]");
        }
        JsonObject account = session.userId == null ? null : accountById(session.userId);
        Set<Integer> favorites = new HashSet<>();
        if (account != null && account.has("favoriteVendors")) {
            account.getAsJsonArray("favoriteVendors").forEach(e -> favorites.add(e.getAsInt()));
        }

        List<Map<String, Object>> banners = new ArrayList<>();
        List<Map<String, Object>> dishes = new ArrayList<>();
        List<Map<String, Object>> cards = new ArrayList<>();
        List<Map<String, Object>> vendorRows = new ArrayList<>();
        int order = 0;
        for (JsonObject v : vendors) {
            order++;
            int id = v.get("id").getAsInt();
            double km = point == null ? 0 : Math.round(distanceKm(point[0], point[1], v) * 100) / 100.0;
            Map<String, Object> vendorLink = link("Vendor", id, null);
            banners.add(item(v, order, str(v, "name", ""), "", "", str(v, "banner", ""), vendorLink));
            JsonObject dish = v.getAsJsonArray("menu").get(0).getAsJsonObject();
            Map<String, Object> dishItem = item(v, order, str(dish, "name", ""), str(v, "name", ""),
                    "Rs " + dish.get("price").getAsDouble(), imageBase() + "food/" + dish.get("id").getAsInt() + ".jpg",
                    link("Food", id, dish.get("id").getAsInt()));
            dishItem.put("type", "Food");
            dishItem.put("menuId", dish.get("id").getAsInt());
            dishes.add(dishItem);
            Map<String, Object> card = item(v, order, str(v, "name", ""), str(v, "address", ""),
                    str(v, "cuisine", ""), str(v, "banner", ""), vendorLink);
            card.put("extraInfo1", v.get("rating").getAsDouble() + " ★");
            card.put("extraInfo2", point == null ? "" : km + " km");
            cards.add(card);
            vendorRows.add(vendorRow(v, order, km, favorites.contains(id)));
        }

        List<Map<String, Object>> layouts = new ArrayList<>();
        layouts.add(layout(1, "BANNER", "", "", "2:1", banners, null));
        layouts.add(layout(2, "CATEGORIES", "What are you craving?", "", "", List.of(), null));
        layouts.add(layout(3, "A", "Popular dishes", "Most ordered near you", "", dishes, null));
        Map<String, Object> seeMore = new LinkedHashMap<>();
        seeMore.put("action", "Direct");
        seeMore.put("type", "Layout");
        seeMore.put("title", "See all");
        seeMore.put("link", Map.of("action", "Direct", "type", "Layout", "layoutId", "4"));
        layouts.add(layout(4, "B", "Restaurants near you", "Delivering to your location", "", cards, seeMore));
        layouts.add(layout(5, "NEARBY", "On the map", "", "", List.of(), null));
        layouts.add(layout(6, "D", "All restaurants", vendors.size() + " open for you", "", cards, null));

        List<Map<String, Object>> categories = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            int categoryId = c.get("id").getAsInt();
            List<Integer> members = new ArrayList<>();
            for (JsonObject v : vendors) {
                for (JsonElement cat : v.getAsJsonArray("categories")) {
                    if (cat.getAsInt() == categoryId) {
                        members.add(v.get("id").getAsInt());
                    }
                }
            }
            if (members.isEmpty()) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", categoryId);
            m.put("displayOrder", categories.size() + 1);
            m.put("title", str(c, "title", ""));
            m.put("icon", str(c, "icon", ""));
            m.put("menuIcon", str(c, "icon", ""));
            m.put("featured", true);
            m.put("vendors", members);
            m.put("placements", List.of("HOME", "MENU"));
            m.put("sliders", List.of());
            categories.add(m);
        }

        Map<String, Object> body = new LinkedHashMap<>();
        body.put("layouts", layouts);
        body.put("categories", categories);
        body.put("vendors", vendorRows);
        return Response.ok(body);
    }

    private static Map<String, Object> layout(int id, String type, String title, String tagline, String ratio,
                                              List<Map<String, Object>> items, Map<String, Object> seeMore) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("layoutId", id);
        m.put("displayOrder", id);
        m.put("layout", type);
        m.put("title", title);
        m.put("tagline", tagline);
        m.put("ratio", ratio);
        if (seeMore != null) {
            m.put("seeMore", seeMore);
        }
        m.put("items", items);
        m.put("sliders", List.of());
        return m;
    }

    private static Map<String, Object> item(JsonObject vendor, int order, String title, String subtitle1,
                                            String subtitle2, String image, Map<String, Object> link) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("subtitle1", subtitle1);
        m.put("subtitle2", subtitle2);
        m.put("subtitle3", "");
        m.put("type", "Vendor");
        m.put("image", image);
        m.put("displayOrder", order);
        m.put("featured", true);
        m.put("vendorId", vendor.get("id").getAsInt());
        m.put("logo", str(vendor, "logo", ""));
        m.put("link", link);
        return m;
    }

    private static Map<String, Object> link(String type, int vendorId, Integer menuId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("action", "Direct");
        m.put("type", type);
        m.put("vendorId", vendorId);
        if (menuId != null) {
            m.put("menuId", menuId);
        }
        return m;
    }

    private Map<String, Object> vendorRow(JsonObject v, int order, double km, boolean favorite) {
        String open = str(v, "openingTime", "00:00");
        String close = str(v, "closingTime", "24:00");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", v.get("id").getAsInt());
        m.put("Name", str(v, "name", ""));
        m.put("ShortName", str(v, "shortName", ""));
        m.put("VendorId", v.get("id").getAsInt());
        m.put("VendorName", str(v, "name", ""));
        m.put("VendorKeyword", str(v, "cuisine", ""));
        m.put("VendorLocation", str(v, "address", ""));
        m.put("Price", v.get("minOrder").getAsDouble());
        m.put("Image", str(v, "banner", ""));
        m.put("Logo", str(v, "logo", ""));
        m.put("IsFavorite", favorite);
        m.put("IsFeatured", v.get("rating").getAsDouble() >= 4.5);
        m.put("Tags", str(v, "cuisine", ""));
        m.put("OpeningHours", open + " - " + close);
        m.put("OpeningTime", open);
        m.put("ClosingTime", close);
        m.put("DisplayOrder", order);
        m.put("LocationLat", v.get("lat").getAsDouble());
        m.put("LocationLng", v.get("lng").getAsDouble());
        m.put("VendorClosed", !isOpenNow(open, close));
        m.put("Distance", km);
        m.put("VendorMinOrder", v.get("minOrder").getAsDouble());
        m.put("MaxRecurringOrderDate", "");
        m.put("RecurringOrderAvailableDays", "");
        m.put("PromoText", str(v, "promoText", ""));
        m.put("VendorNotice", "");
        m.put("VendorNoticeColor", "");
        return m;
    }

    /** Opening hours "HH:mm"-"HH:mm" in data.json's timeZone; "24:00" means end of day. */
    private boolean isOpenNow(String open, String close) {
        ZoneId zone = ZoneId.of(str(data, "timeZone", "UTC"));
        LocalTime now = LocalTime.now(zone);
        int minute = now.getHour() * 60 + now.getMinute();
        int from = minutes(open);
        int to = minutes(close);
        return from <= to ? minute >= from && minute < to : minute >= from || minute < to;
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    private String imageBase() {
        return str(data, "imageBase", "https://app.example/img/");
    }

    // ----- JSON helpers -----

    private static String str(JsonObject o, String key, String fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
