/*
 * Lists the products of one offer in a vertical RecyclerView under the offer's image. init reads
 * the offer id from the intent, and unless the screen was opened from a push it also reads the
 * title and image and shows the image at once. getOfferProductsList then requests that offer's
 * products with a new OfferM. On the main thread it shows the returned image and builds an
 * OfferProductsAdap over the products. A success reported back by a screen started from the
 * adapter is passed on to this activity's caller before it closes.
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.business.punjabstore.Adapters.OfferProductsAdap;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.ModelClasses.OfferM;
import com.business.punjabstore.R;

public class OfferProductListActivity extends BaseActivity {

    Context mCtx;
    RecyclerView rvOfferProducts;
    ProgressBar progressBar;
    ImageView im_back, im_cart, imageOffer;
    TextView tv_title, tv_badge;
    /**
     * offerId starts as a single space and is overwritten from the intent in both branches of init
     * before the request is sent.
     */
    String offerId = " ", offerName, offerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offers_product_list);
        setCtx(this);
        mCtx = this;
        init();
    }

    private void init() {
        rvOfferProducts = (RecyclerView) findViewById(R.id.rvOfferProducts);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        im_back = (ImageView) findViewById(R.id.im_back);
        im_cart = (ImageView) findViewById(R.id.im_cart);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_badge = (TextView) findViewById(R.id.tv_badge);
        imageOffer = (ImageView) findViewById(R.id.imageOffer);

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        im_cart.setVisibility(View.GONE);
        tv_badge.setVisibility(View.GONE);

        // The title comes from the intent in every case, the push path included.
        tv_title.setText(getIntent().getStringExtra("offerTitle"));

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rvOfferProducts.setLayoutManager(mLayoutManager);

        boolean fromPush = getIntent().getBooleanExtra("fromPush", false);

        // Either the static OfferM.fromPush flag or the intent's fromPush extra selects the short
        // path, which reads only the offer id and leaves the image empty until the response
        // arrives.
        if (!OfferM.fromPush && !fromPush) {
            offerId = getIntent().getStringExtra("offerId");
            offerName = getIntent().getStringExtra("offerTitle");
            offerImage = getIntent().getStringExtra("offerImage");

            // Shows the image passed in the intent, with a placeholder, until the request returns;
            // its success loads the image again from the response.
            Glide.with(mCtx).load(offerImage).apply(new RequestOptions().fitCenter().placeholder(R.drawable.ps_brown)).into(imageOffer);

        } else {
            offerId = getIntent().getStringExtra("offerId");
        }
        getOfferProductsList();
    }

    private void getOfferProductsList() {
        progressBar.setVisibility(View.VISIBLE);
        // Local and captured by the callbacks, which read offerImg and offerProducts from this
        // same object once the request returns.
        OfferM offerM = new OfferM();
        offerM.getOfferProducts(new FRequestCallback() {
            @Override
            public void success(String result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);

                        // Replaces the image from the intent with the one in the response, this
                        // time without a placeholder.
                        Glide.with(mCtx).load(offerM.offerImg).apply(new RequestOptions().fitCenter()).into(imageOffer);

                        OfferProductsAdap offerProductsAdap = new OfferProductsAdap(mCtx, offerM.offerProducts, offerM);

                        rvOfferProducts.setAdapter(offerProductsAdap);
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
        }, mCtx, offerId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("offerProdActivity", "requestCode==" + requestCode + ",,resultCode==" + resultCode + "data==" + data);

        if (requestCode == OfferProductsAdap.REQ_OFFERS) {

            if (resultCode == resultCode) {

                // Only a result whose data carries success=true is passed on; a missing intent or
                // a false flag leaves this screen open.
                if (data != null && data.getBooleanExtra("success", false)) {
                    // Builds a new result with success=true and RESULT_OK so the activity that
                    // opened this one sees the same outcome, then closes.
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        }
    }

}
