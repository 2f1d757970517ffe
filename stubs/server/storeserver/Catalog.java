/*
 * Stand-in for the store's REST server (see StoreServer), catalogue part: products in the app's
 * Product shape, searchCriteria searches, configurable options and children, swatches, stock,
 * related products, categories, banners, brands, offers and search suggestions, all built from
 * db (the seed) on each request.
 */
package storeserver;

import static storeserver.StoreServer.arr;
import static storeserver.StoreServer.find;
import static storeserver.StoreServer.money;
import static storeserver.StoreServer.obj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers catalogue requests by reading the seed in the shared StoreServer db on each call and
 * building fresh JSON replies; none of the methods here write to db. Products are found by sku or
 * id. Configurable products carry children whose options map attribute ids to option ids, and
 * attribute(id) supplies the labels and codes for them. search gathers the searchCriteria filter
 * parameters into groups by their index. It keeps the products that match at least one filter in
 * every group, using eq, neq or like (where % is a wildcard), and answers any other condition type
 * with a 400 Fail. It then pages the hits by pageSize and currentPage.
 */
final class Catalog {
    private static final Pattern FILTER =
            Pattern.compile("searchCriteria\\[filter_groups]\\[(\\d+)]\\[filters]\\[(\\d+)]\\[(\\w+)]");
    private final StoreServer s;

    Catalog(StoreServer s) {
        this.s = s;
    }

    JSONArray products() throws JSONException {
        return s.db.getJSONArray("products");
    }

    JSONObject product(String sku) throws JSONException {
        JSONObject p = StoreServer.find(products(), "sku", sku);
        if (p == null) throw new StoreServer.Fail(404, "The product that was requested doesn't exist. Verify the product and try again.");
        return p;
    }

    static boolean configurable(JSONObject p) {
        return "configurable".equals(p.optString("type_id"));
    }

    static boolean enabled(JSONObject p) {
        return p.optInt("status", 1) == 1;
    }

    /** The price charged: the special price when there is one, else the price (the MRP). */
    static double charged(JSONObject p) throws JSONException {
        return p.has("special_price") ? Math.min(p.getDouble("special_price"), p.getDouble("price")) : p.getDouble("price");
    }

    JSONObject attribute(String id) throws JSONException {
        JSONObject a = StoreServer.find(s.db.getJSONArray("attributes"), "attribute_id", id);
        if (a == null) throw new StoreServer.Fail(404, "The attribute with a \"" + id + "\" attributeCode doesn't exist.");
        return a;
    }

    /** The child of a configurable product that has every chosen option, or null. */
    JSONObject child(JSONObject p, JSONArray chosen) throws JSONException {
        JSONArray children = p.getJSONArray("children"), ids = p.getJSONArray("configurable_attributes");
        for (int i = 0; i < children.length(); i++) {
            JSONObject c = children.getJSONObject(i);
            boolean all = true;
            for (int k = 0; k < ids.length(); k++) {
                JSONObject pick = find(chosen, "option_id", ids.getString(k));
                all &= pick != null && pick.optInt("option_value") == c.getJSONObject("options").getInt(ids.getString(k));
            }
            if (all) return c;
        }
        return null;
    }

    /** [{option_id, option_value, label, value}] of a configurable choice, in option position order. */
    JSONArray labels(JSONObject p, JSONArray chosen) throws JSONException {
        JSONArray out = new JSONArray(), ids = p.getJSONArray("configurable_attributes");
        for (int k = 0; k < ids.length(); k++) {
            JSONObject a = attribute(ids.getString(k)), pick = find(chosen, "option_id", ids.getString(k));
            JSONObject option = find(a.getJSONArray("options"), "option_id", pick.optInt("option_value"));
            out.put(obj("option_id", ids.getString(k), "option_value", pick.optInt("option_value"),
                    "label", a.getString("label"), "value", option.getString("label")));
        }
        return out;
    }

    int stockQty(JSONObject p) throws JSONException {
        if (!configurable(p)) return p.optInt("stock_qty");
        int sum = 0;
        JSONArray children = p.getJSONArray("children");
        for (int i = 0; i < children.length(); i++) sum += children.getJSONObject(i).optInt("stock_qty");
        return sum;
    }

    // ---- product shapes ----

    private JSONObject base(JSONObject p, String type, int visibility) throws JSONException {
        return obj("id", p.getInt("id"), "sku", p.getString("sku"), "name", p.getString("name"),
                "attribute_set_id", p.optInt("attribute_set_id", 4), "price", p.getDouble("price"),
                "status", p.optInt("status", 1), "visibility", visibility, "type_id", type);
    }

    private static JSONObject attr(String code, Object value) throws JSONException {
        return obj("attribute_code", code, "value", value);
    }

    private static void images(JSONArray attrs, JSONObject p) throws JSONException {
        for (String code : new String[]{"image", "small_image", "thumbnail"}) attrs.put(attr(code, p.getString("image")));
    }

    private static void special(JSONArray attrs, JSONObject p) throws JSONException {
        if (p.has("special_price")) attrs.put(attr("special_price", StoreServer.four(p.getDouble("special_price"))));
    }

    /** A product in the app's Product shape (description first: the screens show only custom_attributes[0]). */
    JSONObject productJson(JSONObject p) throws JSONException {
        JSONObject o = base(p, p.getString("type_id"), p.optInt("visibility", 4));
        JSONArray attrs = arr(attr("description", p.optString("description")));
        images(attrs, p);
        JSONArray categories = new JSONArray(), ids = p.getJSONArray("category_ids");
        for (int i = 0; i < ids.length(); i++) categories.put(String.valueOf(ids.get(i)));
        attrs.put(attr("category_ids", categories)).put(attr("delivery", p.optString("delivery", "1")));
        special(attrs, p);
        JSONArray files = p.has("gallery") ? p.getJSONArray("gallery") : arr(p.getString("image")), gallery = new JSONArray();
        for (int i = 0; i < files.length(); i++) {
            gallery.put(obj("id", p.getInt("id") * 100 + i, "media_type", "image", "label", "", "position", i,
                    "disabled", false, "file", files.getString(i)));
        }
        JSONObject ext = obj("website_ids", arr(s.settings().getInt("website_id")));
        if (configurable(p)) ext.put("configurable_product_options", options(p));
        return o.put("custom_attributes", attrs).put("media_gallery_entries", gallery).put("extension_attributes", ext);
    }

    /** configurable_product_options: each attribute with the values some child has, in option order. */
    private JSONArray options(JSONObject p) throws JSONException {
        JSONArray out = new JSONArray(), ids = p.getJSONArray("configurable_attributes"), children = p.getJSONArray("children");
        for (int k = 0; k < ids.length(); k++) {
            JSONObject a = attribute(ids.getString(k));
            JSONArray options = a.getJSONArray("options"), values = new JSONArray();
            for (int i = 0; i < options.length(); i++) {
                int v = options.getJSONObject(i).getInt("option_id");
                for (int c = 0; c < children.length(); c++) {
                    if (children.getJSONObject(c).getJSONObject("options").getInt(ids.getString(k)) == v) {
                        values.put(obj("value_index", v));
                        break;
                    }
                }
            }
            out.put(obj("id", p.getInt("id") * 10 + k, "attribute_id", ids.getString(k), "label", a.getString("label"),
                    "product_id", p.getInt("id"), "position", k, "values", values));
        }
        return out;
    }

    /**
     * The children of a configurable product. custom_attributes [4] and [5] hold the values of
     * option 0 and option 1 (ConfigurableProductActivity reads them by position), under the
     * attributes' codes, so "color" also tags the gallery images.
     */
    JSONArray children(JSONObject p) throws JSONException {
        JSONArray out = new JSONArray();
        if (!configurable(p)) return out;
        JSONArray children = p.getJSONArray("children"), ids = p.getJSONArray("configurable_attributes");
        for (int i = 0; i < children.length(); i++) {
            JSONObject c = children.getJSONObject(i);
            JSONArray attrs = new JSONArray();
            images(attrs, c);
            attrs.put(attr("delivery", p.optString("delivery", "1")));
            for (int k = 0; k < ids.length(); k++) {
                attrs.put(attr(attribute(ids.getString(k)).getString("attribute_code"),
                        String.valueOf(c.getJSONObject("options").getInt(ids.getString(k)))));
            }
            special(attrs, c);
            out.put(base(c, "simple", 1).put("custom_attributes", attrs));
        }
        return out;
    }

    /** attribute/swatches/" 93,94,": the options of each attribute named. */
    JSONArray swatches(String list) throws JSONException {
        JSONArray out = new JSONArray();
        for (String id : list.trim().split(",")) {
            if (id.isBlank()) continue;
            JSONObject a = attribute(id.trim());
            JSONArray options = a.getJSONArray("options"), values = new JSONArray();
            for (int i = 0; i < options.length(); i++) {
                JSONObject o = options.getJSONObject(i);
                values.put(obj("value", o.getString("value"), "label", o.getString("label"),
                        "sort_order", String.valueOf(o.getInt("sort_order")), "option_id", String.valueOf(o.getInt("option_id")),
                        "type", a.getString("swatch_type")));
            }
            out.put(obj("attribute_id", a.getString("attribute_id"), "attribute_code", a.getString("attribute_code"), "values", values));
        }
        return out;
    }

    JSONObject stock(JSONObject p) throws JSONException {
        int qty = stockQty(p), id = p.getInt("id");
        boolean inStock = qty > 0 && enabled(p);
        return obj("product_id", id, "stock_id", 1, "qty", qty, "stock_status", inStock ? 1 : 0,
                "stock_item", obj("item_id", id, "product_id", id, "stock_id", 1, "qty", qty, "is_in_stock", inStock,
                        "max_sale_qty", s.settings().getInt("max_sale_qty")));
    }

    /** The short product shape of related and offer lists, with full image URLs. */
    private JSONObject brief(JSONObject p, String idKey, String typeKey) throws JSONException {
        return obj("sku", p.getString("sku"), idKey, String.valueOf(p.getInt("id")), "price", money(p.getDouble("price")),
                "special_price", p.has("special_price") ? money(p.getDouble("special_price")) : "",
                "name", p.getString("name"), typeKey, p.getString("type_id"),
                "product_image", s.media("catalog/product", p.getString("image")));
    }

    JSONArray related(String productId) throws JSONException {
        JSONObject p = StoreServer.find(products(), "id", productId);
        if (p == null) throw new StoreServer.Fail(404, "The product that was requested doesn't exist. Verify the product and try again.");
        JSONArray out = new JSONArray(), ids = p.optJSONArray("related");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject r = StoreServer.find(products(), "id", ids.get(i));
            if (r != null && enabled(r)) out.put(brief(r, "item_id", "type_id"));
        }
        return out;
    }

    // ---- searches ----

    /** products?searchCriteria[...]: filter groups AND'ed, filters in a group OR'ed, then paged. */
    JSONObject search(Map<String, String> q) throws JSONException {
        Map<Integer, Map<Integer, Map<String, String>>> groups = new TreeMap<>();
        for (Map.Entry<String, String> e : q.entrySet()) {
            Matcher m = FILTER.matcher(e.getKey());
            if (m.matches()) groups.computeIfAbsent(Integer.valueOf(m.group(1)), g -> new TreeMap<>())
                    .computeIfAbsent(Integer.valueOf(m.group(2)), f -> new HashMap<>()).put(m.group(3), e.getValue());
        }
        List<JSONObject> hits = new ArrayList<>();
        for (int i = 0; i < products().length(); i++) {
            JSONObject p = products().getJSONObject(i);
            boolean all = true;
            for (Map<Integer, Map<String, String>> group : groups.values()) {
                boolean any = false;
                for (Map<String, String> filter : group.values()) any |= matches(p, filter);
                all &= any;
            }
            if (all) hits.add(p);
        }
        int size = Integer.parseInt(q.getOrDefault("searchCriteria[pageSize]", String.valueOf(Math.max(1, hits.size()))));
        int page = Integer.parseInt(q.getOrDefault("searchCriteria[currentPage]", "1"));
        JSONArray items = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(page * size, hits.size()); i++) items.put(productJson(hits.get(i)));
        return obj("items", items, "total_count", hits.size());
    }

    private static boolean matches(JSONObject p, Map<String, String> filter) throws JSONException {
        String field = filter.getOrDefault("field", ""), value = filter.getOrDefault("value", "");
        List<String> have = new ArrayList<>();
        if (field.equals("category_id")) {
            JSONArray ids = p.getJSONArray("category_ids");
            for (int i = 0; i < ids.length(); i++) have.add(String.valueOf(ids.get(i)));
        } else if (p.has(field)) have.add(String.valueOf(p.get(field)));
        String condition = filter.getOrDefault("condition_type", "eq");
        String like = "(?is)" + Arrays.stream(value.split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
        for (String h : have) {
            switch (condition) {
                case "eq": if (h.equalsIgnoreCase(value)) return true; break;
                case "neq": if (!h.equalsIgnoreCase(value)) return true; break;
                case "like": if (h.matches(like)) return true; break;
                default: throw new StoreServer.Fail(400, "Invalid condition type: " + condition);
            }
        }
        return false;
    }

    /** products/search {name, page}: enabled, visible products whose name holds the text, 42 a page. */
    JSONArray trending(String name, int page) throws JSONException {
        JSONArray out = new JSONArray();
        int skip = (Math.max(1, page) - 1) * 42;
        for (int i = 0; i < products().length() && out.length() < 42; i++) {
            JSONObject p = products().getJSONObject(i);
            if (!enabled(p) || p.optInt("visibility", 4) == 1
                    || !p.getString("name").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT).trim())) continue;
            if (skip-- > 0) continue;
            JSONArray attrs = new JSONArray();
            special(attrs, p);
            out.put(obj("id", String.valueOf(p.getInt("id")), "sku", p.getString("sku"), "name", p.getString("name"),
                    "type_id", p.getString("type_id"), "small_image", p.getString("image"), "price", p.getDouble("price"),
                    "custom_attributes", attrs));
        }
        return arr(out);
    }

    /** searchsuggestion: the products the admin chose (settings.suggestions). */
    JSONArray suggestions() throws JSONException {
        JSONArray data = new JSONArray(), skus = s.settings().getJSONArray("suggestions");
        for (int i = 0; i < skus.length(); i++) {
            JSONObject p = StoreServer.find(products(), "sku", skus.getString(i));
            if (p == null || !enabled(p)) continue;
            data.put(obj("name", p.getString("name"), "id", String.valueOf(p.getInt("id")),
                    "image", s.media("catalog/product", p.getString("image")), "sku", p.getString("sku"), "type_id", p.getString("type_id")));
        }
        return arr(obj("data", data));
    }

    // ---- home content ----

    JSONArray websites() throws JSONException {
        JSONObject st = s.settings();
        return arr(obj("id", st.getInt("website_id"), "code", "base", "name", "Main Website", "default_group_id", st.getInt("group_id")));
    }

    JSONArray banners() throws JSONException {
        JSONArray out = new JSONArray(), banners = s.db.getJSONArray("banners");
        for (int i = 0; i < banners.length(); i++) out.put(obj("file", s.media("banner/", banners.getJSONObject(i).getString("file"))));
        return out;
    }

    private static JSONObject category(JSONObject node, int id) throws JSONException {
        if (node.getInt("id") == id) return node;
        JSONArray children = node.getJSONArray("children_data");
        for (int i = 0; i < children.length(); i++) {
            JSONObject found = category(children.getJSONObject(i), id);
            if (found != null) return found;
        }
        return null;
    }

    JSONArray categoryImages() throws JSONException {
        JSONArray out = new JSONArray(), images = s.db.getJSONArray("category_images");
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i), c = category(s.db.getJSONObject("categories"), image.getInt("cat_id"));
            if (c == null || !c.getBoolean("is_active")) continue;
            out.put(obj("cat_id", String.valueOf(c.getInt("id")), "cat_img", s.media("catalog/category/", image.getString("file")),
                    "cat_name", c.getString("name")));
        }
        return out;
    }

    /** The category tree with each node's product count (inactive nodes are sent; the app drops them). */
    JSONObject tree(JSONObject node) throws JSONException {
        int count = 0;
        for (int i = 0; i < products().length(); i++) {
            JSONArray ids = products().getJSONObject(i).getJSONArray("category_ids");
            for (int k = 0; k < ids.length(); k++) if (ids.getInt(k) == node.getInt("id")) count++;
        }
        JSONArray children = new JSONArray(), given = node.getJSONArray("children_data");
        for (int i = 0; i < given.length(); i++) children.put(tree(given.getJSONObject(i)));
        return obj("id", node.getInt("id"), "parent_id", node.getInt("parent_id"), "name", node.getString("name"),
                "is_active", node.getBoolean("is_active"), "position", node.getInt("position"), "level", node.getInt("level"),
                "product_count", count, "children_data", children);
    }

    JSONArray offers() throws JSONException {
        JSONArray data = new JSONArray(), offers = s.db.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject o = offers.getJSONObject(i);
            data.put(obj("offer_id", o.getString("offer_id"), "offer_title", o.getString("offer_title"),
                    "offer_image", s.media("offers/", o.getString("offer_image"))));
        }
        return arr(obj("success", data.length() > 0, "data", data));
    }

    JSONArray offerProducts(String offerId) throws JSONException {
        JSONObject o = StoreServer.find(s.db.getJSONArray("offers"), "offer_id", offerId);
        if (o == null) return arr(obj("success", false, "message", "No such offer."));
        JSONArray data = new JSONArray(), skus = o.getJSONArray("skus");
        for (int i = 0; i < skus.length(); i++) {
            JSONObject p = StoreServer.find(products(), "sku", skus.getString(i));
            if (p != null && enabled(p)) data.put(brief(p, "entity_id", "product_type"));
        }
        return arr(obj("success", true, "data", obj("offer_id", offerId, "offer_title", o.getString("offer_title"),
                "offer_image", s.media("offers/", o.getString("offer_image")), "data", data)));
    }
}
