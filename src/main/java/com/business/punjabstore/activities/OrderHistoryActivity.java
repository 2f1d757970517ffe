/*
 * Shows the customer's past orders in a vertical list, or a placeholder layout when there are
 * none. onCreate reads the customer id through Defaults, which MyAddressActivity sets after
 * loading the user. getOrderList then requests the orders for that id with a new OrderM. The list,
 * placeholder or error message is applied on the main thread.
 */
package com.business.punjabstore.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Adapters.MyOrderListAdap;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.ModelClasses.OrderM;
import com.business.punjabstore.R;

public class OrderHistoryActivity extends BaseActivity {

    private static final String TAG = "OrderHistoryActivity";
    RecyclerView rvMyOrders;
    ProgressBar progressBar;
    Context mCtx;
    int customerId;
    ImageView im_back;
    ImageView im_cart;
    TextView tv_badge;
    TextView tv_title;
    RelativeLayout rel_no_order_atten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history);
        setCtx(this);
        rel_no_order_atten = findViewById(R.id.rel_no_order_atten);
        im_back = (ImageView) findViewById(R.id.im_back);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rvMyOrders = (RecyclerView) findViewById(R.id.rvMyOrders);
        tv_badge = (TextView) findViewById(R.id.tv_badge);
        im_cart = (ImageView) findViewById(R.id.im_cart);
        im_cart.setVisibility(View.INVISIBLE);
        tv_badge.setVisibility(View.INVISIBLE);

        mCtx = this;
        Defaults defaults = new Defaults();
        // Read once, before the request; a customer id stored later through Defaults is not seen
        // by this instance of the screen.
        customerId = defaults.getCustomerId();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mCtx, LinearLayoutManager.VERTICAL, false);
        rvMyOrders.setLayoutManager(mLayoutManager);

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_title.setText(getResources().getString(R.string.my_orders));
        getOrderList();
    }

    private void getOrderList() {
        progressBar.setVisibility(View.VISIBLE);
        OrderM orderM = new OrderM();
        orderM.getOrderList(new FRequestCallback() {
            @Override
            public void success(String result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        // Chooses between the list and the placeholder by count. With zero orders
                        // the list is hidden and the no-order layout shown. With one or more, the
                        // reverse happens and a new MyOrderListAdap is set.
                        if (orderM.orders.size() > 0) {
                            rel_no_order_atten.setVisibility(View.GONE);
                            rvMyOrders.setVisibility(View.VISIBLE);
                            MyOrderListAdap ordersAdapter = new MyOrderListAdap(mCtx, orderM.orders);

                            rvMyOrders.setAdapter(ordersAdapter);
                        } else {
                            rvMyOrders.setVisibility(View.GONE);
                            rel_no_order_atten.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }

            @Override
            public void failure(final String errorMessage) {
                // A failure only hides the spinner and shows the message, so neither the list's
                // nor the placeholder's visibility changes.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(mCtx, errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, customerId, OrderHistoryActivity.this);
    }

}
