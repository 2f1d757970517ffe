/*
 * Shows the detail page for one product and lets the user add it to the cart or change the
 * quantity of an existing cart line. The launching intent carries either a catalogue ProductM or a
 * CartProductM plus its ProductM, and the runtime type of that extra chooses add mode or update
 * mode. In add mode, checkStatus runs first; its result then triggers updateProductInfo, which
 * fills the image pager and description, and getSimilarItems, which fills the horizontal list
 * below. Every network callback is posted to the main looper before it touches views, and
 * addUpdateToCart is refused while isProductAvailable is false.
 */
package com.business.punjabstore.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.business.punjabstore.Adapters.BestOfferAdap;
import com.business.punjabstore.Callbacks.BooleanCallback;
import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Callbacks.SuccessCallback;
import com.business.punjabstore.HelperClass.ClickableViewPager;
import com.business.punjabstore.HelperClass.ZoomActivity;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.ModelClasses.CartProductM;
import com.business.punjabstore.ModelClasses.PSHomeM;
import com.business.punjabstore.ModelClasses.ProductM;
import com.business.punjabstore.R;
import com.business.punjabstore.fragments.DummyFragment;
import com.business.punjabstore.fragments.ImageFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Extends FragmentActivity so getSupportFragmentManager can supply the fragment manager that the
 * image pager adapter needs.
 */
public class SimpleProductActivity extends FragmentActivity {

    private static final String TAG = "SimpleProductActivity";

    TabLayout tabLayout;
    public FragmentManager fm;
    ClickableViewPager viewPager;
    Context ctx;
    Defaults defaults;
    PSHomeM homeM;
    /**
     * After onCreate both names refer to the same ProductM instance. Prices are read through
     * productM, while id, quantity and gallery are read through productM1, so both always see the
     * same data.
     */
    ProductM productM, productM1;
    public CartProductM cartProductM;
    MyPagerAdpter adap;
    /**
     * Set by checkStatus in add mode and forced to true in update mode. It gates both the
     * out-of-stock toast and the cart request.
     */
    boolean isProductAvailable;
    LinearLayout ln_inc_dec_layout;
    TextView tv_pro_title, tv_pro_sku, tv_pro_price, tv_pro_stock, ed_qty,
            tv_sp_price, tv_pro_eligibilty;
    ImageView im_back, im_cart, img_low_price;
    WebView wv_detail;
    ProgressBar progressBar;
    Button but_addcart;
    String currency;
    RecyclerView rvSimilarItems;
    TextView tvMoreEss, valAvail, tv_title;
    public TextView tv_badge;
    /**
     * Raw serializable extra whose runtime type selects add mode (ProductM) or update mode
     * (CartProductM) throughout the class.
     */
    Object product;
    /**
     * Shared cart singleton, assigned in init and handed to CartActivity when the cart icon or
     * badge is tapped.
     */
    public CartM cartM;
    String cartId;
    TextView tv_pro_detail, tv_discription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_product);
        ctx = this;
        homeM = new PSHomeM();
        defaults = new Defaults();
        fm = getSupportFragmentManager();
        // init dereferences productM straight away, so the launching intent must carry one of the
        // two handled types under this key.
        product = getIntent().getSerializableExtra("productM");
        Log.e(TAG, "checking product instance==" + product);

        if (product instanceof ProductM) {
            productM = (ProductM) product;
            productM1 = productM;
        } else if (product instanceof CartProductM) {
            productM1 = (ProductM) getIntent().getSerializableExtra("productM1");
            productM = productM1;
            cartProductM = (CartProductM) product;
            // The SKU of the cart line replaces the product's SKU, so the label set in init shows
            // the SKU actually stored in the cart.
            productM1.sku = cartProductM.sku;
        }

        // Must run before init, because updatePrices inside init builds its price strings from
        // currency.
        currency = defaults.getCurrency();
        init();
    }

    private void init() {
        cartM = CartM.getInstance();
        tv_badge = findViewById(R.id.tv_badge);
        im_cart = findViewById(R.id.im_cart);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        tv_pro_title = findViewById(R.id.tv_pro_title);
        tv_pro_price = findViewById(R.id.tv_pro_price);
        tv_pro_stock = findViewById(R.id.tv_pro_stock);
        tv_pro_sku = findViewById(R.id.tv_pro_sku);
        but_addcart = findViewById(R.id.but_addcart);
        wv_detail = findViewById(R.id.wv_detail);
        tv_title = findViewById(R.id.tv_title);
        ed_qty = findViewById(R.id.ed_qty_s);
        tv_sp_price = findViewById(R.id.tv_sp_price);
        valAvail = findViewById(R.id.valAvail);
        im_back = findViewById(R.id.im_back);
        img_low_price = findViewById(R.id.img_low_price);
        progressBar = findViewById(R.id.progressBar);
        ln_inc_dec_layout = findViewById(R.id.ln_inc_dec_layout);
        tv_pro_detail = findViewById(R.id.tv_pro_detail);
        tv_discription = findViewById(R.id.tv_discription);
        tvMoreEss = findViewById(R.id.tvMoreEss);
        tv_pro_eligibilty = findViewById(R.id.tv_pro_eligibilty);
        // The description views stay hidden until updateProductInfo finds a non-empty description.
        tvMoreEss.setVisibility(View.GONE);
        tv_discription.setVisibility(View.GONE);
        tv_pro_detail.setVisibility(View.GONE);
        rvSimilarItems = findViewById(R.id.rvSimilarItems);
        rvSimilarItems.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        // The badge starts from the locally stored count, not from the cart singleton.
        int cartcount = defaults.getCartCount();
        tv_badge.setText(String.valueOf(cartcount));
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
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

        tv_pro_title.setText(productM.name);
        // An empty string from deliveryAttributeAvailble hides the eligibility label entirely.
        if (productM.deliveryAttributeAvailble().isEmpty()) {
            tv_pro_eligibilty.setVisibility(View.GONE);
        } else {
            tv_pro_eligibilty.setVisibility(View.VISIBLE);
            tv_pro_eligibilty.setText(productM.deliveryAttributeAvailble());
        }
        tv_pro_sku.setText("SKU#: " + productM.sku);
        String pageTitle = getIntent().getStringExtra("title");

        tv_title.setText(pageTitle);
        // Shows the prices carried in the intent right away; updateProductInfo calls this again
        // once fresher data arrives.
        updatePrices();

        if (product instanceof ProductM) {
            Log.e(TAG, "String.valueOf(productM1.qty)==  " + String.valueOf(productM1.qty));
            // A quantity of 0 means the product is not yet in the cart, so the picker starts at 1.
            // A quantity of 3 shows as "3".
            if (String.valueOf(productM1.qty).equals("0")) {
                ed_qty.setText("1");
            } else {
                ed_qty.setText(String.valueOf(productM1.qty));
            }
            // Only add mode checks stock. Update mode assumes the line is in stock and never calls
            // checkStatus, so the gallery pager, description and similar items are not loaded in
            // that mode.
            checkStatus();
        } else {
            tv_pro_stock.setText("IN STOCK");
            but_addcart.setEnabled(true);
            isProductAvailable = true;
            but_addcart.setText("Update");
            ed_qty.setText(String.valueOf(productM1.qty));
        }
        but_addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addUpdateToCart();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Passes the shared cart singleton so the cart screen opens with the same cart model.
     */
    private void oepnCartActivity() {
        Intent intent2 = new Intent(ctx, CartActivity.class);
        intent2.putExtra("cartM", cartM);
        startActivity(intent2);
    }


    private void checkStatus() {
        progressBar.setVisibility(View.VISIBLE);
        // The callback may arrive off the UI thread, hence the post to the main looper below.
        // isProductAvailable is set before updateProductInfo runs because that method reads it to
        // decide on the toast.
        productM1.checkStatus(new BooleanCallback() {
            @Override
            public void success(final boolean isAvailable) {
                Log.e(TAG, "isAvailable==" + isAvailable);
                Log.e(TAG, "productM1.id==" + productM1.id);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAvailable) {
                            tv_pro_stock.setText("IN STOCK");
                            isProductAvailable = true;
                            progressBar.setVisibility(View.INVISIBLE);
                        } else {
                            tv_pro_stock.setText("OUT OF STOCK");
                            isProductAvailable = false;
                        }
                        // Both outcomes go on to load details and similar items. An out-of-stock
                        // product still shows its gallery and description, and the spinner stays
                        // up until one of those loads ends.
                        updateProductInfo();
                        getSimilarItems();
                    }
                });
            }
        }, this);
    }


    private void updateProductInfo() {
        progressBar.setVisibility(View.VISIBLE);
        if (!isProductAvailable) {
            Toast.makeText(ctx, getResources().getString(R.string.out_of_stock), Toast.LENGTH_LONG).show();
        }
        // getInfo refreshes productM1, which is also productM, so the updatePrices call below
        // picks up the new prices.
        productM1.getInfo(new Callback() {
            @Override
            public void success() {
                Log.e(TAG, "inside activity success");
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {


                        updatePrices();
                        // The adapter is created on the first load only; later loads just notify
                        // it so the pager rebuilds its pages.
                        if (adap == null) {
                            adap = new MyPagerAdpter(getSupportFragmentManager());
                            viewPager.setAdapter(adap);
                        } else adap.notifyDataSetChanged();
                        progressBar.setVisibility(View.INVISIBLE);
                        viewPager.setOnItemClickListener(new ClickableViewPager.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent(SimpleProductActivity.this, ZoomActivity.class);
                                // The page position indexes straight into the filtered gallery, so
                                // it matches the image that getItem built for that page.
                                intent.putExtra("imageUrl", productM1.mediaGalleryEntriesFiltered.get(position).file);
                                startActivity(intent);
                            }
                        });
                        // Only the first custom attribute is examined; a description stored at any
                        // other index is not shown.
                        if(productM1.customAttributes.size()>0){
                            if(productM1.customAttributes.get(0).attributeCode.equals("description")) {
                                Log.e(TAG, "run: wv_detail==" + productM1.customAttributes.get(0).value);
                                if (!productM1.customAttributes.get(0).value.equals("")) {
                                    tv_discription.setVisibility(View.VISIBLE);
                                    tv_pro_detail.setVisibility(View.VISIBLE);
                                    // Html.fromHtml followed by toString strips the markup, so the
                                    // text view shows plain text while the web view below renders
                                    // the raw HTML.
                                    tv_discription.setText(Html.fromHtml(productM1.customAttributes.get(0).value).toString());
                                } else {
                                    tv_discription.setVisibility(View.GONE);
                                    tv_pro_detail.setVisibility(View.GONE);
                                }
                                wv_detail.loadData(productM1.customAttributes.get(0).value, "text/html", "UTF-8");
                            }
                        }
                    }
                });
            }

            // The error message is only logged by tag; the user sees the spinner disappear and
            // nothing more.
            @Override
            public void failure(String errorMessage) {
                Log.e(TAG, "errormessage");
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });

            }
        }, this);
    }

    /**
     * For each filtered gallery entry, inflates the custom tab layout as an ImageView, attaches it
     * to the matching tab and loads the image with Glide, using the brown drawable on error. The
     * tab layout must already hold at least as many tabs as entries, since getTabAt returns null
     * for a missing index and only IllegalArgumentException is caught.
     */
    private void setupTabIcons() {
        Log.e(TAG, "mediaGalleryEntriesFiltered.size===" + productM1.mediaGalleryEntriesFiltered.size());
        ImageView tabOne;
        try {
            for (int i = 0; i < productM1.mediaGalleryEntriesFiltered.size(); i++) {
                tabOne = (ImageView) LayoutInflater.from(ctx).inflate(R.layout.custom_tab, null);
                tabLayout.getTabAt(i).setCustomView(tabOne);
                ProductM.MediaGalleryEntriesM entry = productM1.mediaGalleryEntriesFiltered.get(i);

                Glide.with(ctx).load(entry.file)
                        .apply(new RequestOptions().error(R.drawable.ps_brown))
                        .into((ImageView) tabLayout.getTabAt(i).getCustomView());

                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
        } catch (
                IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Raises the quantity by one up to a ceiling of 5: 4 becomes 5, while 5 shows the max-quantity
     * toast and stays at 5. Text that is not a number resets to 1.
     */
    public void increaseItem(View view) {
        try {
            int val = Integer.parseInt(ed_qty.getText().toString());
            if (val >= 5) {
                Toast.makeText(ctx, getResources().getString(R.string.max_qty), Toast.LENGTH_SHORT).show();
                return;
            }
            val++;
            ed_qty.setText(val + "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ed_qty.setText("1");
        }
    }

    /**
     * Lowers the quantity with a floor of 1: 3 becomes 2, and 1 stays 1. Text that is not a number
     * resets to 1.
     */
    public void decreaseItem(View view) {
        try {
            int val = Integer.parseInt(ed_qty.getText().toString());
            if (val > 1) {
                val--;
            }

            ed_qty.setText(val + "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ed_qty.setText("1");
        }
    }

    public void addUpdateToCart() {
        // Every path in this class writes only digit strings into ed_qty, so this parse runs
        // without a guard. The quantity is stored on productM1 even when the request is refused
        // below.
        int val = Integer.parseInt(ed_qty.getText().toString());
        productM1.qty = val;
        Log.e(TAG, "productM1.qty==" + productM1.qty);
        if (!isProductAvailable) {
            Toast.makeText(ctx, getResources().getString(R.string.out_of_stock), Toast.LENGTH_LONG).show();
        } else {
            // A fresh CartM sends the request, so the shared singleton in cartM is not changed
            // here.
            CartM cartModel = new CartM();
            cartId = defaults.getCartId();
            progressBar.setVisibility(View.VISIBLE);
            // Update mode changes the quantity of the existing cart line. On success it only hides
            // the spinner and keeps the screen open; no failure path is declared.
            if (product instanceof CartProductM) {
                cartProductM.qty = val;
                cartModel.updateCartItems(cartId, cartProductM, new SuccessCallback() {
                    @Override
                    public void success() {
                        Log.e(TAG, "success");
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }, this);
            } else {
                Log.e(TAG, "inside add to cart");
                String cartId = defaults.getCartId();
                progressBar.setVisibility(View.VISIBLE);
                // Add mode: on success the activity returns RESULT_OK with "success" set to true
                // and closes, while on failure it shows the server's message and stays open.
                cartModel.addProductToCart(productM1, cartId, new Callback() {
                    @Override
                    public void success() {
                        Log.e(TAG, "success");
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                Intent intent = new Intent();
                                intent.putExtra("success", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void failure(final String errorMessage) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                Toast.makeText(ctx, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }, this);
            }
        }
    }

    private void updatePrices() {
        // The MRP is parsed and printed with two decimals, so strPrice "120" is shown as "120.00".
        // A non-numeric strPrice throws here.
        String setText = "MRP: " + currency + "<b>" + String.format("%.2f", Double.parseDouble(productM.strPrice)) + "</b>";
        tv_pro_price.setText(Html.fromHtml(setText));
            Log.e(TAG, "productM.specialPrice===" + productM.specialPrice);
            // The special price is compared as text, so only the exact string "0.00" counts as
            // having no sale price. Any other value strikes through the MRP and shows the sale
            // line.
            if (productM.specialPrice.equals("0.00")) {
                tv_sp_price.setVisibility(View.GONE);
                img_low_price.setVisibility(View.GONE);
            } else {
                String salePrice = "Our Price: <b>" + currency + productM.specialPrice + "<b>";
                tv_sp_price.setText(Html.fromHtml(salePrice));
                tv_sp_price.setVisibility(View.VISIBLE);
                tv_pro_price.setPaintFlags(tv_pro_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        // Same MRP and special price: no strike-through, no special price shown
        if (String.format("%.2f", Double.parseDouble(productM.strPrice)).equals(productM.specialPrice)) {
            // The bitwise and-not clears only the strike-through bit and keeps the other paint
            // flags. Example: strPrice "99.5" formats to "99.50"; if specialPrice is "99.50" the
            // strike is removed and the sale line hidden.
            if ((tv_pro_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                tv_pro_price.setPaintFlags(tv_pro_price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
            tv_sp_price.setVisibility(View.INVISIBLE);
            tv_pro_price.setVisibility(View.VISIBLE);
            img_low_price.setVisibility(View.GONE);
        } else {
            // The sale text is rewritten even when the special price is "0.00", but in that case
            // the view was already set to GONE above, so nothing shows.
            String salePrice = "Our Price: <b>" + currency + productM.specialPrice + "<b>";
            tv_sp_price.setText(Html.fromHtml(salePrice));
        }
    }


    /**
     * Requests items similar to productM1's id. On success it reads homeM.similarItems instead of
     * the response string, shows the heading only when the list is non-empty and always sets the
     * adapter. Both outcomes hide the spinner.
     */
    public void getSimilarItems() {
        homeM.getSimilarItems(new FRequestCallback() {
            @Override
            public void success(String response) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (homeM.similarItems.size() > 0) {
                            tvMoreEss.setVisibility(View.VISIBLE);
                        }
                        rvSimilarItems.setAdapter(new BestOfferAdap(ctx, homeM.similarItems));
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });

            }

            @Override
            public void failure(final String errorMessage) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, ctx, productM1.id);
    }

    /**
     * One page per filtered gallery image, or a single placeholder page when the gallery is empty.
     * getCount reads productM and getItem reads productM1, which are the same object.
     */
    private class MyPagerAdpter extends FragmentStatePagerAdapter {
        private MyPagerAdpter(FragmentManager fm) {
            super(fm);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // With an empty gallery the single page gets an ImageFragment with an empty URL.
            if (productM1.mediaGalleryEntriesFiltered.size() == 0) {
                return (ImageFragment.newInstance(""));
            }
            // Position 1 gets a DummyFragment; every other position gets an ImageFragment for its
            // image.
            switch (position) {
                case 0:
                    return (ImageFragment.newInstance(productM1.mediaGalleryEntriesFiltered.get(position).file));
                case 1:
                    return (DummyFragment.newInstance(productM1.mediaGalleryEntriesFiltered.get(position).file));
            }
            return (ImageFragment.newInstance(productM1.mediaGalleryEntriesFiltered.get(position).file));
        }

        @Override
        public int getCount() {
            if (productM.mediaGalleryEntriesFiltered.size() == 0) {
                return 1;
            }
            return (productM.mediaGalleryEntriesFiltered.size());
        }
    }

}
