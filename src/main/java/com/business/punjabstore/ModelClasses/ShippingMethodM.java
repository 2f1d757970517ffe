/*
 * Holds one shipping option parsed from a JSON object: carrier and method codes and titles,
 * amounts, availability, error text and both tax prices. It also has an isSelected flag that
 * starts false.
 */
package com.business.punjabstore.ModelClasses;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingMethodM implements Serializable {
    public String carrierCode;
    public String methodCode;
    public String carrierTitle;
    public String methodTitle;
    public String amount;
    public String baseAmount;
    public boolean available;
    public String errorMessage;
    public String priceExclTax;
    public String priceInclTax;
    public boolean isSelected = false;

    /**
     * Every key is required. The first missing or unreadable one throws: fields before it keep
     * their values, fields after it stay null or false, and methodTitle is then reset to an empty
     * string even if it had already been read.
     */
    public ShippingMethodM(JSONObject jsonObject) {
        try {
            this.carrierCode = jsonObject.getString("carrier_code");
            this.methodCode = jsonObject.getString("method_code");
            this.carrierTitle = jsonObject.getString("carrier_title");
            this.methodTitle = jsonObject.getString("method_title");
            // Amounts and prices are kept as the server's text, e.g. 5.99 stays "5.99".
            this.amount = jsonObject.getString("amount");
            this.baseAmount = jsonObject.getString("base_amount");
            this.available = jsonObject.getBoolean("available");
            this.errorMessage = jsonObject.getString("error_message");
            this.priceExclTax = jsonObject.getString("price_excl_tax");
            this.priceInclTax = jsonObject.getString("price_incl_tax");
        } catch (JSONException e) {
            e.printStackTrace();
            methodTitle = "";
        }
    }
}
