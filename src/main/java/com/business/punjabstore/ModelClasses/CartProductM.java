/*
 * Turns one cart item from a JSON object into public fields, and turns it back into a request body
 * nested under cart_item. The constructor reads the flat keys and trims the price for display,
 * then hands product_option to the inner option classes. Those are inner classes, so they append
 * to the outer item's attributeInfos and configurableItemOptions lists instead of keeping their
 * own. toJSON later reads configurableItemOptions, so options stored there during parsing come
 * back out as option_id and option_value pairs. JSON errors are printed, and the remaining fields
 * keep their defaults.
 */
package com.business.punjabstore.ModelClasses;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartProductM implements Serializable {

    private static final String TAG = "CartProductM";
    public String itemId;
    public String sku;
    public int qty;
    public String name;
    public String price = "";
    public String formattedPrice;
    public String price_incl_tax = "";
    public String quoteId;
    public ProductM.ProductType productType;
    public CartProductOptionM productOption;
    public String productImage;
    public boolean isModified;
    public String product_id;
    /**
     * Keeps "0" when the delivery key is missing or parsing stops at an earlier key.
     */
    public String delivery = "0";
    public boolean checkcartAttn = false;
    /**
     * Filled by CartExtensionAttributeM during parsing and read by toJSON. It starts empty, so an
     * item without configurable options serialises an empty array.
     */
    public ArrayList<ConfigurableItemOptionM> configurableItemOptions = new ArrayList<>();
    /**
     * Filled by CartProductOptionM with one entry per attributes_info element, in the array's
     * order.
     */
    public ArrayList<AttributeInfo> attributeInfos = new ArrayList<>();

    //product options of a cart item
    public class CartProductOptionM implements Serializable {
        public CartExtensionAttributeM extensionAttribute;
        /**
         * Holds only the last attributes_info element parsed; the full set is in the outer
         * attributeInfos.
         */
        public AttributeInfo attributesInfo;

        public CartProductOptionM(){

        }
        public CartProductOptionM(JSONObject jsonObject) {

            try {
                // If extension_attributes is present but is not an object, getJSONObject throws
                // and attributes_info is skipped as well.
                if(jsonObject.has("extension_attributes")
                        && jsonObject.getJSONObject("extension_attributes") != null) {
                    extensionAttribute =
                            new CartExtensionAttributeM(jsonObject.getJSONObject("extension_attributes"));
                }
                if (jsonObject.has("attributes_info")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("attributes_info");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        attributesInfo = new AttributeInfo(jsonArray.getJSONObject(i));
                        attributeInfos.add(attributesInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //extension attribute
    public class CartExtensionAttributeM implements Serializable {
        public ArrayList<BundleOptionM> bundleOptions;
        DownloadableOptionM downloadableOption;

        public CartExtensionAttributeM(JSONObject jsonObject) {
            bundleOptions = new ArrayList<>();
            try {
                // Only the first key found is read, checking bundle_options, then
                // configurable_item_options, then downloadable_option. An object that carries both
                // bundle and configurable options yields only bundle options.
                if (jsonObject.has("bundle_options")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("bundle_options");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        bundleOptions.add(new BundleOptionM(jsonArray.getJSONObject(i)));
                    }
                } else if (jsonObject.has("configurable_item_options")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("configurable_item_options");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ConfigurableItemOptionM item_options = new ConfigurableItemOptionM(jsonArray.getJSONObject(i));
                        // Appends to the outer cart item's list, which toJSON serialises.
                        configurableItemOptions.add(item_options);
                    }
                } else if (jsonObject.has("downloadable_option")) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class AttributeInfo implements Serializable {
        public String label;
        public String value;
        public int optionId;
        public int optionValue;

        public AttributeInfo(JSONObject jsonObject) {
            try {
                // A missing key stops parsing here and leaves later fields at null or 0. The
                // caller still adds the half-filled entry.
                label = jsonObject.getString("label");
                value = jsonObject.getString("value");
                optionId = jsonObject.getInt("option_id");
                optionValue = jsonObject.getInt("option_value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class DownloadableOptionM implements Serializable {

    }

    public class BundleOptionM implements Serializable {

        String optionId;
        String optionQty;
        ArrayList<Integer> optionSelections = new ArrayList<>();

        public BundleOptionM(JSONObject jsonObject) {
            try {
                // option_selections must be an array of integers. A non-integer element ends the
                // loop and keeps the selections read so far.
                optionId = jsonObject.getString("option_id");
                optionQty = jsonObject.getString("option_qty");

                JSONArray array = jsonObject.getJSONArray("option_selections");
                for (int i = 0; i < array.length(); i++) {
                    optionSelections.add(array.getInt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class ConfigurableItemOptionM implements Serializable {
        /**
         * These defaults are what toJSON writes for an option whose JSON lacked option_id or
         * option_value.
         */
        public String optionId = "";
        public int optionValue = 0;
        public String label;
        public String value;

        /**
         * label and value come from JSON, then option_id and option_value; a missing key leaves
         * the fields after it at "", 0 or null.
         */
        public ConfigurableItemOptionM(JSONObject jsonObject) {
            try {
                label = jsonObject.getString("label");
                value = jsonObject.getString("value");
                optionId = jsonObject.getString("option_id");
                optionValue = jsonObject.getInt("option_value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every key from item_id through product_id except delivery is required. The first missing
     * key ends parsing, and the fields after it keep their defaults.
     */
    public CartProductM(JSONObject jsonObject) {
        try {
            itemId = jsonObject.getString("item_id");
            sku = jsonObject.getString("sku");
            qty = jsonObject.getInt("qty");
            name = jsonObject.getString("name");
            delivery = jsonObject.optString("delivery", delivery);
            price = jsonObject.getString("price");
            price_incl_tax = jsonObject.getString("price_incl_tax");
            quoteId = jsonObject.getString("quote_id");
            product_id = jsonObject.getString("product_id");
            // formattedPrice stays null when price is empty.
            if (price != null && !price.isEmpty()) {
                // keep at most two decimals
                int dot = price.indexOf(".");
                // For "12.3456" the dot is at 2 and width is min(5, 7) = 5, giving "12.34". For
                // "12.5" width is min(5, 4) = 4, giving "12.5". For "12" there is no dot, so the
                // whole string is kept.
                int width = dot < 0 ? price.length() : Math.min(dot + 3, price.length());
                formattedPrice = price.substring(0, width);
            }
            // valueOf needs the exact enum constant name. An unknown product_type throws
            // IllegalArgumentException, which the JSONException handler does not catch, so it
            // reaches the caller.
            productType = ProductM.ProductType.valueOf(jsonObject.getString("product_type"));
            // product_option is parsed after product_type, so a failure on the type leaves
            // productOption null and both option lists empty.
            if (jsonObject.has("product_option")) {
                productOption = new CartProductOptionM(jsonObject.getJSONObject("product_option"));
            }
            if (jsonObject.has("product_image") && jsonObject.getString("product_image") != null) {
                productImage = jsonObject.getString("product_image");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds {"cart_item": {..., "product_option": {"extension_attributes":
     * {"configurable_item_options": [...]}}}} from the current fields. The quoteId argument goes
     * into the body, not the quoteId field. productType must be set, because toString is called on
     * it.
     */
    public String toJSON(String quoteId) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> cartItemMap = new HashMap<>();
        cartItemMap.put("item_id", itemId);
        cartItemMap.put("sku", sku);
        cartItemMap.put("qty", qty);
        cartItemMap.put("name", name);
        cartItemMap.put("price", price);
        cartItemMap.put("product_type", productType.toString());
        cartItemMap.put("quote_id", quoteId);

        Map<String, Object> extAttrMap = new HashMap<>();
        Map<String, Object> productOptionMap = new HashMap<>();
        ArrayList<Map<String, Object>> configurableOptionsList = new ArrayList<>();

        Log.e(TAG, "configurableItemOptions.size==" + configurableItemOptions.size());

        // Each option sends only option_id and option_value; label and value are not sent.
        for (ConfigurableItemOptionM option : configurableItemOptions) {
            Map<String, Object> temp_options_option = new HashMap<>();
            temp_options_option.put("option_id", option.optionId);
            temp_options_option.put("option_value", option.optionValue);
            configurableOptionsList.add(temp_options_option);
        }

        // The nesting is built from the inside out, and each level is wrapped as a JSONObject
        // before it goes into the next map.
        productOptionMap.put("configurable_item_options", configurableOptionsList);
        extAttrMap.put("extension_attributes", new JSONObject(productOptionMap));
        cartItemMap.put("product_option", new JSONObject(extAttrMap));

        map.put("cart_item", new JSONObject(cartItemMap));
        return new JSONObject(map).toString();
    }


}
