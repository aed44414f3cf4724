// Stand-in for the app's backend: sign-up, password reset, profile, password change and saved addresses (J7-J15).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import stubs.server.Backend.Access;
import stubs.server.Backend.Response;
import stubs.server.Backend.Session;
import stubs.server.StandInServer.Request;

/**
 * Endpoints E3, E4, E6, E7, E8 and E9 on the accounts that {@link Backend} keeps: a new account
 * can log in at once (E1), changes show in the full profile (E5).
 */
final class Accounts {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PHONE = Pattern.compile("\\d{10}");

    private final Backend backend;
    /** Password-reset tokens issued by E4, by e-mail address (lower case). */
    private final Map<String, String> resetTokens = new ConcurrentHashMap<>();

    Accounts(Backend backend) {
        this.backend = backend;
        backend.route("v2:account/register", "POST", Access.TOKEN, this::register);
        backend.route("v2:account/sendpasswordresetlink", "POST", Access.TOKEN, this::sendResetLink);
        backend.route("v2:user/updateprofile", "POST", Access.USER, this::updateProfile);
        backend.route("v2:user/changepassword", "POST", Access.USER, this::changePassword);
        backend.route("v2:address", "POST", Access.USER, this::saveAddress);
        backend.route("DELETE v2:address", "DELETE", Access.USER, this::deleteAddress);
    }

    /** E3. Creates an account with the password; a taken e-mail is refused. */
    private Response register(Request r, Session unused) {
        String email = r.param("Email").trim();
        String password = r.param("Password");
        String problem = !EMAIL.matcher(email).matches() ? "The Email field is not a valid e-mail address."
                : password.length() < 6 ? "The Password must be at least 6 characters long."
                : !password.equals(r.param("ConfirmPassword")) ? "The password and confirmation password do not match."
                : r.param("FirstName").trim().isEmpty() || r.param("LastName").trim().isEmpty() ? "First and last name are required."
                : !PHONE.matcher(r.param("PhoneNumber").trim()).matches() ? "The phone number must have 10 digits."
                : null;
        if (problem != null) {
            return Response.message(400, problem);
        }
        synchronized (backend.accounts) {
            if (backend.accountByEmail(email) != null) {
                return Response.message(400, "Email '" + email + "' is already taken.");
            }
            JsonObject account = new JsonObject();
            account.addProperty("userId", backend.accounts.stream().mapToInt(a -> a.get("userId").getAsInt()).max().orElse(500) + 1);
            account.addProperty("email", email);
            account.addProperty("password", password);
            account.addProperty("firstName", r.param("FirstName").trim());
            account.addProperty("lastName", r.param("LastName").trim());
            account.addProperty("phone", r.param("PhoneNumber").trim());
            account.add("addresses", new JsonArray());
            backend.accounts.add(account);
        }
        return Response.ok(Backend.obj("MsgType", "SUCCESS",
                "MsgText", "Your account has been created. Please log in with " + email + "."));
    }

    /** E4. Issues a reset token for a known e-mail (the link is "sent"); an unknown one is refused. */
    private Response sendResetLink(Request r, Session unused) {
        String email = r.param("Email").trim();
        JsonObject account = backend.accountByEmail(email);
        if (account == null || Backend.str(account, "password").isEmpty()) {
            return Response.message(400, "No account with a password uses " + email + ".");
        }
        resetTokens.put(email.toLowerCase(), backend.randomToken());
        return Response.ok(Map.of("Message", "A link to reset your password has been sent to " + email + "."));
    }

    /** E6. Updates the caller's names and phone number. */
    private Response updateProfile(Request r, Session s) {
        String first = r.param("Firstname").trim();
        String last = r.param("Lastname").trim();
        String phone = r.param("PhoneNumber").trim();
        if (first.isEmpty() && last.isEmpty()) {
            return Response.message(400, "Name is required.");
        }
        if (!PHONE.matcher(phone).matches()) {
            return Response.message(400, "The phone number must have 10 digits.");
        }
        JsonObject account = backend.accountById(s.userId());
        synchronized (backend.accounts) {
            account.addProperty("firstName", first);
            account.addProperty("lastName", last);
            account.addProperty("phone", phone);
        }
        return Response.ok(Backend.obj("MsgType", "SUCCESS", "MsgText", "Your profile has been updated."));
    }

    /** E7. Checks the old password, then sets the new one. */
    private Response changePassword(Request r, Session s) {
        JsonObject account = backend.accountById(s.userId());
        String current = Backend.str(account, "password");
        String next = r.param("Newpassword");
        String problem = current.isEmpty() ? "This account signs in with " + Backend.str(account, "provider") + " and has no password."
                : !current.equals(r.param("OldPassword")) ? "Incorrect password."
                : next.length() < 6 ? "The new password must be at least 6 characters long."
                : !next.equals(r.param("ConfirmPassword")) ? "The new password and confirmation password do not match."
                : null;
        if (problem != null) {
            return Response.message(400, problem);
        }
        synchronized (backend.accounts) {
            account.addProperty("password", next);
        }
        return Response.ok(Backend.obj("MsgType", "SUCCESS", "MsgText", "Your password has been changed."));
    }

    /** E8. Adds an address (Id 0, empty or unknown) or updates the caller's address with that Id. */
    private Response saveAddress(Request r, Session s) {
        double[] point = Backend.coordinates(r.param("LocationLat"), r.param("LocationLng"));
        if (r.param("Address1").trim().isEmpty()) {
            return Response.message(400, "Address is required.");
        }
        if (point == null) {
            return Response.message(400, "Please pick the location on the map.");
        }
        JsonObject account = backend.accountById(s.userId());
        synchronized (backend.accounts) {
            JsonArray addresses = account.getAsJsonArray("addresses");
            JsonObject address = find(addresses, r.param("Id").trim());
            if (address == null) {
                address = new JsonObject();
                int id = 700;
                for (JsonObject a : backend.accounts) {
                    for (JsonElement e : a.getAsJsonArray("addresses")) {
                        id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
                    }
                }
                address.addProperty("id", id + 1);
                addresses.add(address);
            }
            boolean isDefault = Boolean.parseBoolean(r.param("IsDefault").trim()) || addresses.size() == 1;
            if (isDefault) {
                addresses.forEach(a -> a.getAsJsonObject().addProperty("isDefault", false));
            }
            address.addProperty("label", r.param("AddressLabel").trim());
            address.addProperty("address1", r.param("Address1").trim());
            address.addProperty("address2", r.param("Address2").trim());
            address.addProperty("organization", r.param("Organization").trim());
            address.addProperty("phone2", r.param("Phone2").trim());
            address.addProperty("lat", point[0]);
            address.addProperty("lng", point[1]);
            address.addProperty("isDefault", isDefault || address.has("isDefault") && address.get("isDefault").getAsBoolean());
            return Response.ok(Backend.obj("MsgType", "SUCCESS", "MsgText", "Address saved.",
                    "ReturnId", address.get("id").getAsInt()));
        }
    }

    /** E9. Removes the caller's address AddressId. */
    private Response deleteAddress(Request r, Session s) {
        JsonObject account = backend.accountById(s.userId());
        synchronized (backend.accounts) {
            JsonArray addresses = account.getAsJsonArray("addresses");
            JsonObject address = find(addresses, r.param("AddressId").trim());
            if (address == null) {
                return Response.message(404, "Address not found.");
            }
            addresses.remove(address);
        }
        return Response.ok(Backend.obj("MsgType", "SUCCESS", "MsgText", "Address deleted."));
    }

    private static JsonObject find(JsonArray addresses, String id) {
        for (JsonElement e : addresses) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
