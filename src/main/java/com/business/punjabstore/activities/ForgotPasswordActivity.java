/*
 * Collects an email address, checks it locally, then asks PasswordM to send a password-reset link,
 * with a spinner while the request runs and a toast for the outcome. resetPassword and doCancel
 * take a View, which matches the signature of click handlers bound from a layout.
 */
package com.business.punjabstore.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.ModelClasses.PasswordM;
import com.business.punjabstore.R;

public class ForgotPasswordActivity extends BaseActivity {
    private static final String TAG = "ForgotPassword";
    /**
     * Holds the last submitted text and is overwritten on each reset attempt.
     */
    String email = "";
    EditText ed_email;
    ProgressBar progressBar;
    TextView tv_cancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_pas);
        setCtx(this);
        ed_email = findViewById(R.id.ed_email);
        progressBar = findViewById(R.id.progressBar);
        tv_cancel = findViewById(R.id.tv_cancel);
    }

    public void resetPassword(View v){
        email = ed_email.getText().toString();
        // The empty check comes first, so a blank field gets "Please input a value." rather than
        // the format error.
        if(email.isEmpty()){
            ed_email.setError("Please input a value.");
        }else if(!RegisterActivity.isEmailValid(email)){
            ed_email.setError("Please enter a valid email.");
        }else {
            progressBar.setVisibility(View.VISIBLE);
            PasswordM passwordM  = new PasswordM(email);
            passwordM.resetPassword(new FRequestCallback() {
                @Override
                public void success(String response) {
                    Log.e(TAG,"success==="+response);
                    // UI work is posted to the main looper because the callback is not assumed to
                    // run on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(ForgotPasswordActivity.this,"Password reset link has been sent to your email.",Toast.LENGTH_LONG).show();
                        }
                    });

                }

                @Override
                public void failure(final String errorMsg) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(ForgotPasswordActivity.this,errorMsg,Toast.LENGTH_LONG).show();
                        }
                    });

                }
            },this);
        }
    }

    /**
     * Hides the soft keyboard through the root view before finishing, so it does not stay open
     * over the previous screen.
     */
    public void doCancel(View v){
        Constants.hideKeyboard(ForgotPasswordActivity.this,tv_cancel.getRootView());
        finish();
    }


}
