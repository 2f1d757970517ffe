/*
 * Robolectric tests of the home screen, its app-update prompt and the pages its drawer links to,
 * all run against the test server whose data `server.db` holds. Each test starts MainActivity and
 * waits until AppTest.homeLoaded holds, because home content arrives asynchronously. Views are
 * then read from the static MainActivity.psHomeFragment. Server data is edited either before home
 * starts, as updatePrompt does, or between a pause and a resume, which makes home load the cart
 * again.
 */
package com.business.punjabstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Connections.API;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** J2 home feed, J3 update prompt, J25 info pages. */
public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheStoreAndAGuestCart() throws Exception {
        // The controller is kept rather than discarded so the test can pause and resume the same
        // activity later and refresh the cart badge.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(AppTest::homeLoaded);
        View home = MainActivity.psHomeFragment.getView();
        // These counts (3 banners, 2 new offers, 5 brands, 4 categories, 4 drawer children) are
        // fixed expectations tied to the data the server serves, so editing that data means
        // editing them too.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.bannerViewPager)).getAdapter().getCount());
        RecyclerView bestOffers = home.findViewById(R.id.rvBestOffers);
        assertTrue(bestOffers.getAdapter().getItemCount() > 1);
        // A best-offer tile shows its product's picture, not the placeholder.
        ImageView picture = bestOffers.getChildAt(0).findViewById(R.id.product_img);
        // A drawable with getCreatedFromResId() of -1 was not inflated from a resource, so it is
        // the loaded bitmap and not the placeholder; the check is polled because the image arrives
        // after the tile is bound.
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable && shadowOf(picture.getDrawable()).getCreatedFromResId() == -1);
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rvNewOffers)).getAdapter().getItemCount());
        ViewGroup brands = home.findViewById(R.id.flowBusiness);
        assertEquals(5, brands.getChildCount());
        assertEquals("Tata", ((TextView) brands.getChildAt(0).findViewById(R.id.tvText)).getText().toString());
        assertEquals(4, ((GridView) home.findViewById(R.id.gvCategory)).getAdapter().getCount());
        ExpandableListView drawer = home.findViewById(R.id.lvExp);
        // Drawer group 1 is checked without expanding it, by asking the adapter for its child
        // count and for child 1 directly.
        assertEquals(4, drawer.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("Beverages", drawer.getExpandableListAdapter().getChild(1, 1));

        // The guest cart id reaches Defaults only after home's cart request answers, so the test
        // waits for it before using it in the REST path.
        waitUntil(() -> !new Defaults().getGuestcartId().isEmpty());
        String guestCartId = new Defaults().getGuestcartId();
        assertTrue(call("GET", "rest/V1/guest-customer/cartitem/" + guestCartId, null, "").startsWith("["));
        // The line is added on the server side only, so the badge cannot show it until home asks
        // the server again.
        addToGuestCart(guestCartId, "tata-tea-gold-500g", 2);
        // Pausing and resuming makes home reload the cart, which moves the badge from its old
        // count to "2", the quantity just added.
        controller.pause().resume();
        TextView badge = home.findViewById(R.id.tv_badge);
        waitUntil(() -> badge.getText().toString().equals("2"));
    }

    @Test
    public void bannersStopTurningWhenHomeIsClosed() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(AppTest::homeLoaded);
        ViewPager banners = MainActivity.psHomeFragment.getView().findViewById(R.id.bannerViewPager);
        // The banners turn every 3 s: the first turn shows banner 0, the next banner 1.
        waitUntil(() -> banners.getCurrentItem() == 1);
        // Tearing the activity down must cancel the banner timer; if it did not, the next 3 s turn
        // would move the pager from 1 to 2.
        controller.pause().stop().destroy();
        // 3500 ms is longer than one 3 s turn, so a leftover timer would already have posted its
        // step before the looper is drained.
        Thread.sleep(3500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, banners.getCurrentItem());
    }

    @Test
    public void homeShowsWhenOpenedFromLoginNow() {
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fromLoginNow", true)).setup();
        waitUntil(AppTest::homeLoaded);
        assertTrue(MainActivity.active == MainActivity.psHomeFragment && MainActivity.psHomeFragment.isVisible());
    }

    /**
     * Returns the newest dialog after a fresh start, or null when none was shown; the reset stops
     * a dialog from an earlier call being taken as this one's.
     */
    private AlertDialog updatePrompt(String version, boolean force) throws Exception {
        JSONObject appconfig = server.db.getJSONObject("appconfig");
        appconfig.put("android_version", version).put("android_force_update", force);
        ShadowAlertDialog.reset();
        startHome();
        idleFor(500);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionAsksOnceUntilSkipped() throws Exception {
        AlertDialog dialog = updatePrompt("1.0.1", false);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("newer version"));
        // The negative button is the skip choice: it stores the offered version in Defaults, so
        // the same version is not offered again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1.0.1", new Defaults().getPlaystoreVersion());

        // A repeat of the skipped "1.0.1" gives no prompt, while "1.1" differs from the stored
        // version and prompts again.
        assertNull(updatePrompt("1.0.1", false));
        assertNotNull(updatePrompt("1.1", false));
    }

    @Test
    public void forcedUpdateHasNoSkipAndOlderVersionsNoPrompt() throws Exception {
        AlertDialog dialog = updatePrompt("1.10", true);
        assertTrue(dialog.isShowing());
        // A forced update hides the skip button, so the user can only choose Update.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The store intent is read from the application's shadow, not from an activity's.
        Intent store = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());

        // "0.9" gives no dialog even when forced, so the force flag only matters when the offered
        // version counts as newer.
        assertNull(updatePrompt("0.9", true));
    }

    @Test
    public void usefulLinkOpensItsPage() {
        MainActivity main = startHome();
        ExpandableListView drawer = MainActivity.psHomeFragment.getView().findViewById(R.id.lvExp);
        // The row for group 2, child 1 is built straight from the adapter, so the group does not
        // need expanding; its click listener is on rel_top.
        View row = drawer.getExpandableListAdapter().getChildView(2, 1, false, null, drawer);
        row.findViewById(R.id.rel_top).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Constants.contactUs, intent.getStringExtra("title"));

        // The captured intent is replayed into a real WebViewActivity to check that the title
        // extra and the contact page URL reach the screen.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(API.CONTACT_US, shadowOf((WebView) page.findViewById(R.id.webview_detail)).getLastLoadedUrl());
        assertEquals(Constants.contactUs, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }
}
