/*
 * Keeps the current customer's profile in one shared instance and moves it to and from the store's
 * customer REST endpoints. getInstance creates the object lazily. initWithJSON fills it from a
 * customer JSON string, including addresses and the mobile_number custom attribute, and toJSON
 * writes the profile back under a customer key for update's PUT. getInfo and getWebsiteId only
 * send GET requests and hand the raw response to the caller's callback, while init takes a website
 * id from the first entry of a JSON array. subscribeNewsLetter passes a POST's outcome unchanged
 * to the caller.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;
import android.net.Uri;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoM implements Serializable {
    public static final String TAG = "UserInfoM";

    public int customerId;
    /**
     * Shared instance handed out by getInstance; because it is static, every caller works on the
     * same profile.
     */
    private static UserInfoM userInfoM;
    public ArrayList<AddressM> alAddressM;
    public int groupId;
    /**
     * These defaults stay when initWithJSON finds no default_billing or default_shipping key, and
     * toJSON then sends them as they are.
     */
    public String defaultBilling = "";
    public String defaultShipping = " ";
    public String createdAt;
    public String updateAt;
    public String createdIn;
    public String email;
    public String firstName;
    public String lastName;
    public int storeId;
    public int websiteId;
    /**
     * Rebuilt from alAddressM on every toJSON call.
     */
    public ArrayList<HashMap<String,Object>> alHashamps;
    /**
     * Holds only entries whose attribute_code is mobile_number; it stays null until initWithJSON
     * reaches the custom_attributes array.
     */
    public ArrayList<CustomAttributes> customAttributes;

    /**
     * Private so that instances come only from getInstance; the address list starts empty rather
     * than null.
     */
    private UserInfoM() {
        alAddressM = new ArrayList<>();
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static UserInfoM getInstance() {
        if (userInfoM == null) {
            userInfoM = new UserInfoM();
        }
        return userInfoM;
    }

    /**
     * Method to initialize user's information from JSON string converted from JSONObject
     *
     * @param userJSONObjStr string of user's information
     */
    public void initWithJSON(String userJSONObjStr) {
        // The keys id, group_id, created_at, updated_at, email, firstname, lastname, store_id,
        // website_id, addresses and custom_attributes are required. If one is missing, the
        // exception is printed and parsing stops: fields read so far are updated and the rest keep
        // their previous values.
        try {
            JSONObject userJSONObject = new JSONObject(userJSONObjStr);
            this.customerId = userJSONObject.getInt("id");
            this.groupId = userJSONObject.getInt("group_id");
            if (userJSONObject.has("default_billing"))
                this.defaultBilling = userJSONObject.getString("default_billing");
            if (userJSONObject.has("default_shipping"))
                this.defaultShipping = userJSONObject.getString("default_shipping");
            this.createdAt = userJSONObject.getString("created_at");
            this.updateAt = userJSONObject.getString("updated_at");
            if (userJSONObject.has("created_in"))
                this.createdIn = userJSONObject.getString("created_in");
            this.email = userJSONObject.getString("email");
            this.firstName = userJSONObject.getString("firstname");
            this.lastName = userJSONObject.getString("lastname");
            this.storeId = userJSONObject.getInt("store_id");
            this.websiteId = userJSONObject.getInt("website_id");

            JSONArray addressArray = userJSONObject.getJSONArray("addresses");
            // The address list is replaced rather than appended to, so parsing again does not
            // duplicate addresses; if reading an entry throws, the new list keeps only the entries
            // before it.
            alAddressM = new ArrayList<>();
            for (int arrIndex = 0; arrIndex < addressArray.length(); arrIndex++) {
                AddressM addressM = new AddressM(addressArray.getJSONObject(arrIndex));
                alAddressM.add(addressM);
            }
            JSONArray customAttributesJsonArray = userJSONObject.getJSONArray("custom_attributes");
            customAttributes = new ArrayList<>();
            for (int arrIndex = 0; arrIndex < customAttributesJsonArray.length(); arrIndex++) {
                // For example, entries for gender and mobile_number yield a single
                // CustomAttributes, built from the mobile_number entry.
                if (customAttributesJsonArray.getJSONObject(arrIndex).getString("attribute_code").equals("mobile_number")) {
                    CustomAttributes customAttributesM = new CustomAttributes(customAttributesJsonArray.getJSONObject(arrIndex));
                    customAttributes.add(customAttributesM);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class CustomAttributes implements Serializable {
        String attribute_code;
        String value;


        /**
         * Besides storing the pair, passes the value to setMobileNumber on a new Defaults object;
         * it does this for whatever attribute it is given, though initWithJSON only passes it
         * mobile_number entries.
         */
        public CustomAttributes(JSONObject jsonObject) {
            try {
                this.attribute_code = jsonObject.getString("attribute_code");
                this.value = jsonObject.getString("value");

                Defaults defaults = new Defaults();
                defaults.setMobileNumber(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to fetch the current user's information
     *
     * @param mFRequestCallback to notify which method to run Success or Failure throughout the network transaction
     * @param ctx               object of Context
     */
    public void getInfo(FRequestCallback mFRequestCallback, Context ctx) {
        try {
            // The response goes to the caller's callback untouched and is not parsed into this
            // object here; an IOException is only printed.
            HTTP.execute("rest/V1/customers/me", "", "GET", mFRequestCallback, true, ctx);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller receives the raw response; init parses a JSON array whose first object has an id.
     */
    public void getWebsiteId(FRequestCallback mFRequestCallback, Context ctx) {
        try {
            HTTP.execute("rest/V1/store/websites", "", "GET", mFRequestCallback, true, ctx);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces an object with a single customer key holding the fields, with each address
     * converted by AddressM.toJSON; two addresses give a two-element addresses array, and a null
     * alAddressM gives an empty one.
     */
    public String toJSON() {
        HashMap<String, Object> userInfoHPM = new HashMap<>();
        userInfoHPM.put("id", customerId);
        userInfoHPM.put("group_id", groupId);
        userInfoHPM.put("default_billing", defaultBilling);
        userInfoHPM.put("default_shipping", defaultShipping);
        userInfoHPM.put("created_at", createdAt);
        userInfoHPM.put("updated_at", updateAt);
        userInfoHPM.put("created_in", createdIn);
        userInfoHPM.put("email", email);
        userInfoHPM.put("firstname", firstName);
        userInfoHPM.put("lastname", lastName);
        userInfoHPM.put("store_id", storeId);
        userInfoHPM.put("website_id", websiteId);
        alHashamps = new ArrayList<>();
        if(alAddressM!=null) {
            for (int index = 0; index < alAddressM.size(); index++) {
                alHashamps.add(alAddressM.get(index).toJSON());
            }
        }
        userInfoHPM.put("addresses", alHashamps);
        HashMap<String,Object> customerhash=new HashMap<>();
        customerhash.put("customer",userInfoHPM);
        return new JSONObject(customerhash).toString();
    }

    /**
     * Method to update user's information
     *
     * @param mFRequestCallback to notify which method to run Success or Failure throughout the network transaction
     * @param ctx               object of Context
     */
    public void update(FRequestCallback mFRequestCallback, Context ctx) {
        try {
            // The body is built from the fields as they are at call time, so any changes must be
            // made before calling.
            HTTP.execute("rest/V1/customers/me", toJSON(), "PUT", mFRequestCallback, true, ctx);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to subscribe Newsletter for user
     *
     * @param callback to notify success or failure
     * @param email    email address for which subscription would be done
     * @param activity object of activity
     */
    public void subscribeNewsLetter(final FRequestCallback callback, String email, Context activity) {
        // The wrapper only passes success and failure unchanged to the given callback.
        FRequestCallback mFcallback = new FRequestCallback() {
            @Override
            public void success(String response) {
                callback.success(response);
            }

            @Override
            public void failure(String message) {
                callback.failure(message);
            }
        };
        try {
            // The email is one path segment, so it is URL-encoded.
            HTTP.execute("rest/V1/website/newsletter/" + Uri.encode(email), "", "POST", mFcallback, true, activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to read the website id from the first entry of the websites list
     *
     * @param jsonData JSON string of website info
     */
    public void init(String jsonData) {
        // For [{id 1}, {id 2}] websiteId becomes 1; an empty array or a first entry without id
        // throws inside the try, so websiteId keeps its previous value.
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            JSONObject websiteObject = jsonArray.getJSONObject(0);
            this.websiteId = websiteObject.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
