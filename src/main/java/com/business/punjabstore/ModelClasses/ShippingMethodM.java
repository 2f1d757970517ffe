package com.business.punjabstore.ModelClasses;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shipping rate as returned for a cart. isSelected is local UI state only and is not read from
 * the JSON.
 */
public class ShippingMethodM implements Serializable {
    public String carrierCode;
    public String methodCode;
    public String carrierTitle;
    public String methodTitle;
    public int amount;
    public int baseAmount;
    public boolean available;
    public String errorMessage;
    public int priceExclTax;
    public int priceInclTax;
    public boolean isSelected = false;

    public ShippingMethodM(JSONObject jsonObject) {
        try {
            this.carrierCode = jsonObject.getString("carrier_code");
            this.methodCode = jsonObject.getString("method_code");
            this.carrierTitle = jsonObject.getString("carrier_title");
            this.methodTitle = jsonObject.getString("method_title");
            // getInt truncates decimal amounts toward zero, e.g. 5.99 is stored as 5. The same
            // applies to every amount and price field here.
            this.amount = jsonObject.getInt("amount");
            this.baseAmount = jsonObject.getInt("base_amount");
            this.available = jsonObject.getBoolean("available");
            this.errorMessage = jsonObject.getString("error_message");
            this.priceExclTax = jsonObject.getInt("price_excl_tax");
            this.priceInclTax = jsonObject.getInt("price_incl_tax");
        } catch (JSONException e) {
            // A missing or mistyped key blanks methodTitle, even if it was already read. Fields
            // after the failing key keep their defaults.
            e.printStackTrace();
            methodTitle = "";
        }
    }
}
