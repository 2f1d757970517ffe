/*
 * Parses a cart totals response into the subtotal string and one TotalSegment per total_segments
 * element, kept in order. JSON errors are printed and stop parsing at the key that failed.
 */
package com.business.punjabstore.ModelClasses;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartTotalM implements Serializable {

    public String subtotal;
    public ArrayList<TotalSegment> segments = new ArrayList<>();

    public class TotalSegment implements Serializable {
        public String code;
        public String title;
        public double value;
        public String area;

        public TotalSegment(JSONObject jsonObject) {
            try {
                title = jsonObject.getString("title");
                code = jsonObject.getString("code");
                value = jsonObject.getDouble("value");
                // area is optional and stays null when absent. title, code and value are required,
                // and a missing one leaves the fields after it unset.
                if (jsonObject.has("area")) {
                    area = jsonObject.getString("area");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public CartTotalM(JSONObject jsonObject) {
        try {
            subtotal = jsonObject.getString("subtotal");
            // If total_segments is missing or is not an array, segments stays empty while subtotal
            // is already set.
            JSONArray jsonArray = jsonObject.getJSONArray("total_segments");
            for (int i = 0; i < jsonArray.length(); i++) {
                TotalSegment segment = new TotalSegment(jsonArray.getJSONObject(i));
                segments.add(segment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
