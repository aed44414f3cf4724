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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import stubs.server.StandInServer.Request;

/**
 * Accounts and tokens, and the endpoints E1, E2, E5, E10-E15 and E59 of the endpoint table.
 * data.json is read once; accounts made by social login, tokens, push registrations and answered
 * rating prompts live only in memory.
 */
final class Backend {

    /** Who may call an endpoint: anyone, any issued token (guest or user), or a user token. */
    enum Access { NONE, TOKEN, USER }

    record Endpoint(String method, Access access, BiFunction<Request, Session, Response> fn) { }

    /** An issued access token; userId is null for a guest. */
    record Session(Integer userId, long expiresAtMillis) { }

    /** HTTP status and JSON body. */
    record Response(int status, String body) {
        static Response ok(Object value) {
            return json(200, value);
        }

        static Response json(int status, Object value) {
            return new Response(status, StandInServer.toJson(value));
        }

        static Response message(int status, String message) {
            return json(status, Map.of("Message", message));
        }
    }

    private static final String DENIED = "Authorization has been denied for this request.";
    private static final String COLOR_OK = "#2E7D32";
    private static final String COLOR_NONE = "#D32F2F";

    final JsonObject data;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    final List<JsonObject> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Unused refresh tokens and their user id, -1 for a guest. */
    private final Map<String, Integer> refreshTokens = new ConcurrentHashMap<>();
    private final Set<String> pushTokens = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Set<String> answeredPrompts = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    /** The areas' endpoints and state; each may call on the others. */
    final Discovery discovery;
    final Carts carts;
    final Accounts accountPages;
    final Checkout checkout;
    final Orders orders;
    final Extras extras;

    Backend(JsonObject data) {
        this.data = data;
        data.getAsJsonArray("users").forEach(u -> accounts.add(u.getAsJsonObject().deepCopy()));
        endpoints.put("token", new Endpoint("POST", Access.NONE, this::token));
        endpoints.put("v2:account/obtainlocalaccesstokenforexternallogin",
                new Endpoint("POST", Access.NONE, this::externalLogin));
        endpoints.put("v2:user/fullprofile", new Endpoint("GET", Access.USER, this::fullProfile));
        endpoints.put("v2:pushnotification/registerclient", new Endpoint("POST", Access.TOKEN, this::registerPush));
        endpoints.put("v2:app/info", new Endpoint("GET", Access.TOKEN, this::appInfo));
        endpoints.put("v2:app/citystatus", new Endpoint("GET", Access.TOKEN, this::cityStatus));
        endpoints.put("v2:general/homepagelayout", new Endpoint("GET", Access.TOKEN, this::homePageLayout));
        endpoints.put("v2:order/feedbackpromptchoice", new Endpoint("POST", Access.USER, this::promptChoice));
        endpoints.put("v2:vendor/servingrestaurantcount", new Endpoint("GET", Access.TOKEN, this::servingCount));
        endpoints.put("v2:", new Endpoint("GET", Access.TOKEN, (r, s) -> Response.ok(Map.of())));
        discovery = new Discovery(this);
        carts = new Carts(this);
        accountPages = new Accounts(this);
        checkout = new Checkout(this);
        orders = new Orders(this);
        extras = new Extras(this);
    }

    /** Adds an endpoint; the area classes (Discovery, Carts, Accounts, ...) register theirs through it. */
    void route(String route, String method, Access access, BiFunction<Request, Session, Response> fn) {
        endpoints.put(route, new Endpoint(method, access, fn));
    }

    Response handle(Request request) {
        // A path served under two methods registers the second as "METHOD route".
        Endpoint endpoint = endpoints.getOrDefault(request.method + " " + request.route, endpoints.get(request.route));
        if (endpoint == null) {
            // A route registered with a trailing "/{}" takes one path segment (read it with lastSegment).
            endpoint = endpoints.get(request.route.replaceAll("/[^/]*$", "/{}"));
        }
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

    /** The last path segment of the request's route, e.g. the id of "v2:order/x/90001". */
    static String lastSegment(Request r) {
        return r.route.substring(r.route.lastIndexOf('/') + 1);
    }

    String maintenanceMessage() {
        return str(data, "maintenanceMessage");
    }

    List<String> pushTokens() {
        synchronized (pushTokens) {
            return List.copyOf(pushTokens);
        }
    }

    // ----- accounts and tokens -----

    /** "<token_type> <access_token>": the type must be bearer, the token issued and unexpired. */
    private Session authenticate(String authorization) {
        String[] parts = authorization.trim().split("\\s+", 2);
        if (parts.length != 2 || !parts[0].equalsIgnoreCase("bearer")) {
            return null;
        }
        Session session = sessions.get(parts[1].trim());
        return session == null || session.expiresAtMillis <= System.currentTimeMillis() ? null : session;
    }

    /** E1. Password grant (guest without UserName, user with it) or single-use refresh grant. */
    private Response token(Request r, Session unused) {
        String grant = r.param("grant_type");
        if (grant.equals("password")) {
            if (r.param("UserName").isEmpty()) {
                return issueTokens(null);
            }
            JsonObject account = accountByEmail(r.param("UserName"));
            String password = account == null ? "" : str(account, "password");
            if (password.isEmpty() || !password.equals(r.param("Password"))) {
                return oauthError("invalid_grant", "The user name or password is incorrect.");
            }
            return issueTokens(account.get("userId").getAsInt());
        }
        if (grant.equals("refresh_token")) {
            Integer owner = refreshTokens.remove(r.param("refresh_token"));
            if (owner == null) {
                // No error_description on purpose: the app shows error_description when there is
                // one, and only a bare "invalid_grant" makes its splash screen start a guest session.
                return Response.json(400, Map.of("error", "invalid_grant"));
            }
            return issueTokens(owner < 0 ? null : owner);
        }
        return oauthError("unsupported_grant_type", "The grant type is not supported.");
    }

    /** E2. Finds the account by Email, creating it on first sight, and issues user tokens. */
    private Response externalLogin(Request r, Session unused) {
        String provider = r.param("Provider");
        String email = r.param("Email").trim();
        String problem = r.param("ExternalAccessToken").isEmpty() ? "External access token is missing."
                : !provider.equalsIgnoreCase("Google") && !provider.equalsIgnoreCase("Facebook") ? "Provider is not supported."
                : email.isEmpty() ? "Email is required." : null;
        if (problem != null) {
            return oauthError("invalid_request", problem);
        }
        JsonObject account;
        synchronized (accounts) {
            account = accountByEmail(email);
            if (account == null) {
                String name = r.param("FullName").trim();
                int space = name.indexOf(' ');
                account = new JsonObject();
                account.addProperty("userId", accounts.stream().mapToInt(a -> a.get("userId").getAsInt()).max().orElse(500) + 1);
                account.addProperty("email", email);
                account.addProperty("firstName", space < 0 ? name : name.substring(0, space));
                account.addProperty("lastName", space < 0 ? "" : name.substring(space + 1));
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
        sessions.put(access, new Session(userId, System.currentTimeMillis() + lifetime * 1000));
        refreshTokens.put(refresh, userId == null ? -1 : userId);
        JsonObject account = userId == null ? null : accountById(userId);
        String expires = DateTimeFormatter.RFC_1123_DATE_TIME.format(
                ZonedDateTime.now(ZoneId.of("GMT")).plusSeconds(lifetime).withNano(0));
        return Response.ok(obj("access_token", access, "token_type", "bearer", "expires_in", lifetime,
                "refresh_token", refresh, "userName", account == null ? "" : str(account, "email"),
                "as:full_name", account == null ? "" : fullName(account), ".expires", expires));
    }

    String randomToken() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Response oauthError(String error, String description) {
        return Response.json(400, obj("error", error, "error_description", description));
    }

    JsonObject accountByEmail(String email) {
        synchronized (accounts) {
            return accounts.stream().filter(a -> str(a, "email").equalsIgnoreCase(email.trim())).findFirst().orElse(null);
        }
    }

    JsonObject accountById(int userId) {
        synchronized (accounts) {
            return accounts.stream().filter(a -> a.get("userId").getAsInt() == userId).findFirst().orElse(null);
        }
    }

    static String fullName(JsonObject account) {
        return (str(account, "firstName") + " " + str(account, "lastName")).trim();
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
            int serving = nearby(a.get("lat").getAsDouble(), a.get("lng").getAsDouble()).size();
            addresses.add(obj("Id", a.get("id").getAsInt(), "UserId", session.userId,
                    "FirstName", str(account, "firstName"), "LastName", str(account, "lastName"),
                    "FullName", fullName(account), "Email", str(account, "email"),
                    "Organization", str(a, "organization"), "Address1", str(a, "address1"),
                    "Address2", str(a, "address2"), "Phone1", str(account, "phone"), "Phone2", str(a, "phone2"),
                    "LocationLat", str(a, "lat"), "LocationLng", str(a, "lng"), "AddressLabel", str(a, "label"),
                    "IsDefault", a.has("isDefault") && a.get("isDefault").getAsBoolean(),
                    "ServingRestaurantText", servingText(serving),
                    "ServingRestaurantTextColor", serving > 0 ? COLOR_OK : COLOR_NONE, "ServingRestaurantCount", serving));
        }
        return Response.ok(obj("UserId", session.userId, "UserName", str(account, "email"),
                "FirstName", str(account, "firstName"), "LastName", str(account, "lastName"),
                "FullName", fullName(account), "Email", str(account, "email"), "PhoneNumber", str(account, "phone"),
                "OrderHistoryCount", num(account, "orderHistoryCount"),
                "TotalLoyaltyPoints", num(account, "totalLoyaltyPoints"),
                "RedeemableLoyaltyPoints", num(account, "redeemableLoyaltyPoints"), "Addresses", addresses));
    }

    /** E10. Remembers the device's push RegistrationId; guests register too. */
    private Response registerPush(Request r, Session session) {
        String id = r.param("RegistrationId").trim();
        if (id.isEmpty()) {
            return Response.message(400, "RegistrationId is required.");
        }
        pushTokens.add(id);
        return Response.ok(obj("MsgType", "SUCCESS", "MsgText", "Client registered."));
    }

    /** E11. App settings; notificationCount and the order-rating prompt belong to the user. */
    private Response appInfo(Request r, Session session) {
        JsonObject body = data.getAsJsonObject("appInfo").deepCopy();
        JsonObject account = session.userId == null ? null : accountById(session.userId);
        body.addProperty("notificationCount", account == null ? 0 : num(account, "notificationCount"));
        if (account != null && account.has("orderRating")) {
            JsonObject rating = account.getAsJsonObject("orderRating").deepCopy();
            if (!answeredPrompts.contains(session.userId + ":" + str(rating, "ratingId"))) {
                rating.add("link", StandInServer.toTree(link("Vendor", rating.remove("vendorId").getAsInt(), null)));
                body.add("orderRating", rating);
            }
        }
        return Response.ok(body);
    }

    /** E14. Records the user's answer to a rating prompt, which is then no longer offered. */
    private Response promptChoice(Request r, Session session) {
        String promptId = r.param("PromptId").trim();
        if (promptId.isEmpty()) {
            return Response.message(400, "PromptId is required.");
        }
        answeredPrompts.add(session.userId + ":" + promptId);
        return Response.ok(obj("MsgType", "SUCCESS", "MsgText", "Choice recorded."));
    }

    // ----- location -----

    /** E12. Compares the city of the device's location with the city of PastLocationLat/Lng. */
    private Response cityStatus(Request r, Session session) {
        double[] current = coordinates(r.header("Meta-CurrentLat"), r.header("Meta-CurrentLng"));
        if (current == null) {
            current = coordinates(r.header("Meta-LocationLat"), r.header("Meta-LocationLng"));
        }
        double[] past = coordinates(r.param("PastLocationLat"), r.param("PastLocationLng"));
        JsonObject currentCity = current == null ? null : cityAt(current);
        JsonObject pastCity = past == null ? null : cityAt(past);
        String currentName = currentCity == null ? "" : str(currentCity, "name");
        String pastName = pastCity == null ? "" : str(pastCity, "name");
        boolean changed = current != null && past != null && !currentName.equals(pastName);
        String message = current == null ? "Please choose your delivery location."
                : currentCity == null ? "We do not deliver to your current location yet."
                : changed ? "Looks like you are in " + currentName + " now. Please choose your delivery location."
                : "Delivering in " + currentName;
        return Response.ok(obj("isCityChanged", changed, "message", message, "currentCity", currentName,
                "pastCity", pastName, "topBanner", currentCity == null ? "" : str(currentCity, "topBanner")));
    }

    /** E15. How many restaurants' delivery radius covers LocationLat/Lng. */
    private Response servingCount(Request r, Session session) {
        double[] point = requestLocation(r);
        int count = point == null ? 0 : nearby(point[0], point[1]).size();
        return Response.ok(obj("servingRestaurantCount", count, "servingRestaurantText", servingText(count),
                "servingRestaurantTextColor", count > 0 ? COLOR_OK : COLOR_NONE));
    }

    private static String servingText(int count) {
        return count == 0 ? "No restaurants deliver here yet"
                : count + (count == 1 ? " restaurant delivers here" : " restaurants deliver here");
    }

    /** Query LocationLat/Lng, else the Meta-LocationLat/Lng headers; null when unknown or 0,0. */
    static double[] requestLocation(Request r) {
        double[] point = coordinates(r.param("LocationLat"), r.param("LocationLng"));
        return point != null ? point : coordinates(r.header("Meta-LocationLat"), r.header("Meta-LocationLng"));
    }

    static double[] coordinates(String lat, String lng) {
        try {
            double la = Double.parseDouble(lat.trim());
            double lo = Double.parseDouble(lng.trim());
            return (la == 0 && lo == 0) || Double.isNaN(la) || Double.isNaN(lo) ? null : new double[] {la, lo};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The nearest city whose radius covers the point, or null. */
    JsonObject cityAt(double[] point) {
        return objects("cities").filter(c -> distanceKm(point[0], point[1], c) <= c.get("radiusKm").getAsDouble())
                .min(Comparator.comparingDouble(c -> distanceKm(point[0], point[1], c))).orElse(null);
    }

    /** Restaurants delivering to the point, nearest first. */
    List<JsonObject> nearby(double lat, double lng) {
        return objects("restaurants").filter(v -> distanceKm(lat, lng, v) <= v.get("deliveryRadiusKm").getAsDouble())
                .sorted(Comparator.comparingDouble(v -> distanceKm(lat, lng, v))).collect(Collectors.toList());
    }

    /** Haversine distance in kilometres to a place with lat and lng. */
    static double distanceKm(double lat, double lng, JsonObject place) {
        double lat2 = place.get("lat").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(place.get("lng").getAsDouble() - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ----- home page -----

    /**
     * E13. Layouts, categories and vendors for the restaurants that deliver to the request's
     * location (all restaurants when it is unknown); the literal [] when none do.
     */
    private Response homePageLayout(Request r, Session session) {
        double[] point = requestLocation(r);
        List<JsonObject> vendors = point == null ? objects("restaurants").collect(Collectors.toList())
                : nearby(point[0], point[1]);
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
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject v : vendors) {
            int order = rows.size() + 1;
            int id = v.get("id").getAsInt();
            double km = point == null ? 0 : Math.round(distanceKm(point[0], point[1], v) * 100) / 100.0;
            banners.add(item(v, order, "Vendor", str(v, "name"), "", "", str(v, "banner"), link("Vendor", id, null)));
            JsonObject dish = v.getAsJsonArray("menu").get(0).getAsJsonObject();
            int dishId = dish.get("id").getAsInt();
            Map<String, Object> dishItem = item(v, order, "Food", str(dish, "name"), str(v, "name"),
                    "Rs " + str(dish, "price"), str(data, "imageBase") + "food/" + dishId + ".jpg", link("Food", id, dishId));
            dishItem.put("menuId", dishId);
            dishes.add(dishItem);
            Map<String, Object> card = item(v, order, "Vendor", str(v, "name"), str(v, "address"), str(v, "cuisine"),
                    str(v, "banner"), link("Vendor", id, null));
            card.put("extraInfo1", str(v, "rating") + " \u2605");
            card.put("extraInfo2", point == null ? "" : km + " km");
            cards.add(card);
            rows.add(vendorRow(v, order, km, favorites.contains(id)));
        }
        Map<String, Object> seeMore = obj("action", "Direct", "type", "Layout", "title", "See all",
                "link", obj("action", "Direct", "type", "Layout", "layoutId", "4"));
        List<Map<String, Object>> layouts = List.of(
                layout(1, "BANNER", "", "", "1:2", banners, null),
                layout(2, "CATEGORIES", "What are you craving?", "", "", List.of(), null),
                layout(3, "A", "Popular dishes", "Most ordered near you", "", dishes, null),
                layout(4, "B", "Restaurants near you", "Delivering to your location", "", cards, seeMore),
                layout(5, "NEARBY", "On the map", "", "", List.of(), null),
                layout(6, "D", "All restaurants", vendors.size() + " restaurants for you", "", cards, null),
                // The festival's live concert (J46), opened by its link type.
                layout(7, "A", "Tastyhub Fest", "", "", List.of(item(vendors.get(0), 1, "FoodFest2021",
                        str(data.getAsJsonObject("liveConcert"), "title"), "", "", str(data.getAsJsonObject("liveConcert"), "image"),
                        obj("action", "Direct", "type", "FoodFest2021"))), null));

        List<Map<String, Object>> categories = new ArrayList<>();
        for (JsonObject c : objects("categories").collect(Collectors.toList())) {
            List<Integer> members = vendors.stream().filter(v -> v.getAsJsonArray("categories").contains(c.get("id")))
                    .map(v -> v.get("id").getAsInt()).collect(Collectors.toList());
            if (!members.isEmpty()) {
                categories.add(obj("id", c.get("id").getAsInt(), "displayOrder", categories.size() + 1,
                        "title", str(c, "title"), "icon", str(c, "icon"), "menuIcon", str(c, "icon"), "featured", true,
                        "vendors", members, "placements", List.of("HOME", "MENU"), "sliders", vendors.stream()
                                .filter(v -> members.contains(v.get("id").getAsInt()))
                                .map(v -> obj("vendorId", v.get("id").getAsInt(), "image", str(v, "banner")))
                                .collect(Collectors.toList())));
            }
        }
        return Response.ok(obj("layouts", layouts, "categories", categories, "vendors", rows));
    }

    private static Map<String, Object> layout(int id, String type, String title, String tagline, String ratio,
                                              List<Map<String, Object>> items, Map<String, Object> seeMore) {
        Map<String, Object> m = obj("layoutId", id, "displayOrder", id, "layout", type, "title", title,
                "tagline", tagline, "ratio", ratio, "items", items, "sliders", List.of());
        if (seeMore != null) {
            m.put("seeMore", seeMore);
        }
        return m;
    }

    static Map<String, Object> item(JsonObject vendor, int order, String type, String title, String subtitle1,
                                            String subtitle2, String image, Map<String, Object> link) {
        return obj("title", title, "subtitle1", subtitle1, "subtitle2", subtitle2, "subtitle3", "", "type", type,
                "image", image, "displayOrder", order, "featured", true, "vendorId", vendor.get("id").getAsInt(),
                "logo", str(vendor, "logo"), "link", link);
    }

    static Map<String, Object> link(String type, int vendorId, Integer menuId) {
        Map<String, Object> m = obj("action", "Direct", "type", type, "vendorId", vendorId);
        if (menuId != null) {
            m.put("menuId", menuId);
        }
        return m;
    }

    Map<String, Object> vendorRow(JsonObject v, int order, double km, boolean favorite) {
        String open = str(v, "openingTime");
        String close = str(v, "closingTime");
        int id = v.get("id").getAsInt();
        return obj("Id", id, "Name", str(v, "name"), "ShortName", str(v, "shortName"), "VendorId", id,
                "VendorName", str(v, "name"), "VendorKeyword", str(v, "cuisine"), "VendorLocation", str(v, "address"),
                "Price", v.get("minOrder").getAsDouble(), "Image", str(v, "banner"), "Logo", str(v, "logo"),
                "IsFavorite", favorite, "IsFeatured", v.get("rating").getAsDouble() >= 4.5, "Tags", str(v, "cuisine"),
                "OpeningHours", open + " - " + close, "OpeningTime", open, "ClosingTime", close, "DisplayOrder", order,
                "LocationLat", v.get("lat").getAsDouble(), "LocationLng", v.get("lng").getAsDouble(),
                "VendorClosed", carts.isClosed(v), "Distance", km, "VendorMinOrder", v.get("minOrder").getAsDouble(),
                "MaxRecurringOrderDate", "", "RecurringOrderAvailableDays", "", "PromoText", str(v, "promoText"),
                "VendorNotice", "", "VendorNoticeColor", "");
    }

    /** "HH:mm" opening and closing times in data.json's timeZone; "24:00" is the end of the day. */
    boolean isOpenNow(String open, String close) {
        LocalTime now = LocalTime.now(ZoneId.of(str(data, "timeZone").isEmpty() ? "UTC" : str(data, "timeZone")));
        int minute = now.getHour() * 60 + now.getMinute();
        int from = minutes(open, 0);
        int to = minutes(close, 24 * 60);
        return from <= to ? minute >= from && minute < to : minute >= from || minute < to;
    }

    static int minutes(String hhmm, int fallback) {
        String[] parts = hhmm.split(":");
        return parts.length < 2 ? fallback : Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    // ----- JSON helpers -----

    Stream<JsonObject> objects(String arrayName) {
        return StreamSupport.stream(data.getAsJsonArray(arrayName).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** The value as text ("" when absent); numbers keep their data.json spelling. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
