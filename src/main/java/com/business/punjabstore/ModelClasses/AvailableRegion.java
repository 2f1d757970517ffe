/*
 * Region record of id, code and name, built from a JSON object and passed between Android
 * components as a Parcelable.
 */
package com.business.punjabstore.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailableRegion implements Parcelable {

    public String id;
    public String code;
    public String name;

    /**
     * Each value is read as a string. On a missing key the trace prints, and that field and the
     * ones after it stay null.
     */
    public AvailableRegion(JSONObject jsonObject) {
        try {
            this.id = jsonObject.getString("id");
            this.code = jsonObject.getString("code");
            this.name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in the same order writeToParcel writes, id then code then name; changing one order
     * without the other would swap field values.
     */
    public AvailableRegion(Parcel in) {
        id = in.readString();
        code = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AvailableRegion> CREATOR = new Creator<AvailableRegion>() {
        @Override
        public AvailableRegion createFromParcel(Parcel in) {
            return new AvailableRegion(in);
        }

        @Override
        public AvailableRegion[] newArray(int size) {
            return new AvailableRegion[size];
        }
    };
}
