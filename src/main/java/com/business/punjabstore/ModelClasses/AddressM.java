/*
 * Customer address model that is parsed from and written back to the store's REST JSON, and that
 * can ask the server which shipping methods apply to it. One constructor fills it from a server
 * JSON object and another from form values. toJSON produces a keyed map for address payloads,
 * while toJSONForShippingAddress builds the wrapped body that getShippingMethod posts. The inner
 * Street class holds exactly two street lines. getShippingMethod picks a logged-in or guest cart
 * endpoint by whether a bearer token is present, and appends the parsed results to shippingMethods
 * before notifying the callback.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;
import android.util.Log;

import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;
import com.business.punjabstore.HelperClass.Constants;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressM implements Serializable{
    private final String TAG = "AddressM";
    public int id;
    public int customerId;
    public int regionId;
    public String countryId;
    public String telephone;
    public String postCode;
    public String city;
    public String firstName;
    public String lastName;
    /**
     * Both flags default to false, and the JSON constructor changes them only when their keys are
     * present.
     */
    public boolean defaultBilling = false;
    public boolean defaultShipping = false;
    public Region region;
    public Street street;
    public boolean isSelected ;
    /**
     * Filled by getShippingMethod, which only appends to it and does not clear it first, so a
     * second call adds to the first call's results.
     */
    public ArrayList<ShippingMethodM> shippingMethods = new ArrayList<>();

    /**
     * Keys are read in order. A missing or mistyped required key throws, the catch prints the
     * trace, and every field after that key keeps its default of 0, null or false.
     */
    public AddressM(JSONObject jsonObject) {
        try {

            this.id = jsonObject.getInt("id");
            this.customerId = jsonObject.getInt("customer_id");
            this.regionId = jsonObject.getInt("region_id");
            this.countryId = jsonObject.getString("country_id");
            this.telephone = jsonObject.getString("telephone");
            this.postCode = jsonObject.getString("postcode");
            this.city = jsonObject.getString("city");
            this.firstName = jsonObject.getString("firstname");
            this.lastName = jsonObject.getString("lastname");

            // The default flags are optional in the response, so they are read only when present.
            if (jsonObject.has("default_shipping"))
                this.defaultShipping = jsonObject.getBoolean("default_shipping");

            if (jsonObject.has("default_billing"))
                this.defaultBilling = jsonObject.getBoolean("default_billing");

            // The nested region object and the street array are required; how the street array's
            // length is handled is set out in the Street constructor.
            this.region = new Region(jsonObject.getJSONObject("region"));
            this.street = new Street(jsonObject.getJSONArray("street"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Form constructor: id, customerId and regionId stay 0 and shippingMethods starts empty, and
     * the region id travels inside the Region object instead.
     */
    public AddressM(String firstName, String lastName, String telephone, String streetLine1, String streetLine2, String city, Region region,
                    String postcode, String countryId, boolean isDefaultBilling, boolean isDefaultShipping) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.telephone = telephone;
        this.street = new Street(streetLine1, streetLine2);
        this.city = city;
        this.postCode = postcode;
        this.countryId = countryId;
        this.defaultBilling = isDefaultBilling;
        this.defaultShipping = isDefaultShipping;
        this.region = region;
    }

    /**
     * region_id is taken from region.regionId, not the regionId field. region and street must be
     * non-null or this throws NullPointerException.
     */
    public HashMap<String, Object> toJSON() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", this.id);
        data.put("customer_id", this.customerId);
        data.put("region_id", this.region.regionId);
        data.put("country_id", this.countryId);
        data.put("telephone", this.telephone);
        data.put("postcode", this.postCode);
        data.put("city", this.city);
        data.put("firstname", this.firstName);
        data.put("lastname", this.lastName);
        data.put("default_billing", this.defaultBilling);
        data.put("default_shipping", this.defaultShipping);
        data.put("region", this.region.toHashMap());
        data.put("street", this.street.toArray());
        return data;
    }

    /**
     * Leaves every field at its default, so region and street are null until set, and both JSON
     * builders need them.
     */
    public AddressM() {

    }


    /**
     * Builds {"address": {...}} for the shipping estimate. With a bearer token it adds customer_id
     * and the email from UserInfoM and ignores guestEmail; otherwise it sends guestEmail as given.
     */
    public String toJSONForShippingAddress(Context context, String guestEmail) {

        try {
            JSONObject mainobj = new JSONObject();
            HashMap<String, Object> data = new HashMap<>();

            data.put("region", this.region.region);
            data.put("region_id", this.region.regionId);
            data.put("region_code", this.region.regionCode);
            data.put("country_id", this.countryId);
            data.put("street", this.street.toArray());
            data.put("postcode", this.postCode);
            data.put("city", this.city);
            data.put("firstname", this.firstName);
            data.put("lastname", this.lastName);
            if (Constants.checkifBearerTokenpresent(context)){
                data.put("customer_id", this.customerId);
                data.put("email",UserInfoM.getInstance().email );
            }else{
                data.put("email",guestEmail);
            }
            data.put("telephone", this.telephone);
            data.put("same_as_billing", 1);
            mainobj.put("address", new JSONObject(data));
            return mainobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when building the JSON throws, so the request would then carry a one-space
        // body.
        return " ";
    }

    /**
     * Non-static inner class, so each Street holds a reference to its enclosing AddressM.
     */
    public class Street implements Serializable {
        public String streetLine1;
        public String streetLine2;

        public Street(JSONArray jsonArray) throws JSONException {
            if (jsonArray.length() == 2) {
                this.streetLine1 = jsonArray.getString(0);
                this.streetLine2 = jsonArray.getString(1);
            } else if (jsonArray.length() == 1) {
                this.streetLine1 = jsonArray.getString(0);
                this.streetLine2 = "";
            } else {
                this.streetLine1 = "";
                this.streetLine2 = "";
            }
        }

        public Street(String line1, String line2) {
            this.streetLine1 = line1;
            this.streetLine2 = line2;
        }

        public ArrayList<String> toArray() {
            ArrayList<String> data = new ArrayList<>();
            data.add(this.streetLine1);
            data.add(this.streetLine2);
            return data;
        }
    }


    /**
     * Inserts the same AddressM reference again right after position and returns the list it
     * changed; e.g. [A, B] with position 0 becomes [A, A, B]. position must be from 0 to size-1 or
     * get throws IndexOutOfBoundsException.
     */
    public ArrayList<AddressM> modifyAddresses(ArrayList<AddressM> addresses, int position) {
        addresses.add(position + 1, addresses.get(position));
        return addresses;
    }

    /**
     * email is used only on the guest path; with a bearer token the body takes the email from
     * UserInfoM instead.
     */
    public void getShippingMethod(final Callback callback, Context context, String email) {
        FRequestCallback requestCallback= new FRequestCallback() {
            @Override
            public void success(String response) {
                Log.e(TAG, "success==" + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Each array element becomes one ShippingMethodM. On a parse error the methods
                    // added so far stay and callback.success still runs.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ShippingMethodM shippingMethod = new ShippingMethodM(jsonObject);
                        shippingMethods.add(shippingMethod);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.success();
            }

            @Override
            public void failure(String message) {
                callback.failure(message);
            }
        };

        try {
            if (Constants.checkifBearerTokenpresent(context)){
                HTTP.execute("rest/V1/carts/mine/estimate-shipping-methods", toJSONForShippingAddress(context,""), "POST", requestCallback,true, context);
            }else{
                // Guest carts are addressed by the guest cart id stored in Defaults.
                HTTP.execute("rest/V1/guest-carts/"+new Defaults().getGuestcartId()+"/estimate-shipping-methods", toJSONForShippingAddress(context,email), "POST", requestCallback,true, context);
            }
        } catch (IOException e) {
            // An IOException is only printed, so the callback is not told of it.
            e.printStackTrace();
        }

    }
}
