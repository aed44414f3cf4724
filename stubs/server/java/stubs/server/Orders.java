// Stand-in for the app's backend: order history, details, cancelling, tips, reorder and ratings (J33-J38, J41).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.server.Backend.Access;
import stubs.server.Backend.Response;
import stubs.server.Backend.Session;
import stubs.server.StandInServer.Request;

import static stubs.server.Backend.num;
import static stubs.server.Backend.obj;
import static stubs.server.Backend.str;

/**
 * The order store: the users' orders, seeded from data.json's "orders" and added to by
 * {@link #place}, with their status, bookmark, tip and rating kept in memory. Registers E43-E50.
 */
final class Orders {
    /** Dates as the app reads them. */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    private final Backend backend;
    private final List<JsonObject> orders = new ArrayList<>();

    Orders(Backend backend) {
        this.backend = backend;
        backend.objects("orders").forEach(o -> orders.add(o.deepCopy()));
        backend.route("v2:user/previouslyorderedvendors", "GET", Access.USER, this::orderedVendors);
        backend.route("v2:user/orders", "GET", Access.USER, this::history);
        backend.route("v2:order/orderdetailwithtipcancel/{}", "GET", Access.USER, this::detail);
        backend.route("v2:order/bookmark", "POST", Access.USER, this::bookmark);
        backend.route("v2:order/cancelorderbyreason", "POST", Access.USER, this::cancel);
        backend.route("v2:order/updatecanceltipreasons", "POST", Access.USER, this::cancelTip);
        backend.route("v2:order/orderfeedbackwithanswers/{}", "GET", Access.USER, this::feedback);
        backend.route("v2:order/orderfeedbackwithanswers", "POST", Access.USER, this::rate);
    }

    // ----- endpoints -----

    /** E43. The vendors of the user's orders, each once, most recent order first. */
    private Response orderedVendors(Request r, Session s) {
        List<Map<String, Object>> list = new ArrayList<>();
        ordersOf(s.userId()).stream().map(this::vendor).distinct().forEach(v -> list.add(
                obj("VendorId", num(v, "id"), "VendorName", str(v, "name"), "Address", str(v, "address"))));
        return Response.ok(list);
    }

    /**
     * E44. One page of the user's orders, newest first: VendorId (0 = all), DateFrom/DateTo
     * (MM/dd/yyyy, inclusive), Bookmark=1 for bookmarked ones only, PageNumber from 1, PageSize.
     */
    private Response history(Request r, Session s) {
        int vendorId = intParam(r, "VendorId", 0);
        int page = Math.max(1, intParam(r, "PageNumber", 1));
        int size = Math.max(1, intParam(r, "PageSize", 20));
        LocalDate from = day(r.param("DateFrom"));
        LocalDate to = day(r.param("DateTo"));
        List<JsonObject> matching = ordersOf(s.userId()).stream()
                .filter(o -> vendorId == 0 || num(o, "vendorId") == vendorId)
                .filter(o -> !r.param("Bookmark").equals("1") || o.get("bookmarked").getAsBoolean())
                .filter(o -> from == null || !LocalDateTime.parse(str(o, "orderDate"), DATE).toLocalDate().isBefore(from))
                .filter(o -> to == null || !LocalDateTime.parse(str(o, "orderDate"), DATE).toLocalDate().isAfter(to))
                .collect(Collectors.toList());
        JsonObject account = backend.accountById(s.userId());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
            JsonObject o = matching.get(i);
            JsonObject v = vendor(o);
            rows.add(obj("RowNo", i + 1, "OrderId", num(o, "orderId"), "OrderNumber", str(o, "orderNumber"),
                    "ShippingAddressId", num(o, "addressId"), "UserId", s.userId(), "UserName", str(account, "email"),
                    "VendorId", num(v, "id"), "VendorName", str(v, "name"), "VendorAddress", str(v, "address"),
                    "OrderTotal", total(o), "OrderDate", str(o, "orderDate"), "PaymentMethod", str(o, "paymentMethod"),
                    "PaymentStatus", str(o, "paymentStatus"), "OrderStatus", str(o, "status"),
                    "DeliveryType", str(o, "deliveryType"), "DeliveryDateTime", deliveryTime(o),
                    "DeliveryBoyId", num(o, "riderId"), "IsRecurringOrder", false,
                    "BookMarked", o.get("bookmarked").getAsBoolean(), "FeedbackScore", score(o)));
        }
        return Response.ok(obj("OrderResult", rows));
    }

    /** E45. One order of the user with its items, totals, status, rider, cancel and support blocks. */
    private Response detail(Request r, Session s) {
        JsonObject o = orderOf(s.userId(), Backend.lastSegment(r));
        if (o == null) {
            return Response.message(404, "Order not found.");
        }
        JsonObject v = vendor(o);
        JsonObject account = backend.accountById(s.userId());
        JsonObject address = address(account, o);
        JsonObject rider = rider(o);
        String status = str(o, "status");
        boolean onTheWay = rider != null && status.equals("Processing");
        double subTotal = subTotal(o);
        double discount = amount(o, "discount");
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject i : items(o)) {
            JsonObject dish = dish(v, i);
            items.add(obj("productId", num(i, "productId"), "name", str(dish, "name"), "price", str(dish, "price"),
                    "quantity", str(i, "quantity"), "description", str(dish, "description"),
                    "amount", amount(dish, "price") * amount(i, "quantity"), "attributesXml", str(i, "note")));
        }
        List<Map<String, Object>> totals = new ArrayList<>();
        totals.add(row(totals, "SUB TOTAL", subTotal, "SUB_TOTAL", ""));
        if (discount > 0) {
            totals.add(row(totals, "DISCOUNT", -discount, "DISCOUNT", ""));
        }
        totals.add(row(totals, "DELIVERY CHARGE", amount(o, "deliveryCharge"), "DELIVERY_CHARGE", ""));
        if (amount(o, "riderTip") > 0) {
            boolean cancelled = o.has("tipCancelled");
            totals.add(row(totals, "RIDER TIP", amount(o, "riderTip"), cancelled ? "TIP_CANCELLED" : "RIDER_TIP",
                    cancelled ? "Tip cancelled" : ""));
        }
        totals.add(row(totals, "GRAND TOTAL", total(o), "GRAND_TOTAL", ""));
        boolean canCancelTip = amount(o, "riderTip") > 0 && !o.has("tipCancelled")
                && !status.equals("Complete") && !status.equals("Cancelled");
        JsonObject cancel = backend.data.getAsJsonObject("orderCancel");
        JsonObject support = backend.data.getAsJsonObject("customerSupport");
        Map<String, Object> order = obj("UserName", str(account, "email"), "FirstName", str(account, "firstName"),
                "LastName", str(account, "lastName"), "Organization", address == null ? "" : str(address, "organization"),
                "UserEmail", str(account, "email"), "PhoneNumber1", str(account, "phone"), "VendorId", num(v, "id"),
                "VendorServiceCharge", 0, "VendorMinimumOrderAmount", amount(v, "minOrder"),
                "VAT", 0,
                "DeliveryAddress", address == null ? str(o, "deliveryAddress")
                        : (str(address, "address1") + ", " + str(address, "address2")),
                "PaymentStatus", str(o, "paymentStatus"), "PaymentMethod", str(o, "paymentMethod"),
                "CancellationReason", str(o, "cancellationReason"), "AllowCancellation", cancellable(o),
                "ShowRiderSection", rider != null && !status.equals("Cancelled"),
                "OrderSubTotal", subTotal, "OrderDiscount", discount, "OrderSubTotalAfterDiscount", subTotal - discount,
                "OrderServiceCharge", 0, "OrderSubTotalAfterServiceCharge", subTotal - discount, "OrderTax", 0,
                "OrderTotalAfterTax", subTotal - discount, "OrderDeliveryCharge", amount(o, "deliveryCharge"),
                "OrderCashBack", 0, "OrderNote", str(o, "note"), "CustomerIp", "", "DeliveryBoyName", rider == null ? "" : str(rider, "name"),
                "OrderId", num(o, "orderId"), "OrderNumber", str(o, "orderNumber"), "OrderStatus", status,
                "OrderDate", str(o, "orderDate"), "OrderTotal", total(o), "VendorName", str(v, "name"),
                "VendorAddress", str(v, "address"), "DeliveryType", str(o, "deliveryType"),
                "DeliveryDateTime", deliveryTime(o), "IsRecurringOrder", false, "RecurringStartDate", "",
                "RecurringEndDate", "", "RecurringTime", "", "RecurringDaysOfWeek", "",
                "OrderFeedbackId", o.has("feedback") ? num(o, "orderId") : 0, "BookMarked", o.get("bookmarked").getAsBoolean(),
                "ShowReorderButton", status.equals("Complete") || status.equals("Cancelled"), "FeedbackScore", score(o));
        Map<String, Object> deliveryBoy = rider == null ? obj() : obj("id", num(rider, "id"), "name", str(rider, "name"),
                "details", str(rider, "details"), "phone", rider.get("phone"), "image", str(rider, "image"),
                "trackRiderAvailable", onTheWay, "callRiderAvailable", onTheWay);
        return Response.ok(obj("order", order, "shoppingCartItems", items, "totals", totals,
                "orderStatus", obj("title", statusTitle(status), "status", status,
                        "cancellationReasonId", num(o, "cancelReasonId"), "CancellationReason", str(o, "cancellationReason"),
                        "statusImage", str(backend.data, "imageBase") + "status/" + status.toLowerCase() + ".png",
                        "deliveryBoy", deliveryBoy),
                "cancelOrder", obj("title", str(cancel, "title"), "allowOtherOption", cancel.get("allowOtherOption"),
                        "cancelOptions", cancel.get("options")),
                "customerSupport", obj("title", str(support, "title"), "showChatOption", support.get("showChatOption"),
                        "phone", support.get("phone")),
                "cancelTip", obj("canCancelTip", canCancelTip, "cancelTipAlertMsg",
                        "Your rider tip of Rs " + str(o, "riderTip") + " will not be charged.")));
    }

    /** E46. Action Add or Remove sets the order's bookmark. */
    private Response bookmark(Request r, Session s) {
        JsonObject o = orderOf(s.userId(), r.param("OrderId"));
        String action = r.param("Action");
        if (o == null || !(action.equalsIgnoreCase("Add") || action.equalsIgnoreCase("Remove"))) {
            return Response.message(400, o == null ? "Order not found." : "Action must be Add or Remove.");
        }
        o.addProperty("bookmarked", action.equalsIgnoreCase("Add"));
        return Response.ok(obj("MsgType", "OK", "MsgText", action.equalsIgnoreCase("Add") ? "Order bookmarked." : "Bookmark removed."));
    }

    /** E47. Cancels the order with one of the offered reasons (or the user's own text); refused once it is being prepared. */
    private Response cancel(Request r, Session s) {
        JsonObject o = orderOf(s.userId(), r.param("OrderId"));
        JsonObject cancelData = backend.data.getAsJsonObject("orderCancel");
        if (o == null) {
            return Response.message(404, "Order not found.");
        }
        if (!cancellable(o)) {
            return Response.message(400, str(cancelData, "refusal"));
        }
        int reasonId = intParam(r, "CancelReasonId", 0);
        String reason = r.param("Reason").trim();
        // The "other" option takes the user's own words; the others their title unless words are given.
        for (JsonElement e : cancelData.getAsJsonArray("options")) {
            if (num(e.getAsJsonObject(), "id") == reasonId && reason.isEmpty() && reasonId != num(cancelData, "otherOptionId")) {
                reason = str(e.getAsJsonObject(), "title");
            }
        }
        if (reason.isEmpty()) {
            return Response.message(400, "Please give a reason for cancelling.");
        }
        synchronized (orders) {
            o.addProperty("status", "Cancelled");
            o.addProperty("cancelReasonId", reasonId);
            o.addProperty("cancellationReason", reason);
        }
        return Response.ok(obj("MsgType", "OK", "MsgText", "Your order #" + str(o, "orderNumber") + " has been cancelled."));
    }

    /** E48. Cancels the rider tip of an order that is not yet delivered; ReasonId holds comma-joined reason ids. */
    private Response cancelTip(Request r, Session s) {
        JsonObject o = orderOf(s.userId(), r.param("OrderId"));
        if (o == null) {
            return Response.message(404, "Order not found.");
        }
        String problem = amount(o, "riderTip") <= 0 || o.has("tipCancelled") ? "This order has no rider tip to cancel."
                : str(o, "status").equals("Complete") || str(o, "status").equals("Cancelled") ? "The tip can no longer be cancelled."
                : r.param("ReasonId").isEmpty() && r.param("Text").trim().isEmpty() ? "Please choose a reason." : null;
        if (problem != null) {
            return Response.ok(obj("MsgType", "ERROR", "MsgText", problem));
        }
        o.addProperty("tipCancelled", true);
        o.addProperty("tipCancelReason", r.param("ReasonId") + (r.param("Text").isEmpty() ? "" : ":" + r.param("Text")));
        return Response.ok(obj("MsgType", "OK", "MsgText", "Your rider tip has been cancelled."));
    }

    /** E49. The rating given to a delivered order, with the answered questions; [] when not rated. */
    private Response feedback(Request r, Session s) {
        JsonObject o = orderOf(s.userId(), Backend.lastSegment(r));
        if (o == null) {
            return Response.message(404, "Order not found.");
        }
        if (!o.has("feedback")) {
            return Response.ok(List.of());
        }
        JsonObject f = o.getAsJsonObject("feedback");
        JsonObject answers = f.has("answers") ? f.getAsJsonObject("answers") : new JsonObject();
        JsonObject group = questionGroup();
        List<Map<String, Object>> questions = new ArrayList<>();
        for (JsonElement e : group.getAsJsonArray("questionaries")) {
            JsonObject q = e.getAsJsonObject();
            questions.add(obj("id", str(q, "id"), "title", str(q, "title"), "type", str(q, "type"),
                    "value", str(answers, str(q, "id"))));
        }
        return Response.ok(List.of(obj("Comment", str(f, "comment"), "CustomerServiceScore", amount(f, "customerServiceScore"),
                "DeliveryDriverScore", amount(f, "deliveryDriverScore"), "FoodConditionScore", amount(f, "foodConditionScore"),
                "OverallScore", score(o), "rateFeedBack", obj("title", str(group, "title"), "questionaries", questions))));
    }

    /** E50. Stores the rating of a completed order once; scores 1-5, answers by question id. */
    private Response rate(Request r, Session s) {
        JsonObject o = orderOf(s.userId(), r.param("OrderId"));
        String problem = o == null ? "Order not found."
                : !str(o, "status").equals("Complete") ? "Only delivered orders can be rated."
                : o.has("feedback") ? "This order has already been rated." : null;
        double[] scores = new double[3];
        String[] keys = {"DeliveryDriverScore", "CustomerServiceScore", "FoodConditionScore"};
        for (int i = 0; i < 3 && problem == null; i++) {
            scores[i] = r.param(keys[i]).isEmpty() ? 0 : Double.parseDouble(r.param(keys[i]));
            problem = scores[i] < 1 || scores[i] > 5 ? "Please rate from 1 to 5 stars." : null;
        }
        if (problem != null) {
            return Response.ok(obj("MsgType", "ERROR", "MsgText", problem));
        }
        JsonObject answers = new JsonObject();
        JsonObject sent = com.google.gson.JsonParser.parseString(r.body).getAsJsonObject();
        if (sent.has("rateFeedBack") && sent.getAsJsonObject("rateFeedBack").has("questionaries")) {
            sent.getAsJsonObject("rateFeedBack").getAsJsonArray("questionaries").forEach(e ->
                    answers.addProperty(str(e.getAsJsonObject(), "id"), str(e.getAsJsonObject(), "value")));
        }
        JsonObject f = new JsonObject();
        f.addProperty("deliveryDriverScore", scores[0]);
        f.addProperty("customerServiceScore", scores[1]);
        f.addProperty("foodConditionScore", scores[2]);
        f.addProperty("comment", r.param("Comment"));
        f.add("answers", answers);
        o.add("feedback", f);
        return Response.ok(obj("MsgType", "OK", "MsgText", "Thank you for rating your order."));
    }

    // ----- helpers -----

    /** Only orders not yet being prepared may be cancelled. */
    private boolean cancellable(JsonObject o) {
        for (JsonElement e : backend.data.getAsJsonObject("orderCancel").getAsJsonArray("cancellableStatuses")) {
            if (e.getAsString().equals(str(o, "status"))) {
                return true;
            }
        }
        return false;
    }

    /** The mean of the three scores, rounded to a half star; 0 when not rated. */
    static double score(JsonObject o) {
        if (!o.has("feedback")) {
            return 0;
        }
        JsonObject f = o.getAsJsonObject("feedback");
        double mean = (amount(f, "deliveryDriverScore") + amount(f, "customerServiceScore") + amount(f, "foodConditionScore")) / 3;
        return Math.round(mean * 2) / 2.0;
    }

    private static String statusTitle(String status) {
        switch (status) {
            case "Pending": return "Your order has been received";
            case "Processing": return "Your order is on the way";
            case "Complete": return "Your order was delivered";
            case "Cancelled": return "Your order was cancelled";
            default: return status;
        }
    }

    /** The first questionnaire group of appInfo's covidFeedback, as the app stores it. */
    private JsonObject questionGroup() {
        return backend.data.getAsJsonObject("appInfo").getAsJsonObject("covidFeedback")
                .getAsJsonArray("questionaries").get(0).getAsJsonObject();
    }

    private static String deliveryTime(JsonObject o) {
        return str(o, "deliveryDateTime").isEmpty() ? "As soon as possible" : str(o, "deliveryDateTime");
    }

    private static JsonObject address(JsonObject account, JsonObject order) {
        if (account != null && order.has("addressId")) {
            for (JsonElement e : account.getAsJsonArray("addresses")) {
                if (num(e.getAsJsonObject(), "id") == num(order, "addressId")) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static Map<String, Object> row(List<Map<String, Object>> rows, String label, double value, String code, String description) {
        return obj("RowId", rows.size() + 1, "Label", label, "Value", String.format("%.2f", value), "Code", code,
                "Description", description);
    }

    private static int intParam(Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim(), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ----- the store -----

    /**
     * Stores a newly placed order of userId and returns it (fields as in data.json's "orders":
     * orderId, orderNumber, status "Pending", ...). items: {productId, quantity[, note]}, name and
     * price come from the vendor's menu. details, all optional: addressId (int), deliveryAddress,
     * paymentMethod, paymentStatus, deliveryType, deliveryDateTime, deliveryCharge, riderTip,
     * discount, note.
     */
    JsonObject place(int userId, int vendorId, List<Map<String, Object>> items, Map<String, Object> details) {
        JsonObject order = StandInServer.toTree(details).getAsJsonObject();
        synchronized (orders) {
            int id = orders.stream().mapToInt(o -> num(o, "orderId")).max().orElse(90000) + 1;
            order.addProperty("orderId", id);
            order.addProperty("orderNumber", "TH-" + id);
            order.addProperty("userId", userId);
            order.addProperty("vendorId", vendorId);
            order.addProperty("orderDate", LocalDateTime.now(zone()).format(DATE));
            order.addProperty("status", "Pending");
            order.addProperty("bookmarked", false);
            order.add("items", StandInServer.toTree(items));
            orders.add(order);
        }
        return order;
    }

    /** The orders of a user, newest first. */
    List<JsonObject> ordersOf(int userId) {
        synchronized (orders) {
            return orders.stream().filter(o -> num(o, "userId") == userId)
                    .sorted(Comparator.comparing((JsonObject o) -> LocalDateTime.parse(str(o, "orderDate"), DATE)).reversed())
                    .collect(Collectors.toList());
        }
    }

    /** The user's order with that id, or null. */
    JsonObject orderOf(int userId, String orderId) {
        return ordersOf(userId).stream().filter(o -> str(o, "orderId").equals(orderId.trim())).findFirst().orElse(null);
    }

    private ZoneId zone() {
        return ZoneId.of(str(backend.data, "timeZone").isEmpty() ? "UTC" : str(backend.data, "timeZone"));
    }

    JsonObject vendor(JsonObject order) {
        return backend.objects("restaurants").filter(v -> num(v, "id") == num(order, "vendorId")).findFirst().orElse(null);
    }

    /** The menu entry of an order item, or the item itself (its name and price as ordered) once off the menu. */
    JsonObject dish(JsonObject vendor, JsonObject item) {
        for (JsonElement e : vendor.getAsJsonArray("menu")) {
            if (num(e.getAsJsonObject(), "id") == num(item, "productId")) {
                return e.getAsJsonObject();
            }
        }
        return item;
    }

    List<JsonObject> items(JsonObject order) {
        List<JsonObject> list = new ArrayList<>();
        order.getAsJsonArray("items").forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    static double amount(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || str(o, key).isEmpty() ? 0 : e.getAsDouble();
    }

    double subTotal(JsonObject order) {
        JsonObject vendor = vendor(order);
        return items(order).stream().mapToDouble(i -> amount(dish(vendor, i), "price") * amount(i, "quantity")).sum();
    }

    /** By the basket's rule (Carts, E30), no VAT: sub total less discount, plus delivery charge and the rider tip unless cancelled. */
    double total(JsonObject order) {
        double afterDiscount = subTotal(order) - amount(order, "discount");
        return afterDiscount + amount(order, "deliveryCharge") + tip(order);
    }

    static double tip(JsonObject order) {
        return order.has("tipCancelled") ? 0 : amount(order, "riderTip");
    }

    /** The orders whose rider is on the way (status Processing). */
    List<JsonObject> onTheWay() {
        synchronized (orders) {
            return orders.stream().filter(o -> o.has("riderId") && str(o, "status").equals("Processing"))
                    .collect(Collectors.toList());
        }
    }

    /** Where the rider sets out: the restaurant. */
    double[] origin(JsonObject order) {
        JsonObject v = vendor(order);
        return new double[] {amount(v, "lat"), amount(v, "lng")};
    }

    /** The delivery address's point (the saved address addressId names, else lat/lng given at placing), or null. */
    double[] destination(JsonObject order) {
        JsonObject a = address(backend.accountById(num(order, "userId")), order);
        JsonObject point = a != null ? a : order;
        return point.has("lat") && point.has("lng") ? new double[] {amount(point, "lat"), amount(point, "lng")} : null;
    }

    /** The rider of the order, or null. */
    JsonObject rider(JsonObject order) {
        return backend.objects("riders").filter(r -> num(r, "id") == num(order, "riderId") && order.has("riderId"))
                .findFirst().orElse(null);
    }
}
