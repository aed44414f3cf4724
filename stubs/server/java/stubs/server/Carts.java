// Stand-in for the app's backend: restaurant details, menus and the per-user carts (J22-J28).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.Backend.Access;
import stubs.server.Backend.Response;
import stubs.server.Backend.Session;
import stubs.server.StandInServer.Request;

/**
 * Endpoints E16-E18, E20 and E26-E31. Restaurants, their menus, opening hours ("openingTime",
 * "closingTime", optional "closedDays" such as ["Saturday"]) and the cart rules ("cartRules",
 * "coupons") come from data.json. Carts live in memory: one per user and restaurant.
 * <p>
 * Cart rules: a line's Price is the unit price times the quantity; a quantity must lie between 1
 * and cartRules.maxQuantity; the restaurant must be open. Totals: the subtotal is the sum of the
 * user's lines for the restaurant (the request's SubTotal for a guest); the delivery charge is
 * deliveryBase plus deliveryPerKm for each started kilometre beyond freeKm, over the Distance
 * given (km), else from the restaurant to the request's location; the discount is the
 * restaurant's discountPercent of the subtotal when it reaches discountAbove, plus a valid
 * coupon's amount; the total is subtotal + delivery - discount.
 */
final class Carts {
    private final Backend backend;
    private final AtomicInteger nextCartId = new AtomicInteger(3001);
    private final AtomicInteger nextItemId = new AtomicInteger(40001);
    /** userId -> vendorId -> cart, in the order made. */
    private final Map<Integer, Map<Integer, Cart>> carts = new LinkedHashMap<>();
    /** userId -> favourite product ids. */
    private final Map<Integer, Set<Integer>> favouriteProducts = new LinkedHashMap<>();

    private static final class Cart {
        final int id;
        final int vendorId;
        final List<Line> lines = new ArrayList<>();
        boolean recommendationShown;

        Cart(int id, int vendorId) {
            this.id = id;
            this.vendorId = vendorId;
        }
    }

    private static final class Line {
        final int id;
        final int productId;
        int quantity;
        String note;
        String dateTime;

        Line(int id, int productId) {
            this.id = id;
            this.productId = productId;
        }
    }

    Carts(Backend backend) {
        this.backend = backend;
        backend.route("v2:vendor/getvendordetail", "GET", Access.TOKEN, this::vendorDetail);
        backend.route("v2:vendor/getvendortiming", "GET", Access.TOKEN, this::vendorTiming);
        backend.route("v2:product/getvendorproductsbysubcategoryv2", "GET", Access.TOKEN, this::vendorProducts);
        backend.route("v2:product/updateuserfavorite", "POST", Access.USER, this::favouriteProduct);
        backend.route("v2:shoppingcart/getcarts", "GET", Access.USER, (r, s) -> Response.ok(cartsOf(s.userId())));
        backend.route("v2:shoppingcart/item", "POST", Access.USER, this::changeItem);
        backend.route("v2:shoppingcart/deletecart", "DELETE", Access.USER, this::deleteCart);
        backend.route("v2:shoppingcart/gettotals_mobile", "GET", Access.TOKEN, this::totals);
        backend.route("v2:shoppingcart/recommendationshown", "GET", Access.USER, this::recommendationShown);
        // E28 shares its path with E27 but not its method.
        backend.route("DELETE v2:shoppingcart/item", "DELETE", Access.USER, this::deleteItem);
    }

    // ----- for other areas (Checkout) -----

    /** The user's cart for the restaurant as E26 lists it, or null when there is none. */
    synchronized JsonObject basket(int userId, int vendorId) {
        Cart cart = userCarts(userId).get(vendorId);
        return cart == null ? null : StandInServer.toTree(cartJson(userId, cart)).getAsJsonObject();
    }

    /** Removes the user's cart for the restaurant (after an order is placed). */
    synchronized void empty(int userId, int vendorId) {
        userCarts(userId).remove(vendorId);
    }

    // ----- restaurants -----

    JsonObject restaurant(String id) {
        return backend.objects("restaurants").filter(v -> Backend.str(v, "id").equals(id.trim())).findFirst().orElse(null);
    }

    ZoneId zone() {
        String zone = Backend.str(backend.data, "timeZone");
        return ZoneId.of(zone.isEmpty() ? "UTC" : zone);
    }

    boolean closedOn(JsonObject v, DayOfWeek day) {
        return v.has("closedDays") && v.getAsJsonArray("closedDays").toString()
                .contains("\"" + day.getDisplayName(TextStyle.FULL, Locale.US) + "\"");
    }

    /** Closed on today's day off or outside today's hours, in data.json's time zone. */
    boolean isClosed(JsonObject v) {
        return closedOn(v, LocalDateTime.now(zone()).getDayOfWeek())
                || !backend.isOpenNow(Backend.str(v, "openingTime"), Backend.str(v, "closingTime"));
    }

    /** E16. The restaurant's details; [] when there is no such restaurant. */
    private Response vendorDetail(Request r, Session s) {
        JsonObject v = restaurant(r.param("VendorId"));
        if (v == null) {
            return new Response(200, "[]");
        }
        boolean closed = isClosed(v);
        JsonObject account = s.userId() == null ? null : backend.accountById(s.userId());
        boolean favourite = account != null && account.has("favoriteVendors")
                && account.getAsJsonArray("favoriteVendors").contains(v.get("id"));
        double[] at = Backend.requestLocation(r);
        boolean delivering = at == null || Backend.distanceKm(at[0], at[1], v) <= v.get("deliveryRadiusKm").getAsDouble();
        String promo = Backend.str(v, "promoText");
        return Response.ok(List.of(Backend.obj("Id", v.get("id").getAsInt(), "Name", Backend.str(v, "name"),
                "ShortName", Backend.str(v, "shortName"), "Address1", Backend.str(v, "address"),
                "Cuisine", Backend.str(v, "cuisine"), "VendorCoverImageName", Backend.str(v, "banner"),
                "VendorLogoImageName", Backend.str(v, "logo"), "MinimumOrderAmount", Backend.str(v, "minOrder"),
                "IsVendorClosed", closed,
                "CloseNotice", !closed ? "" : closedOn(v, LocalDateTime.now(zone()).getDayOfWeek())
                        ? Backend.str(v, "name") + " is closed today." : Backend.str(v, "name") + " is closed now. Opening hours: "
                        + Backend.str(v, "openingTime") + " - " + Backend.str(v, "closingTime"),
                "HasDeal", !promo.isEmpty(), "DealDescription", promo,
                "LocationLat", v.get("lat").getAsDouble(), "LocationLng", v.get("lng").getAsDouble(),
                "Description", Backend.str(v, "description"), "IsFavouriteVendor", favourite ? 1 : 0,
                "OpeningTime", Backend.str(v, "openingTime"), "ClosingTime", Backend.str(v, "closingTime"),
                "MaxRecurringOrderDate", "", "RecurringOrderAvailableDays", "", "allowAR", v.has("allowAR") && v.get("allowAR").getAsBoolean(), "radiusAR", Backend.num(v, "radiusAR"),
                "multivendor", false, "PhoneNumber1", Backend.str(v, "phone"), "PhoneNumber2", "",
                "VendorWebSite", Backend.str(v, "website"), "VendorShareLink", Backend.str(v, "shareLink"),
                "ItemAddWarning", Backend.str(v, "itemAddWarning"),
                "PromoTitle", promo.isEmpty() ? "" : "Offer", "PromoText", promo,
                "Delivering", delivering,
                "NotDeliveryMessage", delivering ? "" : Backend.str(v, "name") + " does not deliver to your location.",
                "NotDeliveryMessageColor", delivering ? "" : "#D32F2F", "AllowSortByCategory", false)));
    }

    /** E17. The week's hours, Sunday (DayOfWeek 1) first. */
    private Response vendorTiming(Request r, Session s) {
        JsonObject v = restaurant(r.param("vendorID"));
        if (v == null) {
            return Response.message(400, "Restaurant not found.");
        }
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            DayOfWeek day = DayOfWeek.SUNDAY.plus(i);
            days.add(Backend.obj("Day", day.getDisplayName(TextStyle.FULL, Locale.US), "DayOfWeek", i + 1,
                    "OpeningTime", Backend.str(v, "openingTime"), "ClosingTime", Backend.str(v, "closingTime"),
                    "IsVendorClosed", closedOn(v, day)));
        }
        return Response.ok(days);
    }

    /**
     * E18. The menu grouped by its "category" names in order of first appearance; the restaurant
     * sells under its own name only, so show=vendor and show=category group alike.
     */
    private Response vendorProducts(Request r, Session s) {
        JsonObject v = restaurant(r.param("VendorID"));
        if (v == null) {
            return Response.message(400, "Restaurant not found.");
        }
        Set<Integer> favourites = s.userId() == null ? Set.of() : favourites(s.userId());
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (JsonElement e : v.getAsJsonArray("menu")) {
            JsonObject dish = e.getAsJsonObject();
            groups.computeIfAbsent(Backend.str(dish, "category"), k -> new ArrayList<>())
                    .add(product(dish, favourites.contains(dish.get("id").getAsInt())));
        }
        List<Map<String, Object>> categories = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
            categories.add(Backend.obj("category", g.getKey(),
                    "categoryId", String.valueOf(v.get("id").getAsInt() * 100 + categories.size() + 1),
                    "totalItems", String.valueOf(g.getValue().size()), "gridViewAvailable", true,
                    "defaultView", "List", "hidden", false, "categoryDesc", "", "icon", "", "url", "",
                    "items", g.getValue()));
        }
        return Response.ok(categories);
    }

    private Map<String, Object> product(JsonObject dish, boolean favourite) {
        int id = dish.get("id").getAsInt();
        String image = Backend.str(backend.data, "imageBase") + "food/" + id + ".jpg";
        return Backend.obj("productId", String.valueOf(id), "name", Backend.str(dish, "name"),
                "price", dish.get("price").getAsDouble(), "oldprice", oldPrice(dish),
                "productDesc", Backend.str(dish, "description"), "ProductImage", image, "ProductGridImage", image,
                "IsFavouriteProduct", favourite, "type", "", "tags", Backend.str(dish, "category"), "itemDisplayTag", "");
    }

    private static double oldPrice(JsonObject dish) {
        return dish.has("oldPrice") ? dish.get("oldPrice").getAsDouble() : 0;
    }

    private JsonObject dish(JsonObject v, int productId) {
        for (JsonElement e : v.getAsJsonArray("menu")) {
            if (e.getAsJsonObject().get("id").getAsInt() == productId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** E20. action Add or Remove, for a product of the restaurant's menu. */
    private synchronized Response favouriteProduct(Request r, Session s) {
        JsonObject v = restaurant(r.param("VendorId"));
        int productId = parseInt(r.param("ProductId"));
        if (v == null || dish(v, productId) == null) {
            return Response.message(400, "Product not found.");
        }
        if (r.param("action").equalsIgnoreCase("Add")) {
            favourites(s.userId()).add(productId);
        } else {
            favourites(s.userId()).remove(productId);
        }
        return Response.ok(Backend.obj("MsgType", "SUCCESS", "MsgText", "Favourite updated."));
    }

    private Set<Integer> favourites(int userId) {
        return favouriteProducts.computeIfAbsent(userId, k -> new HashSet<>());
    }

    // ----- carts -----

    private Map<Integer, Cart> userCarts(int userId) {
        return carts.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    /** E26 and the answer of E27-E29: all of the user's carts. */
    private synchronized List<Map<String, Object>> cartsOf(int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Cart cart : userCarts(userId).values()) {
            list.add(cartJson(userId, cart));
        }
        return list;
    }

    private Map<String, Object> cartJson(int userId, Cart cart) {
        JsonObject v = restaurant(String.valueOf(cart.vendorId));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Line line : cart.lines) {
            JsonObject dish = dish(v, line.productId);
            items.add(Backend.obj("ShoppingCartId", cart.id, "ShoppingCartItemId", line.id,
                    "IsBeverage", Backend.str(dish, "category").equals("Drinks"), "ProductId", line.productId,
                    "DateTime", line.dateTime, "Note", line.note, "Name", Backend.str(dish, "name"),
                    "Price", dish.get("price").getAsDouble() * line.quantity, "Description", Backend.str(dish, "description"),
                    "Image", Backend.str(backend.data, "imageBase") + "food/" + line.productId + ".jpg",
                    "IsFavourite", favourites(userId).contains(line.productId) ? 1 : 0,
                    "OldPrice", oldPrice(dish) * line.quantity, "Quantity", line.quantity,
                    "tags", Backend.str(dish, "category")));
        }
        return Backend.obj("VendorId", cart.vendorId, "ShoppingCartId", cart.id, "VendorName", Backend.str(v, "name"),
                "VendorLogo", Backend.str(v, "logo"), "ShoppingCartItems", items);
    }

    /** E27. Sets the product's quantity and note in the user's cart for the restaurant. */
    private synchronized Response changeItem(Request r, Session s) {
        JsonObject v = restaurant(r.param("VendorId"));
        int productId = parseInt(r.param("ProductId"));
        int quantity = parseInt(r.param("Quantity"));
        int max = backend.data.getAsJsonObject("cartRules").get("maxQuantity").getAsInt();
        if (v == null || dish(v, productId) == null) {
            return Response.message(400, "This item is not available.");
        }
        if (quantity < 1 || quantity > max) {
            return Response.message(400, "Quantity must be between 1 and " + max + ".");
        }
        if (isClosed(v)) {
            return Response.message(400, Backend.str(v, "name") + " is closed now.");
        }
        int vendorId = v.get("id").getAsInt();
        Cart cart = userCarts(s.userId()).computeIfAbsent(vendorId, k -> new Cart(nextCartId.getAndIncrement(), k));
        Line line = cart.lines.stream().filter(l -> l.productId == productId).findFirst().orElse(null);
        if (line == null) {
            line = new Line(nextItemId.getAndIncrement(), productId);
            cart.lines.add(line);
        }
        line.quantity = quantity;
        line.note = r.param("Note");
        line.dateTime = LocalDateTime.now(zone()).withNano(0).toString();
        return Response.ok(cartsOf(s.userId()));
    }

    /**
     * E28. DELETE ShoppingCart/Item: removes a line and answers with that restaurant's cart, or
     * [] when the cart is left empty and goes too (the app rebuilds only the carts it is sent and
     * drops its local line on []).
     */
    private Response deleteItem(Request r, Session s) {
        int itemId = parseInt(r.param("ShoppingCartItemId"));
        synchronized (this) {
            for (Cart cart : userCarts(s.userId()).values()) {
                if (cart.lines.removeIf(l -> l.id == itemId)) {
                    if (cart.lines.isEmpty()) {
                        userCarts(s.userId()).remove(cart.vendorId);
                        return Response.ok(List.of());
                    }
                    return Response.ok(List.of(cartJson(s.userId(), cart)));
                }
            }
        }
        return Response.message(400, "Cart item not found.");
    }

    /** E29. Deletes one of the user's carts by ShoppingCartId. */
    private synchronized Response deleteCart(Request r, Session s) {
        int cartId = parseInt(r.param("ShoppingCartId"));
        if (!userCarts(s.userId()).values().removeIf(c -> c.id == cartId)) {
            return Response.message(400, "Shopping cart not found.");
        }
        return Response.ok(cartsOf(s.userId()));
    }

    /** E30. Totals by the rules in the class comment, and dishes to recommend. */
    private synchronized Response totals(Request r, Session s) {
        JsonObject v = restaurant(r.param("VendorId"));
        if (v == null) {
            return Response.message(400, "Restaurant not found.");
        }
        JsonObject rules = backend.data.getAsJsonObject("cartRules");
        Cart cart = s.userId() == null ? null : userCarts(s.userId()).get(v.get("id").getAsInt());
        double subTotal = 0;
        Set<Integer> inCart = new HashSet<>();
        if (cart != null) {
            for (Line line : cart.lines) {
                subTotal += dish(v, line.productId).get("price").getAsDouble() * line.quantity;
                inCart.add(line.productId);
            }
        } else {
            subTotal = parseDouble(r.param("SubTotal"));
        }
        double km = parseDouble(r.param("Distance"));
        double[] at = Backend.requestLocation(r);
        if (km <= 0 && at != null) {
            km = Backend.distanceKm(at[0], at[1], v);
        }
        double delivery = rules.get("deliveryBase").getAsDouble()
                + rules.get("deliveryPerKm").getAsDouble() * Math.max(0, Math.ceil(km - rules.get("freeKm").getAsDouble()));
        double discount = v.has("discountAbove") && subTotal >= v.get("discountAbove").getAsDouble()
                ? Math.round(subTotal * v.get("discountPercent").getAsDouble()) / 100.0 : 0;
        String coupon = r.param("CouponCode").trim();
        if (!coupon.isEmpty() && !coupon.equals("null")) {
            JsonObject c = backend.objects("coupons").filter(o -> Backend.str(o, "code").equalsIgnoreCase(coupon))
                    .findFirst().orElse(null);
            if (c == null) {
                return Response.message(400, "The coupon code " + coupon + " is not valid.");
            }
            if (subTotal < c.get("minSubTotal").getAsDouble()) {
                return Response.message(400, "The coupon needs a subtotal of at least Rs " + Backend.str(c, "minSubTotal") + ".");
            }
            discount += c.get("amount").getAsDouble();
        }
        double total = Math.max(0, subTotal + delivery - discount);
        List<Map<String, Object>> rows = List.of(
                Backend.obj("RowId", 1, "Label", "Sub Total", "Value", money(subTotal), "Code", "SUBTOTAL", "Description", ""),
                Backend.obj("RowId", 2, "Label", "Delivery Charge", "Value", money(delivery), "Code", "DELIVERY",
                        "Description", String.format(Locale.US, "%.1f km", km)),
                Backend.obj("RowId", 3, "Label", "Discount", "Value", money(discount), "Code", "DISCOUNT", "Description", coupon),
                Backend.obj("RowId", 4, "Label", "Grand Total", "Value", money(total), "Code", "TOTAL", "Description", ""));
        Set<Integer> favourites = s.userId() == null ? Set.of() : favourites(s.userId());
        List<Map<String, Object>> suggested = new ArrayList<>();
        for (JsonElement e : v.getAsJsonArray("menu")) {
            JsonObject dish = e.getAsJsonObject();
            if (!inCart.contains(dish.get("id").getAsInt()) && suggested.size() < 3) {
                suggested.add(product(dish, favourites.contains(dish.get("id").getAsInt())));
            }
        }
        return Response.ok(Backend.obj("totals", rows, "DoNotCallText", "Do not call me, I will be waiting.",
                "ShowRiderTipSection", rules.has("riderTip") && rules.get("riderTip").getAsBoolean(),
                "recommendation", Backend.obj("id", cart == null ? 0 : cart.id, "title", "Goes well with your order",
                        "showDialog", cart != null && !cart.recommendationShown, "linkTitle", "Show Recommendations",
                        "items", cart == null ? List.of() : suggested)));
    }

    /** E31. Remembers that the cart's recommendations were shown, so E30 stops asking. */
    private synchronized Response recommendationShown(Request r, Session s) {
        int cartId = parseInt(r.param("ShoppingCartId"));
        Cart cart = userCarts(s.userId()).values().stream().filter(c -> c.id == cartId).findFirst().orElse(null);
        if (cart == null) {
            return Response.message(400, "Shopping cart not found.");
        }
        cart.recommendationShown = true;
        return Response.ok(Backend.obj("MsgType", "SUCCESS", "MsgText", "Recorded."));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static int parseInt(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
