/*
 * Hosts the store's main screen: a home fragment and a category fragment share one frame, and only
 * the fragment held in the static field active is shown. onCreate builds the screen through init
 * and then registers the Firebase instance token with the server; init also opens an offer product
 * list when the launch carried a dynamic link with an id. Every screen switch calls
 * hideShowFragment and then updates active, which getProducts, the bottom navigation and
 * onBackPressed all do. The fragment manager, fragments and active are static, so one set is
 * shared and is replaced whenever init runs again.
 */
package com.business.punjabstore.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.ModelClasses.LoginM;
import com.business.punjabstore.R;
import com.business.punjabstore.fragments.CategoryFragment;
import com.business.punjabstore.fragments.DashboardFragment;
import com.business.punjabstore.fragments.PSHomeFragment;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class MainActivity extends BaseActivity {

    BottomNavigationView navigationView;
    /**
     * Static, so one set is shared by all instances and each init call overwrites it.
     */
    public static FragmentManager fm;
    public static PSHomeFragment psHomeFragment;
    public static DashboardFragment dashboardFragment;
    public static CategoryFragment categoryFragment;
    /**
     * Fragment currently shown; it must be updated after every hideShowFragment call, or later
     * switches hide the wrong fragment.
     */
    public static Fragment active;
    Context mCtx;
    /**
     * Application context captured in init; getAppCtx returns null until some instance has run
     * init.
     */
    private static Context ctxOfApp;
    private static final String TAG = "MainActivity";
    public CartM cartM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // The token request starts after init, so mCtx is already set when registerTokenWithServer
        // uses it.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String mToken = instanceIdResult.getToken();
                        Log.e(TAG, "deviceToken===  " + mToken);
                        registerTokenWithServer(mToken);
                    }
                });
    }

    /**
     * Both callbacks are empty, so the outcome of the registration is ignored.
     */
    private void registerTokenWithServer(String deviceToken) {
        LoginM loginM = new LoginM();
        loginM.registerTokenwithServer(new FRequestCallback() {
            @Override
            public void success(String success) {
            }

            @Override
            public void failure(String errorMessage) {
            }
        }, deviceToken, mCtx);
    }

    private void init() {
        setContentView(R.layout.main);
        ctxOfApp = getApplicationContext();
        mCtx = this;
        cartM = CartM.getInstance();
        navigationView = findViewById(R.id.navigation);
        navigationView.setSelectedItemId(R.id.navigation_home);
        psHomeFragment = PSHomeFragment.newInstance(this);
        categoryFragment = new CategoryFragment();
        dashboardFragment = DashboardFragment.newInstance();
        Bundle bundle = new Bundle();
        // The category fragment gets the CartM singleton through its arguments, which requires
        // CartM to be Serializable.
        bundle.putSerializable("cartM", cartM);
        categoryFragment.setArguments(bundle);
        fm = getSupportFragmentManager();
        createFragments();

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Intent intent;
                        // The link data is null when the launch carried no dynamic link, and then
                        // nothing is opened.
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            String id = "";
                            Log.e("tag", "deeplink===" + deepLink.toString());
                            if (deepLink.toString().contains("id=")) {
                                String deep = deepLink.toString();
                                // The id is everything after the first '=' in the whole link, so a
                                // link ending in "?id=42" gives "42".
                                id = deep.substring(deep.indexOf("=") + 1, deep.length());
                                intent = new Intent(mCtx, OfferProductListActivity.class);
                                intent.putExtra("offerId", id);
                                intent.putExtra("offerTitle", "Offer Products");
                                intent.putExtra("offerImage", "offerM.offerImg");
                                startActivity(intent);
                            }

                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("TAG", "dynamic links failed", e);
                    }
                });

        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Only the home item is handled; returning false for any other item leaves its
                // selection unapplied.
                if (item.getItemId() == R.id.navigation_home) {
                    hideShowFragment(active, psHomeFragment);
                    active = psHomeFragment;
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Both branches add the category fragment hidden and the home fragment shown, so active starts
     * as home either way.
     */
    private void createFragments() {
        if (getIntent().hasExtra("fromLoginNow")) {
            Log.e(TAG, "from loginNow button of cartItem add");
            addHideFragments(categoryFragment);
            fm.beginTransaction().add(R.id.frame_layout, psHomeFragment).commit();
            active = psHomeFragment;
        } else {
            addHideFragments(categoryFragment);
            fm.beginTransaction().add(R.id.frame_layout, psHomeFragment).commit();
            active = psHomeFragment;
        }
    }

    private void addHideFragments(Fragment f) {
        // Adding and hiding in one transaction keeps the fragment from ever appearing before
        // hideShowFragment brings it forward.
        fm.beginTransaction().add(R.id.frame_layout, f).hide(f).commit();
    }


    public static Context getAppCtx() {
        return ctxOfApp;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Swaps frag for frag1 in one transaction; if either is null nothing changes, while callers
     * still reassign active.
     */
    public void hideShowFragment(Fragment frag, Fragment frag1) {

        if (frag != null && frag1 != null) {

            fm.beginTransaction().hide(frag).show(frag1).commit();
        }
    }

    /**
     * Loads the category's products into categoryFragment, refreshes its badge, then swaps it in
     * and records it as active.
     */
    public void getProducts(String catID, String catType, String catName, String catOfferType) {
        Log.e(TAG, "id====" + catID);
        categoryFragment.getProducts(catID, catName, mCtx, catOfferType);
        categoryFragment.updateBadge();
        hideShowFragment(active, categoryFragment);
        active = categoryFragment;

    }


    @Override
    public void onBackPressed() {

        // On the category screen, back closes any open cart fragment inside it and returns to home
        // instead of leaving the activity.
        if (active instanceof CategoryFragment) {
            if (categoryFragment.myCartFragment != null) {
                categoryFragment.myCartFragment.closefragment();
            }
            hideShowFragment(active, psHomeFragment);
            active = psHomeFragment;
        } else {
            if (active instanceof PSHomeFragment) {
                // On home, an open drawer is closed before back may leave the activity; if
                // drawer_layout is null the press does nothing.
                if (psHomeFragment.drawer_layout != null)
                    if (psHomeFragment.drawer_layout.isDrawerOpen(GravityCompat.START)) {
                        psHomeFragment.drawer_layout.closeDrawers();
                    } else {
                        super.onBackPressed();
                    }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult==  requestCode==" + requestCode + ",,resultCode===" + resultCode);
        // A result for request code 1234 runs init again, which resets the layout and rebuilds and
        // re-adds the fragments.
        if (requestCode == 1234) {
            init();
        }
    }
}
