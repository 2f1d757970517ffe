/*
 * Brand label/value pair filled by initWithJSON; a missing label leaves both fields null, since
 * value is read after it.
 */
package com.business.punjabstore.ModelClasses;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandM {
    public String label;
    public String value;

    public void initWithJSON(JSONObject jsonObject) {
        try {
            this.label = jsonObject.getString("label");
            this.value = jsonObject.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
