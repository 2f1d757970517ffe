/*
 * Holds one attribute_code and value pair read from a JSON object, with the value rewritten for
 * some codes.
 */
package com.business.punjabstore.ModelClasses;

import com.business.punjabstore.Connections.API;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAttributeM implements Serializable {

     public String attributeCode;
     public String value;


    private CustomAttributeM(JSONObject jo)
    {
        try {
            attributeCode = jo.getString("attribute_code");

            // For description and any code not named below, value is read as is. For category_ids,
            // value becomes the fixed "0" without reading the key. For image, value becomes a URL:
            // API.API_PREFIX, then the media path, then the stored value.
            if(attributeCode.equals("description")) {
                value = jo.getString("value");
            }
            else if(attributeCode.equals("category_ids"))
            {
                value = "0";
            }
            else if(attributeCode.equals("image"))
            {
                value = API.API_PREFIX+"pub/media/catalog/product"+jo.getString("value");
            }
            else
            {
                value = jo.getString("value");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
