/*
 * Stand-in for the store's REST server (see StoreServer), sales part: guest and customer carts
 * with their lines and totals, the minimum-order and delivery-charge rules, stock checks,
 * shipping estimates, checkout, orders placed from carts, delivery slots, the Paytm checksum,
 * order lists and details, and credit memos, all kept in db.
 */
package storeserver;

import static storeserver.StoreServer.arr;
import static storeserver.StoreServer.find;
import static storeserver.StoreServer.four;
import static storeserver.StoreServer.money;
import static storeserver.StoreServer.obj;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Sales {
    private final StoreServer s;
    private final Catalog catalog;

    Sales(StoreServer s, Catalog catalog) {
        this.s = s;
        this.catalog = catalog;
    }

    private JSONArray carts() throws JSONException {
        return s.db.getJSONArray("carts");
    }

    private JSONArray orders() throws JSONException {
        return s.db.getJSONArray("orders");
    }

    // ---- carts ----

    /** An active cart by id: a guest's when me is null, else one of me's. */
    JSONObject cart(String id, JSONObject me) throws JSONException {
        JSONObject c = find(carts(), "id", id);
        if (c == null || !c.getBoolean("active") || c.getInt("customer_id") != (me == null ? 0 : me.getInt("id"))) {
            throw new StoreServer.Fail(404, "No such entity with cartId = " + id);
        }
        return c;
    }

    /** The customer's active cart, made when there is none (after an order the old one is closed). */
    JSONObject activeCart(JSONObject me) throws JSONException {
        for (int i = 0; i < carts().length(); i++) {
            JSONObject c = carts().getJSONObject(i);
            if (c.getBoolean("active") && c.getInt("customer_id") == me.getInt("id")) return c;
        }
        JSONObject c = obj("id", String.valueOf(s.seq("cart")), "customer_id", me.getInt("id"), "active", true, "lines", new JSONArray());
        carts().put(c);
        return c;
    }

    JSONObject newGuestCart() throws JSONException {
        JSONObject c = obj("id", s.randomText("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", 32),
                "customer_id", 0, "active", true, "lines", new JSONArray());
        carts().put(c);
        return c;
    }

    /** What a line charges for: the product, or for a configurable line the chosen child. */
    private JSONObject unit(JSONObject line) throws JSONException {
        JSONObject p = catalog.product(line.getString("sku"));
        return Catalog.configurable(p) ? catalog.child(p, line.getJSONArray("options")) : p;
    }

    private JSONObject line(JSONObject cart, String itemId) throws JSONException {
        JSONObject line = find(cart.getJSONArray("lines"), "item_id", itemId);
        if (line == null) throw new StoreServer.Fail(404, "The " + cart.getString("id") + " Cart doesn't contain the " + itemId + " item.");
        return line;
    }

    private void checkQty(JSONObject unit, int qty) throws JSONException {
        int max = s.settings().getInt("max_sale_qty");
        if (qty < 1) throw new StoreServer.Fail(400, "Please enter a number greater than 0 in this field.");
        if (qty > max) throw new StoreServer.Fail(400, "The most you may purchase is " + max + ".");
        if (unit.optInt("stock_qty") <= 0) throw new StoreServer.Fail(400, "Product that you are trying to add is not available.");
        if (qty > unit.optInt("stock_qty")) throw new StoreServer.Fail(400, "The requested qty is not available");
    }

    /** POST .../items: with an item_id sets that line's quantity, else adds (same product and options add up). */
    JSONObject save(JSONObject cart, JSONObject in) throws JSONException {
        int qty = in.optInt("qty", 1);
        if (!in.optString("item_id").isEmpty()) {
            JSONObject line = line(cart, in.getString("item_id"));
            checkQty(unit(line), qty);
            line.put("qty", qty);
            return item(cart, line);
        }
        JSONObject p = catalog.product(in.optString("sku"));
        if (!Catalog.enabled(p)) throw new StoreServer.Fail(400, "Product that you are trying to add is not available.");
        JSONArray chosen = new JSONArray();
        JSONObject ext = in.optJSONObject("product_option") == null ? null : in.getJSONObject("product_option").optJSONObject("extension_attributes");
        JSONArray sent = ext == null ? null : ext.optJSONArray("configurable_item_options");
        for (int i = 0; Catalog.configurable(p) && sent != null && i < sent.length(); i++) {
            JSONObject o = sent.getJSONObject(i);
            chosen.put(obj("option_id", o.getString("option_id"), "option_value", o.getInt("option_value")));
        }
        JSONObject unit = Catalog.configurable(p) ? catalog.child(p, chosen) : p;
        if (unit == null) throw new StoreServer.Fail(400, "You need to choose options for your item.");
        JSONArray lines = cart.getJSONArray("lines");
        JSONObject line = null;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            if (l.getString("sku").equals(p.getString("sku")) && unit(l).getString("sku").equals(unit.getString("sku"))) line = l;
        }
        int total = qty + (line == null ? 0 : line.getInt("qty"));
        checkQty(unit, total);
        if (line == null) lines.put(line = obj("item_id", s.seq("item"), "sku", p.getString("sku"), "options", chosen));
        line.put("qty", total);
        return item(cart, line);
    }

    Boolean remove(JSONObject cart, String itemId) throws JSONException {
        JSONArray lines = cart.getJSONArray("lines");
        lines.remove(indexOf(lines, line(cart, itemId)));
        return true;
    }

    private static int indexOf(JSONArray a, JSONObject o) throws JSONException {
        for (int i = 0; i < a.length(); i++) if (a.get(i) == o) return i;
        return -1;
    }

    /** A line in the app's CartItem shape: price is the MRP, price_incl_tax what is charged. */
    private JSONObject item(JSONObject cart, JSONObject line) throws JSONException {
        JSONObject p = catalog.product(line.getString("sku")), u = unit(line);
        JSONObject o = obj("item_id", String.valueOf(line.getInt("item_id")), "sku", u.getString("sku"), "qty", line.getInt("qty"),
                "name", p.getString("name"), "delivery", p.optString("delivery", "1"), "price", money(u.getDouble("price")),
                "price_incl_tax", money(Catalog.charged(u)), "quote_id", cart.getString("id"),
                "product_id", String.valueOf(p.getInt("id")), "product_type", p.getString("type_id"), "product_image", u.getString("image"));
        if (Catalog.configurable(p)) {
            o.put("product_option", obj("extension_attributes", obj("configurable_item_options", catalog.labels(p, line.getJSONArray("options")))));
        }
        return o;
    }

    /** The cart's lines; the first also carries the minimum-order and free-shipping figures. */
    JSONArray items(JSONObject cart) throws JSONException {
        JSONArray out = new JSONArray(), lines = cart.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) out.put(item(cart, lines.getJSONObject(i)));
        if (out.length() > 0) {
            double counted = 0;
            for (int i = 0; i < lines.length(); i++) {
                JSONObject l = lines.getJSONObject(i);
                if (!"0".equals(catalog.product(l.getString("sku")).optString("delivery", "1"))) counted += Catalog.charged(unit(l)) * l.getInt("qty");
            }
            out.getJSONObject(0).put("minimum_order_amount", s.settings().getString("minimum_order_amount"))
                    .put("freeshipping_order_amount", s.settings().getString("freeshipping_order_amount"))
                    .put("minimum_left_amount", (int) Math.max(0, Math.ceil(s.setting("minimum_order_amount") - counted)));
        }
        return out;
    }

    double subtotal(JSONObject cart) throws JSONException {
        double sum = 0;
        JSONArray lines = cart.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) sum += Catalog.charged(unit(lines.getJSONObject(i))) * lines.getJSONObject(i).getInt("qty");
        return sum;
    }

    /** The delivery charge: settings.delivery_charge below the free-shipping amount, else 0. */
    double charge(double subtotal) throws JSONException {
        return subtotal > 0 && subtotal < s.setting("freeshipping_order_amount") ? s.setting("delivery_charge") : 0;
    }

    /** Totals, subtotal segment first (the review screen takes segments[0] as the amount to pay before delivery). */
    JSONObject totals(JSONObject cart) throws JSONException {
        double sub = subtotal(cart), ship = charge(sub);
        return obj("subtotal", money(sub), "grand_total", sub + ship, "total_segments", arr(
                obj("code", "subtotal", "title", "Subtotal", "value", sub),
                obj("code", "shipping", "title", "Shipping & Handling", "value", ship),
                obj("code", "grand_total", "title", "Grand Total", "value", sub + ship, "area", "footer")));
    }

    /** The first problem that stops the cart being ordered, or null. */
    String problem(JSONObject cart) throws JSONException {
        JSONArray lines = cart.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i), p = catalog.product(l.getString("sku")), u = unit(l);
            if (!Catalog.enabled(p) || u.optInt("stock_qty") <= 0) return p.getString("name") + " is out of stock";
            if (l.getInt("qty") > u.optInt("stock_qty")) return "Only " + u.optInt("stock_qty") + " of " + p.getString("name") + " left in stock";
        }
        return null;
    }

    JSONArray status(JSONObject cart) throws JSONException {
        String problem = cart.getJSONArray("lines").length() == 0 ? "Your cart is empty." : problem(cart);
        return arr(obj("success", problem == null ? 1 : 0, "message", problem == null ? "All products are in stock." : problem));
    }

    /** mergeGuestCart: the guest cart's lines move into the customer's cart (nothing left = no-op). */
    Boolean merge(JSONObject me, String guestId) throws JSONException {
        JSONObject guest = find(carts(), "id", guestId);
        if (guest == null || guest.getInt("customer_id") != 0 || !guest.getBoolean("active")) return true;
        JSONObject mine = activeCart(me);
        JSONArray from = guest.getJSONArray("lines"), to = mine.getJSONArray("lines");
        for (int i = 0; i < from.length(); i++) {
            JSONObject g = from.getJSONObject(i), same = null;
            for (int k = 0; k < to.length(); k++) {
                JSONObject m = to.getJSONObject(k);
                if (m.getString("sku").equals(g.getString("sku")) && unit(m).getString("sku").equals(unit(g).getString("sku"))) same = m;
            }
            if (same == null) to.put(g);
            else same.put("qty", same.getInt("qty") + g.getInt("qty"));
        }
        guest.put("lines", new JSONArray());
        return true;
    }

    // ---- checkout ----

    /** Shipping methods for an address: the flat rate (the delivery-charge rule) where the store delivers. */
    JSONArray estimate(JSONObject cart, JSONObject address) throws JSONException {
        if (find(s.db.getJSONArray("countries"), "id", address.optString("country_id")) == null) return new JSONArray();
        JSONObject sh = s.settings().getJSONObject("shipping");
        double amount = charge(subtotal(cart));
        return arr(obj("carrier_code", sh.getString("carrier_code"), "method_code", sh.getString("method_code"),
                "carrier_title", sh.getString("carrier_title"), "method_title", sh.getString("method_title"),
                "amount", amount, "base_amount", amount, "available", true, "error_message", "",
                "price_excl_tax", amount, "price_incl_tax", amount));
    }

    JSONObject shippingInformation(JSONObject cart, JSONObject info) throws JSONException {
        JSONObject sh = s.settings().getJSONObject("shipping");
        String carrier = info.optString("shipping_carrier_code"), method = info.optString("shipping_method_code");
        if (!carrier.equals(sh.getString("carrier_code")) || !method.equals(sh.getString("method_code"))) {
            throw new StoreServer.Fail(400, "Carrier with such method not found: " + carrier + ", " + method);
        }
        if (cart.getJSONArray("lines").length() == 0) throw new StoreServer.Fail(400, "The shipping method can't be set for an empty cart. Add an item to cart and try again.");
        JSONObject shipping = info.getJSONObject("shipping_address");
        cart.put("shipping_address", s.address(shipping))
                .put("billing_address", s.address(info.has("billing_address") ? info.getJSONObject("billing_address") : shipping))
                .put("shipping_method", carrier + "_" + method);
        if (!shipping.optString("email").isEmpty()) cart.put("email", shipping.getString("email"));
        return obj("payment_methods", s.settings().getJSONArray("payment_methods"), "totals", totals(cart));
    }

    /** payment-information: the cart becomes an order (status "Order Accepted"), and the cart closes. */
    String placeOrder(JSONObject cart, JSONObject me, JSONObject body) throws JSONException {
        JSONObject pay = body.optJSONObject("payment_method");
        String code = pay == null ? "" : pay.optString("method");
        if (find(s.settings().getJSONArray("payment_methods"), "code", code) == null) {
            throw new StoreServer.Fail(400, "The requested Payment Method is not available.");
        }
        JSONArray lines = cart.getJSONArray("lines");
        if (lines.length() == 0) throw new StoreServer.Fail(400, "Your cart is empty.");
        String problem = problem(cart);
        if (problem != null) throw new StoreServer.Fail(400, problem);
        if (!cart.has("shipping_address")) throw new StoreServer.Fail(400, "The shipping address is missing. Set the address and try again.");
        String email = me != null ? me.getString("email") : body.optString("email");
        if (email.isEmpty()) email = cart.optString("email");
        if (email.isEmpty()) throw new StoreServer.Fail(400, "The email address is missing. Enter it and try again.");
        double sub = subtotal(cart);
        JSONArray ordered = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i), p = catalog.product(l.getString("sku")), u = unit(l);
            ordered.put(obj("sku", u.getString("sku"), "name", p.getString("name"), "product_type", p.getString("type_id"),
                    "qty", l.getInt("qty"), "price", u.getDouble("price"), "price_incl_tax", Catalog.charged(u),
                    "options", Catalog.configurable(p) ? catalog.labels(p, l.getJSONArray("options")) : new JSONArray()));
            u.put("stock_qty", u.optInt("stock_qty") - l.getInt("qty"));
        }
        JSONObject sh = s.settings().getJSONObject("shipping");
        int id = s.seq("order");
        orders().put(obj("id", id, "increment_id", String.format(Locale.US, "%09d", id), "customer_id", me == null ? 0 : me.getInt("id"),
                "email", email, "created_at", StoreServer.now(), "status", "Order Accepted", "payment_method", code,
                "shipping_description", sh.getString("carrier_title") + " - " + sh.getString("method_title"),
                "billing_address", body.has("billing_address") ? s.address(body.getJSONObject("billing_address")) : cart.get("billing_address"),
                "shipping_address", cart.get("shipping_address"), "lines", ordered, "shipping_amount", charge(sub),
                "delivery_date", "", "delivery_time", ""));
        cart.put("lines", new JSONArray()).put("active", false);
        return String.valueOf(id);
    }

    Boolean delivery(JSONObject body) throws JSONException {
        JSONObject order = find(orders(), "id", body.optString("orderId"));
        if (order == null) throw new StoreServer.Fail(404, "The entity that was requested doesn't exist. Verify the entity and try again.");
        order.put("delivery_date", body.optString("deliveryDate")).put("delivery_time", body.optString("deliveryTime"));
        return true;
    }

    /** Delivery slots for settings.delivery_days days from today ("Today" first, dates dd-MM-yyyy as the slot tabs read them), each with the day's times. */
    JSONArray deliveryTiming() throws JSONException {
        JSONArray times = s.settings().getJSONArray("time_slots"), slots = new JSONArray(), days = new JSONArray();
        for (int i = 0; i < times.length(); i++) slots.put(obj("time", times.getString(i)));
        LocalDate today = LocalDate.now();
        for (int d = 0; d < s.settings().getInt("delivery_days"); d++) {
            LocalDate date = today.plusDays(d);
            days.put(obj("date", date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), "day", d == 0 ? "Today" : date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                    "time_slot", slots));
        }
        return arr(obj("status", 1, "data", days));
    }

    /** The Paytm parameters for an order, signed with SHA-256 over the values and the merchant secret. */
    JSONObject checksum(JSONObject body) throws JSONException {
        JSONObject pt = s.settings().getJSONObject("paytm");
        String orderId = body.optString("ORDER_ID");
        if (find(orders(), "id", orderId) == null) throw new StoreServer.Fail(404, "No such order: " + orderId);
        Map<String, String> f = new LinkedHashMap<>();
        for (String key : new String[]{"MID", "WEBSITE", "CHANNEL_ID", "INDUSTRY_TYPE_ID"}) f.put(key, pt.getString(key));
        f.put("ORDER_ID", orderId);
        f.put("CUST_ID", body.optString("CUST_ID"));
        f.put("TXN_AMOUNT", body.optString("TXN_AMOUNT"));
        f.put("CALLBACK_URL", s.url() + "paytm/callback?ORDER_ID=" + orderId);
        try {
            // Paytm's own checksum sorts the parameters by key, adds a random salt to the joined
            // string before hashing, and then encrypts the salted hash with the merchant key using
            // AES. This stub instead hashes the values in insertion order with the secret
            // appended, with no salt and no encryption, so its CHECKSUMHASH will not match one
            // Paytm computes.
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((String.join("|", f.values()) + "|" + pt.getString("secret")).getBytes(StandardCharsets.UTF_8));
            f.put("CHECKSUMHASH", HexFormat.of().formatHex(hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return new JSONObject(f);
    }

    // ---- orders ----

    private static double subtotalOf(JSONObject order) throws JSONException {
        double sum = 0;
        JSONArray lines = order.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) sum += lines.getJSONObject(i).getDouble("price_incl_tax") * lines.getJSONObject(i).getInt("qty");
        return sum;
    }

    private List<JSONObject> ordersOf(int customerId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < orders().length(); i++) {
            if (orders().getJSONObject(i).getInt("customer_id") == customerId) list.add(orders().getJSONObject(i));
        }
        list.sort((a, b) -> Integer.compare(b.optInt("id"), a.optInt("id")));
        return list;
    }

    /** customer/order/{customerId}: the signed-in customer's orders, newest first. */
    JSONArray orders(JSONObject me, String customerId) throws JSONException {
        if (!customerId.equals(String.valueOf(me.getInt("id")))) throw new StoreServer.Fail(401, "The consumer isn't authorized to access this resource.");
        JSONArray out = new JSONArray();
        for (JSONObject o : ordersOf(me.getInt("id"))) {
            JSONObject ship = o.getJSONObject("shipping_address");
            out.put(obj("increment_id", o.getString("increment_id"), "id", String.valueOf(o.getInt("id")),
                    "ship_to", ship.getString("firstname") + " " + ship.getString("lastname"), "created_at", o.getString("created_at"),
                    "status", o.getString("status"), "grand_total", money(subtotalOf(o) + o.getDouble("shipping_amount"))));
        }
        return out;
    }

    JSONObject order(String id, JSONObject me) throws JSONException {
        JSONObject o = find(orders(), "id", id);
        if (o == null || o.getInt("customer_id") != me.getInt("id")) {
            throw new StoreServer.Fail(404, "The entity that was requested doesn't exist. Verify the entity and try again.");
        }
        return o;
    }

    private static JSONObject flatAddress(JSONObject a) throws JSONException {
        List<String> lines = new ArrayList<>();
        JSONArray street = a.getJSONArray("street");
        for (int i = 0; i < street.length(); i++) if (!street.getString(i).isBlank()) lines.add(street.getString(i).trim());
        return obj("firstname", a.getString("firstname"), "lastname", a.getString("lastname"), "city", a.getString("city"),
                "region", a.getJSONObject("region").getString("region"), "postcode", a.getString("postcode"),
                "telephone", a.getString("telephone"), "street", String.join(", ", lines), "country_id", a.getString("country_id"));
    }

    JSONArray details(JSONObject o) throws JSONException {
        JSONArray items = new JSONArray(), lines = o.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            JSONObject item = obj("product_type", l.getString("product_type"), "name", l.getString("name"), "sku", l.getString("sku"),
                    "qty_ordered", four(l.getInt("qty")), "price", money(l.getDouble("price")),
                    "price_incl_tax", money(l.getDouble("price_incl_tax")), "row_total_incl_tax", money(l.getDouble("price_incl_tax") * l.getInt("qty")));
            if (l.getJSONArray("options").length() > 0) item.put("product_options", obj("attributes_info", l.getJSONArray("options")));
            items.put(item);
        }
        JSONObject method = find(s.settings().getJSONArray("payment_methods"), "code", o.getString("payment_method"));
        double sub = subtotalOf(o), ship = o.getDouble("shipping_amount");
        return arr(obj("increment_id", o.getString("increment_id"), "payment_method", method == null ? o.getString("payment_method") : method.getString("title"),
                "shipping_method", o.getString("shipping_description"), "status", o.getString("status"), "created_at", o.getString("created_at"),
                "grand_total", money(sub + ship), "shipping", money(ship), "sub_total", money(sub),
                "delivery_date", o.optString("delivery_date"), "delivery_time", o.optString("delivery_time"),
                "billing_address", flatAddress(o.getJSONObject("billing_address")),
                "shipping_address", flatAddress(o.getJSONObject("shipping_address")), "all_items", items));
    }

    /** recentorder/{customerId}: the latest order (0, a guest, has none). */
    JSONArray recent(String customerId) throws JSONException {
        List<JSONObject> list = customerId.matches("[1-9][0-9]*") ? ordersOf(Integer.parseInt(customerId)) : new ArrayList<>();
        if (list.isEmpty()) return arr(obj("success", false, "status", "", "order_id", "", "increment_id", ""));
        JSONObject o = list.get(0);
        return arr(obj("success", true, "status", o.getString("status"), "order_id", String.valueOf(o.getInt("id")),
                "increment_id", o.getString("increment_id")));
    }

    /** customer/creditmemo/{orderId}: [[memo, ...]], or [false] when the order has none. */
    JSONArray memos(JSONObject order) throws JSONException {
        JSONArray memos = new JSONArray(), all = s.db.getJSONArray("creditmemos");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.getInt("order_id") != order.getInt("id")) continue;
            JSONArray items = new JSONArray(), refunded = m.getJSONArray("items");
            double sub = 0, tax = 0;
            for (int k = 0; k < refunded.length(); k++) {
                JSONObject r = refunded.getJSONObject(k), l = find(order.getJSONArray("lines"), "sku", r.getString("sku"));
                // Prices include the item's tax (tax_percent of the price before tax).
                double percent = r.optDouble("tax_percent", 0), price = l.getDouble("price_incl_tax"), row = price * r.getInt("qty");
                double rowTax = row * percent / (100 + percent);
                sub += row;
                tax += rowTax;
                items.put(obj("name", l.getString("name"), "sku", l.getString("sku"), "qty", four(r.getInt("qty")),
                        "price", four(price - price * percent / (100 + percent)), "price_incl_tax", four(price), "row_total", four(row - rowTax),
                        "row_total_incl_tax", four(row), "base_row_total_incl_tax", four(row), "discount_amount", four(0),
                        "tax_percent", four(percent)));
            }
            double ship = m.optDouble("shipping_amount", 0);
            memos.put(obj("entity_id", String.valueOf(m.getInt("id")), "order_id", String.valueOf(order.getInt("id")),
                    "increment_id", m.getString("increment_id"), "created_at", m.getString("created_at"),
                    "subtotal", four(sub - tax), "subtotal_incl_tax", four(sub), "shipping_amount", four(ship), "tax_amount", four(tax),
                    "discount_amount", four(0), "grand_total", four(sub + ship), "item_data", items));
        }
        return memos.length() == 0 ? arr(false) : arr(memos);
    }
}
