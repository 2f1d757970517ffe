/*
 * Stand-in for the store's REST server (Magento 2 style, paths rest/V1/...), which can't be had
 * here. A small JDK HttpServer on 127.0.0.1 (free port) that answers every request the app's
 * ModelClasses make. Every answer is computed from the seed
 * data in stubs/seed.json and from what the app sent; GET pub/media/... serves the placeholder
 * PNGs in stubs/images/. Requests are handled one at a time, so tests can read db safely.
 *
 * db, all state (tests may read and change it between requests):
 *   settings        website_id, store_id, group_id; minimum_order_amount, freeshipping_order_amount,
 *                   delivery_charge (strings of integers); max_sale_qty; shipping {carrier_code,
 *                   method_code, carrier_title, method_title}; payment_methods [{code, title}];
 *                   paytm {MID, WEBSITE, CHANNEL_ID, INDUSTRY_TYPE_ID, secret}; delivery_days,
 *                   time_slots [text]; suggestions [sku] (the admin's search suggestions)
 *   appconfig       {android_version, android_force_update}
 *   currency        {base_currency_code, base_currency_symbol, ...}
 *   categories      tree node {id, parent_id, name, is_active, position, level, children_data [node]}
 *   category_images [{cat_id, file}] (home category grid)
 *   attributes      [{attribute_id, attribute_code, label, swatch_type (color|text),
 *                     options [{option_id, label, value, sort_order}]}]
 *   products        [{id, sku, name, type_id, price, special_price?, status, visibility,
 *                     attribute_set_id, category_ids [ids], stock_qty, image "/x/y.png", gallery?,
 *                     description (html), delivery ("0" = not counted toward the minimum),
 *                     related [product ids]; configurable ones also configurable_attributes
 *                     [attribute ids, in option position order] and children [{id, sku, name,
 *                     price, special_price?, stock_qty, image, options {attribute id: option id}}]}]
 *   brands          [{label, value}]; banners [{file}]; offers [{offer_id, offer_title, offer_image, skus}]
 *   countries       the directory/countries answer (regions with string ids)
 *   customers       [{id, email, password, firstname, lastname, mobile "91...", created_at,
 *                     updated_at, default_billing?, default_shipping? (address ids), newsletter,
 *                     addresses [Address]}]
 *                   Address: {id, firstname, lastname, telephone, street [lines], city, postcode,
 *                     country_id, region {region_id, region, region_code}}
 *   tokens          {token: customer id}; otps {mobile: code}
 *   carts           [{id (numeric for customers, random letters for guests), customer_id (0 = guest),
 *                     active, lines [{item_id, sku, qty, options [{option_id, option_value}]}],
 *                     shipping_address?, billing_address?, email?}]
 *   orders          [{id, increment_id, customer_id (0 = guest), email, created_at, status (label),
 *                     payment_method (code), shipping_description, billing_address, shipping_address,
 *                     lines [{sku, name, product_type, qty, price (MRP), price_incl_tax (charged),
 *                     options [{label, value, ...}]}], shipping_amount, delivery_date, delivery_time}]
 *   creditmemos     [{id, order_id, increment_id, created_at, items [{sku, qty, tax_percent?}], shipping_amount}]
 *   devices [{token, os}]; newsletter [email]; seq {name: last id handed out}
 */
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreServer {
    /** All state: the seed loaded from stubs/seed.json plus what requests add (shape above). */
    public final JSONObject db;
    final Random random = new Random();
    private final HttpServer http;
    private final Catalog catalog = new Catalog(this);
    private final Accounts accounts = new Accounts(this);
    private final Sales sales = new Sales(this, catalog);

    /** A refused request: its HTTP status and the message the app shows. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StoreServer(JSONObject db) throws IOException {
        this.db = db;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::exchange);
    }

    /** Loads the seed (path relative to the project root), binds 127.0.0.1 on a free port, starts. */
    public static StoreServer start() throws IOException {
        StoreServer server;
        try {
            server = new StoreServer(new JSONObject(Files.readString(Path.of("stubs/seed.json"))));
        } catch (JSONException e) {
            throw new IOException("stubs/seed.json: " + e.getMessage(), e);
        }
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            // OkHttp sends brackets literally and encodes only what it must (%20, %25); '+' stays '+'.
            String path = decode(ex.getRequestURI().getRawPath()).trim().replaceAll("^/+|/+$", "");
            if (path.startsWith("pub/media/")) {
                Path file = Path.of("stubs/images", path.substring(path.lastIndexOf('/') + 1));
                if (!Files.isRegularFile(file)) throw new Fail(404, "No image " + path);
                out = Files.readAllBytes(file);
                type = "image/png";
            } else {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth == null ? "" : auth.replaceFirst("^Bearer", "").trim();
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Object answer = answer(ex.getRequestMethod().toUpperCase(Locale.ROOT),
                        path.replaceFirst("^rest/V1/", ""), query(ex.getRequestURI().getRawQuery()), token, body);
                out = (answer instanceof String ? JSONObject.quote((String) answer) : String.valueOf(answer))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = message(f.getMessage());
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            out = message("Bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = message("Internal error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Every non-200 answer carries {"message": text}; the app shows the text. */
    private static byte[] message(String text) {
        return ("{\"message\":" + JSONObject.quote(String.valueOf(text)) + "}").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The dispatcher. path has "rest/V1/" removed. The answer is a JSONObject/JSONArray, a Boolean,
     * or a String that is sent as a JSON string (tokens and ids come back quoted).
     */
    private synchronized Object answer(String method, String path, Map<String, String> q, String token,
                                       String text) throws JSONException {
        JSONObject body = text.isBlank() ? new JSONObject() : new JSONObject(text);
        JSONObject me = accounts.customer(token);
        boolean customerOnly = path.matches("(carts/mine|customers/me|customer/cartitem|customer/checkCart"
                + "|mergeGuestCart|customer/order|customer/creditmemo)(/.*)?") && !path.equals("customer/order/delivery");
        if (customerOnly && me == null) throw new Fail(401, "The consumer isn't authorized to access this resource.");
        String[] s = path.split("/");
        String r = method + " " + path;
        switch (r) {
            case "GET directory/currency": return db.getJSONObject("currency");
            case "GET directory/countries": return db.getJSONArray("countries");
            case "GET store/websites": return catalog.websites();
            case "GET appconfig": return new JSONArray().put(db.getJSONObject("appconfig"));
            case "GET website/banner": return catalog.banners();
            case "GET website/categoryimage": return catalog.categoryImages();
            case "GET product/brands": return db.getJSONArray("brands");
            case "GET categories": return catalog.tree(db.getJSONObject("categories"));
            case "GET products": return catalog.search(q);
            case "POST products/search": return catalog.trending(body.optString("name"), body.optInt("page", 1));
            case "POST searchsuggestion": return catalog.suggestions();
            case "GET getoffers": return catalog.offers();
            case "POST getofferproducts": return catalog.offerProducts(body.optString("offerId"));
            case "POST integration/customer/token": return accounts.login(body);
            case "POST website/mobileotp/number": return accounts.sendOtp(body.optString("mobile"));
            case "POST website/mobilelogin/number": return accounts.verifyOtp(body.optString("mobile"), body.optString("otp"));
            case "POST customers": return accounts.register(body);
            case "GET customers/me": return accounts.json(me);
            case "PUT customers/me": return accounts.update(me, body.getJSONObject("customer"));
            case "PUT customers/me/password": return accounts.changePassword(me, body);
            case "PUT customers/password": return accounts.resetPassword(body.optString("email"));
            case "POST registerdevice": return accounts.registerDevice(body);
            case "POST carts/mine": return sales.activeCart(me).getString("id");
            case "POST guest-carts": return sales.newGuestCart().getString("id");
            case "POST mergeGuestCart": return sales.merge(me, body.optString("guestQuoteId"));
            case "POST customer/checkCart": return sales.problem(sales.cart(body.optString("quoteId"), me)) == null;
            case "POST website/shipping": return new JSONArray().put(obj("amount",
                    String.valueOf(Math.round(sales.charge(body.optDouble("orderTotal", 0))))));
            case "POST customer/order/delivery": return sales.delivery(body);
            case "GET website/deliverytiming": return sales.deliveryTiming();
            case "POST mobile/Php/generateChecksum.php": return sales.checksum(body);
            default: break;
        }
        if (is(r, "GET products/*")) return catalog.productJson(catalog.product(s[1]));
        if (is(r, "GET configurable-products/*/children")) return catalog.children(catalog.product(s[1]));
        if (is(r, "GET attribute/swatches/*")) return catalog.swatches(s[2]);
        if (is(r, "GET stockStatuses/*")) return catalog.stock(catalog.product(s[1]));
        if (is(r, "GET product/relatedproduct/*")) return catalog.related(s[2]);
        if (is(r, "POST website/newsletter/*")) return accounts.subscribe(s[2]);
        if (is(r, "GET customer/cartitem/*")) return sales.items(sales.cart(s[2], me));
        if (is(r, "GET guest-customer/cartitem/*")) return sales.items(sales.cart(s[2], null));
        if (is(r, "POST customer/cartitem/*")) return sales.status(sales.cart(s[2], me));
        if (is(r, "GET customer/guest-cartitemstatus/*")) return sales.status(sales.cart(s[2], null));
        if (is(r, "GET customer/order/*")) return sales.orders(me, s[2]);
        if (is(r, "GET customer/order/details/*")) return sales.details(sales.order(s[3], me));
        if (is(r, "GET recentorder/*")) return sales.recent(s[1]);
        if (is(r, "GET customer/creditmemo/*")) return sales.memos(sales.order(s[2], me));
        if (s.length > 2 && (path.startsWith("carts/mine/") || s[0].equals("guest-carts"))) {
            JSONObject cart = s[0].equals("carts") ? sales.activeCart(me) : sales.cart(s[1], null);
            String op = method + " " + String.join("/", Arrays.copyOfRange(s, 2, s.length));
            switch (op) {
                case "POST items": return sales.save(cart, body.has("cartItem") ? body.getJSONObject("cartItem") : body.getJSONObject("cart_item"));
                case "GET totals": return sales.totals(cart);
                case "POST estimate-shipping-methods": return sales.estimate(cart, body.getJSONObject("address"));
                case "POST shipping-information": return sales.shippingInformation(cart, body.getJSONObject("addressInformation"));
                case "POST payment-information": return sales.placeOrder(cart, me, body);
                default: if (is(op, "DELETE items/*")) return sales.remove(cart, s[3]);
            }
        }
        throw new Fail(404, "Request does not match any route.");
    }

    /** Whether a route "METHOD a/b/c" fits a pattern where * stands for one segment. */
    private static boolean is(String route, String pattern) {
        String[] a = route.split(" ", 2), b = pattern.split(" ", 2);
        if (!a[0].equals(b[0])) return false;
        a = a[1].split("/");
        b = b[1].split("/");
        if (a.length != b.length) return false;
        for (int i = 0; i < a.length; i++) if (!b[i].equals("*") && !b[i].equals(a[i])) return false;
        return true;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    // ---- small helpers shared by Catalog, Accounts and Sales ----

    /** A JSONObject from key, value pairs. */
    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object item : items) a.put(item);
        return a;
    }

    /** The first element of a whose key equals value (compared as text), or null. */
    static JSONObject find(JSONArray a, String key, Object value) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o.has(key) && String.valueOf(o.get(key)).equals(String.valueOf(value))) return o;
        }
        return null;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String four(double v) {
        return String.format(Locale.US, "%.4f", v);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    JSONObject settings() throws JSONException {
        return db.getJSONObject("settings");
    }

    double setting(String key) throws JSONException {
        return Double.parseDouble(settings().getString(key));
    }

    /** The next id of a kind (customer, address, cart, item, order, creditmemo). */
    int seq(String name) throws JSONException {
        JSONObject seq = db.getJSONObject("seq");
        int next = seq.optInt(name) + 1;
        seq.put(name, next);
        return next;
    }

    String randomText(String alphabet, int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }

    /** A full URL of an image this server serves, e.g. media("banner/", "a.png"). */
    String media(String folder, String file) {
        return url() + "pub/media/" + folder + file;
    }

    /**
     * An address as the app sends it (region given as an id, a name or {region_id, region,
     * region_code}) in the stored Address shape; a known region id fills in its name and code.
     */
    JSONObject address(JSONObject in) throws JSONException {
        Object r = in.opt("region");
        JSONObject given = r instanceof JSONObject ? (JSONObject) r : new JSONObject();
        int regionId = in.optInt("region_id", given.optInt("region_id"));
        String name = r instanceof String ? (String) r : given.optString("region");
        String code = given.has("region_code") ? given.optString("region_code") : in.optString("region_code");
        JSONObject country = find(db.getJSONArray("countries"), "id", in.optString("country_id"));
        JSONArray regions = country == null ? null : country.optJSONArray("available_regions");
        JSONObject known = regions == null ? null : find(regions, "id", String.valueOf(regionId));
        if (known != null) {
            name = known.getString("name");
            code = known.getString("code");
        } else regionId = 0;
        JSONArray street = new JSONArray(), sent = in.optJSONArray("street");
        for (int i = 0; sent != null && i < sent.length(); i++) street.put(sent.isNull(i) ? "" : sent.getString(i));
        return obj("firstname", in.optString("firstname"), "lastname", in.optString("lastname"),
                "telephone", in.optString("telephone"), "street", street, "city", in.optString("city"),
                "postcode", in.optString("postcode"), "country_id", in.optString("country_id"),
                "region", obj("region_id", regionId, "region", name, "region_code", code));
    }
}
