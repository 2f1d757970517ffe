/*
 * Stand-in for the store's REST server (see StoreServer), customer part: registration, email and
 * mobile-OTP sign-in with bearer tokens, the profile and its addresses, password change and reset,
 * newsletter subscriptions and device registration, kept in db.
 */
package storeserver;

import static storeserver.StoreServer.arr;
import static storeserver.StoreServer.find;
import static storeserver.StoreServer.now;
import static storeserver.StoreServer.obj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps customer accounts in the JSON tables of the shared StoreServer db: customers, tokens (a
 * token mapped to a customer id), otps (a mobile mapped to its pending code), newsletter and
 * devices. Signing in by email and password, or by a mobile code, hands out a new random
 * 32-character token. Later calls resolve that token with customer(token) and pass the record to
 * update, changePassword and json. Passwords are stored and compared exactly as sent. Rejected
 * requests are thrown as StoreServer.Fail with an HTTP status and a message, except sendOtp, which
 * answers an unknown number with success false.
 */
final class Accounts {
    private final StoreServer s;

    Accounts(StoreServer s) {
        this.s = s;
    }

    private JSONArray customers() throws JSONException {
        return s.db.getJSONArray("customers");
    }

    /** The customer a bearer token belongs to, or null for a missing or unknown token. */
    JSONObject customer(String token) throws JSONException {
        if (token.isEmpty() || !s.db.getJSONObject("tokens").has(token)) return null;
        return find(customers(), "id", s.db.getJSONObject("tokens").get(token));
    }

    private String newToken(JSONObject c) throws JSONException {
        String token = s.randomText("0123456789abcdefghijklmnopqrstuvwxyz", 32);
        s.db.getJSONObject("tokens").put(token, c.getInt("id"));
        return token;
    }

    private JSONObject byEmail(String email) throws JSONException {
        for (int i = 0; i < customers().length(); i++) {
            if (customers().getJSONObject(i).getString("email").equalsIgnoreCase(email.trim())) return customers().getJSONObject(i);
        }
        return null;
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** The app's rule (Constants.isValidPassword): 8 or more characters with a letter and a digit. */
    private static void checkPassword(String p) {
        if (p.length() < 8 || !p.matches("(?s).*[A-Za-z].*") || !p.matches("(?s).*[0-9].*")) {
            throw new StoreServer.Fail(400, "The password needs at least 8 characters, with a letter and a digit.");
        }
    }

    String login(JSONObject body) throws JSONException {
        JSONObject c = byEmail(body.optString("username"));
        if (c == null || !c.getString("password").equals(body.optString("password"))) {
            throw new StoreServer.Fail(401, "The account sign-in was incorrect or your account is disabled temporarily. Please wait and try again later.");
        }
        return newToken(c);
    }

    /** website/mobileotp/number: a fresh 6-digit code for a registered mobile ("91" + digits). */
    JSONArray sendOtp(String mobile) throws JSONException {
        if (mobile.isEmpty() || find(customers(), "mobile", mobile) == null) {
            return arr(obj("success", false, "message", "Number Doesn't Exist", "otp", ""));
        }
        String code = s.randomText("0123456789", 6);
        s.db.getJSONObject("otps").put(mobile, code);
        return arr(obj("success", true, "message", "OTP sent", "otp", code));
    }

    /** website/mobilelogin/number: the matching code is used up and gives a token. */
    String verifyOtp(String mobile, String otp) throws JSONException {
        JSONObject otps = s.db.getJSONObject("otps"), c = find(customers(), "mobile", mobile);
        if (c == null || otp.isEmpty() || !otp.equals(otps.optString(mobile))) throw new StoreServer.Fail(401, "Invalid OTP");
        otps.remove(mobile);
        return newToken(c);
    }

    JSONObject register(JSONObject body) throws JSONException {
        JSONObject in = body.getJSONObject("customer");
        String email = in.optString("email").trim(), mobile = "";
        if (!validEmail(email)) throw new StoreServer.Fail(400, "Email \"" + email + "\" is not valid.");
        if (in.optString("firstname").isBlank() || in.optString("lastname").isBlank()) {
            throw new StoreServer.Fail(400, "The first and last name are required. Enter them and try again.");
        }
        if (byEmail(email) != null) throw new StoreServer.Fail(400, "A customer with the same email address already exists in an associated website.");
        checkPassword(body.optString("password"));
        JSONArray attrs = in.optJSONArray("custom_attributes");
        JSONObject m = attrs == null ? null : find(attrs, "attribute_code", "mobile_number");
        if (m != null) mobile = m.optString("value");
        if (!mobile.isEmpty() && find(customers(), "mobile", mobile) != null) {
            throw new StoreServer.Fail(400, "A customer with the same mobile number already exists.");
        }
        JSONObject c = obj("id", s.seq("customer"), "email", email, "password", body.getString("password"),
                "firstname", in.getString("firstname"), "lastname", in.getString("lastname"), "mobile", mobile,
                "created_at", now(), "updated_at", now(), "newsletter", false, "addresses", new JSONArray());
        customers().put(c);
        return json(c);
    }

    /** The app's Customer shape; the mobile travels as custom attribute mobile_number. */
    JSONObject json(JSONObject c) throws JSONException {
        JSONObject st = s.settings();
        JSONArray addresses = new JSONArray(), stored = c.getJSONArray("addresses");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject a = stored.getJSONObject(i), region = a.getJSONObject("region");
            addresses.put(obj("id", a.getInt("id"), "customer_id", c.getInt("id"), "region", region,
                    "region_id", region.getInt("region_id"), "country_id", a.getString("country_id"), "street", a.getJSONArray("street"),
                    "telephone", a.getString("telephone"), "postcode", a.getString("postcode"), "city", a.getString("city"),
                    "firstname", a.getString("firstname"), "lastname", a.getString("lastname"),
                    "default_billing", a.getInt("id") == c.optInt("default_billing"), "default_shipping", a.getInt("id") == c.optInt("default_shipping")));
        }
        JSONObject o = obj("id", c.getInt("id"), "group_id", st.getInt("group_id"), "created_at", c.getString("created_at"),
                "updated_at", c.getString("updated_at"), "created_in", "Default Store View", "email", c.getString("email"),
                "firstname", c.getString("firstname"), "lastname", c.getString("lastname"), "store_id", st.getInt("store_id"),
                "website_id", st.getInt("website_id"), "addresses", addresses,
                "extension_attributes", obj("is_subscribed", c.optBoolean("newsletter")),
                "custom_attributes", c.optString("mobile").isEmpty() ? new JSONArray()
                        : arr(obj("attribute_code", "mobile_number", "value", c.getString("mobile"))));
        for (String key : new String[]{"default_billing", "default_shipping"}) {
            if (c.has(key)) o.put(key, String.valueOf(c.getInt(key)));
        }
        return o;
    }

    /** PUT customers/me: names and the address list as sent (new addresses get ids); the mobile stays. */
    JSONObject update(JSONObject c, JSONObject in) throws JSONException {
        if (in.optString("firstname").isBlank() || in.optString("lastname").isBlank()) {
            throw new StoreServer.Fail(400, "The first and last name are required. Enter them and try again.");
        }
        JSONArray old = c.getJSONArray("addresses"), fresh = new JSONArray(), sent = in.optJSONArray("addresses");
        c.remove("default_billing");
        c.remove("default_shipping");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject a = sent.getJSONObject(i), n = s.address(a);
            int id = a.optInt("id");
            n.put("id", id > 0 && find(old, "id", id) != null && find(fresh, "id", id) == null ? id : s.seq("address"));
            fresh.put(n);
            if (a.optBoolean("default_billing")) c.put("default_billing", n.getInt("id"));
            if (a.optBoolean("default_shipping")) c.put("default_shipping", n.getInt("id"));
        }
        c.put("firstname", in.getString("firstname")).put("lastname", in.getString("lastname"))
                .put("addresses", fresh).put("updated_at", now());
        return json(c);
    }

    Boolean changePassword(JSONObject c, JSONObject body) throws JSONException {
        if (!c.getString("password").equals(body.optString("currentPassword"))) {
            throw new StoreServer.Fail(401, "The password doesn't match this account. Verify the password and try again.");
        }
        checkPassword(body.optString("newPassword"));
        c.put("password", body.getString("newPassword")).put("updated_at", now());
        return true;
    }

    /** PUT customers/password: a known email gets a reset (recorded on the customer). */
    Boolean resetPassword(String email) throws JSONException {
        JSONObject c = byEmail(email);
        if (c == null) throw new StoreServer.Fail(404, "No such entity with email = " + email + ", websiteId = " + s.settings().getInt("website_id"));
        c.put("password_reset_requested_at", now());
        return true;
    }

    Boolean subscribe(String email) throws JSONException {
        if (!validEmail(email)) throw new StoreServer.Fail(400, "Please enter a valid email address.");
        JSONArray list = s.db.getJSONArray("newsletter");
        boolean listed = false;
        for (int i = 0; i < list.length(); i++) listed |= list.getString(i).equalsIgnoreCase(email);
        if (!listed) list.put(email);
        JSONObject c = byEmail(email);
        if (c != null) c.put("newsletter", true);
        return true;
    }

    Boolean registerDevice(JSONObject body) throws JSONException {
        String token = body.optString("token");
        if (token.isEmpty()) throw new StoreServer.Fail(400, "The device token is required.");
        JSONArray devices = s.db.getJSONArray("devices");
        JSONObject d = find(devices, "token", token);
        if (d == null) devices.put(d = obj("token", token));
        d.put("os", body.optString("os"));
        return true;
    }
}
