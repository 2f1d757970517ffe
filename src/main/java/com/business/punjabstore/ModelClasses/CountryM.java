/*
 * Loads the country list with its regions from a directory request, and carries countries between
 * Android components as a Parcelable. One instance acts as the container. getCountries fetches the
 * list, and initWithJSON appends one CountryM per element to countries, each holding its own
 * region list. Reading from a Parcel mirrors writing it, field by field.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class CountryM implements Parcelable {
    private static final String TAG = "CountryM";
    public String id;
    public String full_name_english;
    /**
     * initWithJSON appends to this list and never clears it, so parsing twice duplicates every
     * country.
     */
    public ArrayList<CountryM> countries = new ArrayList<>();
    /**
     * After initWithJSON, the container's field points at the last country's region list, because
     * the field is reassigned for each element before being passed on.
     */
    public ArrayList<AvailableRegion> availableRegions;
    public AvailableRegion availableRegion;

    public CountryM(){

    }

    /**
     * Reads in the same order that writeToParcel writes: id, name, regions, countries. Changing
     * one side without the other misreads every field after the change.
     */
    public CountryM(Parcel in) {
        id = in.readString();
        full_name_english = in.readString();
        AvailableRegion[] temp = in.createTypedArray(AvailableRegion.CREATOR);
        availableRegions = new ArrayList<>(Arrays.asList(temp));
        countries = in.readArrayList(CountryM.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(full_name_english);
        // availableRegions must be non-null here; the no-argument constructor leaves it null.
        AvailableRegion [] temp = new AvailableRegion[availableRegions.size()];
        dest.writeTypedArray(availableRegions.toArray(temp),0);
        dest.writeList(countries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CountryM> CREATOR = new Creator<CountryM>() {
        @Override
        public CountryM createFromParcel(Parcel in) {
            return new CountryM(in);
        }

        @Override
        public CountryM[] newArray(int size) {
            return new CountryM[size];
        }
    };

    public CountryM(String id_, String full_name_english_, ArrayList<AvailableRegion> availableRegions_) {
        id = id_;
        full_name_english = full_name_english_;
        availableRegions = availableRegions_;
    }

    public void initWithJSON(String jsonStr) {

        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i ++) {
                String id_ = jsonArray.getJSONObject(i).getString("id");
                String full_name_english_ = jsonArray.getJSONObject(i).getString("full_name_english");

                // Each country gets a new list, so countries don't share regions. A country
                // without available_regions gets an empty list.
                availableRegions = new ArrayList<>();
                if (jsonArray.getJSONObject(i).has("available_regions")) {
                    JSONArray avaiArray = jsonArray.getJSONObject(i).getJSONArray("available_regions");
                    for (int j = 0; j < avaiArray.length(); j++) {
                        availableRegion = new AvailableRegion(avaiArray.getJSONObject(j));
                        availableRegions.add(availableRegion);
                    }
                }

                CountryM c = new CountryM(id_, full_name_english_, availableRegions);
                countries.add(c);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getCountries(final Callback callback,final Context context){

        final String requestStr = "rest/V1/directory/countries";

        FRequestCallback requestCallback = new FRequestCallback() {
            @Override
            public void success(String successString) {

                Log.e(TAG, "success==");
                // initWithJSON prints parse errors without throwing, so callback.success runs even
                // for an unreadable response.
                initWithJSON(successString);
                callback.success();
            }

            @Override
            public void failure(String errorString) {
                callback.failure(errorString);
            }
        };

        try {
            HTTP.execute(requestStr,
                    "","GET",
                    requestCallback,
                    false,context);
        } catch (IOException e) {
            // An IOException from starting the request is only printed, and callback is then not
            // called.
            e.printStackTrace();
        }

    }
}
