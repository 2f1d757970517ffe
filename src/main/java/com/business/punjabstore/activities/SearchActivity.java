/*
 * Drives the product search screen. It opens on a list built from the static
 * adminSuggestedproducts, and typing three or more characters or submitting a query calls
 * callSearchApi, which replaces searchM with a new SearchM and loads page one into a grid.
 * Scrolling to the end of the grid asks callApi for the next page while the page count from
 * searchM.totalCount allows. searchM, page, totalProducts and isLoading are shared between the
 * scroll listener and callApi; each callback checks that searchM is still the one it started with.
 * onResume refreshes the cart badge and total through the CartM singleton.
 */
package com.business.punjabstore.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Adapters.GridAdap;
import com.business.punjabstore.Adapters.SearchLoadingAdap;
import com.business.punjabstore.Adapters.SuggestedProdAdap;
import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.SuccessCallback;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.ModelClasses.SearchM;
import com.business.punjabstore.ModelClasses.SuggestedProductM;
import com.business.punjabstore.R;
import com.business.punjabstore.fragments.MyCartFragment;
import com.business.punjabstore.fragments.PSHomeFragment;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity  {

    private static final String TAG = "SearchActivity";
    RecyclerView rvBestOffers;
    ImageView  im_back, im_search, im_cart;
    Defaults defaults;
    public CartM cartM;
    ProgressBar progressBar;
    public TextView  tv_badge;
    public TextView  tv_seeAll;
    RelativeLayout rl_product;
    RelativeLayout rl_search_returned_noresult;
    SearchView searchView;
    /**
     * Static, so it is shared by every instance of this activity. It is read only when init calls
     * rvSuggestedProds.
     */
    public static ArrayList<SuggestedProductM> adminSuggestedproducts = new ArrayList<>();
    RelativeLayout rootView;
    GridLayoutManager gridLayoutManager;
    public FragmentManager fm;
    GridAdap cusAdap;
    SearchM searchM;
    String currency;
    Context ctx;
    /**
     * When set and loaded, the back key closes this fragment instead of leaving the activity.
     */
    public MyCartFragment myCartFragment;
    

    RecyclerView rvSuggestedProds, rvSearhLinearView;
    /**
     * Page number of the current query, starting at 1. callSearchApi resets it for each new query,
     * and the scroll listener increments it before each further request.
     */
    int page = 1;
    /**
     * Number of products loaded so far, updated after every successful page.
     */
    int totalProducts = 0;
    /**
     * Set while a page request is in flight, so further scroll events do not start a duplicate
     * request. Both callbacks of callApi clear it.
     */
    boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        this.setCtx(this);

        ctx = this;
        defaults = new Defaults();
        fm = getSupportFragmentManager();
        init();
    }

    @Override
    public void onBackPressed() {
        // Back closes the cart fragment only when it exists and reports itself loaded; in every
        // other case the default back action runs.
        if (myCartFragment != null) {
            if (myCartFragment.isCartfragmnetloaded){
                myCartFragment.closefragment();
            }

            else
                super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds the views and sets up the search field, both lists, the cart shortcuts and the query
     * and scroll listeners. It then shows the suggested products.
     */
    private void init() {
        cartM = CartM.getInstance();
        tv_badge = findViewById(R.id.tv_badge);

        tv_seeAll = findViewById(R.id.tv_seeAll);
        rl_product = findViewById(R.id.rl_product);
        im_cart= findViewById(R.id.im_cart);
        searchView = findViewById(R.id.search_view);
        im_search = findViewById(R.id.im_search);
        rl_search_returned_noresult = findViewById(R.id.rl_search_returned_noresult);
        progressBar = findViewById(R.id.progressBar);
        rvBestOffers = findViewById(R.id.rvBestOffers);
        rvSuggestedProds = findViewById(R.id.rvSuggestedProds);
        rvSearhLinearView = findViewById(R.id.rvSearhLinearView);
        im_back = findViewById(R.id.im_back);
        rootView = findViewById(R.id.rootView);

        tv_badge.setVisibility(View.VISIBLE);
        // The badge first shows the stored count, and getCartItems replaces it after onResume.
        int count = defaults.getCartCount();
        tv_badge.setText(String.valueOf(count));
        // The framework's search plate id is looked up by name at runtime. Lookup can fail and
        // yield no view, which the null check covers, so its background is cleared only when
        // found.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }
        im_search.setOnClickListener(v -> searchView.performClick());
        im_cart.setOnClickListener(v -> {
            oepnCartActivity();
        });
        tv_badge.setOnClickListener(v ->oepnCartActivity());
        // The magnifier icon is removed from its parent. setIconifiedByDefault(false) then keeps
        // the field expanded instead of collapsing to an icon.
        ImageView icon = searchView.findViewById(R.id.search_mag_icon);
        ViewGroup linearLayout = (ViewGroup) icon.getParent();
        linearLayout.removeView(icon);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search Products...");
        currency = new Defaults().getCurrency();
        // The column count comes from an integer resource, so it can differ between device
        // configurations.
        gridLayoutManager = new GridLayoutManager(ctx, getResources().getInteger(R.integer.col_no), LinearLayoutManager.VERTICAL, false);
        rvBestOffers.setLayoutManager(gridLayoutManager);
        rvBestOffers.setItemAnimator(new DefaultItemAnimator());
        rvBestOffers.setNestedScrollingEnabled(false);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        rvSuggestedProds.setLayoutManager(linearLayoutManager);

        rvSuggestedProds();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e(TAG, "onQuerytextSubmit");
                callSearchApi(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text brings back the suggested list. One or two characters do nothing.
                // Every change at three or more characters starts a fresh search, replacing
                // searchM and resetting the page to 1.
                int length = newText.length();
                if (length == 0) {
                    rvBestOffers.setVisibility(View.GONE);
                    rvSuggestedProds.setVisibility(View.VISIBLE);
                }
                if (length >= 3) {
                    callSearchApi(newText);
                }
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.e(TAG, "onFocusChange  boolean b==" + b);
            }
        });

        im_back.setOnClickListener(v -> finish());

        rvBestOffers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // These fire once the last loaded item is on screen. findFirstVisibleItemPosition
                // returns -1 when nothing is laid out, which the check below skips.
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();
                // Load the next page once the end of the list is reached
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    if (pastVisibleItems >= 0) {
                        // Ceiling division with 42 results per page. For example, totalCount 100
                        // gives 141/42 = 3 pages, 42 gives 83/42 = 1, and 0 gives 41/42 = 0, which
                        // stops any further request.
                        int pageNo = (searchM.totalCount + 41) / 42;
                        if (totalProducts <= searchM.totalCount) {
                            if (page < pageNo && !isLoading) {
                                page++;
                                callApi(page);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The list is shown and given an adapter only when the static list has items. Otherwise its
     * visibility is left as the layout set it.
     */
    private void rvSuggestedProds() {
        if (adminSuggestedproducts != null) {
             if(adminSuggestedproducts.size() >0){
                 rvSuggestedProds.setVisibility(View.VISIBLE);
                 Log.e(TAG, "adminSuggestedproducts==" + adminSuggestedproducts);
                 SuggestedProdAdap suggestedProdAdap = new SuggestedProdAdap(SearchActivity.this, adminSuggestedproducts);
                 rvSuggestedProds.setAdapter(suggestedProdAdap);
             }
        }
    }

    /**
     * Opens CartActivity and puts cartM in the intent under the key "cartM".
     */
    private void oepnCartActivity() {
        Intent intent = new Intent(ctx, CartActivity.class);
        intent.putExtra("cartM",cartM);
        startActivity(intent);
    }

    /**
     * Loads one page of the current searchM and shows the grid. requested captures the model at
     * call time, so an answer for a replaced query is dropped in run.
     */
    private void callApi(final int pageNo) {
        isLoading = true;
        final SearchM requested = searchM;
        searchM.nextPage(new Callback() {
            @Override
            public void success() {
                Log.e(TAG, "success");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A search typed on since then has replaced searchM; its own answer shows it.
                        if (requested != searchM) return;
                        // The no-result panel shows only when the loaded list is empty; the
                        // trending and suggested lists are hidden in favour of the grid.
                        rl_search_returned_noresult.setVisibility(searchM.products.size() == 0 ? View.VISIBLE : View.GONE);
                        rvSearhLinearView.setVisibility(View.GONE);
                        rvSuggestedProds.setVisibility(View.GONE);
                        rvBestOffers.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        rl_product.setVisibility(View.GONE);

                        totalProducts = searchM.products.size();
                        // Page 1 builds a new adapter over searchM.products. Later pages only
                        // notify the existing adapter, so they depend on nextPage adding to that
                        // same list.
                        if (pageNo == 1) {
                            cusAdap = new GridAdap(SearchActivity.this, searchM.products);
                            rvBestOffers.setAdapter(cusAdap);
                        } else cusAdap.notifyDataSetChanged();
                        isLoading = false;
                    }
                });
            }

            @Override
            public void failure(String errorMessage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the flag lets a later scroll event start another request.
                        isLoading = false;
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, pageNo, SearchActivity.this);
    }

    /**
     * Builds a fresh SearchM and loads trending products for the query into the linear list. The
     * "see all" link runs the full grid search for the same query.
     */
    private void callApiWhileSeraching(final int pageNo, final String seachProductquery) {

        searchM = new SearchM(SearchActivity.this);

        searchM.getSerchTrendingProduct(new Callback() {
            @Override
            public void success() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        rvBestOffers.setVisibility(View.GONE);
                        rvSuggestedProds.setVisibility(View.GONE);
                        tv_seeAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callSearchApi(seachProductquery);

                            }
                        });
                        // A new layout manager and animator are set on every successful response.
                        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                        rvSearhLinearView.setLayoutManager(linearLayoutManager);
                        rvSearhLinearView.setItemAnimator(new DefaultItemAnimator());

                        // A null or empty trending list shows the no-result panel and hides the
                        // list and its header.
                        if (searchM.trendingProducts != null && searchM.trendingProducts.size() > 0) {
                            rl_search_returned_noresult.setVisibility(View.GONE);
                            rl_product.setVisibility(View.VISIBLE);
                            rvSearhLinearView.setVisibility(View.VISIBLE);
                            SearchLoadingAdap searchAdap = new SearchLoadingAdap(SearchActivity.this,searchM.trendingProducts);
                            rvSearhLinearView.setAdapter(searchAdap);
                        } else {
                            rl_search_returned_noresult.setVisibility(View.VISIBLE);
                            rvSearhLinearView.setVisibility(View.GONE);
                            rl_product.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void failure(String errorMessage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }, pageNo, SearchActivity.this,seachProductquery);
    }

    private void callSearchApi(String query) {
        // "%25" is the URL encoding of the percent sign, so the query "milk" is sent as
        // "%25milk%25" for the "name" field.
        searchM = new SearchM(SearchActivity.this, "name", "%25" + query + "%25", true);
        // Resetting to 1 makes callApi build a new adapter instead of notifying the previous
        // query's adapter.
        page = 1;
        callApi(page);
    }

    private void callsearchApiWhileSearching(String newText) {
        // Passes the current value of page along with the typed text.
        callApiWhileSeraching(page,newText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes made in the cart screen show on the
        // badge.
        getCartItems();
    }

    /**
     * Loads the items of the cart whose id is stored in Defaults. The count is read from Defaults
     * inside the callback, before the post, and the badge is then updated on the main thread. A
     * successful load also triggers getCartTotal.
     */
    public void getCartItems() {
        String id = defaults.getCartId();
        cartM.getCartItems(id, new SuccessCallback() {
            @Override
            public void success() {

                final int bucketCount = defaults.getCartCount();
                Log.e(TAG, "bucketCount==" + bucketCount);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getCartTotal();

                        tv_badge.setVisibility(View.VISIBLE);
                        tv_badge.setText(String.valueOf(bucketCount));
                    }
                });
            }
        }, ctx);
    }

    /**
     * Fetches the cart totals using the static PSHomeFragment.context. Both outcomes hide the
     * spinner.
     */
    public void getCartTotal() {
        cartM.getCartTotal(new Callback() {

            @Override
            public void success() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        // Scans every segment and logs the value of each one whose code is
                        // "subtotal". If none matches, nothing is logged, and the value is not
                        // shown on screen.
                        for (int i = 0; i < cartM.totalM.segments.size(); i++) {
                            if (cartM.totalM.segments.get(i).code.equals("subtotal")) {
                                double cartTotal = cartM.totalM.segments.get(i).value;
                                Log.e(TAG, "double cartTotal==" + cartTotal);
                            }
                        }
                    }
                });
            }

            @Override
            public void failure(String errorMessage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, PSHomeFragment.context);
    }
}
