/*
 * Shows the shopper's cart: the item list, subtotal, delivery charge, minimum-order and
 * free-shipping notices, and the checkout button. State lives in the shared CartM instance, which
 * the adapter and checkout screen also receive. `getCartTotal` and `getDelivaryCharges` hand
 * requests to CartM and post their replies to the main looper before touching views. A positive
 * subtotal sets off the delivery-charge request and the threshold checks in `showHideViews`. A
 * zero subtotal switches to the empty-cart layout. `onResume` rebuilds the list and asks for the
 * total again, so returning from checkout shows fresh data.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Adapters.CartRecyclerAdapter;
import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.R;

public class CartActivity extends BaseActivity {
    private static final String TAG = "CartActivity";
    public RelativeLayout cartRl;
    public TextView tv_badge, total_items_count;
    public TextView tv_left_info;
    public RelativeLayout relAtten;
    public TextView btCheckout;
    /**
     * Starts as the rupee sign but is replaced by `defaults.getCurrency()` in `init`, so every
     * label written after that uses the stored currency.
     */
    public String currency = "\u20B9";
    public TextView u_have_no_items;
    public RelativeLayout rl_emptycart, home_cart_layout;
    public TextView val_total;
    public RecyclerView cartRecyclerView;
    /**
     * Item count taken from `Defaults` and not from `cartM.products`; a value of 0 is what first
     * switches to the empty-cart layout.
     */
    public int bucketCount = 0;
    public CartRecyclerAdapter cartRecyclerAdapter;
    public TextView tv_cart_subtotal;
    TextView tvContinueshoppingBtn;
    CartM cartM;
    ImageView im_back, im_cart;
    TextView tv_title;
    ProgressBar progressBar;
    /**
     * Static copy of the activity, assigned in `onCreate` and used to build intents and the
     * adapter.
     */
    public static Context context;
    String deliveryCharges;
    Defaults defaults;
    public TextView tv_delevery_charges, tv_delvery_cahrges_amount, close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        setCtx(this);
        // Set before `init()` because `setCartRecyclerData` and the checkout click listener read
        // it.
        context = this;
        cartM = CartM.getInstance();
        init();
        // Must run after `init()`, since `defaults` is only created there.
        setcartcount();
    }

    /**
     * Copies the stored cart count into the toolbar badge; `setCartTotalItems` writes the same
     * count to the items label.
     */
    public void setcartcount() {
        bucketCount = defaults.getCartCount();
        tv_badge.setText(String.valueOf(bucketCount));
    }

    public void init() {
        tv_badge = findViewById(R.id.tv_badge);
        im_cart = findViewById(R.id.im_cart);
        tv_delvery_cahrges_amount = findViewById(R.id.tv_delvery_cahrges_amount);
        tv_delevery_charges = findViewById(R.id.tv_delevery_charges);
        u_have_no_items = findViewById(R.id.u_have_no_items);
        cartRecyclerView = findViewById(R.id.cartRecyclerView);
        tv_left_info = findViewById(R.id.tv_left_info);
        btCheckout = findViewById(R.id.btCheckout);
        tv_cart_subtotal = findViewById(R.id.tv_cart_subtotal);
        total_items_count = findViewById(R.id.total_items_count);
        close = findViewById(R.id.close);
        relAtten = findViewById(R.id.relAtten);
        TextView tvMinOrder = findViewById(R.id.tvMinOrder);
        cartRl = findViewById(R.id.cartRl);
        home_cart_layout = findViewById(R.id.home_cart_layout);
        rl_emptycart = findViewById(R.id.rl_emptycart);
        progressBar = findViewById(R.id.progressBar);
        tv_title = findViewById(R.id.tv_title);
        im_back = findViewById(R.id.im_back);
        val_total = findViewById(R.id.val_total);
        im_back.setVisibility(View.GONE);
        home_cart_layout.setVisibility(View.GONE);
        // Created before `setCartTotalItems` below, which reads the count from it.
        defaults = new Defaults();
        currency = defaults.getCurrency();

        tvMinOrder.setText("Minimum Order Amount is " + currency + cartM.minimum_order_amount);
        tvContinueshoppingBtn = findViewById(R.id.tvContinueshoppingBtn);
        tv_title.setText("My Cart");
        setCartTotalItems();
        // At this point only the count is known, so "0" here shows the empty-cart layout until the
        // total request answers.
        showhideViewAcctocartCount(String.valueOf(bucketCount));
        tvContinueshoppingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same CartM instance as an extra so the review screen starts from this
                // cart.
                Intent intent = new Intent(context, ActivityOrderReviewPS.class);
                intent.putExtra("cartM", cartM);
                context.startActivity(intent);
            }
        });
        getCartTotal();
        setCartRecyclerData();
        hidecheckoutbtn();
    }

    /**
     * Hides checkout when at least one product has `checkcartAttn` set, and shows it otherwise,
     * including when the product list is empty.
     */
    public void hidecheckoutbtn() {
        int flag = 0;
        for (int i = 0; i < cartM.products.size(); i++) {
            if (cartM.products.get(i).checkcartAttn) {
                flag = 1;
            }
        }
        if (flag != 0) {
            btCheckout.setVisibility(View.GONE);
        } else {
            btCheckout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds a new adapter each time it is called, so `onResume` picks up whatever product list
     * the singleton holds now.
     */
    private void setCartRecyclerData() {
        cartRecyclerView.setLayoutManager(new LinearLayoutManager(context,
                RecyclerView.VERTICAL, false));
        cartRecyclerView.setItemAnimator(new DefaultItemAnimator());
        cartRecyclerView.setNestedScrollingEnabled(false);
        cartRecyclerAdapter = new CartRecyclerAdapter(cartM.products, context, cartM, progressBar);
        cartRecyclerView.setAdapter(cartRecyclerAdapter);
    }

    /**
     * The subtotal arrives already cut to an int, e.g. 249.99 becomes 249. Both outcomes hide the
     * progress bar. A failure leaves the delivery views as they were.
     */
    public void getDelivaryCharges(int subtotal) {
        progressBar.setVisibility(View.VISIBLE);
        cartM.getDelivaryCharges(new FRequestCallback() {
            @Override
            public void success(String json) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Parses the reply into CartM first, so `cartM.amount` holds the new
                        // charge before it is read on the next line.
                        cartM.initwithjsonDelivarycahrges(json);
                        deliveryCharges = cartM.amount;
                        showHideDelevarycharges(deliveryCharges);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void failure(String failureMessage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, context, subtotal);
    }

    /**
     * Scans the total segments for the one coded "subtotal". With, say, 350.5 it fills both total
     * labels as "350.50", asks for delivery charges on 350 and applies the threshold checks. A
     * failure closes the screen.
     */
    public void getCartTotal() {
        cartM.getCartTotal(new Callback() {
            @Override
            public void success() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        for (int i = 0; i < cartM.totalM.segments.size(); i++) {
                            if (cartM.totalM.segments.get(i).code.equals("subtotal")) {
                                double cartTotal = cartM.totalM.segments.get(i).value;
                                Log.e(TAG, "double cartTotal==" + cartTotal);
                                if (cartTotal > 0.00) {
                                    val_total.setText(currency + String.format("%.2f", cartTotal));
                                    getDelivaryCharges((int) cartTotal);
                                    tv_cart_subtotal.setText(currency + String.format("%.2f", cartTotal));
                                    showHideViews(cartTotal);
                                } else {
                                    // A zero total becomes "0.0", one of the two strings that
                                    // switch to the empty-cart layout.
                                    showhideViewAcctocartCount(String.valueOf(cartTotal));
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void failure(String failureMessage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        finish();
                    }
                });
            }
        }, this);
    }

    /**
     * Both delivery views are hidden when the amount is null, empty or exactly "0". Otherwise they
     * show the amount after the currency.
     */
    private void showHideDelevarycharges(String amount) {
        Log.e(TAG, "showHideDelevarycharges: " + amount);
        if (amount != null) {
            if (amount.equals("0") || amount.isEmpty()) {
                tv_delvery_cahrges_amount.setVisibility(View.GONE);
                tv_delevery_charges.setVisibility(View.GONE);
            } else {
                tv_delvery_cahrges_amount.setVisibility(View.VISIBLE);
                tv_delevery_charges.setVisibility(View.VISIBLE);
                tv_delvery_cahrges_amount.setText(defaults.getCurrency() + amount);
            }
        } else {
            tv_delvery_cahrges_amount.setVisibility(View.GONE);
            tv_delevery_charges.setVisibility(View.GONE);
        }
    }

    /**
     * Only the exact strings "0" (from the int count) and "0.0" (from the double total) count as
     * empty. Any other text, such as "0.00", shows the cart.
     */
    public void showhideViewAcctocartCount(String value) {
        Log.e(TAG, "cartCount== " + value);
        if (value.equals("0.0") || value.equals("0")) {
            home_cart_layout.setVisibility(View.GONE);
            rl_emptycart.setVisibility(View.VISIBLE);
        } else {
            home_cart_layout.setVisibility(View.VISIBLE);
            rl_emptycart.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the refresh of cart items entirely to CartM, using the shared context.
     */
    public void updateBadgeCount() {
        cartM.updateCartItems(context);
    }

    /**
     * Three cases. Below the minimum, or any minimum_left_amount still owed: the notice and the
     * attention bar appear and checkout hides. Below free shipping: the gap is shown. Otherwise
     * both notices hide. For example, with minimum 500, left 0, free shipping 1000 and total 700,
     * it shows "Only " + currency + "300.00 Left For Free Shipping".
     */
    public void showHideViews(double cartTotal) {
        Log.e(TAG, "isnide showHideViews  cartM.minimum_order_amount =" + cartM.minimum_order_amount);
        if (cartTotal < cartM.minimum_order_amount || cartM.minimum_left_amount > 0) {
            // The amount shown comes from `cartM.minimum_left_amount` as stored, not from
            // subtracting the total from the minimum.
            double min_order_amt = cartM.minimum_left_amount;
            String minmount = Constants.convertTo2PlacesDecimal(String.valueOf(min_order_amt));

            tv_left_info.setText("Only " + this.currency + minmount + " Left For Checkout");
            tv_left_info.setVisibility(View.VISIBLE);
            relAtten.setVisibility(View.VISIBLE);
            btCheckout.setVisibility(View.GONE);
        } else {
            Log.e(TAG, "cartM.freeshipping_order_amount==" + cartM.freeshipping_order_amount);
            if (cartTotal < cartM.freeshipping_order_amount) {
                double min_order_amt = (double) cartM.freeshipping_order_amount - cartTotal;
                String minmount = Constants.convertTo2PlacesDecimal(String.valueOf(min_order_amt));
                tv_left_info.setText("Only " + currency + minmount + " Left For Free Shipping");
                tv_left_info.setVisibility(View.VISIBLE);
                relAtten.setVisibility(View.GONE);
                // Checkout visibility still depends on the per-product attention flags once the
                // minimum is met.
                hidecheckoutbtn();
            } else {
                hidecheckoutbtn();
                tv_left_info.setVisibility(View.GONE);
                relAtten.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh when no bearer token is stored. On first launch this runs right after
        // `onCreate`, so the total is requested a second time.
        if (Constants.checkifBearerTokenpresent(context)) {
            cartM = CartM.getInstance();
            Log.e(TAG, "onResume: " + cartM.products.size());
            setCartRecyclerData();
            setCartTotalItems();
            getCartTotal();
        }
    }

    private void setCartTotalItems() {
        bucketCount = defaults.getCartCount();
        total_items_count.setText(String.valueOf(bucketCount));
    }
}
