// Stand-in for the app's backend: checkout config, validation, placing orders and payments (J29-J32, J39).
// The payment gateways' stand-ins (FonePay, IME Pay, NIC Asia card, eSewa, Melderel wallet) take no money: every
// payment they start stays unpaid, so an order paid online is refused.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import stubs.server.Backend.Access;
import stubs.server.Backend.Response;
import stubs.server.Backend.Session;
import stubs.server.StandInServer.Request;

import static stubs.server.Backend.num;
import static stubs.server.Backend.obj;
import static stubs.server.Backend.str;

/**
 * E32-E40, E57, E58 and the gateways' pages. Settings, payment methods, coupons and matches come from
 * data.json's "checkout"; payments started and predictions made are kept in memory.
 */
final class Checkout {
    /** Dates and times as the app sends them back in DeliveryDateTime ("MM/dd/yyyy HH:mm"). */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter SLOT_NAME = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter RECURRING_DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String GATEWAY = "https://shop.example/gateway/";

    /** A payment started at a gateway; nothing in the stand-in ever marks one paid. */
    static final class Payment {
        final String reference;
        final String gateway;
        final int userId;
        final double amount;
        volatile boolean paid;

        Payment(String reference, String gateway, int userId, double amount) {
            this.reference = reference;
            this.gateway = gateway;
            this.userId = userId;
            this.amount = amount;
        }
    }

    private final Backend backend;
    private final JsonObject settings;
    /** Payments by reference: PRN, eSewa pid or Melderel token. */
    final Map<String, Payment> payments = new ConcurrentHashMap<>();
    /** "orderNumber:matchId" of the predictions made. */
    private final Set<String> predictions = ConcurrentHashMap.newKeySet();

    Checkout(Backend backend) {
        this.backend = backend;
        this.settings = backend.data.getAsJsonObject("checkout");
        backend.route("v2:checkout/checkoutconfig", "GET", Access.USER, this::config);
        backend.route("v2:settings/getavailabledays", "GET", Access.TOKEN, this::availableDays);
        backend.route("v2:checkout/validate", "POST", Access.USER, this::validate);
        backend.route("v2:checkout/checkoutorders", "POST", Access.USER, this::placeOrder);
        backend.route("v2:checkout/getpaymentgatewayinfo", "GET", Access.USER, this::melderelInfo);
        backend.route("v2:checkout/fonepay_config", "GET", Access.USER, (r, s) -> gatewayConfig(r, s, "fonepay"));
        backend.route("v2:checkout/imepay_config", "GET", Access.USER, (r, s) -> gatewayConfig(r, s, "imepay"));
        backend.route("v2:checkout/cybnicasia_config", "GET", Access.USER, (r, s) -> gatewayConfig(r, s, "cybnicasia"));
        backend.route("v2:checkout/esewa_config", "GET", Access.USER, this::esewaConfig);
        backend.route("other:gateway/pay", "GET", Access.NONE, this::gatewayPage);
        backend.route("other:gateway/card", "POST", Access.NONE, this::gatewayPage);
        backend.route("other:api/v2/payment/initiate", "POST", Access.NONE, this::walletInitiate);
        backend.route("other:api/v2/payment/confirm", "POST", Access.NONE, this::walletConfirm);
        backend.route("other:api/v2/bank", "POST", Access.NONE, this::banks);
        backend.route("v1:wc2018/gettodaysmatchlist", "GET", Access.TOKEN, this::todaysMatches);
        backend.route("v1:wc2018/addmatchpredictions", "POST", Access.USER, this::predict);
    }

    private ZoneId zone() {
        return ZoneId.of(str(backend.data, "timeZone").isEmpty() ? "UTC" : str(backend.data, "timeZone"));
    }

    JsonObject vendor(int vendorId) {
        return backend.objects("restaurants").filter(v -> num(v, "id") == vendorId).findFirst().orElse(null);
    }

    private static int integer(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ----- E32, E33: addresses, payment methods, dates and time slots -----

    /** E32. The basket's restaurant decides which addresses it serves and the slots it offers. */
    private Response config(Request r, Session s) {
        JsonObject basket = basketOf(s.userId(), integer(r.param("shoppingCartID")));
        if (basket == null) {
            return Response.message(404, "Shopping cart not found.");
        }
        JsonObject vendor = vendor(num(basket, "VendorId"));
        JsonObject account = backend.accountById(s.userId());
        int selected = integer(r.param("selectedAddressID"));
        List<Map<String, Object>> addresses = new ArrayList<>();
        for (JsonElement e : account.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            boolean serves = Backend.distanceKm(a.get("lat").getAsDouble(), a.get("lng").getAsDouble(), vendor)
                    <= vendor.get("deliveryRadiusKm").getAsDouble();
            boolean isDefault = selected > 0 ? num(a, "id") == selected : a.has("isDefault") && a.get("isDefault").getAsBoolean();
            addresses.add(obj("Id", num(a, "id"), "UserId", s.userId(), "FirstName", str(account, "firstName"),
                    "LastName", str(account, "lastName"), "FullName", Backend.fullName(account),
                    "Email", str(account, "email"), "Organization", str(a, "organization"),
                    "Phone1", str(account, "phone"), "Phone2", str(a, "phone2"), "Address1", str(a, "address1"),
                    "Address2", str(a, "address2"), "AddressLabel", str(a, "label"),
                    "LocationLat", a.get("lat").getAsDouble(), "LocationLng", a.get("lng").getAsDouble(),
                    "IsDefault", isDefault, "Available", serves,
                    "UnavailableMsg", serves ? "" : str(vendor, "name") + " does not deliver to this address.",
                    "MsgTextColor", serves ? "" : "#D32F2F"));
        }
        return Response.ok(obj("AvailableDates", availableDates(vendor), "PaymentMethods", paymentMethods(),
                "Addresses", addresses));
    }

    private List<JsonObject> paymentMethods() {
        List<JsonObject> methods = new ArrayList<>();
        settings.getAsJsonArray("paymentMethods").forEach(m -> {
            if (m.getAsJsonObject().get("Active").getAsBoolean()) {
                methods.add(m.getAsJsonObject());
            }
        });
        return methods;
    }

    private JsonObject paymentMethod(int id) {
        return paymentMethods().stream().filter(m -> num(m, "Id") == id).findFirst().orElse(null);
    }

    /**
     * The next "daysAhead" days; each day's slots run every "slotMinutes" within the restaurant's hours,
     * and a slot is available from "leadMinutes" after now. Today starts with ASAP while it is open.
     */
    private List<Map<String, Object>> availableDates(JsonObject vendor) {
        LocalDateTime now = LocalDateTime.now(zone());
        int open = Backend.minutes(str(vendor, "openingTime"), 0);
        int close = Backend.minutes(str(vendor, "closingTime"), 24 * 60);
        int step = num(settings, "slotMinutes");
        LocalDateTime earliest = now.plusMinutes(num(settings, "leadMinutes"));
        List<Map<String, Object>> dates = new ArrayList<>();
        for (int d = 0; d < num(settings, "daysAhead"); d++) {
            LocalDate day = now.toLocalDate().plusDays(d);
            List<Map<String, Object>> slots = new ArrayList<>();
            boolean defaultSet = false;
            if (d == 0 && backend.isOpenNow(str(vendor, "openingTime"), str(vendor, "closingTime"))) {
                slots.add(obj("Available", true, "IsDefault", true, "Name", "As soon as possible",
                        "UnavailableMsg", "", "Value", "ASAP"));
                defaultSet = true;
            }
            for (int m = open + step; m <= close && m < 24 * 60; m += step) {
                LocalDateTime at = day.atTime(m / 60, m % 60);
                boolean available = !at.isBefore(earliest);
                slots.add(obj("Available", available, "IsDefault", available && !defaultSet,
                        "Name", at.format(SLOT_NAME), "UnavailableMsg", available ? "" : "This time has already passed.",
                        "Value", at.format(TIME)));
                defaultSet |= available;
            }
            String name = d == 0 ? "Today" : d == 1 ? "Tomorrow"
                    : day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + ", " + day.getDayOfMonth() + " "
                    + day.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
            dates.add(obj("Available", defaultSet, "Name", name,
                    "UnavailableMsg", defaultSet ? "" : str(vendor, "name") + " takes no more orders for " + name.toLowerCase(Locale.ENGLISH) + ".",
                    "Value", day.format(DAY), "TimeSlots", slots));
        }
        return dates;
    }

    /** E33. The days a repeat order may run on: the coming "recurringDays" days. */
    private Response availableDays(Request r, Session s) {
        if (vendor(integer(r.param("VendorId"))) == null) {
            return Response.message(404, "Restaurant not found.");
        }
        LocalDate today = LocalDate.now(zone());
        List<Map<String, Object>> days = new ArrayList<>();
        for (int d = 1; d <= num(settings, "recurringDays"); d++) {
            LocalDate day = today.plusDays(d);
            days.add(obj("Name", day.format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy", Locale.ENGLISH)),
                    "Value", day.format(RECURRING_DAY)));
        }
        return Response.ok(obj("AvailableDates", days));
    }

    // ----- E34, E36: validating and placing an order -----

    /** Why the order cannot be placed, or null. basket is the user's basket for VendorId. */
    private String problem(Request r, Session s, JsonObject basket) {
        JsonObject vendor = vendor(integer(r.param("VendorId")));
        if (vendor == null) {
            return "Restaurant not found.";
        }
        if (basket == null) {
            return "Your basket for " + str(vendor, "name") + " is empty.";
        }
        if (paymentMethod(integer(r.param("PaymentMethodId"))) == null) {
            return "Please select a payment method.";
        }
        if (!r.param("DeliveryType").equalsIgnoreCase("PICKUP")) {
            JsonObject address = address(s.userId(), integer(r.param("ShippingAddressId")));
            if (address == null) {
                return "Please select a delivery address.";
            }
            if (Backend.distanceKm(address.get("lat").getAsDouble(), address.get("lng").getAsDouble(), vendor)
                    > vendor.get("deliveryRadiusKm").getAsDouble()) {
                return str(vendor, "name") + " does not deliver to this address.";
            }
        }
        String when = r.param("DeliveryDateTime").trim();
        if (when.equalsIgnoreCase("ASAP")) {
            if (!backend.isOpenNow(str(vendor, "openingTime"), str(vendor, "closingTime"))) {
                return str(vendor, "name") + " is closed now. Please pick a later time.";
            }
        } else {
            LocalDateTime at;
            try {
                at = LocalDateTime.parse(when, DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm"));
            } catch (DateTimeParseException e) {
                return "Please select a delivery date and time.";
            }
            if (at.isBefore(LocalDateTime.now(zone()))) {
                return "The delivery time you picked has already passed. Please pick another time.";
            }
            int minute = at.getHour() * 60 + at.getMinute();
            if (minute < Backend.minutes(str(vendor, "openingTime"), 0)
                    || minute > Backend.minutes(str(vendor, "closingTime"), 24 * 60)) {
                return str(vendor, "name") + " is closed at the time you picked.";
            }
        }
        if (Boolean.parseBoolean(r.param("IsRecurringOrder")) && r.param("RecurringDaysOfWeek").isEmpty()) {
            return "Please pick at least one day for the repeat order.";
        }
        double subTotal = subTotal(basket);
        if (subTotal < vendor.get("minOrder").getAsDouble()) {
            return String.format(Locale.ENGLISH, "The minimum order for %s is Rs %.2f.", str(vendor, "name"),
                    vendor.get("minOrder").getAsDouble());
        }
        String coupon = r.param("Coupon").trim();
        return coupon.isEmpty() ? null : couponError(coupon, subTotal);
    }

    private JsonObject address(int userId, int addressId) {
        for (JsonElement e : backend.accountById(userId).getAsJsonArray("addresses")) {
            if (num(e.getAsJsonObject(), "id") == addressId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** E34. 200 when the order could be placed as asked, else 400 with Message. */
    private Response validate(Request r, Session s) {
        String problem = problem(r, s, basketOfVendor(s.userId(), integer(r.param("VendorId"))));
        return problem == null ? Response.ok(obj("MsgType", "SUCCESS", "MsgText", "The order is valid."))
                : Response.message(400, problem);
    }

    /**
     * E36. Checks the order as E34 does and that an online payment was received, stores the order with its
     * totals in the order store, empties the basket and answers with the order number.
     */
    private Response placeOrder(Request r, Session s) {
        int vendorId = integer(r.param("VendorId"));
        JsonObject basket = basketOfVendor(s.userId(), vendorId);
        String problem = problem(r, s, basket);
        if (problem != null) {
            return Response.ok(obj("MsgType", "ERROR", "MsgText", problem));
        }
        JsonObject method = paymentMethod(integer(r.param("PaymentMethodId")));
        String paymentStatus = "Unpaid";
        if (!str(method, "PaymentMode").equalsIgnoreCase("OFFLINE")) {
            String reference = !r.param("PRN").isEmpty() ? r.param("PRN") : r.param("token");
            Payment payment = payments.get(reference);
            if (payment == null || payment.userId != s.userId()) {
                return Response.ok(obj("MsgType", "ERROR", "MsgText", "No payment was made for this order."));
            }
            if (!payment.paid) {
                // eSewa's confirmation may come late; the app retries on this answer.
                return Response.ok(obj("MsgType", "ERROR", "MsgText", payment.gateway.equals("esewa")
                        ? "CALLBACK_VALIDATE_ERROR" : str(method, "Name") + " has not received your payment."));
            }
            paymentStatus = "Paid";
        }
        JsonObject vendor = vendor(vendorId);
        double subTotal = subTotal(basket);
        String coupon = r.param("Coupon").trim();
        JsonObject address = address(s.userId(), integer(r.param("ShippingAddressId")));
        boolean pickup = r.param("DeliveryType").equalsIgnoreCase("PICKUP");
        List<Map<String, Object>> items = new ArrayList<>();
        basket.getAsJsonArray("ShoppingCartItems").forEach(e -> items.add(obj("productId", num(e.getAsJsonObject(), "ProductId"),
                "quantity", num(e.getAsJsonObject(), "Quantity"), "note", str(e.getAsJsonObject(), "Note"))));
        Map<String, Object> details = obj("paymentMethod", str(method, "Name"), "paymentStatus", paymentStatus,
                "deliveryType", pickup ? "Pickup" : "Home Delivery", "deliveryDateTime", r.param("DeliveryDateTime"),
                "deliveryCharge", pickup ? 0 : deliveryCharge(vendor, address.get("lat").getAsDouble(),
                        address.get("lng").getAsDouble()),
                "riderTip", decimal(r.param("RiderTip")), "discount", discount(vendor, subTotal, coupon),
                "note", r.param("OrderNote"), "doNotCall", Boolean.parseBoolean(r.param("DoNotCallVerification")));
        if (!pickup) {
            details.put("addressId", num(address, "id"));
            details.put("deliveryAddress", str(address, "address1") + ", " + str(address, "address2"));
        }
        if (!coupon.isEmpty()) {
            details.put("coupon", coupon.toUpperCase(Locale.ROOT));
        }
        JsonObject order = backend.orders.place(s.userId(), vendorId, items, details);
        backend.carts.empty(s.userId(), vendorId);
        boolean asap = r.param("DeliveryDateTime").equalsIgnoreCase("ASAP");
        return Response.ok(obj("MsgType", "SUCCESS", "MsgText", "Thank you! Your order has been placed.",
                "MsgText1", str(vendor, "name") + (asap ? " is preparing your order now."
                        : " will deliver your order on " + r.param("DeliveryDateTime") + "."),
                "OrderNumber", str(order, "orderNumber"), "OrderId", num(order, "orderId"),
                "IsEventAvailable", !todays().isEmpty(), "EventImageUrl", str(settings, "eventImage"),
                "recommendations", recommendations(vendor, address), "StoreRating", settings.get("storeRating")));
    }

    /** Other restaurants that deliver to the address (or near the restaurant for a pickup). */
    private List<Map<String, Object>> recommendations(JsonObject vendor, JsonObject address) {
        double lat = (address == null ? vendor : address).get("lat").getAsDouble();
        double lng = (address == null ? vendor : address).get("lng").getAsDouble();
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject v : backend.nearby(lat, lng)) {
            if (num(v, "id") != num(vendor, "id")) {
                items.add(obj("id", num(v, "id"), "title", str(v, "name"), "image", str(v, "banner"),
                        "displayOrder", items.size() + 1, "subTitle1", str(v, "cuisine"), "subTitle2", str(v, "promoText"),
                        "link", obj("type", "Vendor", "action", "Direct", "vendorId", num(v, "id"), "menuId", -1, "categoryId", 0)));
            }
        }
        return items.isEmpty() ? List.of()
                : List.of(obj("id", 1, "title", "You may also like", "displayOrder", 1, "items", items));
    }

    // ----- the basket (Carts) and its totals (as E30 computes them) -----

    /** The user's basket with that ShoppingCartId (E26's shape), or null. */
    private JsonObject basketOf(int userId, int cartId) {
        return backend.objects("restaurants").map(v -> backend.carts.basket(userId, num(v, "id")))
                .filter(b -> b != null && num(b, "ShoppingCartId") == cartId).findFirst().orElse(null);
    }

    private JsonObject basketOfVendor(int userId, int vendorId) {
        JsonObject basket = backend.carts.basket(userId, vendorId);
        return basket == null || basket.getAsJsonArray("ShoppingCartItems").size() == 0 ? null : basket;
    }

    /** Line prices are quantity times unit price. */
    private static double subTotal(JsonObject basket) {
        double sum = 0;
        for (JsonElement e : basket.getAsJsonArray("ShoppingCartItems")) {
            sum += e.getAsJsonObject().get("Price").getAsDouble();
        }
        return sum;
    }

    /** cartRules: deliveryBase plus deliveryPerKm for each started kilometre beyond freeKm. */
    private double deliveryCharge(JsonObject vendor, double lat, double lng) {
        JsonObject rules = backend.data.getAsJsonObject("cartRules");
        double km = Backend.distanceKm(lat, lng, vendor);
        return rules.get("deliveryBase").getAsDouble()
                + rules.get("deliveryPerKm").getAsDouble() * Math.max(0, Math.ceil(km - rules.get("freeKm").getAsDouble()));
    }

    /** The restaurant's discountPercent from discountAbove, plus a valid coupon's amount. */
    private double discount(JsonObject vendor, double subTotal, String code) {
        double discount = vendor.has("discountAbove") && subTotal >= vendor.get("discountAbove").getAsDouble()
                ? Math.round(subTotal * vendor.get("discountPercent").getAsDouble()) / 100.0 : 0;
        JsonObject coupon = coupon(code);
        return discount + (coupon == null ? 0 : coupon.get("amount").getAsDouble());
    }

    private JsonObject coupon(String code) {
        return backend.objects("coupons").filter(c -> str(c, "code").equalsIgnoreCase(code.trim())).findFirst().orElse(null);
    }

    /** Why the coupon does not apply to the sub total, or null when it does. */
    private String couponError(String code, double subTotal) {
        JsonObject coupon = coupon(code);
        if (coupon == null) {
            return "The coupon code " + code.trim() + " is not valid.";
        }
        return subTotal < coupon.get("minSubTotal").getAsDouble()
                ? "The coupon needs a subtotal of at least Rs " + str(coupon, "minSubTotal") + "." : null;
    }

    // ----- E35, E37-E40: payment gateways -----

    /** Starts an unpaid payment of the user's basket; null when the cart is not the user's. */
    private Payment start(Request r, Session s, String gateway, String prefix) {
        JsonObject basket = basketOf(s.userId(), integer(r.param("shoppingCartID")));
        double amount = decimal(r.param("amount"));
        if (basket == null || amount <= 0) {
            return null;
        }
        Payment payment = new Payment(prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase(Locale.ROOT),
                gateway, s.userId(), amount);
        payments.put(payment.reference, payment);
        return payment;
    }

    /** E37, E38, E39. The gateway's payment page and the address it returns to. */
    private Response gatewayConfig(Request r, Session s, String gateway) {
        Payment payment = start(r, s, gateway, gateway.substring(0, 2).toUpperCase(Locale.ROOT) + "-");
        if (payment == null) {
            return Response.message(400, "Shopping cart or amount is not valid.");
        }
        String returnUrl = GATEWAY + "return/" + gateway;
        String page = gateway.equals("cybnicasia") ? GATEWAY + "card" : GATEWAY + "pay?gateway=" + gateway
                + "&PRN=" + payment.reference + "&RU=" + URLEncoder.encode(returnUrl, StandardCharsets.UTF_8);
        Map<String, Object> body = obj("RequestURL", page, "RU", returnUrl, "PRN", payment.reference);
        if (gateway.equals("cybnicasia")) {
            JsonObject account = backend.accountById(s.userId());
            body.put("nicajsonstr", obj("access_key", "standin", "profile_id", "standin",
                    "transaction_uuid", payment.reference, "signed_field_names", "reference_number,amount,currency",
                    "unsigned_field_names", "", "signed_date_time", LocalDateTime.now(ZoneId.of("UTC")).withNano(0) + "Z",
                    "locale", "en", "transaction_type", "sale", "reference_number", payment.reference,
                    "amount", String.format(Locale.ENGLISH, "%.2f", payment.amount), "currency", "NPR", "payment_method", "card",
                    "bill_to_forename", str(account, "firstName"), "bill_to_surname", str(account, "lastName"),
                    "bill_to_email", str(account, "email"), "bill_to_phone", str(account, "phone"),
                    "bill_to_address_line1", "", "bill_to_address_city", "", "bill_to_address_state", "",
                    "bill_to_address_country", "NP", "bill_to_address_postal_code", "", "auth_trans_ref_no", "",
                    "signature", ""));
        }
        return Response.ok(body);
    }

    /**
     * The gateways' payment page: no payment can be made here, so it sends the browser back to the
     * return address with success=false (success=true only for a payment marked paid).
     */
    private Response gatewayPage(Request r, Session unused) {
        Payment payment = payments.get(r.param("PRN").isEmpty() ? r.param("reference_number") : r.param("PRN"));
        if (payment == null) {
            return Response.message(404, "Payment not found.");
        }
        String location = GATEWAY + "return/" + payment.gateway + "?PRN=" + payment.reference + "&success=" + payment.paid;
        return new Response(302, location);
    }

    /** E40. eSewa's merchant settings for the SDK; pid is the payment's reference. */
    private Response esewaConfig(Request r, Session s) {
        Payment payment = start(r, s, "esewa", "ES-");
        if (payment == null) {
            return Response.message(400, "Shopping cart or amount is not valid.");
        }
        String amount = String.format(Locale.ENGLISH, "%.2f", payment.amount);
        return Response.ok(obj("su", GATEWAY + "return/esewa?success=true", "fu", GATEWAY + "return/esewa?success=false",
                "amt", amount, "pdc", "0", "psc", "0", "txAmt", "0", "tAmt", amount, "pid", payment.reference,
                "scd", "standin", "callbackurl", GATEWAY + "return/esewa", "client_id", "standin-client",
                "client_secret", "standin-secret"));
    }

    /** E35. The Melderel wallet gateway the app opens for the basket. */
    private Response melderelInfo(Request r, Session s) {
        if (!r.param("code").equalsIgnoreCase("MELDEREL") || basketOf(s.userId(), integer(r.param("CartId"))) == null) {
            return Response.message(400, "Payment gateway is not available for this cart.");
        }
        JsonObject melderel = settings.getAsJsonObject("melderel");
        return Response.ok(obj("Gateways", List.of(obj("PublicKey", str(melderel, "publicKey"),
                "ProductIdentity", "cart-" + r.param("CartId"), "ProductName", str(melderel, "productName"),
                "ProductURL", "https://app.example/cart/" + r.param("CartId"), "GatewayId", num(melderel, "gatewayId")))));
    }

    /** The banks Melderel's e-banking pays through ("banks" of "melderel"). */
    private Response banks(Request r, Session unused) {
        JsonObject melderel = settings.getAsJsonObject("melderel");
        return r.param("public_key").equals(str(melderel, "publicKey")) ? Response.ok(obj("records", melderel.get("banks")))
                : Response.json(401, obj("detail", "Invalid public key."));
    }

    /**
     * The Melderel payment start, from the wallet or through a bank: the stand-in wallet and banks hold
     * no money, so it refuses with the wallet's error fields.
     */
    private Response walletInitiate(Request r, Session unused) {
        JsonObject melderel = settings.getAsJsonObject("melderel");
        if (!r.param("public_key").equals(str(melderel, "publicKey"))) {
            return Response.json(401, obj("detail", "Invalid public key."));
        }
        if (!r.param("bank").isEmpty()) {
            for (JsonElement bank : melderel.getAsJsonArray("banks")) {
                if (str(bank.getAsJsonObject(), "idx").equals(r.param("bank"))) {
                    return Response.json(400, obj("detail", str(bank.getAsJsonObject(), "name") + " has not received your payment of Rs "
                            + String.format(Locale.ENGLISH, "%.2f", decimal(r.param("amount")) / 100) + "."));
                }
            }
            return Response.json(400, obj("detail", "Please choose a bank."));
        }
        if (!r.param("mobile").matches("9[78]\\d{8}")) {
            return Response.json(400, obj("detail", "Please enter a valid wallet mobile number."));
        }
        return Response.json(400, obj("detail", "Your wallet balance is not enough to pay Rs "
                + String.format(Locale.ENGLISH, "%.2f", decimal(r.param("amount")) / 100) + "."));
    }

    /** The wallet's confirmation: only a started payment could be confirmed, and none is started. */
    private Response walletConfirm(Request r, Session unused) {
        Payment payment = payments.get(r.param("token"));
        return payment == null ? Response.json(400, obj("detail", "Payment not found."))
                : Response.json(400, obj("detail", "The confirmation code is not valid."));
    }

    // ----- E57, E58: predict and win -----

    /** The fixtures played on today's weekday. */
    private List<JsonObject> todays() {
        DayOfWeek today = LocalDate.now(zone()).getDayOfWeek();
        return backend.objects("matches").filter(m -> {
            for (JsonElement d : m.getAsJsonArray("days")) {
                if (d.getAsInt() == today.getValue()) {
                    return true;
                }
            }
            return false;
        }).collect(Collectors.toList());
    }

    /** E57. */
    private Response todaysMatches(Request r, Session s) {
        List<Map<String, Object>> matches = new ArrayList<>();
        for (JsonObject m : todays()) {
            JsonObject a = m.getAsJsonObject("teamA");
            JsonObject b = m.getAsJsonObject("teamB");
            matches.add(obj("id", num(m, "id"), "question", "Who will win " + str(a, "name") + " vs " + str(b, "name") + "?",
                    "optionA_id", num(a, "id"), "optionB_id", num(b, "id"), "optionA_title", str(a, "name"),
                    "optionB_title", str(b, "name"), "optionA_image", str(a, "flag"), "optionB_image", str(b, "flag"),
                    "has_DrawOption", m.get("drawId") != null, "optionDraw_id", num(m, "drawId")));
        }
        return Response.ok(obj("matches", matches));
    }

    /** E58. One prediction per order and match, for the user's own order and one of today's options. */
    private Response predict(Request r, Session s) {
        String orderNumber = r.param("OrderNumber").trim();
        JsonObject order = backend.orders.ordersOf(s.userId()).stream()
                .filter(o -> str(o, "orderNumber").equalsIgnoreCase(orderNumber)).findFirst().orElse(null);
        if (order == null) {
            return Response.message(400, "Order " + orderNumber + " was not found.");
        }
        int matchId = integer(r.param("MatchId"));
        JsonObject match = todays().stream().filter(m -> num(m, "id") == matchId).findFirst().orElse(null);
        if (match == null) {
            return Response.message(400, "This match is not open for predictions today.");
        }
        int pick = integer(r.param("PredictedTeamId"));
        String choice = pick == num(match.getAsJsonObject("teamA"), "id") ? str(match.getAsJsonObject("teamA"), "name")
                : pick == num(match.getAsJsonObject("teamB"), "id") ? str(match.getAsJsonObject("teamB"), "name")
                : match.get("drawId") != null && pick == num(match, "drawId") ? "a draw" : null;
        if (choice == null) {
            return Response.message(400, "Please pick one of the match's options.");
        }
        if (!predictions.add(str(order, "orderNumber") + ":" + matchId)) {
            return Response.message(400, "You have already made a prediction for this match with order " + orderNumber + ".");
        }
        return Response.ok(obj("MsgType", "SUCCESS", "MsgText", "Your prediction of " + choice + " is saved. Good luck!"));
    }
}
