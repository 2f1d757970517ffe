/*
 * Drives a storefront home screen hosted by MainActivity: it binds the layout, then fires network
 * loads whose results fill a banner pager, best-offer and new-offer lists, a brand chip row, a
 * category grid and a drawer menu. The loads are chained through callbacks. getCurrency's success
 * starts getBannerImage, and the banner success starts getBestOffers and getOffersList;
 * getBestOffers, getBrands and getCategories each send their own request and then call the next
 * one at once, without waiting for a reply. The callbacks post their view updates to the main
 * looper through a Handler, and each request shows and hides the one shared progressBar on its
 * own. Cart state lives in MainActivity's cartM and in Defaults, which getCartId, getCartItems and
 * onResume read and update to keep the badge current.
 */
package com.business.punjabstore.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.business.punjabstore.Adapters.BannerPagerAdap;
import com.business.punjabstore.Adapters.BestOfferAdap;
import com.business.punjabstore.Adapters.CategoryGridAdap;
import com.business.punjabstore.Adapters.ExpandableListAdapter;
import com.business.punjabstore.Adapters.OffersAdap;
import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Callbacks.SuccessCallback;
import com.business.punjabstore.Callbacks.alert;
import com.business.punjabstore.Connections.API;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.HelperClass.FlowLayout;
import com.business.punjabstore.HelperClass.MyGridView;
import com.business.punjabstore.HelperClass.MyListView;
import com.business.punjabstore.ModelClasses.BrandM;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.ModelClasses.CurrencyM;
import com.business.punjabstore.ModelClasses.MenuM;
import com.business.punjabstore.ModelClasses.OfferM;
import com.business.punjabstore.ModelClasses.PSHomeM;
import com.business.punjabstore.ModelClasses.RecentOrderM;
import com.business.punjabstore.ModelClasses.SearchM;
import com.business.punjabstore.ModelClasses.VersionCheckerM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.BestOffersActivity;
import com.business.punjabstore.activities.CartActivity;
import com.business.punjabstore.activities.DashboardActivity;
import com.business.punjabstore.activities.LoginActivity;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.OrderDetailActivity;
import com.business.punjabstore.activities.SearchActivity;
import com.business.punjabstore.activities.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Must be hosted by MainActivity, because onActivityCreated, addLayouts and getcartlist all cast
 * getActivity() to it.
 */
public class PSHomeFragment extends Fragment {
    private static final String TAG = "PSHomeFragment";
    ExpandableListView expListView;
    public ExpandableListAdapter listAdapter;
    /**
     * Drawer group titles, rebuilt by prepareListData; their order fixes the group positions, so
     * position 1 is the Categories group that getMenuItems expands.
     */
    List<String> listDataHeader;
    /**
     * Child rows for each drawer group, keyed by header text; the Categories entry points at the
     * categories list, which stays null until getMenuItems succeeds.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Names of the top-level menu entries, replaced on each getMenuItems success and kept in the
     * same order as headers.
     */
    List<String> categories;
    public FragmentManager fm;
    Context ctx;
    /**
     * Opened in onActivityCreated; only its "cartId" key is checked here, to decide whether a new
     * cart id must be requested.
     */
    SharedPreferences PREFS;
    Defaults defaults;
    public TextView tv_badge, tvNewOff, tvSeelAll;
    TextView txt_login, tvRecentOrderStatus, txt_logout;
    public RelativeLayout rel_logout, rel_nav_login, rlRecentOrder;
    ProgressBar progressBar;
    public DrawerLayout drawer_layout;
    public MyListView drawer_listmenu;
    LinearLayout relative_main_layout, ll_search;
    FrameLayout frContainer, frameLayout;
    ImageView im_search, im_sandwich;
    MyGridView gvCategory;
    private ViewPager bannerViewPager;
    private FlowLayout flowBrand;
    private RecyclerView rvBestOffers;
    private RecyclerView rvNewOffers;
    /**
     * Holds the results of the banner, best-offer, brand and category requests; each success
     * callback reads the matching list from it.
     */
    PSHomeM homeM;
    /**
     * Shared with the host activity and passed whole to CartActivity when the cart opens.
     */
    CartM cartM;
    private BannerPagerAdap pagerAdap;
    int customerId;
    public RelativeLayout rel_enterprise, rel_usefulinks;
    /**
     * Set to true only in getCartId's success, after a freshly fetched id has been stored.
     */
    public boolean isCartId = false;
    /**
     * Text copy of the last count written to the badge by getcartlist.
     */
    public String cartCount = "";
    /**
     * Index of the next banner page to show; the timer task moves it forward and wraps it back to
     * 0.
     */
    int currentPage = 0;
    /**
     * Position of the selected brand chip; -1 means none is selected, so every chip is drawn
     * unselected.
     */
    int currentPos = -1;
    RelativeLayout home_cart_layout;
    /**
     * Parallel to caturl_al: the title at index i opens the URL at the same index, so both lists
     * must be filled in the same order.
     */
    ArrayList<String> catname_al = new ArrayList<>();
    ArrayList<String> caturl_al = new ArrayList<>();
    MenuM menuM;
    public MyCartFragment myCartFragment;
    /**
     * Static reference to the instance made by newInstance, so it outlives any one view.
     */
    static PSHomeFragment fragment;
    ImageView im_cart;


    /**
     * The banner timer first fires after DELAY_MS and then every PERIOD_MS, so pages change every
     * 3 seconds after a half-second wait.
     */
    final long DELAY_MS = 500;
    final long PERIOD_MS = 3000;
    /**
     * Holds the most recent banner timer; onDestroyView cancels it.
     */
    Timer timer;

    /**
     * Empty public constructor, which the fragment framework needs in order to recreate the
     * fragment.
     */
    public PSHomeFragment() {
    }

    /**
     * Creates a fragment and records it in both static fields, fragment and mCtx, before returning
     * it.
     */
    public static PSHomeFragment newInstance(Context ctx) {
        fragment = new PSHomeFragment();
        mCtx = fragment;
        return fragment;
    }

    /**
     * Most recent instance; set in newInstance and set again in onActivityCreated.
     */
    public static PSHomeFragment mCtx;
    /**
     * Set from getActivity in onCreateView and used by many callbacks here; being static, it holds
     * whichever activity most recently created this view.
     */
    public static Context context;

    /**
     * Only binds views and sets their starting state; the data loads start later in
     * onActivityCreated, once the host activity exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ps_home, container, false);
        context = getActivity();
        frameLayout = view.findViewById(R.id.frameLayout);
        frContainer = view.findViewById(R.id.frcontainer);
        relative_main_layout = view.findViewById(R.id.relative_main_layout);
        home_cart_layout = view.findViewById(R.id.home_cart_layout);
        rvBestOffers = view.findViewById(R.id.rvBestOffers);
        rvNewOffers = view.findViewById(R.id.rvNewOffers);
        gvCategory = view.findViewById(R.id.gvCategory);
        bannerViewPager = view.findViewById(R.id.bannerViewPager);
        im_search = view.findViewById(R.id.im_search);
        ll_search = view.findViewById(R.id.ll_search);
        tv_badge = view.findViewById(R.id.tv_badge);
        im_cart = view.findViewById(R.id.im_cart);
        drawer_layout = view.findViewById(R.id.drawer_layout);
        rel_enterprise = view.findViewById(R.id.rel_enterprise);
        rel_enterprise.setVisibility(View.VISIBLE);
        drawer_listmenu = view.findViewById(R.id.drawer_list);
        im_sandwich = view.findViewById(R.id.im_sandwich);
        rel_usefulinks = view.findViewById(R.id.rel_usefulinks);
        rel_logout = view.findViewById(R.id.rel_logout);
        rel_nav_login = view.findViewById(R.id.rel_nav_login);
        txt_login = view.findViewById(R.id.txt_login);
        txt_logout = view.findViewById(R.id.txt_logout);
        tvRecentOrderStatus = view.findViewById(R.id.tvRecentOrderStatus);
        rlRecentOrder = view.findViewById(R.id.rlRecentOrder);
        progressBar = view.findViewById(R.id.progressBar);
        expListView = view.findViewById(R.id.lvExp);
        tvNewOff = view.findViewById(R.id.tvNewOff);
        tvSeelAll = view.findViewById(R.id.tvSeelAll);
        fm = getFragmentManager();

        // The logout row and nav login row start hidden; checkForLoggedinUser shows the logout row
        // once a bearer token is stored.
        rel_logout.setVisibility(View.GONE);
        rel_nav_login.setVisibility(View.GONE);
        // The column count comes from a resource integer, and rvNewOffers uses the same value, so
        // both grids match on each screen size.
        gvCategory.setNumColumns(getResources().getInteger(R.integer.cat_col));
        flowBrand = view.findViewById(R.id.flowBusiness);
        defaults = new Defaults();

        return view;
    }

    /**
     * Wires the click listeners and the two offer lists, then starts the loads: getCurrency begins
     * the chain for banners, offers, brands and categories, while the cart id, recent order,
     * drawer menu and suggested products are requested separately.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        ctx = getActivity();
        homeM = new PSHomeM();

        // The cast fails if any activity other than MainActivity hosts this fragment.
        cartM = ((MainActivity) getActivity()).cartM;
        defaults = new Defaults();
        // Every instance opens the same private preferences file, "MagentoApp", so the cart id
        // stored there persists across screens.
        PREFS = ctx.getSharedPreferences("MagentoApp", Context.MODE_PRIVATE);
        // Replaces the static reference set in newInstance with the instance that is now attached.
        mCtx = PSHomeFragment.this;
        tvSeelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BestOffersActivity.class);
                startActivity(intent);
            }
        });

        im_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                oepnCartActivity();
            }
        });
        tv_badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oepnCartActivity();

            }
        });
        im_sandwich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hamburger icon toggles the start drawer: it closes an open drawer and opens
                // a closed one.
                if (drawer_layout.isDrawerOpen(Gravity.START))
                    drawer_layout.closeDrawers();
                else
                    drawer_layout.openDrawer(Gravity.START);

            }
        });
        // Read once here; getRecentOrders sends this id, so a later login is not picked up until
        // the fragment is created again.
        customerId = new Defaults().getCustomerId();


        // Best offers scroll sideways in one row; turning nested scrolling off keeps the list from
        // taking part in nested scrolling with its parent.
        rvBestOffers.setLayoutManager(new LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false));
        rvBestOffers.setItemAnimator(new DefaultItemAnimator());
        rvBestOffers.setNestedScrollingEnabled(false);

        rvNewOffers.setLayoutManager(new GridLayoutManager(ctx, getResources().getInteger(R.integer.cat_col)));
        rvNewOffers.setItemAnimator(new DefaultItemAnimator());
        rvNewOffers.setNestedScrollingEnabled(false);
        getCurrency();
        // With "onCreate", a fresh cart id is stored but no items are loaded; onResume's
        // getCartProducts loads them.
        getCartId("onCreate");
        getRecentOrders();

        getMenuItems();
        SearchM searchM = new SearchM(context);
        getSuggestedProducts(searchM);

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(ctx, SearchActivity.class);
                ctx.startActivity(intent);

            }
        });

        txt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (defaults != null) {
                    // A non-empty bearer token counts as logged in and opens the dashboard;
                    // otherwise the login screen opens. The drawer is closed first in both cases.
                    if (!defaults.getBearerToken().equalsIgnoreCase("")) {
                        Intent intent = new Intent(ctx, DashboardActivity.class);
                        intent.putExtra("from", "psHomeFragmnet");
                        if (drawer_layout.isDrawerOpen(Gravity.START))
                            drawer_layout.closeDrawers();
                        startActivity(intent);
                    } else {
                        if (drawer_layout.isDrawerOpen(Gravity.START))
                            drawer_layout.closeDrawers();
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Passes the shared cartM as an extra, so CartActivity gets the cart this fragment last
     * loaded; cartM must be non-null because its amount is logged first.
     */
    private void oepnCartActivity() {
        Intent intent = new Intent(ctx, CartActivity.class);
        intent.putExtra("cartM", cartM);
        Log.e("PSHomeFragment", "cartM.amount: " + cartM.amount);
        startActivity(intent);
    }

    /**
     * Rebuilds the brand chip row from scratch on each call, inflating one chip per brand and
     * styling it as selected if its index equals currentPos. A tap records the new index and
     * rebuilds the whole row instead of restyling single chips, which clears the old selection.
     */
    private void addLayouts(ArrayList<BrandM> brandMS) {

        flowBrand.removeAllViews();
        for (int i = 0; i < brandMS.size(); i++) {
            try {
                // getLayoutInflater throws IllegalStateException when the fragment is not attached
                // to a host; the catch below absorbs it and skips the chip.
                LayoutInflater inflater = getLayoutInflater();

                View viewLayout = inflater.inflate(R.layout.text_view, null);
                TextView textView = viewLayout.findViewById(R.id.tvText);
                final RelativeLayout relativeLayout = viewLayout.findViewById(R.id.rlmain);
                textView.setText(brandMS.get(i).label);
                textView.setTextColor(Color.parseColor("#3F51B5"));
                textView.setTag(i);
                flowBrand.addView(viewLayout);
                // The selected chip gets a white label on the selected background; every other
                // chip gets a black label on the unselected background.
                if (i == currentPos) {
                    relativeLayout.setBackgroundResource(R.drawable.selected);
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    relativeLayout.setBackgroundResource(R.drawable.unselected);
                    textView.setTextColor(Color.parseColor("#000000"));
                }
                int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentPos = finalI;
                        relativeLayout.setBackgroundResource(R.drawable.selected);
                        textView.setTextColor(Color.parseColor("#FFFFFF"));
                        addLayouts(homeM.brandMS);
                        // %25 is the percent-encoded '%' sign, so a brand labelled Tea gives
                        // "%25Tea%25"; MainActivity then searches products by name with it.
                        String search = "%25" + homeM.brandMS.get(currentPos).label + "%25";
                        ((MainActivity) getActivity()).getProducts(search, "", "name", "brands");//label is here used for search
                    }
                });

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First link of the home chain. On success, the base currency symbol is saved in defaults and
     * getBannerImage starts. On failure, only the spinner is hidden, so banners, offers, brands,
     * categories, the version check and the guest cart request are all skipped until the fragment
     * is created again.
     */
    private void getCurrency() {
        progressBar.setVisibility(View.VISIBLE);
        CurrencyM currencyM = new CurrencyM();
        currencyM.getCurrency(new Callback() {
                                  @Override
                                  public void success() {
                                      Handler handler = new Handler(Looper.getMainLooper());
                                      handler.post(new Runnable() {
                                          public void run() {
                                              progressBar.setVisibility(View.INVISIBLE);
                                          }
                                      });

                                      Log.e(TAG, "getCurrency success" + currencyM.baseCurrencySymbol);
                                      defaults.setCurrency(currencyM.baseCurrencySymbol);
                                      getBannerImage();
                                  }

                                  @Override
                                  public void failure(String error) {
                                      Handler handler = new Handler(Looper.getMainLooper());
                                      handler.post(new Runnable() {
                                          public void run() {
                                              progressBar.setVisibility(View.INVISIBLE);
                                          }
                                      });
                                  }
                              }
                , context);
    }

    /**
     * Requests a new cart id only when the preferences lack a "cartId" key; otherwise the stored
     * id is copied into cartM. Items are loaded after a fresh id only when from is "onResume".
     */
    public void getCartId(String from) {
        progressBar.setVisibility(View.VISIBLE);
        if (!PREFS.contains("cartId")) {
            cartM.getCartId(new FRequestCallback() {
                @Override
                public void success(String json) {
                    Log.e(TAG, "success==" + json);

                    // The reply arrives quoted, and the regex strips one leading and one trailing
                    // double quote, e.g. "\"abc123\"" becomes abc123.
                    String cartId = json.replaceAll("^\"|\"$", "");
                    defaults.setCartId(cartId);

                    isCartId = true;

                    if (from.equals("onResume"))
                        getCartItems();
                }
                @Override
                public void failure(String error) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }, context);

        } else cartM.cartId = defaults.getCartId();


    }


    /**
     * Shows a strip for the customer's latest order unless it is delivered or the lookup reports
     * no success. The click listener is set at once but reads recentOrderM on each tap, so it
     * opens OrderDetailActivity with whatever id and status the request has filled in by then.
     */
    private void getRecentOrders() {
        RecentOrderM recentOrderM = new RecentOrderM();
        recentOrderM.getRecentOrder(new FRequestCallback() {
            @Override
            public void success(String json) {

                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (recentOrderM.recentSuccess) {
                            // Exact text match, ignoring case only; any other status, e.g.
                            // Processing for order 100023, shows "Order (100023) -Processing".
                            if (recentOrderM.recentStatus.equalsIgnoreCase("Order Delivered")) {
                                rlRecentOrder.setVisibility(View.GONE);
                            } else {
                                tvRecentOrderStatus.setText("Order (" + recentOrderM.recentIncrement_id + ") -" + recentOrderM.recentStatus);
                                rlRecentOrder.setVisibility(View.VISIBLE);
                            }

                        } else {
                            rlRecentOrder.setVisibility(View.GONE);
                        }

                    }
                });


            }

            @Override
            public void failure(final String errorMessage) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The error message from the request is shown to the user as it arrives.
                        Toast.makeText(ctx, errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, customerId, ctx);

        rlRecentOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", recentOrderM.recentOrder_id);
                intent.putExtra("orderStatus", recentOrderM.recentStatus);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Both branches call getcartlist with the stored id; a non-empty id also shows the spinner and
     * an "Updating" toast, while an empty id is sent without them.
     */
    public void getCartItems() {
        String cartId = defaults.getCartId();
        Log.e(TAG, "cartId====" + cartId);

        if (cartId.isEmpty() || cartId.equals("")) {

            getcartlist(cartId);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Updating please wait...", Toast.LENGTH_LONG).show();
                }
            });
            getcartlist(cartId);
        }
    }

    /**
     * After the items load, the count is read from defaults rather than from the reply. On the
     * main thread the spinner then hides, getCartTotal runs, and the count goes onto this badge
     * and onto the category fragment's badge in MainActivity, so a stored count of 3 shows "3" on
     * both.
     */
    private void getcartlist(String cartId) {
        cartM.getCartItems(cartId, new SuccessCallback() {
            @Override
            public void success() {
                int bucketCount = defaults.getCartCount();
                Log.e(TAG, "bucketCount==" + bucketCount);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        getCartTotal();
                        cartCount = String.valueOf(bucketCount);
                        tv_badge.setVisibility(View.VISIBLE);
                        tv_badge.setText(String.valueOf(bucketCount));
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.categoryFragment.tv_badge.setVisibility(View.VISIBLE);
                        mainActivity.categoryFragment.tv_badge.setText(String.valueOf(bucketCount));
                    }
                });
            }
        }, context);


    }

    /**
     * Shows the spinner and a toast, then requests the totals; on success it scans the segments
     * for code "subtotal" and only logs that value.
     */
    public void getCartTotal() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(context, "Updating please wait...", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        cartM.getCartTotal(new Callback() {
            @Override
            public void success() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        for (int i = 0; i < cartM.totalM.segments.size(); i++) {
                            if (cartM.totalM.segments.get(i).code.equals("subtotal")) {
                                double cartTotal = cartM.totalM.segments.get(i).value;
                                Log.e(TAG, "double cartTotal==" + cartTotal + "");

                            }
                        }
                    }
                });
            }

            @Override
            public void failure(String error) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                });
            }
        }, context);
    }

    /**
     * On success, sets the banner adapter, starts a Timer that advances the pager, then starts
     * getBestOffers and getOffersList.
     */
    private void getBannerImage() {
        homeM.getBanners(new FRequestCallback() {
            @Override
            public void success(String json) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        pagerAdap = new BannerPagerAdap(ctx, homeM.bannerImages);
                        bannerViewPager.setAdapter(pagerAdap);
                        // Created inside a runnable that already runs on the main looper, so this
                        // Handler is bound to the main thread, and the Timer's background thread
                        // posts page changes through it.
                        final Handler handler = new Handler();
                        final Runnable Update = new Runnable() {
                            public void run() {
                                // Wraps before moving: with 3 banners the pages run 0, 1, 2, then
                                // currentPage reaches 3, resets to 0, and the cycle repeats.
                                if (currentPage == homeM.bannerImages.size()) {
                                    currentPage = 0;
                                }
                                bannerViewPager.setCurrentItem(currentPage++, true);
                            }
                        };
                        // The first tick comes after DELAY_MS (500 ms), then one every PERIOD_MS
                        // (3000 ms), each posting Update to the main-thread handler.
                        timer = new Timer(); // This will create a new Thread
                        timer.schedule(new TimerTask() { // task to be scheduled
                            @Override
                            public void run() {
                                handler.post(Update);
                            }
                        }, DELAY_MS, PERIOD_MS);
                        // The count of 1 is passed through to homeM.getBestOffers unchanged.
                        getBestOffers(1);
                        getOffersList();
                    }

                });
            }

            @Override
            public void failure(String error) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                });
            }
        }, context);
    }

    /**
     * Sends the best-offer request and then calls getBrands at once, so brands are requested
     * without waiting for the offers to return.
     */
    private void getBestOffers(int count) {
        progressBar.setVisibility(View.VISIBLE);
        homeM.getBestOffers(new FRequestCallback() {
            @Override
            public void success(String json) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        rvBestOffers.setAdapter(new BestOfferAdap(ctx, homeM.bestOffers));
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void failure(String error) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                });
            }
        }, context, count);
        getBrands();
    }

    /**
     * Draws the chip row from homeM.brandMS on success; getCategories is called right after the
     * request is sent, not after it returns.
     */
    private void getBrands() {
        progressBar.setVisibility(View.VISIBLE);
        homeM.getBrands(new FRequestCallback() {
            @Override
            public void success(String json) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        addLayouts(homeM.brandMS);
                    }
                });

            }

            @Override
            public void failure(String error) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                });
            }
        }, context);
        getCategories();
    }

    /**
     * Fills the category grid on success. After sending that request, it starts the version check
     * and, when the stored guest cart id is an empty string, asks for one.
     */
    private void getCategories() {
        progressBar.setVisibility(View.VISIBLE);
        homeM.getCategories(new FRequestCallback() {
            @Override
            public void success(String json) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        gvCategory.setAdapter(new CategoryGridAdap(ctx, homeM.categories));
                    }
                });

            }

            @Override
            public void failure(String error) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                });

            }
        }, context);



        getVesrionChecker();
        Log.e(TAG, "defaults.getGuestcartId()== " + defaults.getGuestcartId());
        if (defaults.getGuestcartId().equals("")) {
            getGuestCartId();
        }
    }
    /*
    getVesrionChecker Used for checking version of the application
     */

    private void getVesrionChecker() {
        // The installed version falls back to "0.0.0" if the package lookup fails, and is then
        // compared with the server's android_version.
        progressBar.setVisibility(View.VISIBLE);
        final VersionCheckerM versionChecker = new VersionCheckerM();
        versionChecker.getVersion(new FRequestCallback() {
            @Override
            public void success(String json) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        String curentVersion = "0.0.0";
                        try {
                            curentVersion = context.getPackageManager().getPackageInfo("com.business.punjabstore", 0).versionName;
                            Log.e("LOG", "curentVersion===" + curentVersion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        progressBar.setVisibility(View.INVISIBLE);
                        // A prompt appears only when compare returns 1 for the server version
                        // against the installed one. A forced update always shows the blocking
                        // dialog. Otherwise the dialog shows when the server version differs from
                        // the stored Play Store version, or when they match and the stored skip
                        // flag is still "NO".
                        if (versionChecker.compare(versionChecker.android_version, curentVersion) == 1) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.business.punjabstore&hl=en"));
                            if (versionChecker.android_force_update) {
                                alert.show_force_update(context, null, "A newer version is available at play store, Please Update.", intent, versionChecker.android_force_update);
                            } else {
                                if (defaults.getPlaystoreVersion().equals(versionChecker.android_version)) {
                                    if (defaults.getSkip().equals("NO")) {
                                        alert.show_update_skip_specific(context, null, "A newer version is available " +
                                                "at play store, Please Update.", intent, versionChecker.android_version, defaults);
                                    }
                                } else {
                                    alert.show_update_skip_specific(context, null, "A newer version is available" +
                                            " at play store, Please Update.", intent, versionChecker.android_version, defaults);
                                }
                            }
                        }

                        Log.e(TAG, "versionChecker==: " + versionChecker.compare(versionChecker.android_version, curentVersion));
                    }
                });

            }

            @Override
            public void failure(String error) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                });
            }
        }, context);
    }

    /**
     * Removes every double quote from the reply, not just the ends, before storing it. Failures
     * are ignored, so the id stays empty and getCategories asks again the next time it runs.
     */
    private void getGuestCartId() {
        cartM.getGuestCartId(new FRequestCallback() {
            @Override
            public void success(String json) {
                String guestCartId = json.replace("\"", "");
                defaults.setGuestCartId(guestCartId);
                Log.e(TAG, " defaults.getGuestcartId(); " + defaults.getGuestcartId());
            }

            @Override
            public void failure(String error) {

            }
        }, context);
    }


    /**
     * Each resume rebuilds the drawer data and adapter so login state and categories are current,
     * shows the stored cart count before refreshing the cart from the server, and closes the cart
     * fragment if one was set.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume called");
        prepareListData();
        setExpandableListMenuAdp();
        tv_badge.setText(String.valueOf(defaults.getCartCount()));
        getCartProducts();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (myCartFragment != null ) {
        myCartFragment.closefragment();
    }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner timer turns this view's pager; it goes with the view.
        if (timer != null)
            timer.cancel();
    }

    /**
     * Parses the menu reply on the callback thread, appending each top-level entry to headers and
     * mapping its name to its children in listChildData, and replaces categories with those names;
     * the view work is then posted to the main looper.
     */
    private void getMenuItems() {
        progressBar.setVisibility(View.VISIBLE);
        menuM = new MenuM();
        menuM.getMenuItems(new FRequestCallback() {
            @Override
            public void success(String json) {
                menuM.initWithJSON(json);
                for (int i = 0; i < menuM.childernMenu.size(); i++) {
                    headers.add(menuM.childernMenu.get(i));
                }
                categories = new ArrayList<>();
                for (int i = 0; i < headers.size(); i++) {
                    categories.add(headers.get(i).name);
                    listChildData.put(headers.get(i).name, menuM.childernMenu.get(i).childernMenu);
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (menuM.name != null)
                            caturl_al.clear();
                        // These five page URLs follow the same order as the useful-link titles in
                        // prepareListData's useful_links list.
                        caturl_al.add(API.ABOUT_US);
                        caturl_al.add(API.CONTACT_US);
                        caturl_al.add(API.TERMSAND_CONDITION);
                        caturl_al.add(API.PRIVACY_POLICY);
                        caturl_al.add(API.REFUND);
                        prepareListData();
                        setExpandableListMenuAdp();
                        // Expands group 1, the Categories header, only once the header list, child
                        // map and category names are all present and non-empty.
                        if (listDataChild != null && listDataHeader != null && listDataHeader.size() > 0 && listDataChild.size() > 0 && categories != null && categories.size() > 0)
                            expListView.expandGroup(1);

                        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                                // Returning false lets the list handle the tap itself, so groups
                                // expand and collapse as usual.
                                return false;
                            }
                        });
                        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                            @Override
                            public void onGroupExpand(int groupPosition) {
                                // Keeps at most one group open: expanding a different group
                                // collapses the one recorded in lastExpandedPosition, which starts
                                // at -1.
                                if (lastExpandedPosition != -1
                                        && groupPosition != lastExpandedPosition) {
                                    expListView.collapseGroup(lastExpandedPosition);
                                }
                                lastExpandedPosition = groupPosition;
                            }
                        });
                    }
                });


            }
            @Override
            public void failure(String error) {
                Log.e(TAG, "callback failure===" + error);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        // Any failure, whatever its cause, shows the same no-internet message.
                        Toast.makeText(ctx, context.getResources().getString(R.string.No_internet), Toast.LENGTH_LONG).show();
                    }
                });

            }
        }, context);
    }

    /**
     * Builds a new adapter on every call from listDataHeader and listDataChild as they are at that
     * moment, so prepareListData must run first.
     */
    private void setExpandableListMenuAdp() {
        listAdapter = new ExpandableListAdapter(context, listDataHeader, listDataChild, headers, caturl_al, drawer_layout, this);
        expListView.setAdapter(listAdapter);

    }

    /**
     * Top-level MenuM entries from the menu reply; getMenuItems appends to it, and it is handed to
     * the drawer adapter.
     */
    ArrayList<MenuM> headers = new ArrayList<>();
    /**
     * Child MenuM entries, keyed by the parent entry's name.
     */
    HashMap<String, ArrayList<MenuM>> listChildData = new HashMap<String, ArrayList<MenuM>>();
    /**
     * Group position of the last expanded drawer group; -1 before any group has expanded.
     */
    private int lastExpandedPosition = -1;

    /**
     * Rebuilds the three drawer groups and their child lists from scratch. My Account gets two
     * "Login" rows when a bearer token is stored and one otherwise, so its row count follows the
     * login state. Categories reuses the list built by getMenuItems and is null before that
     * request succeeds.
     */
    public void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<String, List<String>>();
        listDataHeader.add("My Account");
        listDataHeader.add("Categories");
        listDataHeader.add("Useful Links");

        List<String> Login = new ArrayList<>();
        if (!defaults.getBearerToken().equals("")) {
            Login.add("Login");
            Login.add("Login");
        } else {
            Login.add("Login");
        }

        List<String> useful_links = new ArrayList<>();
        useful_links.add(Constants.aboutUs);
        useful_links.add(Constants.contactUs);
        useful_links.add(Constants.termsCondition);
        useful_links.add(Constants.privacyPolicy);
        useful_links.add(Constants.refundCanceleation);
        listDataChild.put(listDataHeader.get(0), Login); // Header, Child data
        listDataChild.put(listDataHeader.get(1), categories); // Header, Child data
        listDataChild.put(listDataHeader.get(2), useful_links); // Header, Child data

    }

    /**
     * Treats a non-empty bearer token as logged in: it shows the logout row and puts the user name
     * and mobile number on two lines of txt_login. Otherwise it hides logout and shows "Login".
     */
    public void checkForLoggedinUser() {

        if (!defaults.getBearerToken().equals("")) {
            rel_logout.setVisibility(View.VISIBLE);
            txt_login.setText(defaults.getUserName() + " " + "\n" + defaults.getMobileNumber());
        } else {
            rel_logout.setVisibility(View.GONE);
            txt_login.setText("Login");

        }
    }

    /**
     * Fills the title and URL lists in matching order and binds the titles to drawer_listmenu; a
     * tap on row i closes the drawer and opens WebViewActivity with title i and URL i. Both lists
     * are cleared first, so repeated calls do not add duplicates.
     */
    public void setUsefulLinkListAdapter() {
        catname_al.clear();
        catname_al.add(Constants.aboutUs);
        catname_al.add(Constants.contactUs);
        catname_al.add(Constants.termsCondition);
        catname_al.add(Constants.privacyPolicy);
        catname_al.add(Constants.refundCanceleation);

        caturl_al.clear();
        caturl_al.add(API.ABOUT_US);
        caturl_al.add(API.CONTACT_US);
        caturl_al.add(API.TERMSAND_CONDITION);
        caturl_al.add(API.PRIVACY_POLICY);
        caturl_al.add(API.REFUND);


        ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.l_item, R.id.tv, catname_al) {


            @Override

            public View getView(int position, View convertView, ViewGroup parent) {


                return super.getView(position, convertView, parent);
            }
        };

        drawer_listmenu.setAdapter(arrayAdapter);

        drawer_listmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                drawer_layout.closeDrawers();
                Intent intent = new Intent(context, WebViewActivity.class);

                intent.putExtra("title", catname_al.get(i));
                intent.putExtra("url", caturl_al.get(i));


                startActivity(intent);

            }
        });


    }

    /**
     * With no stored "cartId" key, a new id is requested with "onResume", so its success also
     * loads the items, and getCartItems is also called at once with whatever id defaults holds.
     * With a stored key, items load only when that id is non-empty.
     */
    public void getCartProducts() {
        if (!PREFS.contains("cartId")) {
            getCartId("onResume");
            getCartItems();

        } else {
            String cartId = defaults.getCartId();
            Log.e(TAG, "getCartProductsOnResume=== " + cartId);

            if (cartId.isEmpty() || cartId.equals("")) {

            } else getCartItems();
        }

    }

    /**
     * Hides the New Offers heading when the offer list is empty and shows it otherwise; the grid
     * gets an adapter in both cases.
     */
    private void getOffersList() {
        progressBar.setVisibility(View.VISIBLE);
        OfferM offerM = new OfferM();
        offerM.getOfferList(new FRequestCallback() {
            @Override
            public void success(String json) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (offerM.offers.size() == 0) {
                            tvNewOff.setVisibility(View.GONE);
                        } else {
                            tvNewOff.setVisibility(View.VISIBLE);
                        }
                        OffersAdap adap = new OffersAdap(ctx, offerM.offers);
                        rvNewOffers.setAdapter(adap);
                    }
                });
            }

            @Override
            public void failure(String error) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                });
            }
        }, context);
    }

    /**
     * Empties SearchActivity's static suggested-product list before asking for new suggestions;
     * the callbacks here take no action on either outcome.
     */
    private void getSuggestedProducts(SearchM searchM) {
        SearchActivity.adminSuggestedproducts.clear();
        searchM.getSuggestedProds(new FRequestCallback() {
            @Override
            public void success(String json) {
            }
            @Override
            public void failure(final String errorMessage) {
            }
        }, ctx);
    }

}
