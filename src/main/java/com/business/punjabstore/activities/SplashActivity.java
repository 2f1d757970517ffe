/*
 * Shows the splash layout and then routes the user onward. When the launch extras hold a key
 * containing "message_id", it opens OfferProductListActivity with the bundle's "id" and "title" as
 * offerId and offerTitle and closes right away. Otherwise a 2.5-second timer opens MainActivity,
 * and onDestroy cancels any running timer so a closed splash never launches the next screen.
 */
package com.business.punjabstore.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.business.punjabstore.R;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "Splash";

    View bg_view;
    /**
     * Holds whichever timer is running so onDestroy can cancel it.
     */
    CountDownTimer counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        setCtx(this);
        bg_view = findViewById(R.id.bg_view);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Log.e("Splash", "inside if  bundle != null");
            Log.e("Splash", "bundle.keySet()==" + bundle.keySet());

            // A push notification carries a message id: open the offer directly
            boolean isMessagePresent = false;
            for ( String key : bundle.keySet() ) {
                Log.e("Splash", key + " : sss " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                // Matches on a substring of the key. The loop breaks after the first match, so
                // only one offer screen is started.
                if (key.contains("message_id")) {
                    isMessagePresent = true;
                    String id = bundle.getString("id");
                    String title = bundle.getString("title");
                    Intent intent2 = new Intent(this, OfferProductListActivity.class);
                    intent2.putExtra("offerId", id);
                    intent2.putExtra("offerTitle", title);
                    startActivity(intent2);
                    finish();
                    break;
                }
            }
            if (!isMessagePresent) {
                // Timer of 2500 ms with a 1000 ms tick. onTick does nothing, so only onFinish
                // matters; it opens MainActivity.
                counter = new SplashCounter(2500, 1000);
                counter.start();
            }
        } else {
            counter = new SplashCounter(2500, 1000);
            counter.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (counter != null) {
            counter.cancel();
        }
    }

    private void startNext() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    private void startAnotherCounter() {
        // Replaces the stored timer with a 1500 ms AnimCounter, so onDestroy cancels this one
        // instead.
        counter = new AnimCounter(1500, 1000);
        counter.start();
    }

    private class SplashCounter extends CountDownTimer {
        public SplashCounter(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            startNext();
        }

        @Override
        public void onTick(long millisUntilFinish) {
        }

    }

    private class AnimCounter extends CountDownTimer {

        public AnimCounter(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            startNext();
        }

        @Override
        public void onTick(long l) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            Transition transition = new AutoTransition();
            transition.setDuration(500);
            // Each tick resizes bg_view to the screen height in both dimensions. The delayed
            // transition animates that layout change over 500 ms, and onFinish then opens
            // MainActivity.
            TransitionManager.beginDelayedTransition((ViewGroup) bg_view.getParent(), transition);
            bg_view.getLayoutParams().height = height;
            bg_view.getLayoutParams().width = height;
            bg_view.requestLayout();
            bg_view.invalidate();

        }
    }
}
