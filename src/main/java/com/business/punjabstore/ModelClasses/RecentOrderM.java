/*
 * Fetches a customer's most recent order and keeps its status, order id, increment id and success
 * flag in public fields.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentOrderM {


    public String recentStatus,recentIncrement_id,recentOrder_id;

  public  boolean recentSuccess;

    public void getRecentOrder(  FRequestCallback fs, int customerId , Context c ) {
        FRequestCallback o = new FRequestCallback() {

            @Override
            public void success( String object ) {

                try {

                    // Only the first element of the array is read; an empty array or a missing key
                    // throws a JSONException and goes to fs.failure. The fields are set before
                    // fs.success receives the raw body, so the caller can read them there.
                    JSONArray recentOrders = new JSONArray(object) ;
                    JSONObject jsonObject = recentOrders.getJSONObject(0);

                     recentStatus = jsonObject.getString("status");
                     recentOrder_id = jsonObject.getString("order_id");
                     recentIncrement_id = jsonObject.getString("increment_id");
                      recentSuccess = jsonObject.getBoolean("success");

                    fs.success(object);
                } catch ( JSONException e ) {
                    e.printStackTrace();
                    fs.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String message){
                fs.failure(message);
            }
        };

        try {
            // An IOException is only printed, and fs is not called then.
            HTTP.execute( "rest/V1/recentorder/" + customerId, "", "GET", o , false , c );
        } catch ( IOException e ) {
            e.printStackTrace();
        }
    }

}
