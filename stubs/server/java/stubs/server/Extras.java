// Stand-in for the app's backend: the More tab's pages, app feedback, AR coupons, shake to win and live streams (J42-J46).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.Backend.Access;
import stubs.server.Backend.Response;
import stubs.server.Backend.Session;
import stubs.server.StandInServer.Request;

/**
 * E51-E56 and the info pages (https://app.example/Home/{page}) from data.json's "pages",
 * "arGames", "shakeGame" and "liveConcert"; feedback, claimed coupons and shake plays are kept in
 * memory.
 */
final class Extras {
    private final Backend backend;
    /** E51: each stored feedback as {userId, platform, name, email, feedback}. */
    final List<Map<String, Object>> feedback = Collections.synchronizedList(new ArrayList<>());
    /** E53: "userId:couponId" of claimed AR coupons. */
    private final Set<String> claimedCoupons = ConcurrentHashMap.newKeySet();
    /** E54/E55: the prize code drawn for each user, and the users whose code was claimed. */
    private final Map<Integer, JsonObject> drawnPrizes = new ConcurrentHashMap<>();
    private final Set<Integer> claimedPrizes = ConcurrentHashMap.newKeySet();
    private int draws;

    Extras(Backend backend) {
        this.backend = backend;
        for (String page : backend.data.getAsJsonObject("pages").keySet()) {
            backend.route("other:home/" + page.toLowerCase(), "GET", Access.NONE, (r, s) -> page(page));
        }
        backend.route("v2:general/customerfeedback", "POST", Access.USER, this::customerFeedback);
        backend.route("v2:argame/gamedetail", "GET", Access.USER, this::arGameDetail);
        backend.route("v2:argame/claimcoupon", "GET", Access.USER, this::arClaimCoupon);
        backend.route("v2:foodfest/2020/games/shakegame", "GET", Access.USER, this::shakeGame);
        backend.route("v2:foodfest/2020/games/shakegame/claimprize", "GET", Access.USER, this::shakeClaim);
        backend.route("v2:foodfest/2021/getliveconcertinfo", "GET", Access.TOKEN, this::liveConcert);
    }

    /** The More tab's info page as HTML, its title and paragraphs from data.json. */
    private Response page(String name) {
        JsonObject page = backend.data.getAsJsonObject("pages").getAsJsonObject(name);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>")
                .append(Backend.str(page, "title")).append("</title></head><body><h1>")
                .append(Backend.str(page, "title")).append("</h1>");
        page.getAsJsonArray("paragraphs").forEach(p -> html.append("<p>").append(p.getAsString()).append("</p>"));
        return new Response(200, html.append("</body></html>").toString());
    }

    /** E51. Stores the user's feedback about the app; the text is required. */
    private Response customerFeedback(Request r, Session s) {
        String text = r.param("Feedback").trim();
        if (text.isEmpty()) {
            return Response.message(400, "Please write your feedback.");
        }
        feedback.add(Backend.obj("userId", s.userId(), "platform", r.param("Platform"), "name", r.param("Name"),
                "email", r.param("Email"), "feedback", text));
        return Response.ok(Backend.obj("MsgType", "SUCCESS", "MsgText", "Feedback received."));
    }

    /** The AR game whose area covers the request's location, or null. */
    private JsonObject arGameAt(Request r) {
        double[] point = Backend.requestLocation(r);
        return point == null ? null : backend.objects("arGames")
                .filter(g -> Backend.distanceKm(point[0], point[1], g) <= g.get("radiusKm").getAsDouble())
                .findFirst().orElse(null);
    }

    /** E52. The coupons the user has not claimed yet in the AR game at the location; [] when there is none. */
    private Response arGameDetail(Request r, Session s) {
        JsonObject game = arGameAt(r);
        if (game == null) {
            return new Response(200, "[]");
        }
        List<JsonElement> coupons = new ArrayList<>();
        game.getAsJsonArray("coupons").forEach(c -> {
            if (!claimedCoupons.contains(s.userId() + ":" + c.getAsJsonObject().get("id").getAsInt())) {
                coupons.add(c);
            }
        });
        return Response.ok(Backend.obj("ARGame", Backend.obj("coupons", coupons), "noMessage", Backend.str(game, "noMessage"),
                "rules", Backend.str(game, "rules"), "radius", Backend.num(game, "radiusM")));
    }

    /** E53. Gives the user the coupon found in the AR game at the location, once. */
    private Response arClaimCoupon(Request r, Session s) {
        JsonObject game = arGameAt(r);
        JsonObject coupon = null;
        for (JsonElement c : game == null ? List.<JsonElement>of() : game.getAsJsonArray("coupons")) {
            if (Backend.str(c.getAsJsonObject(), "id").equals(r.param("id"))
                    && Backend.str(c.getAsJsonObject(), "code").equals(r.param("coupon"))) {
                coupon = c.getAsJsonObject();
            }
        }
        if (coupon == null) {
            return Response.message(400, "This coupon is not hidden here.");
        }
        if (!claimedCoupons.add(s.userId() + ":" + Backend.str(coupon, "id"))) {
            return Response.message(400, "You have already claimed this coupon.");
        }
        return Response.ok(Backend.obj("MsgType", "SUCCESS", "MsgText", "You won " + Backend.str(coupon, "title")
                + "! Use code " + Backend.str(coupon, "code") + " at checkout."));
    }

    /**
     * E54. Draws the user's prize: the prize wheel hands out data.json's prizes in turn, one draw
     * per user and game; a user whose prize was claimed is refused.
     */
    private Response shakeGame(Request r, Session s) {
        JsonObject game = backend.data.getAsJsonObject("shakeGame");
        if (claimedPrizes.contains(s.userId())) {
            return Response.message(400, Backend.str(game, "disallowMsg"));
        }
        JsonObject prize = drawnPrizes.computeIfAbsent(s.userId(), id -> {
            synchronized (this) {
                JsonObject drawn = game.getAsJsonArray("prizes").get(draws++ % game.getAsJsonArray("prizes").size())
                        .getAsJsonObject().deepCopy();
                drawn.addProperty("code", "SHAKE-" + Backend.num(game, "id") + "-" + id + "-" + draws);
                return drawn;
            }
        });
        return Response.ok(Backend.obj("id", Backend.num(game, "id"), "allow", true, "prize", Backend.str(prize, "prize"),
                "disallowMsg", "", "code", Backend.str(prize, "code"), "rules", Backend.str(game, "rules")));
    }

    /** E55. Claims the prize drawn for the user by its code, once. */
    private Response shakeClaim(Request r, Session s) {
        JsonObject prize = drawnPrizes.get(s.userId());
        if (prize == null || !Backend.str(prize, "code").equals(r.param("code"))) {
            return Response.message(400, "This prize code is not yours.");
        }
        if (!claimedPrizes.add(s.userId())) {
            return Response.message(400, Backend.str(backend.data.getAsJsonObject("shakeGame"), "disallowMsg"));
        }
        return Response.ok(Backend.obj("MsgType", "SUCCESS", "MsgText", "You won " + Backend.str(prize, "prize") + "!",
                "ShareMsg", "I won " + Backend.str(prize, "prize") + " in the Tastyhub shake game!"));
    }

    /** E56. Whether the concert is on now (data.json start/end in its time zone) and its stream. */
    private Response liveConcert(Request r, Session s) {
        JsonObject concert = backend.data.getAsJsonObject("liveConcert");
        LocalDateTime now = LocalDateTime.now(ZoneId.of(Backend.str(backend.data, "timeZone")));
        boolean started = !now.isBefore(LocalDateTime.parse(Backend.str(concert, "start")))
                && now.isBefore(LocalDateTime.parse(Backend.str(concert, "end")));
        return Response.ok(Backend.obj("live_streaming_started", started,
                "live_streaming_not_started_msg", started ? "" : "The live concert starts at " + Backend.str(concert, "start").replace('T', ' ') + ".",
                "live_streaming_id", started ? Backend.str(concert, "streamId") : ""));
    }
}
