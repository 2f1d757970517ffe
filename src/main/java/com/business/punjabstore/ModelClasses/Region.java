/*
 * Holds a region's id, code and name, built either from an API JSON object or from three strings,
 * and turns it back into a map for requests.
 */
package com.business.punjabstore.ModelClasses;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Region implements Serializable {
    private static final String TAG = "Region";
    public String regionCode, region;
    public int regionId ;

    public Region( JSONObject regoinJson ) throws JSONException {

        regionId = regoinJson.getInt("region_id");
        region = regoinJson.getString("region");
        regionCode = regoinJson.getString("region_code");
    }

    public Region(String id,String code,String name){
        region=name;
        regionCode=code;
        // id must be numeric; otherwise Integer.parseInt throws a NumberFormatException, which is
        // not caught.
        regionId=Integer.parseInt(id);
        Log.e(TAG, "id==" + regionId+",,code==" +regionCode+",,name="+region);
    }

    /**
     * The keys match the JSON that the first constructor reads.
     */
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
            map.put( "region_code", regionCode );
            map.put( "region", region );
            map.put( "region_id", regionId );
        return map;
    }

}
