// Stand-in for the app's backend: category lists, search, favourites and the inbox (J17-J21).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import stubs.server.Backend.Access;
import stubs.server.Backend.Response;
import stubs.server.Backend.Session;
import stubs.server.StandInServer.Request;

/**
 * Endpoints E19 and E21-E25. Searches run over data.json's restaurants that deliver to the
 * request's location (all of them when it is unknown), their cuisine, categories and menus.
 * Favourites are kept per user on the account ("favoriteVendors"), which the home layout and the
 * restaurant detail read as IsFavorite. The inbox is data.json's "inbox" messages of the user,
 * newest first.
 */
final class Discovery {
    private final Backend backend;

    Discovery(Backend backend) {
        this.backend = backend;
        backend.route("v2:vendor/updateuserfavorite", "POST", Access.USER, this::updateFavorite);
        backend.route("v2:vendor/autosuggest", "GET", Access.TOKEN, this::autoSuggest);
        backend.route("v2:product/initialautosuggestitems", "GET", Access.TOKEN, this::trending);
        backend.route("v2:vendor/getvendors1", "GET", Access.TOKEN, this::searchVendors);
        backend.route("v2:product/searchinmultivendor", "GET", Access.TOKEN, this::searchDishes);
        backend.route("v2:user/inbox", "GET", Access.USER, this::inbox);
    }

    /** E19. Adds or removes VendorId in the user's favourites. */
    private Response updateFavorite(Request r, Session s) {
        JsonObject vendor = vendor(r.param("VendorId"));
        String action = r.param("action");
        if (vendor == null || !action.equalsIgnoreCase("Add") && !action.equalsIgnoreCase("Remove")) {
            return Response.message(400, vendor == null ? "Vendor not found." : "action must be Add or Remove.");
        }
        JsonObject account = backend.accountById(s.userId());
        synchronized (account) {
            if (!account.has("favoriteVendors")) {
                account.add("favoriteVendors", new JsonArray());
            }
            JsonArray favorites = account.getAsJsonArray("favoriteVendors");
            favorites.remove(vendor.get("id"));
            if (action.equalsIgnoreCase("Add")) {
                favorites.add(vendor.get("id"));
            }
        }
        return Response.ok(Backend.obj("MsgType", "SUCCESS", "MsgText", "Favourites updated."));
    }

    /** E21. Restaurants and categories whose name holds the keyword; with no keyword, the categories served here. */
    private Response autoSuggest(Request r, Session s) {
        String keyword = r.param("Keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> vendors = served(r);
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonObject v : vendors) {
            if (!keyword.isEmpty() && Backend.str(v, "name").toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(Backend.obj("DisplayText", Backend.str(v, "name"), "ValueType", "Vendor", "Value", Backend.str(v, "id")));
            }
        }
        backend.objects("categories").forEach(c -> {
            boolean served = vendors.stream().anyMatch(v -> v.getAsJsonArray("categories").contains(c.get("id")));
            if (served && Backend.str(c, "title").toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(Backend.obj("DisplayText", Backend.str(c, "title"), "ValueType", "Category", "Value", Backend.str(c, "title")));
            }
        });
        return Response.ok(found);
    }

    /** E22. The dishes ordered most (by quantity over all orders), and the categories with most restaurants. */
    private Response trending(Request r, Session s) {
        Map<Integer, Integer> quantities = new LinkedHashMap<>();
        backend.objects("orders").forEach(o -> o.getAsJsonArray("items").forEach(i -> quantities.merge(
                i.getAsJsonObject().get("productId").getAsInt(), i.getAsJsonObject().get("quantity").getAsInt(), Integer::sum)));
        List<String> dishes = quantities.entrySet().stream()
                .sorted(Map.Entry.<Integer, Integer>comparingByValue().reversed()).limit(5)
                .map(e -> dishName(e.getKey()) + "|" + e.getKey()).collect(Collectors.toList());
        List<String> categories = backend.objects("categories")
                .sorted(Comparator.comparingLong((JsonObject c) -> backend.objects("restaurants")
                        .filter(v -> v.getAsJsonArray("categories").contains(c.get("id"))).count()).reversed())
                .map(c -> Backend.str(c, "title") + "|" + Backend.str(c, "id")).collect(Collectors.toList());
        return Response.ok(List.of(Backend.obj("heading", "Trending dishes", "items", dishes),
                Backend.obj("heading", "Popular categories", "items", categories)));
    }

    /**
     * E23. Ids of the restaurants matching Keyword (name, cuisine, category or a dish), in the
     * order SortBy asks: 0 distance, 1 favourites first, 2 name A-Z, 3 name Z-A, else relevance
     * (a name match first, then by distance); one page of pagesize from pageno (1-based).
     */
    private Response searchVendors(Request r, Session s) {
        String keyword = r.param("Keyword").trim().toLowerCase(Locale.ROOT);
        double[] point = Backend.requestLocation(r);
        List<JsonObject> matches = served(r).stream().filter(v -> relevance(v, keyword) > 0).collect(Collectors.toList());
        Comparator<JsonObject> byDistance = Comparator.comparingDouble(v -> point == null ? 0 : Backend.distanceKm(point[0], point[1], v));
        Comparator<JsonObject> byName = Comparator.comparing(v -> Backend.str(v, "name").toLowerCase(Locale.ROOT));
        JsonArray favorites = s.userId() == null ? new JsonArray() : backend.accountById(s.userId()).has("favoriteVendors")
                ? backend.accountById(s.userId()).getAsJsonArray("favoriteVendors") : new JsonArray();
        switch (r.param("SortBy")) {
            case "0" -> matches.sort(byDistance);
            case "1" -> matches.sort(Comparator.comparing((JsonObject v) -> !favorites.contains(v.get("id"))).thenComparing(byName));
            case "2" -> matches.sort(byName);
            case "3" -> matches.sort(byName.reversed());
            default -> matches.sort(Comparator.comparingInt((JsonObject v) -> -relevance(v, keyword)).thenComparing(byDistance));
        }
        return Response.ok(page(r, matches).stream().map(v -> Backend.obj("Id", v.get("id").getAsInt())).collect(Collectors.toList()));
    }

    /** E24. The restaurants served here with the dishes whose name or description holds Keyword, paged by restaurant. */
    private Response searchDishes(Request r, Session s) {
        String keyword = r.param("Keyword").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonObject v : served(r)) {
            List<Map<String, Object>> dishes = new ArrayList<>();
            for (JsonElement e : v.getAsJsonArray("menu")) {
                JsonObject d = e.getAsJsonObject();
                if (!keyword.isEmpty() && (Backend.str(d, "name") + " " + Backend.str(d, "description")).toLowerCase(Locale.ROOT).contains(keyword)) {
                    dishes.add(Backend.obj("ProductId", d.get("id").getAsInt(), "Name", Backend.str(d, "name"), "Price", d.get("price").getAsDouble()));
                }
            }
            if (!dishes.isEmpty()) {
                found.add(Backend.obj("VendorId", v.get("id").getAsInt(), "ShortName", Backend.str(v, "shortName"),
                        "Address", Backend.str(v, "address"), "Logo", Backend.str(v, "logo"), "FoodItemDTOs", dishes));
            }
        }
        return Response.ok(page(r, found));
    }

    /** E25. One page (PageNumber from 1, PageSize) of the user's inbox, newest first. */
    private Response inbox(Request r, Session s) {
        List<JsonObject> messages = backend.data.has("inbox") ? backend.objects("inbox")
                .filter(m -> m.get("userId").getAsInt() == s.userId())
                .sorted(Comparator.comparing((JsonObject m) -> Backend.str(m, "sentOn")).reversed())
                .collect(Collectors.toList()) : List.of();
        int size = number(r.param("PageSize"), 20);
        int from = (number(r.param("PageNumber"), 1) - 1) * size;
        List<JsonElement> body = new ArrayList<>();
        for (JsonObject m : messages.subList(Math.min(Math.max(from, 0), messages.size()), Math.min(Math.max(from, 0) + size, messages.size()))) {
            JsonObject copy = m.deepCopy();
            copy.remove("userId");
            body.add(copy);
        }
        return Response.ok(body);
    }

    /** How well a restaurant matches: 3 its name, 2 its cuisine or a category, 1 a dish; 0 none. */
    private int relevance(JsonObject v, String keyword) {
        if (keyword.isEmpty() || Backend.str(v, "name").toLowerCase(Locale.ROOT).contains(keyword)) {
            return 3;
        }
        boolean category = backend.objects("categories").anyMatch(c -> v.getAsJsonArray("categories").contains(c.get("id"))
                && Backend.str(c, "title").toLowerCase(Locale.ROOT).contains(keyword));
        if (category || Backend.str(v, "cuisine").toLowerCase(Locale.ROOT).contains(keyword)) {
            return 2;
        }
        for (JsonElement d : v.getAsJsonArray("menu")) {
            if (Backend.str(d.getAsJsonObject(), "name").toLowerCase(Locale.ROOT).contains(keyword)) {
                return 1;
            }
        }
        return 0;
    }

    /** The restaurants that deliver to the request's location, nearest first; all when it is unknown. */
    private List<JsonObject> served(Request r) {
        double[] point = Backend.requestLocation(r);
        return point == null ? backend.objects("restaurants").collect(Collectors.toList()) : backend.nearby(point[0], point[1]);
    }

    private static <T> List<T> page(Request r, List<T> all) {
        int size = number(r.param("pagesize"), 10);
        int from = Math.max(0, (number(r.param("pageno"), 1) - 1) * size);
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private JsonObject vendor(String id) {
        return backend.objects("restaurants").filter(v -> Backend.str(v, "id").equals(id.trim())).findFirst().orElse(null);
    }

    private String dishName(int productId) {
        return backend.objects("restaurants").flatMap(v -> StreamSupport.stream(v.getAsJsonArray("menu").spliterator(), false))
                .map(JsonElement::getAsJsonObject).filter(d -> d.get("id").getAsInt() == productId)
                .map(d -> Backend.str(d, "name")).findFirst().orElse(String.valueOf(productId));
    }
}
