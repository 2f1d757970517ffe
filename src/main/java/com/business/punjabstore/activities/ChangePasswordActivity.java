/*
 * Collects the current password, the new password and its confirmation, checks them on the device,
 * then sends them through PasswordM. Checks run in order: all three filled, confirmation equal to
 * the new password, then `Constants.isValidPassword`. Only then does a request start. The reply is
 * posted to the main looper. Success shows a toast and closes the screen. Failure shows the
 * server's message and keeps the form open for another try.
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

public class ChangePasswordActivity extends BaseActivity {
    private static final String TAG = "changePassword";
    EditText ed_cur_pass,ed_new_pass,ed_conf_new_pass;
    TextView tv_cancel;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pass);
        setCtx(this);
        ed_cur_pass=findViewById(R.id.ed_cur_pass);
        progressBar=findViewById(R.id.progressBar);
        ed_new_pass=findViewById(R.id.ed_new_pass);
        ed_conf_new_pass=findViewById(R.id.ed_conf_new_pass);
        tv_cancel=findViewById(R.id.tv_cancel);
    }
    /**
     * Hides the keyboard before finishing so it does not stay open over the previous screen; the
     * View parameter is not used.
     */
    public void doCancel(View view)
    {
        Constants.hideKeyboard(this, tv_cancel.getRootView());
        finish();
    }

    public void doChangePassword(View view) {
        String cur_pass=ed_cur_pass.getText().toString();
        String new_pass=ed_new_pass.getText().toString();
        String conf_new_pass=ed_conf_new_pass.getText().toString();

        // A blank field sends control to the else branch below, which flags the first blank one.
        if(!cur_pass.isEmpty() && !new_pass.isEmpty() && !conf_new_pass.isEmpty()) {

                if (!new_pass.equals(conf_new_pass)) {
                    ed_conf_new_pass.requestFocus();
                    ed_conf_new_pass.setError("Confirm password must match!");
                }else {

                    // The rule itself lives in `Constants.isValidPassword`; a rejection only shows
                    // the string resource and sends nothing.
                    if (Constants.isValidPassword(new_pass))
                    {
                        progressBar.setVisibility(View.VISIBLE);
                        // All three values go into the request, the confirmation included, even
                        // though it has already been checked against the new password.
                        PasswordM passwordM=new PasswordM(cur_pass,new_pass,conf_new_pass);
                        passwordM.changePassword(new FRequestCallback() {
                            @Override
                            public void success(String json) {
                                Log.e(TAG, "json===" + json);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(ChangePasswordActivity.this, "Password has been changed successfully.", Toast.LENGTH_LONG).show();
                                        finish();
                                    }

                                });

                            }
                            @Override
                            public void failure(String failureMessage) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        // The failure text from the callback is shown as is, and
                                        // the screen stays open.
                                        Toast.makeText(ChangePasswordActivity.this, failureMessage, Toast.LENGTH_LONG).show();
                                    }

                                });

                            }
                        },this);
                    }else {
                        Toast.makeText(this,getResources().getString(R.string.new_password_validation_msg),Toast.LENGTH_SHORT).show();
                    }

                }
        }else {

            // Only the first blank field, checked in form order, gets focus and an error, so at
            // most one message shows at a time.
            if (cur_pass.isEmpty()) {
                ed_cur_pass.requestFocus();
                ed_cur_pass.setError("Please input a value!");
            }
            else if (new_pass.isEmpty()) {
                ed_new_pass.requestFocus();
                ed_new_pass.setError("Please input a value!");
            }
            else if (conf_new_pass.isEmpty()) {
                ed_conf_new_pass.requestFocus();
                ed_conf_new_pass.setError("Please input a value!");
            }
        }
    }
}
