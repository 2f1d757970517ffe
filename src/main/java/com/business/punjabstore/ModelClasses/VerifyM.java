/*
 * Runs the OTP login in two steps. verifyOTP posts the code and keeps the reply in token.
 * callOtherFunctions, which relies on that token, stores it and then chains the cart id, profile,
 * optional guest cart merge and cart item requests. Each step starts the next from its success
 * callback. The progress bar that verifyOTP shows stays up until the last step finishes or a step
 * fails, and every UI change is posted to the main looper.
 */
package com.business.punjabstore.ModelClasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Callbacks.SuccessCallback;
import com.business.punjabstore.Connections.API;
import com.business.punjabstore.Connections.HTTP;
import com.business.punjabstore.R;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Verifies the OTP typed on OTPActivity and completes the login as the email path of
 * LoginActivity does: token, cart id, profile, guest cart merge, cart items. Then OTPActivity
 * finishes with loggedIn=true.
 */
public class VerifyM {

    private static final String TAG = "VerifyM";
    Context context;
    ProgressBar progressBar;
    Defaults defaults = new Defaults();
    CartM cartM = CartM.getInstance();
    /**
     * The raw response: the token as a JSON string, stored as LoginActivity stores it.
     */
    public String token;

    public VerifyM(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }

    /**
     * POSTs {"mobile":"91"+mobile,"otp"} without a token; the reply is the new bearer token.
     */
    public void verifyOTP(FRequestCallback fs, String mobile, String otp) {
        HashMap<String, Object> params = new HashMap<>();
        // The 91 prefix is prepended, so 9876543210 is sent as 919876543210.
        params.put("mobile", "91" + mobile);
        params.put("otp", otp);
        progressBar.setVisibility(View.VISIBLE);
        FRequestCallback o = new FRequestCallback() {
            @Override
            public void success(String s) {
                // On success the progress bar stays visible, because the chain started by
                // callOtherFunctions hides it when it ends.
                token = s;
                fs.success(s);
            }

            @Override
            public void failure(String s) {
                runOnMain(() -> progressBar.setVisibility(View.INVISIBLE));
                fs.failure(s);
            }
        };
        try {
            HTTP.execute(API.VERIFY_OTP, new JSONObject(params).toString(), "POST", o, true, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void callOtherFunctions() {
        // Stores the verified token as the bearer token before any later request in the chain.
        defaults.setBearerToken(token);
        cartM.getCartId(new Step() {
            @Override
            public void success(String json) {
                // The cart id arrives as a JSON string. The regex strips one leading and one
                // trailing quote, so "42" becomes 42, and an unquoted reply passes through
                // unchanged.
                String cartId = json.replaceAll("^\"|\"$", "");
                defaults.setCartId(cartId);
                getUserInfo(cartId);
            }
        }, context);
    }

    private void getUserInfo(String cartId) {
        UserInfoM userInfoM = UserInfoM.getInstance();
        userInfoM.getInfo(new Step() {
            @Override
            public void success(String json) {
                userInfoM.initWithJSON(json);
                defaults.setCustomerId(userInfoM.customerId);
                defaults.setUserName(userInfoM.firstName + " " + userInfoM.lastName);
                // An empty guest cart id means there is nothing to merge, so the cart items load
                // straight away. Otherwise the guest cart is merged first, and the items load
                // after that.
                if (defaults.getGuestcartId().equals("")) {
                    getCartItems(cartId);
                } else {
                    new LoginM().mergeGusetCartToCustomer(new Step() {
                        @Override
                        public void success(String json) {
                            getCartItems(cartId);
                        }
                    }, context);
                }
            }
        }, context);
    }

    private void getCartItems(String cartId) {
        cartM.getCartItems(cartId, new SuccessCallback() {
            @Override
            public void success() {
                // The last step hides the progress bar, shows the success toast and closes the
                // screen with RESULT_OK and loggedIn=true. The cast requires the constructor's
                // context to be that Activity.
                runOnMain(() -> {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(context, context.getResources().getString(R.string.login_success), Toast.LENGTH_LONG).show();
                    Activity activity = (Activity) context;
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("loggedIn", true));
                    activity.finish();
                });
            }
        }, context);
    }

    private void runOnMain(Runnable runnable) {
        // Posts to the main thread whichever thread the callback ran on.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A step of the chain: a failure stops it and shows the server's message.
     */
    private abstract class Step extends FRequestCallback {
        /**
         * Subclasses supply only success. Any failure hides the progress bar and shows the
         * server's message, and the later steps never start.
         */
        @Override
        public void failure(String message) {
            runOnMain(() -> {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            });
        }
    }
}
