/*
 * Models a promotional offer and loads offers and their products from the server. getOfferList and
 * getOfferProducts each wrap the caller's callback and parse a reply array whose first object
 * carries a success flag. They append results to offers or offerProducts on this instance before
 * passing the raw reply on. getOfferProducts first stores the given offerId, which toJSON then
 * puts in the POST body. The static fromPush fields are shared by every instance and are neither
 * read nor written here.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferM implements Serializable {
    public String offerTitle;
    public String offerId;
    public String offerImg;
    public ArrayList<OfferM> offers = new ArrayList<>();
    public ArrayList<OfferProduct> offerProducts = new ArrayList<>();
    public static boolean fromPush = false;
    public static String fromPushOfferId = "";

    public OfferM() {

    }


    /**
     * Reads offer_id, offer_title and offer_image in that order; the first missing key leaves it
     * and the later fields null.
     */
    public OfferM(JSONObject jo) {
        try {
            offerId = jo.getString("offer_id");
            offerTitle = jo.getString("offer_title");
            offerImg = jo.getString("offer_image");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getOfferList(final FRequestCallback fs1, Context context) {
        FRequestCallback fs = new FRequestCallback() {
            @Override
            public void success(String s) {
                try {
                    JSONArray ja = new JSONArray(s);
                    JSONObject jo = ja.getJSONObject(0);
                    Boolean status = jo.getBoolean("success");
                    if(status) {
                        JSONArray data1 = jo.getJSONArray("data");
                        for (int i = 0; i < data1.length(); i++) {
                            JSONObject jo1 = data1.getJSONObject(i);
                            OfferM offer = new OfferM(jo1);
                            // Results are appended, so repeating the call on one instance
                            // duplicates the offers.
                            offers.add(offer);
                        }
                        fs1.success(s);
                    }else {
                        // A false flag still calls success, but with this fixed text instead of
                        // the reply.
                        fs1.success("No offers found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fs1.failure(e.getMessage());
                }

            }

            @Override
            public void failure(String s) {
              fs1.failure(s);
            }
        };

        try {
            HTTP.execute("rest/V1/getoffers", "", "GET", fs, false, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getOfferProducts(final FRequestCallback fs1, Context context,String offerId) {
        // This must be set before toJSON runs below, because toJSON reads this field for the
        // request body.
        this.offerId = offerId;

        FRequestCallback fs = new FRequestCallback() {
            @Override
            public void success(String s) {
                try {
                    JSONArray ja = new JSONArray(s);
                    JSONObject jo = ja.getJSONObject(0);
                    Boolean status = jo.getBoolean("success");


                    if(status) {
                        // Here the data value is an object holding offer_image and a nested data
                        // array of products, unlike the flat data array in getOfferList.
                        offerImg = jo.getJSONObject("data").getString("offer_image");
                        JSONArray data1 = jo.getJSONObject("data").getJSONArray("data");
                        for (int i = 0; i < data1.length(); i++) {
                            JSONObject jo1 = data1.getJSONObject(i);
                            OfferProduct om = new OfferProduct(jo1);
                            offerProducts.add(om);
                        }
                        fs1.success(s);
                    }else {
                        fs1.success("No offers found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fs1.failure(e.getMessage());
                }

            }

            @Override
            public void failure(String s) {
                fs1.failure(s);
            }
        };

        try {
            HTTP.execute("rest/V1/getofferproducts ", toJSON(), "POST", fs, false, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String toJSON() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offerId", offerId);
        JSONObject paramsJO = new JSONObject(params);
        return paramsJO.toString();
    }

    public class OfferProduct extends ProductM implements java.io.Serializable{
        public String productImg;
        public String entityId;

        OfferProduct(JSONObject jo) {
            try {
                super.sku = jo.getString("sku");
                this.entityId = jo.getString("entity_id");
                strPrice = jo.getString("price");
                String special_p = jo.getString("special_price");
                // special_price is copied only when it is non-empty and not the text "null", which
                // is what getString returns for a JSON null; otherwise specialPrice is left
                // untouched.
                if (special_p != null && !special_p.equalsIgnoreCase("null") && !special_p.isEmpty()) {
                    this.specialPrice = special_p;
                }
                this.name = jo.getString("name");
                // valueOf throws IllegalArgumentException for a product_type not in ProductType,
                // and the catch below then leaves productImg and stockStatus unset.
                this.type = ProductType.valueOf(jo.getString("product_type"));
                this.productImg = jo.getString("product_image");
                // Stock status is built from the sku with ProductType.simple, whatever
                // product_type said.
                this.stockStatus = new StockStatusM(sku, ProductType.simple);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
