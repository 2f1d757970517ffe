/*
 * Holds one product from the trending search response, filled from a JSON object by initWithJSON.
 * Keys id, sku, name, type_id and small_image are required. price falls back to 0.0, and
 * special_price is taken from custom_attributes when present.
 */
package com.business.punjabstore.ModelClasses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTrendingM {
    public String name;
    public String id;
    public double price;
    public String small_image;
    public String type_id;
    public String strPrice;
    public String specialPrice ;
    public String sku ;

    /**
     * Any JSONException is swallowed: fields read before the failing key keep their values and
     * later ones keep their defaults, so a missing small_image leaves price at 0.0 and both
     * strPrice and specialPrice null.
     */
    public void initWithJSON(JSONObject obj) {
        try {
            this.id = obj.getString("id");
            this.sku = obj.getString("sku");
            this.name = obj.getString("name");
            this.type_id = obj.getString("type_id");
            this.small_image = obj.getString("small_image");
            this.name = obj.getString("name");

            if (obj.has("price")) {
                this.price = obj.getDouble("price");
            } else {
                this.price = 0.0;
            }
            // Uses Double's text form, so a price of 25 becomes 25.0 and an absent price gives
            // 0.0.
            this.strPrice = String.valueOf(this.price);
            if (obj.has("custom_attributes")) {
                JSONArray array = obj.getJSONArray("custom_attributes");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject specAtr = array.getJSONObject(i);
                    // If several entries carry special_price the last one wins; with none,
                    // specialPrice stays null.
                    if (specAtr.getString("attribute_code").equals("special_price")) {
                        String specStr = specAtr.getString("value");
                        // Cuts the text to two decimals without rounding, e.g. "19.9990" becomes
                        // "19.99"; "200" and "19.9" are first padded to "200.00" and "19.900".
                        specStr = (specStr.contains(".") ? specStr : specStr + ".") + "00";
                        this.specialPrice = specStr.substring(0, specStr.indexOf(".") + 3);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }
}
