package com.business.punjabstore.ModelClasses;

import android.content.Context;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.API;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckerM {

    public String android_version = "0.0.0";
    public boolean android_force_update;

    /**
     * Reads [{"android_version":s,"android_force_update":b}]. On success fs receives the raw
     * response text; a parse error goes to fs.failure.
     */
    public void getVersion(FRequestCallback fs, Context c) {
        FRequestCallback o = new FRequestCallback() {
            @Override
            public void success(String object) {
                try {
                    JSONObject jsonObject = new JSONArray(object).getJSONObject(0);
                    android_version = jsonObject.getString("android_version");
                    android_force_update = jsonObject.getBoolean("android_force_update");
                    fs.success(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fs.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String message) {
                fs.failure(message);
            }
        };
        try {
            HTTP.execute(API.VERSION_CHECKER, "", "GET", o, false, c);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dotted versions part by part: 1 when a is newer than b, -1 when older, 0 when equal.
     * "1.10" is newer than "1.9", and a missing part counts as 0.
     */
    public int compare(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int nb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (na != nb) return na > nb ? 1 : -1;
        }
        return 0;
    }
}
