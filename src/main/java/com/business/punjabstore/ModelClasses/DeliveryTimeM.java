/*
 * Models one delivery date with its day name and time slots, and also fetches the full list of
 * dates from the server. getDelevaryTimming sends a GET through HTTP.execute and parses the first
 * object of the reply array. When its status is 1, it builds one DeliveryTimeM per data entry into
 * timeMS, then passes the raw reply to the caller. The selected fields and TimeSlot.isSelected
 * start empty or false and are not set anywhere here.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryTimeM implements Serializable {

    public String date;
    public String day;
    public ArrayList<TimeSlot> timeSlots = new ArrayList<TimeSlot>();
    public ArrayList<DeliveryTimeM> timeMS = new ArrayList<>();
    public String selectedDate = "" ;
    public String selectedTime = "";
    public String selectedDay = "";

    public class TimeSlot implements Serializable
    {
        public String time;
        public  boolean isSelected = false;


        /**
         * A slot whose object lacks time keeps a null time; the exception is only printed.
         */
        public TimeSlot(JSONObject jo)
        {
            try {
                time = jo.getString("time");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public DeliveryTimeM()
    {

    }
    public DeliveryTimeM(JSONObject jo)
    {

        try {
            date = jo.getString("date");
            day = jo.getString("day");
            // A missing date, day or time_slot stops the parsing at that key, leaving later fields
            // null and timeSlots possibly partly filled.
            JSONArray ja = jo.getJSONArray("time_slot");
            for (int i = 0; i < ja.length() ; i++) {

                TimeSlot t = new TimeSlot(ja.getJSONObject(i));
                timeSlots.add(t);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void getDelevaryTimming(final FRequestCallback fs, Context context)
    {

        FRequestCallback o = new FRequestCallback() {
            @Override
            public void success(String s) {

                try {
                    JSONArray ja =new JSONArray(s);
                    JSONObject jo = ja.getJSONObject(0);

                    int status = jo.getInt("status");
                    if(status == 1) {

                        JSONArray data = jo.getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dataJO = data.getJSONObject(i);
                            DeliveryTimeM deliveryTimeM =new  DeliveryTimeM(dataJO);
                            // Entries are appended, so calling this twice on one instance adds the
                            // dates a second time.
                            timeMS.add(deliveryTimeM);
                        }
                        fs.success(s);
                    }
                    else
                    {
                        // A status other than 1 still reports success, but with this fixed text in
                        // place of the reply, so callers must check which string they got.
                        fs.success("No timings found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fs.failure(e.getMessage());
                }

            }

            @Override
            public void failure(String s) {
                fs.failure(s);
            }
        };

        try {
            HTTP.execute("rest/V1/website/deliverytiming/", "", "GET", o, true,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
