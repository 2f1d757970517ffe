/*
 * Shows best-offer products in a vertical list that loads more pages as the user scrolls. Each
 * page comes from PSHomeM.getBestOffers, whose bestOffers list and totalCount drive the adapter
 * and the page limit. The adapter is created on the first success and only notified after that.
 * isLoading keeps scroll events from starting a second request while one is running. The cart icon
 * opens CartActivity with the CartM singleton, and the badge shows the cart count from Defaults.
 */
package com.business.punjabstore.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Adapters.GridAdap;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.ModelClasses.PSHomeM;
import com.business.punjabstore.R;

public class BestOffersActivity extends BaseActivity{

    RecyclerView rvOffers;
    ProgressBar progressBar;
    PSHomeM homeM;
    CartM cartM;
    /**
     * Last page requested, starting at 1 and raised just before each further request.
     */
    int currentPage = 1;
    int totalProducts = 0;
    boolean isLoading;
    Context mCtx;
    ImageView im_back, im_cart;
    TextView tv_title, tv_badge;
    public static final String TAG = "BestOffersActivity";
    Defaults defaults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offers_list);
        setCtx(this);
        mCtx = this;
        homeM = new PSHomeM();
        defaults = new Defaults();
        cartM = CartM.getInstance();
        init();
    }

    private void init() {
        rvOffers = findViewById(R.id.rvOffers);
        progressBar = findViewById(R.id.progressBar);
        im_back = findViewById(R.id.im_back);
        im_cart = findViewById(R.id.im_cart);
        tv_title = findViewById(R.id.tv_title);
        tv_badge = findViewById(R.id.tv_badge);

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        im_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ctx is BaseActivity's static context, set to this activity in onCreate.
                Intent cartInten = new Intent(ctx,CartActivity.class);
                cartInten.putExtra("cartM",cartM);
                startActivity(cartInten);
            }
        });

        tv_title.setText("Best Offers");

        int cartCount = defaults.getCartCount();
        tv_badge.setText(String.valueOf(cartCount));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvOffers.setLayoutManager(layoutManager);
        rvOffers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Fires once the last item is on screen. For example, with 10 items, 4 visible and
                // the first visible at position 6, 4 + 6 >= 10 triggers it. The position is -1
                // when the list is empty, which the second check rules out.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    // 42 results per page, rounding up. For example, totalCount 100 gives 3 pages,
                    // so starting from page 1 pages 2 and 3 are fetched next.
                    int pageCount = (homeM.totalCount + 41) / 42;
                    if (totalProducts <= homeM.totalCount) {
                        // The isLoading check stops repeated scroll callbacks from requesting the
                        // same next page twice.
                        if (currentPage < pageCount && !isLoading) {
                            Log.e(TAG, "onScrolled: " + pageCount);
                            currentPage += 1;
                            Log.e(TAG, "curentPage===  " + currentPage);
                            getBestOffers(currentPage);
                        }
                    }
                }
            }
        });

        getBestOffers(currentPage);
    }

    /**
     * Marks a request as running, shows the progress bar and fetches the given page. The parameter
     * shadows the field of the same name. Both callbacks post to the main thread and clear
     * isLoading.
     */
    private void getBestOffers(int currentPage) {
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        homeM.getBestOffers(new FRequestCallback() {
            @Override
            public void success(String s) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first success wraps homeM.bestOffers in a GridAdap; later successes
                        // only notify that adapter of changes.
                        if (rvOffers.getAdapter() == null) {
                            rvOffers.setAdapter(new GridAdap(ctx, homeM.bestOffers));
                        } else rvOffers.getAdapter().notifyDataSetChanged();
                        isLoading = false;
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void failure(String s) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the flag on failure lets a later scroll start another request.
                        isLoading = false;
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, mCtx, currentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on resume, for example after returning from the cart screen.
        int cartCount = defaults.getCartCount();
        tv_badge.setText(String.valueOf(cartCount));
    }
}
