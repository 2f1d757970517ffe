/*
 * Holds one configurable-product option whose values arrive as bare value_index numbers, then
 * fills in their labels and swatch data from a second request. The JSON constructor reads the
 * option and creates one Value per value_index. getOptionFor then fetches swatch data for every
 * option's attribute id in one GET, parses it into OptionM objects, and copies the matching swatch
 * fields onto each option's values and inputType. successCallback.success is called after a
 * completed response, after a parse error and after a request failure, so callers go on whether or
 * not the values were filled.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;
import android.util.Log;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Callbacks.SuccessCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurableProductOptionM implements java.io.Serializable {
    private static final String TAG = "ConfigOptionM";
    public int id;
    public String attributeId;
    public String label;
    public int productId;
    public int position;
    public String inputType = "";
    public ArrayList<Value> values_al = new ArrayList<>();
    public int selectedValue;

    /**
     * Constant names equal their strings, so valueOf on the JSON type accepts exactly "color",
     * "text" or "image" and nothing else.
     */
    public static enum  OptionContentType{
        color("color"),
        text("text"),
        image("image");

        private String strVal;

        OptionContentType(String strVal) {
            this.strVal = strVal;
        }

        @Override
        public String toString() {
            return strVal;
        }
    }

    public class Value implements java.io.Serializable {
        public int valueIndex;
        public String optionId;
        public String value;
        public String label;
        public String sortOrder;
        public OptionContentType type;
        public boolean isSelected = false;
        public boolean isAvailable = true;

        public Value(JSONObject jsonObject) {
            try {
                value = jsonObject.getString("value");
                label = jsonObject.getString("label");
                sortOrder = jsonObject.getString("sort_order");
                optionId = jsonObject.getString("option_id");
                // An unknown type string throws IllegalArgumentException, which this JSONException
                // handler does not catch.
                type = OptionContentType.valueOf(jsonObject.getString("type"));
                valueIndex = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public Value(int valueIndex_) {
            valueIndex = valueIndex_;
        }
    }

    public class OptionM {
        public String attributeId;
        public String inputType;
        public ArrayList<Value> values = new ArrayList<>();

        public OptionM(){

        }

        public OptionM(JSONObject jsonObject) {

            try {
                // Trimmed so that it can equal a ConfigurableProductOptionM's attributeId even
                // when the swatch response pads it with spaces.
                attributeId = jsonObject.getString("attribute_id").trim();
                // Every swatch option gets "swatch", and getOptionFor copies that into the
                // matching configurable option's inputType.
                inputType = "swatch";
                JSONArray jsonArray = jsonObject.getJSONArray("values");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Value value = new Value(jsonArray.getJSONObject(i));
                    values.add(value);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public ConfigurableProductOptionM() {

    }

    public ConfigurableProductOptionM(JSONObject jsonObject) {
        try {
            id = jsonObject.getInt("id");
            attributeId = jsonObject.getString("attribute_id");
            String label_ = jsonObject.getString("label");
            // Capitalises the first letter, so "size" becomes "Size". An empty label throws
            // StringIndexOutOfBoundsException, which is not caught here.
            label = label_.substring(0,1).toUpperCase() + label_.substring(1);
            productId = jsonObject.getInt("product_id");
            position = jsonObject.getInt("position");


            if (jsonObject.has("values")) {
                JSONArray jsonArray = jsonObject.getJSONArray("values");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Only value_index is read; the other Value fields stay null until
                    // getOptionFor fills them.
                    Value value = new Value(jsonArray.getJSONObject(i).getInt("value_index"));
                    values_al.add(value);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getOptionFor(final ArrayList<ConfigurableProductOptionM> configOptions,
                                   final SuccessCallback successCallback,
                                   Context context) {

        String requestUrl = "rest/V1/attribute/swatches/";

        // Example: attribute ids 93 and 142 give the path "rest/V1/attribute/swatches/ 93,142,",
        // with the leading space and trailing comma kept as built.
        String append = " ";
        for (ConfigurableProductOptionM option : configOptions) {
            append += option.attributeId + ",";
        }

        requestUrl += append;

        // Created fresh for each call and filled only inside the response callback.
        final ArrayList<OptionM> options = new ArrayList<>();

        FRequestCallback requestCallback = new FRequestCallback() {
            @Override
            public void success(String successString) {
                Log.e(TAG, "getOptionFor sucess==");
                try {
                    JSONArray jsonArray = new JSONArray(successString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        options.add(new OptionM(jsonArray.getJSONObject(i)));
                    }

                    for (ConfigurableProductOptionM configOption : configOptions) {

                        for (Value value : configOption.values_al) {
                            for (OptionM option_ : options) {

                                // This inputType copy runs once per value of the option and gives
                                // the same result each time. An option with no values never gets
                                // its inputType set.
                                if (option_.attributeId.equals(configOption.attributeId)){
                                    configOption.inputType = option_.inputType;
                                }

                                for (Value value1 : option_.values) {
                                    // Compares the swatch's option_id string with the value_index
                                    // as text, so value_index 167 matches option_id "167".
                                    if (value1.optionId.equals(value.valueIndex + "")) {
                                        value.optionId = value1.optionId;
                                        value.value = value1.value;
                                        value.type = value1.type;
                                        value.sortOrder = value1.sortOrder;
                                        value.label = value1.label;
                                    }
                                }

                            }
                        }

                    }

                    successCallback.success();

                } catch (JSONException e) {
                    // A parse error goes on as a failure does, with the values unfilled.
                    e.printStackTrace();
                    successCallback.success();
                }
            }

            @Override
            public void failure(String errorString) {
                Log.e(TAG, "failure==");
                // A failed request also reports success, leaving inputType at "" and the values
                // holding only value_index.
                successCallback.success();
            }
        };

        try {
            HTTP.execute(requestUrl,
                    "","GET",
                    requestCallback,
                    false,context);
        } catch (IOException e) {
            // An IOException from starting the request is only printed, and successCallback is
            // then not called.
            e.printStackTrace();
        }
    }
}
