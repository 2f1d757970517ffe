/*
 * Checks the launcher's timing and the device registration. The splash must start home after 2.5 s
 * and not earlier, and must start nothing once back is pressed and it is destroyed. Home must show
 * the home fragment and register one device with the server.
 */
package com.business.punjabstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.SplashActivity;
import com.business.punjabstore.fragments.PSHomeFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J1: the launcher opens home after 2.5 s, and the device token reaches the server. */
public class StartTest extends AppTest {
    @Test
    public void splashOpensHomeAndRegistersDevice() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started at 2400 ms; the next 100 ms reach 2500 ms and home is queued, which
        // fixes the delay within that window.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // setup runs home through to resumed, which sends the device registration.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(MainActivity.active instanceof PSHomeFragment);
        assertTrue(MainActivity.psHomeFragment.isVisible());
        JSONArray devices = server.db.getJSONArray("devices");
        // Registration completes asynchronously, so the test waits for the single entry before
        // checking its os and its 36-character token.
        waitUntil(() -> devices.length() == 1);
        assertEquals("android", devices.getJSONObject(0).getString("os"));
        assertEquals(36, devices.getJSONObject(0).getString("token").length());
    }

    @Test
    public void backDuringTheWaitOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed and the splash destroyed before the delay ends; 3000 ms later, past the
        // 2500 ms delay, no start may be queued.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }
}
