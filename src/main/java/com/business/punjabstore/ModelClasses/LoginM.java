/*
 * Builds login and account request bodies for a customer and sends them with HTTP.execute. Each
 * toJSON method puts its values in a HashMap and serializes it through JSONObject. The matching
 * request method then posts that body to a REST path. loginNumber parses the reply itself and
 * keeps the returned otp; the other request methods hand the caller's callback to HTTP.execute.
 * Which fields must be set first depends on the call: mobileNo for loginNumber, and userName and
 * password for loginEmail.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;
import android.util.Log;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginM {

    private  static  final String TAG = "LoginM";
    public String mobileNo;
    public String userName;
    public String password;
    public String otp;

    public LoginM()
    {

    }

    public LoginM(String mobileNo)
    {
        this.mobileNo = mobileNo;
    }

    public LoginM(String userName,String password)
    {
        this.userName = userName;
        this.password = password;
    }

    /**
     * A null mobileNo gives the text "91null", because string concatenation turns null into
     * "null".
     */
    public String toJSONMobile()
    {
        HashMap<String,Object> params = new HashMap<>();
        // number is sent with the "91" country code prefix
        params.put("mobile","91"+mobileNo);
        JSONObject paramsJO = new JSONObject(params);
        return paramsJO.toString();
    }
    public String toJSONemail()
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("username",userName);
        params.put("password",password);
        JSONObject paramsJO = new JSONObject(params);
        return paramsJO.toString();
    }
    public String toJSONFCM(String fcmtoken)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("token",fcmtoken);
        params.put("os","android");
        JSONObject paramsJO = new JSONObject(params);
        return paramsJO.toString();
    }
    public String toJSONalreadyemail(String email ,int websiteId)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("customerEmail",email);
        // websiteId is an int, so it is serialized as a JSON number, not a string.
        params.put("websiteId", websiteId);
        JSONObject paramsJO = new JSONObject(params);
        return paramsJO.toString();
    }

    public void loginNumber(final FRequestCallback fs, Context context)
    {
        FRequestCallback fRequestCallback = new FRequestCallback() {
            @Override
            public void success(String s) {

                try {
                    JSONArray ja = new JSONArray(s);
                    // An empty array reaches neither branch, so fs gets no call at all for that
                    // reply.
                    if (ja.length() > 0) {
                        JSONObject jo = ja.getJSONObject(0);
                        // The first object's success flag picks the branch. Both branches read
                        // message, and only the success branch reads otp, which stays stored on
                        // this instance after fs.success.
                        if (jo.getBoolean("success")) {
                             //success
                             String message = jo.getString("message");
                             otp = jo.getString("otp");
                             fs.success(message);
                        }
                       else
                       {
                           //failure
                           String message = jo.getString("message");
                           fs.failure(message);
                       }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not a JSON array, or that lacks success, message or otp,
                    // lands here and goes to fs.failure with the parser's message.
                    fs.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String s) {
                fs.failure(s);
            }
        };
        try {
            HTTP.execute("rest/V1/website/mobileotp/number",toJSONMobile(), "POST",fRequestCallback,true,context);
        } catch (IOException e) {
            e.printStackTrace();
            fs.failure(e.getMessage());
        }
    }

    public  void loginEmail(FRequestCallback cs, Context context)
    {
        try {
            // Sends userName and password as a JSON body; the reply is left for cs to read.
            HTTP.execute("rest/V1/integration/customer/token",toJSONemail(), "POST",cs,true,context);
        } catch (IOException e) {
            e.printStackTrace();
            cs.failure(e.getMessage());
        }
    }

    public void registerTokenwithServer(final FRequestCallback fs, String fcm_token, Context context) {
        FRequestCallback cs = new FRequestCallback() {
            @Override
            public void success(String s) {
                Log.e(TAG, "fcmregister success" + s);
            }

            @Override
            public void failure(String s) {
             fs.failure(s);
            }
        };
        try {
            HTTP.execute("rest/V1/registerdevice",toJSONFCM(fcm_token), "POST",fs,true,context);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void isEmailAvailable(FRequestCallback cs, Context context, final String email, int websiteId)
    {
        try {
            // The body pairs customerEmail with websiteId, and the reply goes unparsed to cs.
            HTTP.execute("rest/V1/customers/isEmailAvailable",toJSONalreadyemail(email, websiteId), "POST",cs,true,context);
        } catch (IOException e) {
            e.printStackTrace();
            cs.failure(e.getMessage());
        }
    }


    public void mergeGusetCartToCustomer( FRequestCallback cs, Context context)
    {
        try {
            HTTP.execute("rest/V1/mergeGuestCart",toJSONmergeGuestCart(), "POST",cs,true,context);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private String toJSONmergeGuestCart()
    {
        // The guest cart id comes from a new Defaults instance, so the body carries whatever id
        // Defaults holds when this runs.
        Defaults defaults = new Defaults();
        HashMap<String,Object> params = new HashMap<>();
        params.put("guestQuoteId",defaults.getGuestcartId());
        JSONObject paramsJO = new JSONObject(params);
        return paramsJO.toString();
    }
}
