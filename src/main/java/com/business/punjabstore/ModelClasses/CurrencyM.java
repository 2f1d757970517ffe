/*
 * Fetches the store's base currency and keeps its code and symbol on this instance. getCurrency
 * passes a handler to HTTP.execute for a GET on the currency path; the handler parses the reply
 * and then reports to the caller's Callback, so the fields should be read only after cs.success.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;
import android.util.Log;

import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyM {

    private  static  final String TAG = "CurrencyM";

    public String baseCurrencyCode;
    public String baseCurrencySymbol;


    public void getCurrency(final  Callback cs, Context context)
    {

        FRequestCallback o = new FRequestCallback() {
            @Override
            public void success(String s) {
                Log.e(TAG,"success=="+s);
                try {
                    JSONObject jo = new JSONObject(s);
                    // If either key is missing, JSONException sends control to cs.failure, and
                    // baseCurrencyCode may already be set by then.
                    baseCurrencyCode = jo.getString("base_currency_code");
                    baseCurrencySymbol = jo.getString("base_currency_symbol");
                    cs.success();

                } catch (JSONException e) {
                    e.printStackTrace();
                    cs.failure(e.getMessage());
                }

            }

            @Override
            public void failure(String s) {
               cs.failure(s);
            }
        };

        try {
            HTTP.execute("rest/V1/directory/currency", " ", "get", o, false,context);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
