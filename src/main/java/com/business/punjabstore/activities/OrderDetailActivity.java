/*
 * Shows one order: a four-step progress track, the order number, status and date, a list of its
 * items, and a popup that opens the refund screen. The track is drawn in onCreate from the
 * orderStatus intent extra, before the network call and apart from it. getOrderDetails then
 * fetches the order named by the orderId extra into an OrderM field. On the main thread it fills
 * the header and builds an OrderDetailsAdap. The increment id, status and date saved from that
 * response are what onMenuItemClick passes to RefundActivity.
 */
package com.business.punjabstore.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Adapters.OrderDetailsAdap;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.ModelClasses.OrderM;
import com.business.punjabstore.R;

public class OrderDetailActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {
    private static final String TAG = "OrderDetailActivity";
    RecyclerView rvList;
    TextView tv_title, valOrderHash, tvStatus, tvDate;
    Context mCtx;
    /**
     * Created in getOrderDetails and read by its success callback for the det_ fields and
     * allItems.
     */
    OrderM orderM;
    /**
     * incrementId, status and createdAt stay null until the details load; orderId comes from the
     * intent in onCreate.
     */
    String incrementId, createdAt, status, orderId;
    ImageView im_back, orderpickup, orderprocessed, img_orderconfirmed;
    ImageView im_cart;
    TextView tv_badge;
    ProgressBar progressBar;

    View view_order_placed, view_order_confirmed, view_order_processed, view_order_pickup;
    View con_divider, confirmed_divider, ready_divider;
    TextView text_confirmed, textorderpickup, textorderprocessed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        setCtx(this);
        mCtx = this;
        tv_title = (TextView) findViewById(R.id.tv_title);
        valOrderHash = (TextView) findViewById(R.id.valOrderHash);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvDate = (TextView) findViewById(R.id.tvDate);
        im_back = (ImageView) findViewById(R.id.im_back);
        rvList = (RecyclerView) findViewById(R.id.rvList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Runs before the details request, so the track shows the status the caller passed in,
        // while tvStatus later shows the status from the response.
        trackOrderViewBy();
        tv_title.setText(getResources().getString(R.string.itm_order));

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mCtx, LinearLayoutManager.VERTICAL, false);

        rvList.setLayoutManager(mLayoutManager);

        orderId = getIntent().getStringExtra("orderId");
        getOrderDetails();
    }

    private void trackOrderViewBy() {
        // The orderStatus extra must be present: getOrderStatus calls equalsIgnoreCase on it, and
        // a null would throw NullPointerException.
        String order_status = getIntent().getStringExtra("orderStatus");
        view_order_placed = findViewById(R.id.view_order_placed);
        view_order_confirmed = findViewById(R.id.view_order_confirmed);
        view_order_processed = findViewById(R.id.view_order_processed);
        view_order_pickup = findViewById(R.id.view_order_pickup);
        confirmed_divider = findViewById(R.id.confirmed_divider);
        con_divider = findViewById(R.id.con_divider);
        ready_divider = findViewById(R.id.ready_divider);

        textorderpickup = (TextView) findViewById(R.id.textorderpickup);
        text_confirmed = (TextView) findViewById(R.id.text_confirmed);
        textorderprocessed = (TextView) findViewById(R.id.textorderprocessed);

        getOrderStatus(order_status);

    }

    /**
     * Maps the status text, ignoring case, to one of four track states; for example "processing"
     * selects setStatus1. Any other text matches no branch, and the track keeps the look set by
     * the layout.
     */
    private void getOrderStatus(String order_status) {
        if (order_status.equalsIgnoreCase("Order Accepted")) {
            setStatus(0.5f);
        } else if (order_status.equalsIgnoreCase("Processing")) {
            setStatus1(1.0f);
        } else if (order_status.equalsIgnoreCase("Ready for Dispatch")) {
            setStatus2(1.0f);
        } else if (order_status.equalsIgnoreCase("Order Delivered")) {
            setStatus3(1.0f);
        }
    }

    /**
     * Accepted state: only the placed step is completed, the other three steps use the current
     * shape, and all three dividers are light gray.
     */
    private void setStatus(float v) {
        view_order_placed.setBackground(getResources().getDrawable(R.drawable.shape_status_completed));
        view_order_confirmed.setBackground(getResources().getDrawable(R.drawable.shape_status_current));
        view_order_processed.setBackground(getResources().getDrawable(R.drawable.shape_status_current));
        con_divider.setBackgroundColor(getResources().getColor(R.color.light_gray_one));
        confirmed_divider.setBackgroundColor(getResources().getColor(R.color.light_gray_one));
        view_order_pickup.setBackground(getResources().getDrawable(R.drawable.shape_status_current));
        ready_divider.setBackgroundColor(getResources().getColor(R.color.light_gray_one));

    }

    /**
     * Processing state: placed and confirmed are completed, confirmed_divider turns accent
     * colored, and the pickup step keeps the current shape but is dimmed to half opacity.
     */
    private void setStatus1(float v) {
        view_order_placed.setBackground(getResources().getDrawable(R.drawable.shape_status_completed));
        view_order_confirmed.setBackground(getResources().getDrawable(R.drawable.shape_status_completed));
        view_order_processed.setBackground(getResources().getDrawable(R.drawable.shape_status_current));
        con_divider.setBackgroundColor(getResources().getColor(R.color.light_gray_one));
        confirmed_divider.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        view_order_pickup.setAlpha(0.5f);
        ready_divider.setBackgroundColor(getResources().getColor(R.color.light_gray_one));
        view_order_pickup.setBackground(getResources().getDrawable(R.drawable.shape_status_current));
    }

    /**
     * Ready for dispatch: the first three steps are completed and con_divider and
     * confirmed_divider are accent colored; pickup stays current, ready_divider stays gray, and
     * pickup's alpha is left as the layout sets it.
     */
    private void setStatus2(float v) {
        view_order_placed.setBackground(getResources().getDrawable(R.drawable.shape_status_completed));
        view_order_confirmed.setBackground(getResources().getDrawable(R.drawable.shape_status_completed));
        view_order_processed.setBackground(getResources().getDrawable(R.drawable.shape_status_completed));
        con_divider.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        confirmed_divider.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        view_order_pickup.setBackground(getResources().getDrawable(R.drawable.shape_status_current));
        ready_divider.setBackgroundColor(getResources().getColor(R.color.light_gray_one));
    }

    /**
     * Delivered: all four steps are completed, two dividers are accent colored, and ready_divider
     * gets the btn_bg drawable instead of a plain color.
     */
    private void setStatus3(float v) {
        view_order_placed.setBackground(getResources().getDrawable(R.drawable.shape_status_completed));
        view_order_confirmed.setBackground(getResources().getDrawable(R.drawable.shape_status_completed));
        view_order_processed.setBackground(getResources().getDrawable(R.drawable.shape_status_completed));
        con_divider.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        confirmed_divider.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        view_order_pickup.setBackground(getResources().getDrawable(R.drawable.shape_status_completed));
        ready_divider.setBackground(getResources().getDrawable(R.drawable.btn_bg));
    }


    /**
     * Inflates the cdmemo menu anchored to the given view; item clicks come back to
     * onMenuItemClick because this activity is set as the listener.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.cdmemo, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    private void getOrderDetails() {
        progressBar.setVisibility(View.VISIBLE);
        orderM = new OrderM();
        orderM.orderDetails(new FRequestCallback() {
            @Override
            public void success(String result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        // Keeps the header values in fields so the credit memo item can forward
                        // them later.
                        incrementId = orderM.det_inc_id;
                        status = orderM.det_status;
                        createdAt = orderM.det_created_at;
                        valOrderHash.setText(incrementId);
                        tvStatus.setText(status);
                        tvDate.setText(createdAt);

                        // The adapter receives both the item list and the whole OrderM.
                        OrderDetailsAdap orderAdapter = new OrderDetailsAdap(mCtx, orderM.allItems, orderM);

                        rvList.setAdapter(orderAdapter);

                    }
                });
            }

            @Override
            public void failure(final String errorMessage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(mCtx, errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, orderId, OrderDetailActivity.this);
    }

    /**
     * Returns true only for the creditMemo item, marking the click handled; every other item
     * returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {


        switch (menuItem.getItemId()) {
            case R.id.creditMemo:
                // If chosen before the details arrive, incrementId, status and createdAt are still
                // null and are sent that way; orderId is the value read from the intent.
                Intent intent = new Intent(mCtx, RefundActivity.class);
                intent.putExtra("increment_id", incrementId);
                intent.putExtra("status", status);
                intent.putExtra("created_at", createdAt);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                return true;
            default:
                return false;
        }

    }


}
