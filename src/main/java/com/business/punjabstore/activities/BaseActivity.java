/*
 * Holds, in one static field, the last context passed to setCtx, which getCtx returns.
 */
package com.business.punjabstore.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    static Context ctx;

    public void setCtx(Context context){
        BaseActivity.ctx = context;
    }

    public static Context getCtx(){
        return ctx;
    }
}
