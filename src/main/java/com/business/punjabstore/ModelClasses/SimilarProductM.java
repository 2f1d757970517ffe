/*
 * Builds a ProductM subclass from a similar-products JSON entry, filling the inherited product
 * fields plus the entry's item_id.
 */
package com.business.punjabstore.ModelClasses;

import com.business.punjabstore.HelperClass.Constants;

import java.io.Serializable;

import org.json.JSONObject;

public class SimilarProductM extends ProductM implements Serializable {


    public String itemId;

    /**
     * Package-private, so only classes in this package can build one. Any exception, such as a
     * missing key, a type_id naming no ProductType constant or an unparsable price, is printed and
     * swallowed, leaving the later fields unset.
     */
    SimilarProductM(JSONObject jsonObject) {
        try {
            sku = jsonObject.getString("sku");
            itemId = jsonObject.getString("item_id");
            String priceStr = jsonObject.getString("price");
            String specialPriceStr = jsonObject.getString("special_price");
            // An empty special_price, or the text null in any case, is skipped, so specialPrice
            // keeps its inherited value; otherwise the text is passed through
            // Constants.convertTo2PlacesDecimal.
            if (specialPriceStr != null && !specialPriceStr.equalsIgnoreCase("null")
                    && !specialPriceStr.isEmpty()) {
                specialPrice = Constants.convertTo2PlacesDecimal(specialPriceStr);
            }
            name = jsonObject.getString("name");
            type = ProductType.valueOf(jsonObject.getString("type_id"));
            // Only records sku and type; no stock request is made until check is called on it.
            stockStatus = new StockStatusM(sku, type);
            price = Double.valueOf(priceStr);
            productImg = jsonObject.getString("product_image");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
