/*
 * Shows a shopping cart from a CartM passed in the arguments: the minimum-order text, the subtotal
 * read from the cart's total segments, a product list and a hint of how much is left to spend.
 * showHideViews turns checkout off until the minimum is met, and checkout opens
 * ActivityOrderReviewPS with the cart. closefragment hides the fragment through the fragment
 * manager of whichever activity setContext named, falling back to MainActivity. The arguments must
 * be set before the view is created, and setContext before close is tapped if the host is a search
 * or product screen.
 */
package com.business.punjabstore.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Adapters.CartRecyclerAdapter;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.ActivityOrderReviewPS;
import com.business.punjabstore.activities.ConfigurableProductActivity;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.SearchActivity;
import com.business.punjabstore.activities.SimpleProductActivity;

public class MyCartFragment extends Fragment {

    private static final String TAG = "MyCartFragment";
    /**
     * mCtx comes from onAttach and is used for the adapter, checkout and the MainActivity
     * fallback; context comes from setContext and only decides which activity closes the fragment.
     */
    Context mCtx, context;
    CartM cartM;
    String cartCount = "";
    TextView btCheckout;
    public TextView tvBadge;
    TextView delivery_charges;
    public RecyclerView cartRecyclerView;
    TextView close, tv_left_info, u_have_no_items;
    Button fakeView;
    ProgressBar progressBar;
    public TextView tv_cart_subtotal, total_items_count;
    RelativeLayout relAtten, cartRl;

    /**
     * Cleared by closefragment; this class never sets it to true.
     */
    public boolean isCartfragmnetloaded = false;
    public String currency;

    public MyCartFragment() {

        // Currency is read once when the fragment is built; if reading fails the error is printed
        // and currency stays null.
        try {
            Defaults defaults = new Defaults();
            currency = defaults.getCurrency();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTvBadge(TextView tvBadge) {
        this.tvBadge = tvBadge;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pscart, container, false);
        fakeView = (Button) view.findViewById(R.id.fakeView);
        u_have_no_items = (TextView) view.findViewById(R.id.u_have_no_items);
        cartRecyclerView = (RecyclerView) view.findViewById(R.id.cartRecyclerView);
        tv_left_info = (TextView) view.findViewById(R.id.tv_left_info);
        btCheckout = (TextView) view.findViewById(R.id.btCheckout);
        delivery_charges = (TextView) view.findViewById(R.id.delivery_charges);
        tv_cart_subtotal = (TextView) view.findViewById(R.id.tv_cart_subtotal);
        total_items_count = (TextView) view.findViewById(R.id.total_items_count);
        close = (TextView) view.findViewById(R.id.close);
        relAtten = (RelativeLayout) view.findViewById(R.id.relAtten);
        TextView tvMinOrder = (TextView) view.findViewById(R.id.tvMinOrder);
        cartRl = (RelativeLayout) view.findViewById(R.id.cartRl);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        Log.e(TAG, "getArguments==" + getArguments());
        // The arguments must hold a "cartM" entry, since the lines below read its fields directly.
        cartM = (CartM) getArguments().getSerializable("cartM");
        cartCount = getArguments().getString("cartCount");

        Log.e(TAG, "cartCount== " + cartCount);

        tvMinOrder.setText("Minimum Order Amount is " + currency + cartM.minimum_order_amount);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closefragment();

            }
        });
        // Runs after the views above are bound, because it writes the subtotal text and calls
        // showHideViews.
        getCartTotal();
        setCartRecyclerData();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        mCtx = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the review screen through mCtx, passing the same cart object under "cartM".
        btCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityOrderReviewPS.class);
                intent.putExtra("cartM", cartM);
                mCtx.startActivity(intent);

            }
        });


    }

    /**
     * Scans every segment and takes the value of the last one coded "subtotal", or 0.0 if none
     * matches. With no cart, no totals or no segments nothing is updated, showHideViews included.
     * For example, segments shipping 5.0 and subtotal 42.5 with currency "$" show "$42.50",
     * formatted in the default locale.
     */
    public void getCartTotal() {
        if (cartM != null && cartM.totalM != null && cartM.totalM.segments != null && cartM.totalM.segments.size() > 0) {
            double cartTotal = 0.0;
            for (int i = 0; i < cartM.totalM.segments.size(); i++) {
                if (cartM.totalM.segments.get(i).code.equals("subtotal")) {
                    cartTotal = cartM.totalM.segments.get(i).value;
                    Log.e(TAG, "double cartTotal==" + cartTotal);
                }
            }

            tv_cart_subtotal.setText(currency + String.format("%.2f", cartTotal));
            showHideViews(cartTotal);

        }
    }


    /**
     * Hides rather than removes the fragment, so it and its views stay in the manager. The three
     * checks use context from setContext; without a match, mCtx is cast to MainActivity and its
     * static fm is used.
     */
    public void closefragment() {
        isCartfragmnetloaded = false;
        if (context instanceof SearchActivity) {
            ((SearchActivity) context).fm.beginTransaction()
                    .hide(this).commit();

        } else if (context instanceof ConfigurableProductActivity) {
            ((ConfigurableProductActivity) context).fm.beginTransaction()
                    .hide(this).commit();

        } else if (context instanceof SimpleProductActivity) {
            ((SimpleProductActivity) context).fm.beginTransaction()
                    .hide(this).commit();

        } else {
            if (mCtx != null) {
                MainActivity activity = (MainActivity) mCtx;
                MainActivity.fm.beginTransaction()
                        .hide(this).commit();

            }
        }
    }


    private void setCartRecyclerData() {

        cartRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        cartRecyclerView.setItemAnimator(new DefaultItemAnimator());
        cartRecyclerView.setNestedScrollingEnabled(false);
        // The adapter gets the progress bar and the whole cart along with its product list.
        cartRecyclerView.setAdapter(new CartRecyclerAdapter(cartM.products, mCtx, cartM, progressBar));
    }

    /**
     * Picks one of three states. With minimum 20, nothing left to reach it and free shipping at
     * 50: a total of 15 takes the first branch, which disables checkout and shows the stored
     * amount left. A total of 30 takes the second, enables checkout and shows the difference,
     * 20.0, as the amount left for free shipping. A total of 60 takes the last, which hides both
     * hints.
     */
    public void showHideViews(double cartTotal) {

        if (cartTotal < cartM.minimum_order_amount
                || cartM.minimum_left_amount > 0) { // show  left for checkout


            // The amount shown is the cart's own minimum_left_amount, not a difference worked out
            // here.
            String amount = String.valueOf((double) cartM.minimum_left_amount);
            amount = Constants.convertTo2PlacesDecimal(amount);
            tv_left_info.setText("Only " + currency + amount + " Left For Checkout");
            tv_left_info.setVisibility(View.VISIBLE);
            relAtten.setVisibility(View.VISIBLE);
            btCheckout.setEnabled(false);

        } else if (cartTotal < cartM.freeshipping_order_amount) {
            Log.e(TAG, "cartM.freeshipping_order_amount==" + cartM.freeshipping_order_amount);

            String amount = String.valueOf((cartM.freeshipping_order_amount - cartTotal));
            amount = Constants.convertTo2PlacesDecimal(amount);
            tv_left_info.setText("Only " + currency + amount + " Left For Free Shipping");
            tv_left_info.setVisibility(View.VISIBLE);
            relAtten.setVisibility(View.GONE);
            btCheckout.setEnabled(true);
        } else {

            btCheckout.setEnabled(true);
            tv_left_info.setVisibility(View.GONE);
            relAtten.setVisibility(View.GONE);
        }
    }
}
