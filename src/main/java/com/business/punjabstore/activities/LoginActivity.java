/*
 * Signs a customer in either by mobile number with a one-time code or by email or mobile plus
 * password, then prepares the customer's cart before closing. The password path is a chain of
 * asynchronous calls: loginwithEmail gets a bearer token and a cart id, getUserInfo stores the
 * customer details and may merge a guest cart through moveGusetCartToCustomer, then getCartItem,
 * getCartTotal and checkcart run in that order before openActivity finishes the screen. The number
 * path has loginWithNumber request a code and hand off to OTPActivity, whose result closes this
 * screen when it reports a login. Network callbacks post their view work to the main looper, and
 * the fields loginM, cartM and cart_id carry state from one step to the next.
 */
package com.business.punjabstore.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Callbacks.SuccessCallback;
import com.business.punjabstore.Callbacks.alert;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.ModelClasses.LoginM;
import com.business.punjabstore.ModelClasses.UserInfoM;
import com.business.punjabstore.R;
import com.business.punjabstore.fragments.PSHomeFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles all of its clicks itself through onClick, and the value of from decides whether leaving
 * the screen goes back to MainActivity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Hold the field values read on the last login click.
     */
    String email = "", password = "";
    EditText ed_email, ed_password;
    TextView but_login, tv_title, tv_cancel;
    TextView tv_signup, tv_forgot_pass;
    View view_pass, view_email;
    /**
     * Replaced on every login attempt; moveGusetCartToCustomer uses the instance left by the
     * password login that led to it.
     */
    LoginM loginM;
    /**
     * Caller tag from the "from" extra: "thanyouScreen" makes cancel, back and a finished login
     * start MainActivity, and "AddEditAddressActivity" pre-fills the email field with the stored
     * guest email.
     */
    public String from;
    /**
     * Set to "Mobile" or "Mail" by isValidMobile and isValidMail on every call, whether or not the
     * input matches, so after a login click it names the last check that ran.
     */
    public String loginType;
    public String guestEmailID;
    Defaults defaults;
    Context ctx;
    CartM cartM;
    /**
     * Cart id with its surrounding quotes removed, set after the token is saved and read later by
     * getCartItem and checkcart.
     */
    String cart_id;
    private static final String TAG = "LoginActivity";
    ProgressBar progressBar;

    /**
     * Request code for OTPActivity; onActivityResult acts only on results that carry it.
     */
    public static final int REQUEST_OTP = 1200;

    Button btSendOTP;
    EditText edtPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_account);
        // Must be set before any click or callback, since dialogs, toasts and model calls all use
        // it.
        ctx = this;
        init();
        // The login button starts in the outlined style; changeButtonColors switches it to the
        // filled style once it is pressed.
        but_login.setBackground(getResources().getDrawable(R.drawable.createacnbg));
        but_login.setTextColor(getResources().getColor(R.color.colorAccent));
        cahngeSigupBg();

        if (getIntent().getExtras() != null) {
            from = getIntent().getStringExtra("from");
            if ("AddEditAddressActivity".equals(from)) {
                // Uses its own Defaults instance because the defaults field is only assigned a few
                // lines further down.
                guestEmailID = new Defaults().getGuestEmail();
                ed_email.setText(guestEmailID);
            }
        }
        defaults = new Defaults();
        tv_title.setText(getResources().getString(R.string.login));

        btSendOTP.setOnClickListener(this);
        but_login.setOnClickListener(this);
        tv_signup.setOnClickListener(this);
        tv_forgot_pass.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * Confirms the number before any code is requested; only the OK button starts loginWithNumber,
     * so closing the dialog by back or an outside touch sends nothing.
     */
    public void showAlert(String message, String mobileNo) {
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(ctx);
        builder.setTitle("").setMessage(message).setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        // A fresh LoginM built from the number replaces any earlier one, so the
                        // otp read after the request comes from this attempt.
                        loginM = new LoginM(mobileNo);
                        loginWithNumber(loginM, mobileNo);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btSendOTP:
                // Nothing is sent unless Constants.isValidMobile accepts the phone field.
                if (Constants.isValidMobile(ctx, edtPhoneNumber, getResources().getString(R.string.ErrPhoneNumber), 3)) {
                    String mobile = edtPhoneNumber.getText().toString().trim();
                    String message = "We will send SMS with 6 digits code to verify " + mobile;
                    showAlert(message, mobile);
                }
                break;
            case R.id.but_login:

                changeButtonColors();
                email = ed_email.getText().toString();
                password = ed_password.getText().toString();
                // The email field also accepts a mobile number, which is tried first, so
                // digit-only input of 6 to 13 characters never reaches the email pattern or its
                // toast.
                if (!email.isEmpty() && !password.isEmpty()) {
                    if (isValidMobile(email)) {
                        changeButtonColors();
                        loginM = new LoginM(email, password);
                        loginwithEmail(loginM);
                    } else {
                        // Other input starts loginwithEmail only when it passes isValidMail. On a
                        // failed match, the toast from isValidMail is the only feedback.
                        if (isValidMail(email)) {
                            changeButtonColors();
                            loginM = new LoginM(email, password);
                            loginwithEmail(loginM);
                        }
                    }
                } else {
                    alert.show_ok_only_no_task(ctx, null, "Please enter email and password value!!");

                }

                break;

            case R.id.tv_signup:
                // The sign-up button is painted in the filled style before leaving; onPostResume
                // restores the outlined style when this screen comes back.
                tv_signup.setBackground(getResources().getDrawable(R.drawable.loginbg));
                tv_signup.setTextColor(getResources().getColor(R.color.white));
                Intent signup = new Intent(ctx, RegisterActivity.class);
                startActivity(signup);
                break;

            case R.id.tv_forgot_pass:
                Intent forgotpass = new Intent(ctx, ForgotPasswordActivity.class);
                startActivity(forgotpass);
                break;

            case R.id.tv_cancel:
                // Only the "thanyouScreen" caller gets MainActivity started, and this screen
                // finishes for every caller.
                if (from != null)
                    if (from.equals("thanyouScreen"))
                        openMainActivity();
                finish();
                break;
        }
    }

    private void changeButtonColors() {
        but_login.setBackground(getResources().getDrawable(R.drawable.loginbg));
        but_login.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Any input that is not letters only, has no '@' and is 6 to 13 characters long counts as a
     * mobile number. For example, "9876543210" (10 chars) passes; "12345" (5 chars) and
     * "jas@pb.in" (an email address) fail.
     */
    private boolean isValidMobile(String phone) {
        if (!Pattern.matches("[a-zA-Z]+", phone) && !phone.contains("@")) {
            if (phone.length() >= 6 && phone.length() <= 13) {
                loginType = "Mobile";
                return true;
            }
        }
        loginType = "Mobile";
        return false;
    }

    private boolean isValidMail(String email) {

        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+"
                + "(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        if (!matcher.matches()) {
            loginType = "Mail";
            Toast.makeText(ctx, "Not Valid Email", Toast.LENGTH_LONG).show();
        }

        loginType = "Mail";
        return matcher.matches();
    }

    /**
     * First link of the password chain. On success the token is saved to Defaults before the cart
     * id is requested; on failure the spinner stops, the keyboard hides and the server message is
     * shown.
     */
    public void loginwithEmail(LoginM loginM) {
        progressBar.setVisibility(View.VISIBLE);

        loginM.loginEmail(new FRequestCallback() {
            @Override
            public void success(String success) {
                Log.e(TAG, "callback success");
                defaults.setBearerToken(success);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        cartM = CartM.getInstance();
                        // The cart id request is made with PSHomeFragment.context, not this
                        // activity.
                        cartM.getCartId(new FRequestCallback() {
                            @Override
                            public void success(String success) {
                                Log.e(TAG, "success==" + success);
                                // the cart id comes back wrapped in quotes
                                cart_id = success.replaceAll("^\"|\"$", "");
                                // Saved to Defaults as well as kept in cart_id, then getUserInfo
                                // continues the chain on the main thread.
                                defaults.setCartId(cart_id);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getUserInfo();
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }

                            @Override
                            public void failure(String failureMsg) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(ctx, failureMsg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }, PSHomeFragment.context);
                    }
                });
            }

            @Override
            public void failure(String fail) {
                Log.e(TAG, "callback failure===" + fail);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        Constants.hideKeyboard(LoginActivity.this, but_login.getRootView());
                        Toast.makeText(ctx, fail, Toast.LENGTH_LONG).show();


                    }
                });
            }
        }, this);
    }

    /**
     * Loads the items of cart_id through the CartM singleton and, once they arrive, goes on to
     * getCartTotal on the main thread.
     */
    private void getCartItem() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);

            }
        });

        cartM.getCartItems(cart_id, new SuccessCallback() {
            @Override
            public void success() {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        getCartTotal();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, ctx);
    }

    /**
     * Success goes on to checkcart; failure only hides the spinner, so the screen stays open
     * without the success message.
     */
    private void getCartTotal() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                progressBar.setVisibility(View.VISIBLE);
            }
        });

        cartM.getCartTotal(new Callback() {

            @Override
            public void success() {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);

                        checkcart();
                    }
                });
            }

            @Override
            public void failure(String msg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, ctx);
    }

    /**
     * Last cart step. A reply of exactly "true" finishes the login through openActivity, "false"
     * shows the cart-attention alert and keeps this screen open, and any other reply only hides
     * the spinner. A failed check still calls openActivity, so the login is not held back by it.
     */
    private void checkcart() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                progressBar.setVisibility(View.VISIBLE);
            }
        });

        cartM.checkcart(new FRequestCallback() {
            @Override
            public void success(String json) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (json.equals("true")) {
                            openActivity();
                        } else if (json.equals("false")) {
                            alert.show_cart_attention(ctx, "", getResources().getString(R.string.cart_attention));

                        }
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void failure(String failureMsg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        openActivity();
                    }
                });
            }


        }, ctx, cart_id);
    }

    /**
     * Runs on the main thread after the cart id is stored. The reply is parsed into the UserInfoM
     * singleton, and the customer id and a "first last" name are saved before the post; first "A"
     * and last "B" give "A B". A non-empty guest cart id in Defaults routes through
     * moveGusetCartToCustomer first; otherwise the chain goes straight to getCartItem.
     */
    private void getUserInfo() {

        progressBar.setVisibility(View.VISIBLE);
        final UserInfoM userInfoM = UserInfoM.getInstance();
        userInfoM.getInfo(new FRequestCallback() {
            @Override
            public void success(String success) {

                userInfoM.initWithJSON(success);
                defaults.setCustomerId(userInfoM.customerId);
                defaults.setUserName(userInfoM.firstName + " " + userInfoM.lastName);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        if (!defaults.getGuestcartId().equals("")) {
                            moveGusetCartToCustomer();
                        } else {

                            getCartItem();
                        }
                    }
                });
            }

            @Override
            public void failure(String fail) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(LoginActivity.this, fail, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, this);

    }

    /**
     * Merges through the loginM kept from the password login. Only a successful merge goes on to
     * getCartItem; a failure just stops the spinner and leaves the screen open.
     */
    private void moveGusetCartToCustomer() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);

            }
        });


        loginM.mergeGusetCartToCustomer(new FRequestCallback() {
            @Override
            public void success(String success) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.INVISIBLE);
                        getCartItem();
                    }
                });
            }

            @Override
            public void failure(String fail) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, ctx);
    }

    /**
     * Ends a successful login: shows the success message, hides the keyboard and finishes,
     * starting MainActivity first when the caller tag is "thanyouScreen".
     */
    public void openActivity() {
        Toast.makeText(ctx, getResources().getString(R.string.login_success), Toast.LENGTH_LONG).show();
        Log.e(TAG, "active==" + MainActivity.active);
        Constants.hideKeyboard(this, but_login.getRootView());

        if (from != null)
            if (from.equals("thanyouScreen"))
                openMainActivity();
        finish();
    }

    /**
     * Requests a code for the number. On success OTPActivity is started for REQUEST_OTP with the
     * number and the otp value left on loginM. A failure message containing "Number Doesn't Exist"
     * is replaced by a shorter toast, and any other message is shown as received.
     */
    public void loginWithNumber(LoginM loginM, final String mobileNo) {

        progressBar.setVisibility(View.VISIBLE);

        loginM.loginNumber(new FRequestCallback() {
            @Override
            public void success(String success) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.INVISIBLE);

                        Intent intent = new Intent(ctx, OTPActivity.class);
                        intent.putExtra("mobileNo", mobileNo);
                        intent.putExtra("otp", loginM.otp);
                        startActivityForResult(intent, REQUEST_OTP);

                    }
                });

            }

            @Override
            public void failure(String fail) {
                Log.e(TAG, "callback failure===" + fail);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);

                        if (fail.contains("Number Doesn't Exist")) {

                            Toast.makeText(ctx, "Mobile No doesn't exist", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ctx, fail, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }, this);
    }

    /**
     * Binds every view field and must run before anything touches them, so onCreate calls it right
     * after setContentView.
     */
    public void init() {
        ed_email = (EditText) findViewById(R.id.ed_email);
        ed_password = (EditText) findViewById(R.id.ed_password);
        but_login = (TextView) findViewById(R.id.but_login);
        tv_signup = (TextView) findViewById(R.id.tv_signup);
        tv_forgot_pass = (TextView) findViewById(R.id.tv_forgot_pass);
        view_pass = findViewById(R.id.view_pass);
        view_email = findViewById(R.id.view_email);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btSendOTP = findViewById(R.id.btSendOTP);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        progressBar = findViewById(R.id.progressBar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    /**
     * Runs each time the screen returns and undoes the filled sign-up style set when sign-up was
     * tapped.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        cahngeSigupBg();
    }

    private void cahngeSigupBg() {
        tv_signup.setBackground(getResources().getDrawable(R.drawable.createacnbg));
        tv_signup.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * A "thanyouScreen" caller gets MainActivity started instead of the default back action, so
     * this screen is not finished here; every other caller gets the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (from != null)
            if (from.equals("thanyouScreen"))
                openMainActivity();
            else
                super.onBackPressed();
        else
            super.onBackPressed();
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, when MainActivity is already in the task, the activities above
     * it, this one included, are cleared rather than a new copy being stacked on top.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Finishes with RESULT_OK only when OTPActivity returns RESULT_OK and a true "loggedIn" extra;
     * a cancelled or failed code entry leaves the user here to try again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OTP) {
            if (resultCode == RESULT_OK && data != null) {
                if (data.getBooleanExtra("loggedIn", false)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }
}
