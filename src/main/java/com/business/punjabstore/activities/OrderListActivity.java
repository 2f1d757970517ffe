/*
 * Fetches the current customer's orders and shows them in a vertical list. onCreate binds the
 * views, hides the cart controls, shows the recent panel only on tablet layouts, and then calls
 * getOrders. getOrders shows a spinner and asks a new OrderM to load the orders for the customer
 * id held by Defaults. Each callback posts its work to the main looper before touching any view.
 * On success the orders loaded into orderM feed an AllOrdersAdap. On failure the error text is
 * shown in a toast.
 */
package com.business.punjabstore.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Adapters.AllOrdersAdap;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.ModelClasses.OrderM;
import com.business.punjabstore.R;

public class OrderListActivity extends BaseActivity  {
    private static final String TAG = "OrderListActivity";
    /**
     * Kept so the anonymous callbacks can reach the activity as a Context, since `this` inside
     * them is the callback object.
     */
    Context mCtx;
    ProgressBar progressBar;
    RecyclerView rvOrders;
    Defaults defaults;
    TextView  tv_title, tv_badge;
    ImageView im_back,im_cart;
    LinearLayout llRecent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        this.setCtx(this);
        mCtx = this;
        defaults =new Defaults();
        rvOrders = findViewById(R.id.rvOrders);
        tv_title = findViewById(R.id.tv_title);
        im_back = findViewById(R.id.im_back);
        llRecent = findViewById(R.id.llRecent);
        progressBar = findViewById(R.id.progressBar);
        tv_badge = findViewById(R.id.tv_badge);
        im_cart = findViewById(R.id.im_cart);

        // INVISIBLE hides the cart icon and badge but keeps their space in the toolbar layout,
        // unlike GONE.
        im_cart.setVisibility(View.INVISIBLE);
        tv_badge.setVisibility(View.INVISIBLE);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mCtx, LinearLayoutManager.VERTICAL, false);
        rvOrders.setLayoutManager(layoutManager);
        tv_title.setText("Profile");
        im_back.setOnClickListener(v -> finish());

         // R.bool.isTablet is a resource value, so the result comes from whichever resource
         // qualifier the device matches.
         if (getResources().getBoolean(R.bool.isTablet)) {
            llRecent.setVisibility(View.VISIBLE);
        } else {
            llRecent.setVisibility(View.GONE);
        }

        getOrders();
    }

    /**
     * The spinner stays visible until one of the callbacks runs. On success the list is read from
     * orderM.orders rather than from the response string.
     */
    private void getOrders() {
        progressBar.setVisibility(View.VISIBLE);
        OrderM orderM = new OrderM();
        orderM.getOrderList(new FRequestCallback() {
            @Override
            public void success(String response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        Log.e(TAG, "orderM.orders.size()=="+orderM.orders.size());
                        // With zero orders no adapter is attached, so the list stays blank and no
                        // message is shown.
                        if(orderM.orders.size() > 0){
                            AllOrdersAdap allOrdersAdap = new AllOrdersAdap(mCtx,orderM.orders);
                            rvOrders.setAdapter(allOrdersAdap);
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
                        Toast.makeText(mCtx, errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        },defaults.getCustomerId(),OrderListActivity.this);
    }
}
