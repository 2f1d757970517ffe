/*
 * Lets the user edit the first and last name of the UserInfoM passed in under the "userInfoM"
 * extra. onCreate fills the three fields from that model. doUpdate writes the two names back into
 * the model and calls its update method with a callback. On success the model is returned to the
 * caller with RESULT_OK. Callback results are posted to the main looper before they touch views,
 * show toasts or finish the activity. doCancel closes the screen without setting a result.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.ModelClasses.PasswordM;
import com.business.punjabstore.ModelClasses.UserInfoM;
import com.business.punjabstore.R;

public class UpdateUserActivity extends BaseActivity {

    private static final String TAG = "Update UserActivity";
    EditText ed_fname,ed_lname,ed_email,new_pass,conf_new_pass;
    ProgressBar progressBar;
    TextView tv_cancel;
    UserInfoM userInfoM;
    RelativeLayout rel_changePassword;
    PasswordM passwordM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_user);
        setCtx(this);
        // The extra must be present, because its fields are read straight away to fill the form.
        userInfoM=(UserInfoM) getIntent().getSerializableExtra("userInfoM");

        ed_fname=findViewById(R.id.ed_fname);
        progressBar=findViewById(R.id.progressBar);
        ed_lname=findViewById(R.id.ed_lname);
        ed_email=findViewById(R.id.ed_email);

        ed_fname.setText(userInfoM.firstName);
        ed_lname.setText(userInfoM.lastName);
        // Email is shown but never read back in doUpdate, so any edits to it are not saved.
        ed_email.setText(userInfoM.email);

        tv_cancel=findViewById(R.id.tv_cancel);

    }


    public void doUpdate(View view) {
        // The shared model is changed before the request is sent. After a failure it still holds
        // the new names, but no result is set.
        userInfoM.firstName=ed_fname.getText().toString();
        userInfoM.lastName=ed_lname.getText().toString();

        progressBar.setVisibility(View.VISIBLE);
        userInfoM.update(new FRequestCallback() {
            @Override
            public void success(String message) {
                Log.e(TAG,"callback success==="+message);

                // Posting to the main looper keeps the view changes, the toast and finish() on the
                // UI thread, whatever thread the callback arrives on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(UpdateUserActivity.this,getResources().getString(R.string.contact_updated),Toast.LENGTH_LONG).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("userInfoM",userInfoM);
                        // The edited model goes back to the caller under the same key it arrived
                        // with.
                        setResult(RESULT_OK,returnIntent);
                        finish();
                    }
                });
            }

            @Override
            public void failure(String errorMessage) {
                Log.e(TAG,"callback failure==="+errorMessage);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // After a failure the screen stays open with the server's message, so the
                        // user can fix the input and submit again.
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(UpdateUserActivity.this,errorMessage,Toast.LENGTH_LONG).show();
                    }
                });

            }
        },this);


    }

    public void doCancel(View view) {
        // Hides the keyboard using the root of any attached view. Because no result is set, the
        // caller receives RESULT_CANCELED.
        Constants.hideKeyboard(this,tv_cancel.getRootView());
        this.finish();
    }
}
