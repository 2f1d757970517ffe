/*
 * Holds one admin search suggestion read from a JSON object with name, id, image, sku and type_id.
 */
package com.business.punjabstore.ModelClasses;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestedProductM {
    public String name;
    public String id;
    public String imgPath;
    /**
     * Stays simple when type_id is absent, or when any earlier key is missing, because the
     * exception ends parsing before type_id is read.
     */
    public String type_id= "simple";
    public String sku;

    SuggestedProductM(JSONObject jsonObject) {
        try {
            this.name = jsonObject.getString("name");
            this.id = jsonObject.getString("id");
            this.imgPath = jsonObject.getString("image");
            this.sku = jsonObject.getString("sku");
            this.type_id = jsonObject.getString("type_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
