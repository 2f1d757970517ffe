/*
 * Runs once per process at app start: computes the app signatures and keeps the application
 * context in a static field.
 */
package com.business.punjabstore;

import android.app.Application;
import android.content.Context;

import com.business.punjabstore.HelperClass.AppSignatureHelper;

public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        AppSignatureHelper appSignature = new AppSignatureHelper(this);
        appSignature.getAppSignatures();
        MyApplication.context = this;
    }

    public static Context getContext(){
        // Null until onCreate has run.
        return MyApplication.context;
    }
}
