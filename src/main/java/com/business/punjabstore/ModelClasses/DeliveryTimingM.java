/*
 * Fetches delivery timings with a GET by handing the caller's callback straight to HTTP.execute.
 * initwithjson turns such a reply into a list of time strings.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;
import android.util.Log;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryTimingM {

    private static final String TAG = "DeliveryTimingM";
    public ArrayList<String> timeSlot;

    public void getDelevaryTimming(FRequestCallback cs, Context context)
    {
        try {
            HTTP.execute("rest/V1/website/deliverytiming/", "", "GET", cs, true, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void initwithjson(String s)
    {
        try {
            // Expects an array whose first object has a data array of plain strings; each string
            // is logged and added in order. On a parse error, timeSlot may be left null or only
            // partly filled.
            JSONArray ja =new JSONArray(s);
            JSONObject jo = ja.getJSONObject(0);
            JSONArray data = jo.getJSONArray("data");
            timeSlot = new ArrayList<>();
            for (int i = 0; i <data.length() ; i++) {
                String time = data.getString(i);
                timeSlot.add(time);
                Log.e(TAG, "time=====  "+time);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
