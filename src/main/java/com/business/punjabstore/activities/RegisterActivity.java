/*
 * Collects sign-up details, checks them locally, and submits them through RegisterM. onCreate
 * binds the fields, pre-fills the email with the guest email from Defaults, and reads the "from"
 * extra. doRegister and doCancel take a View, the signature used for click handlers. When "from"
 * equals "thanyouScreen", a successful sign-up, a cancel and the back key each start LoginActivity
 * and pass the same extra, so that path leads to the login screen instead of only closing. Results
 * of the network call come back through FRequestCallback and are posted to the main looper before
 * any view is touched.
 */
package com.business.punjabstore.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.ModelClasses.RegisterM;
import com.business.punjabstore.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

    private static final String TAG = "Register";
    EditText ed_fname, ed_lname, ed_email, ed_mobile, ed_password, ed_conf_pass;
    ProgressBar pgBar,progressBar;
    /**
     * The first six strings are refilled from the edit texts on each doRegister call. from is null
     * when the starting intent has no "from" extra, which every later check guards against.
     */
    String fName, lName, email, mobile, password, confPassword,guestEmailID,from;
    TextView tv_cancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        this.setCtx(this);
        ed_fname = (EditText) findViewById(R.id.ed_fname);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ed_lname = (EditText) findViewById(R.id.ed_lname);
        ed_mobile = (EditText) findViewById(R.id.ed_mobile);
        ed_email = (EditText) findViewById(R.id.ed_email);
        ed_password = (EditText) findViewById(R.id.ed_password);
        ed_conf_pass = (EditText) findViewById(R.id.ed_conf_pass);
        pgBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_cancel = (TextView) findViewById(R.id.but_cancel);
        if (getIntent() != null){
            // getStringExtra returns null for a missing key, so from may be null after this line.
            from = getIntent().getStringExtra("from");
            Defaults defaults = new Defaults();
            guestEmailID = defaults.getGuestEmail();
            // The guest email stored in Defaults is put into the field, and the user can still
            // edit it.
            ed_email.setText(guestEmailID);

        }
    }

    /**
     * Reads all six fields and validates them. Password is compared only with its confirmation; it
     * is not in the required-field check. Invalid input sets an error on the field and returns
     * before any request is made. Valid input starts RegisterM.register and shows the spinner.
     */
    public void doRegister(View v) {
        fName = ed_fname.getText().toString();
        lName = ed_lname.getText().toString();
        mobile = ed_mobile.getText().toString();
        email = ed_email.getText().toString();
        password = ed_password.getText().toString();
        confPassword = ed_conf_pass.getText().toString();

        // When all four required fields are filled, the format checks run in order and stop at the
        // first failure, which also moves focus to the failing field.
        if (!fName.isEmpty() && !lName.isEmpty() && !email.isEmpty() && !mobile.isEmpty()) {
            if (!isEmailValid(email)) {
                ed_email.requestFocus();
                ed_email.setError("Please enter email in proper format.");
                return;
            }
            if (!password.equals(confPassword)) {
                ed_conf_pass.requestFocus();
                ed_conf_pass.setError("Confirm password must match!");
                return;
            }
        } else {
            // Each empty field gets its own error before the single return, so every missing field
            // is flagged at once.
            if (fName.isEmpty()) {
                ed_fname.setError("First name is required!");
            }

            if (lName.isEmpty()) {
                ed_lname.setError("Last name is required!");
            }

            if (email.isEmpty()) {
                ed_email.setError("Email is required!");
            }

            if (mobile.isEmpty()) {
                ed_mobile.setError("Mobile no is required!");
            }
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // The mobile text is prefixed with the literal "91", so "9876543210" is sent as
        // "919876543210".
        RegisterM rgm = new RegisterM(email, password, email, fName, lName, "91" + mobile);
        rgm.register(new FRequestCallback() {
            @Override
            public void success(String response) {
                //This is background thread
                Log.e(TAG, "callback success===" + response);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(RegisterActivity.this, getResources().getString(R.string.signup_success), Toast.LENGTH_LONG).show();
                        // The login screen is started before finish, so it opens while this
                        // activity closes.
                        if (from!=null){
                            if (from.equals("thanyouScreen")){
                                openLoginActivity();
                            }
                        }
                        finish();
                    }
                });
            }

            @Override
            public void failure(String errorMessage) {
                Log.e(TAG, "callback failure===" + errorMessage);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        //This is UI thread
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(RegisterActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, RegisterActivity.this);


    }

    /**
     * Hides the keyboard using the cancel view's root. It then routes to login for the
     * "thanyouScreen" path and finishes in every case.
     */
    public void doCancel(View v) {
        Constants.hideKeyboard(RegisterActivity.this,tv_cancel.getRootView());
        if (from!=null){
            if (from.equals("thanyouScreen")){
                openLoginActivity();
            }
        }
        finish();
    }

    public static boolean isEmailValid(String email) {
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        return m.matches();
    }
    @Override
    public void onBackPressed() {
        // On the "thanyouScreen" path, back starts login without calling super or finish, so this
        // activity stays beneath login in the back stack.
        if (from!=null && from.equals("thanyouScreen")){
            openLoginActivity();
        }else {
            super.onBackPressed();
        }

    }
    /**
     * Forwards the "from" marker to LoginActivity. It does not finish this activity; the callers
     * do that where they need it.
     */
    private void openLoginActivity() {
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        intent.putExtra("from","thanyouScreen");
        startActivity(intent);
    }
}
