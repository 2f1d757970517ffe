package com.business.punjabstore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.business.punjabstore.Connections.API;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.ModelClasses.UserInfoM;
import com.business.punjabstore.activities.DashboardActivity;
import com.business.punjabstore.activities.LoginActivity;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/**
 * Runs the app under Robolectric against the stand-in store server, with the app's static state
 * as a fresh start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = StoreServer.start();
        API.API_PREFIX = server.url();
        ReflectionHelpers.setStaticField(MainActivity.class, "ctxOfApp", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(UserInfoM.class, "userInfoM", null);
        CartM.cartM = null;
        SearchActivity.adminSuggestedproducts.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher's next screen as the app starts it, with its home feed loaded. */
    public static MainActivity startHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(AppTest::homeLoaded);
        return main;
    }

    public static boolean homeLoaded() {
        View home = MainActivity.psHomeFragment.getView();
        return ((ViewPager) home.findViewById(R.id.bannerViewPager)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.rvBestOffers)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.rvNewOffers)).getAdapter() != null
                && ((ViewGroup) home.findViewById(R.id.flowBusiness)).getChildCount() > 0
                && ((GridView) home.findViewById(R.id.gvCategory)).getAdapter() != null
                && ((ExpandableListView) home.findViewById(R.id.lvExp)).isGroupExpanded(1);
    }

    /** Clicks group 0's child row of home's drawer (My Account, Logout) through the real adapter. */
    public static void drawerRow(int child) {
        ExpandableListView drawer = MainActivity.psHomeFragment.getView().findViewById(R.id.lvExp);
        drawer.getExpandableListAdapter().getChildView(0, child, false, null, drawer).findViewById(R.id.rel_top).performClick();
    }

    /** Builds the screen that from started last, with the intent it started it with. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Clicks the screen's button that shows text (the layouts give these buttons no id). */
    public static void press(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Home, then My Account in the drawer and an email login: home with a logged-in customer. */
    public static MainActivity loggedInHome(String email, String password) {
        MainActivity main = startHome();
        logIn(main, email, password);
        return main;
    }

    /** Logged in, then My Account in home's drawer: the customer's dashboard. */
    public static DashboardActivity dashboard(String email, String password) {
        MainActivity main = loggedInHome(email, password);
        drawerRow(0);
        return follow(main, DashboardActivity.class);
    }

    /** My Account in home's drawer and an email login. */
    public static void logIn(MainActivity main, String email, String password) {
        drawerRow(0);
        LoginActivity login = follow(main, LoginActivity.class);
        login(login, email, password);
        waitUntil(login::isFinishing);
    }

    /** Types email and password on the login screen and presses Login. */
    public static void login(LoginActivity login, String email, String password) {
        type(login, R.id.ed_email, email);
        type(login, R.id.ed_password, password);
        login.findViewById(R.id.but_login).performClick();
    }

    /** The text of view id in a screen or a view. */
    public static String text(Object screenOrView, int id) {
        View root = screenOrView instanceof Activity ? ((Activity) screenOrView).getWindow().getDecorView() : (View) screenOrView;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A request to the stand-in as another client of the store would make it; answers the body. */
    public String call(String method, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Puts qty of sku into the guest cart gid through the store's API. */
    public void addToGuestCart(String gid, String sku, int qty) throws Exception {
        call("POST", "rest/V1/guest-carts/" + gid + "/items", "{\"cart_item\":{\"sku\":\"" + sku + "\",\"qty\":" + qty + ",\"quote_id\":\"" + gid + "\"}}", "");
    }

    /** Idles the main looper for ms of clock time, running what comes due. */
    public static void idleFor(long ms) {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles the main looper until done holds: requests answer on OkHttp threads. */
    public static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }
}
