/*
 * Sends one asynchronous JSON request with OkHttp and reports the outcome to an FRequestCallback.
 * The URL is API.API_PREFIX plus the request path. The bearer token read from Defaults goes on
 * every request except login, registration and OTP verification. An exact 200 passes the raw body
 * to success; any other status or a network error goes to failure.
 */
package com.business.punjabstore.Connections;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTP {
    /**
     * Media type of every request body; even GET and DELETE calls create one from body, though it
     * is not attached to them.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final static String TAG = "Http";
    static ProgressBar pgBar;

    /**
     * The method is matched without regard to case. Anything other than POST, PUT or DELETE leaves
     * OkHttp's default GET. Both callbacks run on an OkHttp background thread, so callers must
     * switch threads before touching views.
     */
    public static void execute(final String request, final String body, final String method, final FRequestCallback frc, final boolean hasLoader, final Context context) throws IOException {
        try {
            RequestBody rBody = RequestBody.create(JSON, body);

            Request.Builder b = new Request.Builder();
            b.url(API.API_PREFIX+request);
            b.addHeader("Content-Type", "application/json");

            String bearerToken = "Bearer " + new Defaults().getBearerToken();
            // Quote characters are removed because a token stored as a JSON string keeps its
            // quotes.
            bearerToken = bearerToken.replace("\"", "");

            // login, registration and OTP verification are sent without a token
            if (!request.equals(API.LOGIN_NUMBER) && !request.equals(API.REGISTER) && !request.equals(API.VERIFY_OTP)) {
                b.addHeader("Authorization", bearerToken);
            }
            if (method.equalsIgnoreCase("POST")) {
                b.post(rBody);
            } else if (method.equalsIgnoreCase("PUT")) {
                b.put(rBody);
            } else if (method.equalsIgnoreCase("delete")) {
                b.delete();
            }
            Request r = b.build();

            Headers headers = r.headers();
            for(int i = 0; i < headers.size(); i++){
                String name = headers.name(i);
                // The token is masked so it never reaches the log.
                String value = name.equalsIgnoreCase("Authorization") ? "***" : headers.value(i);
                Log.e(TAG, "header===" +name +",,,,"+value);
            }

            // A new client is built per call with 30-second connect, read and write timeouts.
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            httpBuilder.connectTimeout(30, TimeUnit.SECONDS);
            httpBuilder.readTimeout(30, TimeUnit.SECONDS);
            httpBuilder.writeTimeout(30, TimeUnit.SECONDS);
            OkHttpClient client = httpBuilder.build();

            Call call = client.newCall(r);
            Log.e(TAG, "execute: "+API.API_PREFIX+request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Something went wrong
                    e.printStackTrace();
                    Log.e(TAG, "OkHttp onFailurec...." + e.getMessage());
                    // Network failures such as timeouts pass the exception message, which may be
                    // null.
                    frc.failure(e.getMessage());
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    Log.e(TAG, "response code===" + response.code());
                    int resCode = response.code();
                    // The body can be read only once, so it is kept in resStr for both branches.
                    String resStr = response.body().string();
                    // Bodies are not logged: they carry passwords, tokens and one-time codes.
                    Log.e(TAG, ",,request==" + API.API_PREFIX+request);
                    // Only exactly 200 counts as success; 201 or 204 still take the failure path.
                    if(resCode==200)frc.success(resStr);
                    else{
                        // A non-200 body without a JSON "message" field (an HTML error page, say)
                        // fails with the status text instead.
                        try {
                            // For example, a 401 whose body is {"message":"x"} calls failure("x").
                            JSONObject jsonObject=new JSONObject(resStr);
                            String message=jsonObject.getString("message");
                            frc.failure(message);
                        } catch (JSONException e){
                            e.printStackTrace();
                            frc.failure(response.message());
                        }

                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the request are only printed, so frc gets neither success nor
            // failure.
            e.printStackTrace();
        }
    }
}
