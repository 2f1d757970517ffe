/*
 * Shows one configurable product, loads its data through a chain of callbacks, and either adds it
 * to the cart or updates an existing cart line. The product arrives as an intent extra that is
 * either a ProductM or a CartProductM. productM1 is the ProductM whose data drives every later
 * request. For a ProductM the flow runs checkStatus, then updateProductInfo and getSimilarItems.
 * updateProductInfo calls getInfo, whose success calls getVariants and then getOptionsValues,
 * which builds the option list and prices the first child with updatePrice(0); each callback posts
 * its UI work to the main looper. Option availability is recomputed by
 * checkConfigurationAvilibility from the children's custom attributes, and spinnerRefresh turns it
 * into the static selectedpostions list handed to the list adapter.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Adapters.BestOfferAdap;
import com.business.punjabstore.Adapters.CustomListAdapter;
import com.business.punjabstore.Callbacks.BooleanCallback;
import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Callbacks.SuccessCallback;
import com.business.punjabstore.HelperClass.ClickableViewPager;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.HelperClass.MyListView;
import com.business.punjabstore.HelperClass.RefreshInterfaces;
import com.business.punjabstore.HelperClass.ZoomActivity;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.ModelClasses.CartProductM;
import com.business.punjabstore.ModelClasses.ConfigurableProductOptionM;
import com.business.punjabstore.ModelClasses.PSHomeM;
import com.business.punjabstore.ModelClasses.ProductM;
import com.business.punjabstore.R;
import com.business.punjabstore.fragments.DummyFragment;
import com.business.punjabstore.fragments.ImageFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Implements RefreshInterfaces so that spinnerRefresh can be called to recompute option
 * availability and rebuild the option list.
 */
public class ConfigurableProductActivity extends FragmentActivity implements RefreshInterfaces {


    TextView tvMoreEss;
    ProductM productM;

    ImageView im_back;
    RecyclerView rvSimilarItems;
    /**
     * Raw intent extra; its runtime type, ProductM or CartProductM, picks the new-item path or the
     * cart-update path throughout the activity.
     */
    Object product;
    ImageView im_cart;
    Button but_addcart;
    WebView wv_detail;
    Defaults defaults;
    ImageView img_low_price;
    TextView tv_title, tv_pro_title;
    public TextView tv_pro_detail;
    TextView ed_qty;
    TextView tv_sp_price;
    TextView valAvail;
    TextView tv_pro_price, tv_pro_eligibilty;
    /**
     * Used only by getSimilarItems, which fills its similarItems list for the horizontal list.
     */
    PSHomeM homeM;
    public CartProductM cartProductM;
    public CartM cartM;
    TextView tv_pro_stock, tv_pro_sku;
    MyListView extension_list;
    public TextView tv_discription;
    /**
     * Set by checkStatus, or forced to true on the cart path; updateProductInfo and
     * addUpdateToCart read it to block out-of-stock items.
     */
    boolean isProductAvailable;
    LinearLayout ln_inc_dec_layout;
    TabLayout tabLayout;
    ClickableViewPager viewPager;
    String currency;
    private static final String TAG = "ConfigurableProductAct";

    public Spinner spinnerRecyclerview;

    /**
     * Static, so it is shared by every instance of this activity; onCreate and spinnerRefresh
     * reset it to a single 0 before adding entries.
     */
    static ArrayList<Integer> selectedpostions = new ArrayList<>();

    /**
     * Product whose data the requests fill in: the same object as productM for a new item, or the
     * separate productM1 extra when editing a cart line.
     */
    ProductM productM1;
    MyPagerAdpter adap;
    ProgressBar progressBar;

    /**
     * Read from Defaults in addUpdateToCart, which has to run before addtocartApicall uses it.
     */
    String cartId;
    /**
     * Lets MyPagerAdpter.getCount trigger one extra notifyDataSetChanged for the life of this
     * activity.
     */
    boolean doNotifyDataSetChangedOnce = true;
    public TextView tv_badge;
    public FragmentManager fm;
    Context mCtx;

    /**
     * Holds the filtered gallery size when the pager adapter is first built.
     */
    int totaCountOfViewPagerItem = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configurable_product);
        fm = getSupportFragmentManager();

        defaults = new Defaults();
        // The list is static, so positions left over from an earlier screen are cleared before the
        // single 0 entry is seeded.
        selectedpostions.clear();
        selectedpostions.add(0);
        mCtx = this;
        homeM = new PSHomeM();
        product = getIntent().getSerializableExtra("productM");


        // A ProductM means a new item, so productM and productM1 point to the same object.
        if (product instanceof ProductM) {
            productM = (ProductM) product;
            productM1 = productM;
        } else if (product instanceof CartProductM) {
            cartProductM = (CartProductM) product;
            productM1 = (ProductM) getIntent().getSerializableExtra("productM1");
            productM1.sku = cartProductM.sku;
        }

        // Currency is read once and prefixed to every price this screen renders.
        currency = defaults.getCurrency();
        // init reads product and productM1, so both must be set before it runs.
        init();

    }

    private void init() {

        // Shared cart instance handed to CartActivity by the cart icon and badge; addtocartApicall
        // uses its own new CartM instead.
        cartM = CartM.getInstance();

        tv_badge = (TextView) findViewById(R.id.tv_badge);
        im_cart = (ImageView) findViewById(R.id.im_cart);
        viewPager = (ClickableViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        tv_pro_title = (TextView) findViewById(R.id.tv_pro_title);
        tv_pro_price = (TextView) findViewById(R.id.tv_pro_price);


        tv_pro_stock = (TextView) findViewById(R.id.tv_pro_stock);
        tv_pro_sku = (TextView) findViewById(R.id.tv_pro_sku);

        but_addcart = (Button) findViewById(R.id.but_addcart);
        wv_detail = (WebView) findViewById(R.id.wv_detail);
        img_low_price = (ImageView) findViewById(R.id.img_low_price);
        tv_title = (TextView) findViewById(R.id.tv_title);
        extension_list = (MyListView) findViewById(R.id.extension_list);
        ed_qty = (TextView) findViewById(R.id.ed_qty);
        tv_sp_price = (TextView) findViewById(R.id.tv_sp_price);


        valAvail = (TextView) findViewById(R.id.valAvail);
        im_back = (ImageView) findViewById(R.id.im_back);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        ln_inc_dec_layout = (LinearLayout) findViewById(R.id.ln_inc_dec_layout);
        tv_pro_detail = (TextView) findViewById(R.id.tv_pro_detail);
        tv_discription = (TextView) findViewById(R.id.tv_discription);
        tvMoreEss = (TextView) findViewById(R.id.tvMoreEss);

        tv_pro_eligibilty = (TextView) findViewById(R.id.tv_pro_eligibilty);

        tv_discription.setVisibility(View.GONE);
        tv_pro_detail.setVisibility(View.GONE);
        tvMoreEss.setVisibility(View.GONE);

        rvSimilarItems = (RecyclerView) findViewById(R.id.rvSimilarItems);
        LinearLayoutManager HorizontalLayout = new LinearLayoutManager(mCtx, LinearLayoutManager.HORIZONTAL, false);
        rvSimilarItems.setLayoutManager(HorizontalLayout);

        // The badge starts from the stored cart count and is not refreshed elsewhere in this
        // activity.
        int count = defaults.getCartCount();
        tv_badge.setText(String.valueOf(count));
        String title = getIntent().getStringExtra("title");

        tv_title.setText(title);
        // Stays disabled until checkStatus reports the product in stock; the cart path enables it
        // directly below.
        but_addcart.setEnabled(false);

        im_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oepnCartActivity();
            }
        });
        tv_badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oepnCartActivity();
            }
        });


        if (product instanceof ProductM) {
            Log.e(TAG, "String.valueOf(productM1.qty)==  " + String.valueOf(productM1.qty));

            // A quantity of 0 is shown as 1, so the field never starts below the minimum that
            // decreaseItem allows; a quantity of 3 shows as 3.
            if (String.valueOf(productM1.qty).equals("0"))
                ed_qty.setText("1");
            else
                ed_qty.setText(String.valueOf(productM1.qty));
            checkStatus();

        } else {

            // Cart lines are treated as in stock without a status request, and the button updates
            // the existing line instead of adding one.
            tv_pro_stock.setText("IN STOCK");
            but_addcart.setEnabled(true);
            isProductAvailable = true;
            but_addcart.setText("Update");


            ed_qty.setText(String.valueOf(productM1.qty));
            // Unlike the ProductM path, this branch does not call getSimilarItems.
            updateProductInfo();


        }


        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        but_addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addUpdateToCart();
            }
        });


    }

    /**
     * Opens the cart screen and passes it the shared CartM singleton taken in init.
     */
    private void oepnCartActivity() {
        Intent intent = new Intent(mCtx, CartActivity.class);
        intent.putExtra("cartM", cartM);
        startActivity(intent);
    }


    /**
     * Asks productM1 for its stock status, then on the main thread sets the stock label, the
     * button and isProductAvailable before rendering details and loading similar items. The
     * progress bar shown here is hidden again once the callback arrives.
     */
    private void checkStatus() {

        progressBar.setVisibility(View.VISIBLE);

        productM1.checkStatus(new BooleanCallback() {
                                  @Override
                                  public void success(boolean isAvailable) {

                                      Log.e(TAG, "isAvailable==" + isAvailable);
                                      Log.e(TAG, "productM1.id==" + productM1.id);

                                      new Handler(Looper.getMainLooper()).post(new Runnable() {
                                          @Override
                                          public void run() {

                                              progressBar.setVisibility(View.INVISIBLE);

                                              if (isAvailable) {
                                                  tv_pro_stock.setText("IN STOCK");
                                                  but_addcart.setEnabled(true);
                                                  isProductAvailable = true;
                                              } else {
                                                  tv_pro_stock.setText("OUT OF STOCK");
                                                  but_addcart.setEnabled(false);
                                                  isProductAvailable = false;
                                              }
                                              // updateProductInfo runs only after
                                              // isProductAvailable is set, so its out-of-stock
                                              // toast reflects the fresh status.
                                              updateProductInfo();
                                              getSimilarItems();
                                          }
                                      });
                                  }
                              }
                , this);


    }

    /**
     * Renders the title, prices and SKU from the intent's product, then fetches full details
     * through getInfo; success builds the image pager, shows the description and starts
     * getVariants.
     */
    private void updateProductInfo() {

        if (!isProductAvailable) {
            // Only warns; the rest of the screen still renders for an out-of-stock item.
            Toast.makeText(mCtx, getResources().getString(R.string.out_of_stock), Toast.LENGTH_LONG).show();

        }

        if (product instanceof ProductM) {

            productM = (ProductM) product;
            tv_pro_title.setText(productM.name);
            // The regular price is rounded to two places; for example, strPrice "499.5" renders as
            // MRP: followed by the currency and a bold 499.50.
            String html = "MRP: " + currency + "<b>" + String.format("%.2f", Double.parseDouble(productM.strPrice)) + "</b>";

            tv_pro_price.setText(Html.fromHtml(html));
            tv_pro_sku.setText("SKU#: " + productM.sku);

            Log.e(TAG, "productM.specialPrice===" + productM.specialPrice);


            // Delivery eligibility text is shown only when the product reports some.
            if (productM.deliveryAttributeAvailble().isEmpty()) {
                tv_pro_eligibilty.setVisibility(View.GONE);
            } else {
                tv_pro_eligibilty.setVisibility(View.VISIBLE);
                tv_pro_eligibilty.setText(productM.deliveryAttributeAvailble());
            }

            // A special price of exactly "0.00" means there is none, so only the MRP is shown.
            if (productM.specialPrice.equals("0.00")) {

                tv_sp_price.setVisibility(View.GONE);
                img_low_price.setVisibility(View.GONE);

                tv_pro_price.setVisibility(View.VISIBLE);

            } else {

                String html1 = "Our Price: <b>" + currency + productM.specialPrice + "<b>";

                tv_sp_price.setText(Html.fromHtml(html1));
                tv_sp_price.setVisibility(View.VISIBLE);


                // Compares text, not numbers: a formatted MRP of "499.00" and a special price of
                // "499.00" match, so only the plain MRP shows. Any difference strikes the MRP
                // through while the special price stays visible.
                if (String.format("%.2f", Double.parseDouble(productM.strPrice)).equals(productM.specialPrice)) {
                    tv_pro_price.setVisibility(View.VISIBLE);
                    tv_sp_price.setVisibility(View.GONE);
                    if ((tv_pro_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                        tv_pro_price.setPaintFlags(tv_pro_price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else
                    tv_pro_price.setPaintFlags(tv_pro_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


            }

        } else if (product instanceof CartProductM) {

            cartProductM = (CartProductM) product;
            tv_pro_title.setText(cartProductM.name);
            String html = "MRP: <b>" + currency + Constants.convertTo2PlacesDecimal(cartProductM.formattedPrice) + "<b>";
            tv_pro_price.setText(Html.fromHtml(html));
            // On the cart path the MRP is struck through by default and is unstruck only when the
            // cart line has no price.
            tv_pro_price.setPaintFlags(tv_pro_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_pro_sku.setText("SKU#: " + cartProductM.sku);

            // An empty price means there is no separate selling price to show.
            if (cartProductM.price.equals("")) {
                tv_sp_price.setVisibility(View.GONE);
                tv_pro_price.setPaintFlags(tv_pro_price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                String html1 = "Our Price: <b>" + currency + cartProductM.price + "<b>";
                tv_sp_price.setText(Html.fromHtml(html1));
                tv_sp_price.setVisibility(View.VISIBLE);
            }
        }

        try {

            // This progress indicator stays up until getInfo reports success or failure.
            progressBar.setVisibility(View.VISIBLE);

            productM1.getInfo(new Callback() {
                @Override
                public void success() {


                    Log.e(TAG, "success");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);


                            try {
                                // The adapter is built once, on the first successful getInfo;
                                // later calls only refresh it, and getItemPosition returning
                                // POSITION_NONE makes that refresh recreate every page.
                                if (adap == null) {
                                    totaCountOfViewPagerItem = productM1.mediaGalleryEntriesFiltered.size();
                                    adap = new MyPagerAdpter(getSupportFragmentManager());
                                    viewPager.setAdapter(adap);
                                } else {

                                    adap.notifyDataSetChanged();

                                }

                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }


                            Log.e(TAG, "cartM.products.size(): " + cartM.products.size());


                            // Only the first custom attribute is checked; a description stored at
                            // any other index is not shown.
                            if (productM1.customAttributes.size() > 0) {

                                if (productM1.customAttributes.get(0).attributeCode.equals("description")) {
                                    if (productM1.customAttributes.get(0).value.equals("")) {
                                        tv_discription.setVisibility(View.GONE);
                                        tv_pro_detail.setVisibility(View.GONE);
                                    } else {
                                        tv_discription.setVisibility(View.VISIBLE);
                                        tv_pro_detail.setVisibility(View.VISIBLE);
                                        // The TextView gets the HTML reduced to plain text, while
                                        // the WebView below renders the same markup.
                                        tv_discription.setText(Html.fromHtml(productM1.customAttributes.get(0).value).toString());

                                    }
                                    Log.e(TAG, "run: wv_detail==" + productM1.customAttributes.get(0).value);
                                    wv_detail.loadData(productM1.customAttributes.get(0).value, "text/html", "UTF-8");
                                }
                            }

                            try {
                                // Continues the loading chain: children are fetched only after the
                                // product details arrive.
                                getVariants("");
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                }

                // On failure the chain stops here; only the progress bar is hidden, so the option
                // list and child prices are not loaded.
                @Override
                public void failure(String errorMessage) {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    });


                    Log.e(TAG, "errormessage");
                }
            }, this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recreates the option list adapter from productM1 and the current selectedpostions, setting
     * the shared Constants.lodingFirstTime flag to true each time, then hides the given progress
     * bar.
     */
    private void setUpListAdapter(ProgressBar progressBar) {

        try {
            Constants.lodingFirstTime = true;
            extension_list.setAdapter(new CustomListAdapter(this, productM1, selectedpostions));

            progressBar.setVisibility(View.INVISIBLE);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the MRP and any special price of the child at pos in childrenProducts; a
     * strike-through on the MRP marks a lower special price.
     */
    public void updatePrice(int pos) {
        String promotionalPrice = "";
        ArrayList<ProductM.CustomAttribute> customAttributesList = productM1.childrenProducts.get(pos).customAttributes;

        for (int i = 0; i < customAttributesList.size(); i++) {

            if (customAttributesList.get(i).attributeCode.equals("special_price")) {
                String temppromotionalPrice = customAttributesList.get(i).value;

                // Keeps two decimals by cutting the text rather than rounding, so "349.999900"
                // becomes "349.99"; the value needs a '.' followed by at least two digits.
                promotionalPrice = temppromotionalPrice.substring(0, temppromotionalPrice.indexOf(".") + 3);

                String html1 = "Our Price: <b>" + currency + promotionalPrice + "</b>";
                tv_sp_price.setVisibility(View.VISIBLE);
                img_low_price.setVisibility(View.VISIBLE);
                tv_sp_price.setText(Html.fromHtml(html1));
                tv_pro_price.setPaintFlags(tv_pro_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        // Rounded by formatting, so a child strPrice of "500" becomes "500.00".
        String regularPriceStr = String.format("%.2f", Double.parseDouble(productM1.childrenProducts.get(pos).strPrice));
        String html = "MRP: <b>" + currency + regularPriceStr + "</b>";
        tv_pro_price.setText(Html.fromHtml(html));

        // With no special_price attribute, only the MRP shows.
        if (promotionalPrice.equals("")) {
            tv_sp_price.setVisibility(View.GONE);
            img_low_price.setVisibility(View.GONE);
            tv_pro_price.setVisibility(View.VISIBLE);
        } else {

            // Clears the strike set inside the loop, so only the final else below can leave it on.
            if ((tv_pro_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                tv_pro_price.setPaintFlags(tv_pro_price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            Double regularprice = Double.valueOf(regularPriceStr);
            Double promotionalprice = Double.valueOf(promotionalPrice);

            // Equal two-decimal texts, such as "500.00" and "500.00", mean there is no discount
            // and only the MRP is shown.
            if (regularPriceStr.equals(promotionalPrice)) {
                tv_sp_price.setVisibility(View.GONE);
                img_low_price.setVisibility(View.GONE);
                tv_pro_price.setVisibility(View.VISIBLE);

                if ((tv_pro_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                    tv_pro_price.setPaintFlags(tv_pro_price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }

            } else if (promotionalprice > regularprice) {
                // A special price above the MRP, such as 550.00 against 500.00, is hidden and the
                // MRP is shown plain.
                tv_pro_price.setVisibility(View.VISIBLE);
                if ((tv_pro_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                    tv_pro_price.setPaintFlags(tv_pro_price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                tv_sp_price.setVisibility(View.GONE);
                img_low_price.setVisibility(View.GONE);
            } else {
                // Only a lower special price, such as 449.00 against 500.00, stays visible with
                // the MRP struck through.
                tv_pro_price.setPaintFlags(tv_pro_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

    }

    /**
     * The position in childrenProducts of the first child that has every selected value (option
     * k's value is the child's custom attribute 4 + k, as checkConfigurationAvilibility reads
     * them), or pos when no child has them all.
     */
    public int selectedChildPosition(int pos) {
        for (int i = 0; i < productM1.childrenProducts.size(); i++) {
            // Starts true, so with no value selected the first child matches and 0 is returned
            // whenever childrenProducts is not empty.
            boolean hasAll = true;
            for (int k = 0; k < productM1.configurableProductOptions.size(); k++) {
                for (ConfigurableProductOptionM.Value value : productM1.configurableProductOptions.get(k).values_al) {
                    // Reads attribute 4 + k without a bounds check, so each child needs at least 4
                    // plus the option count custom attributes.
                    if (value.isSelected && !productM1.childrenProducts.get(i).customAttributes.get(4 + k).value.equals(String.valueOf(value.valueIndex))) {
                        hasAll = false;
                    }
                }
            }
            if (hasAll) {
                return i;
            }
        }
        return pos;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches the configurable children of productM1 using s, which is "" in every call here, then
     * continues with getOptionsValues on the main thread.
     */
    private void getVariants(String s) {


        progressBar.setVisibility(View.VISIBLE);
        productM1.getConfigurableProductChildren(s, new SuccessCallback() {
            @Override
            public void success() {

                Log.e(TAG, "inside getVariants suceess");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.INVISIBLE);

                        try {
                            getOptionsValues();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        }, this);

    }

    /**
     * Refreshes the option values, then wires up image zoom, shows where the product is available,
     * builds the option list and prices the first child.
     */
    private void getOptionsValues() {

        progressBar.setVisibility(View.VISIBLE);

        productM1.updateConfigurableProductOptionValues(new SuccessCallback() {
            @Override
            public void success() {

                Log.e(TAG, "success");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {


                        // Tapping a page opens ZoomActivity with the file of the image at that
                        // pager position.
                        viewPager.setOnItemClickListener(new ClickableViewPager.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {


                                Intent intent = new Intent(ConfigurableProductActivity.this, ZoomActivity.class);
                                intent.putExtra("imageUrl", productM1.mediaGalleryEntriesFiltered.get(position).file);
                                startActivity(intent);



                            }
                        });

                        // Drops the last two characters, so "A, B, " becomes "A, B"; a text of two
                        // characters or fewer leaves the label unchanged.
                        if (productM1.availableIn.length() > 2) {
                            valAvail.setText(productM1.availableIn.substring(0, productM1.availableIn.length() - 2));
                        }
                        setUpListAdapter(progressBar);
                        // Position 0 prices the first child before the user picks any options.
                        updatePrice(0);
                    }
                });

            }
        }, this);
    }

    /**
     * Raises the quantity by one up to a cap of 5: 4 becomes 5, and at 5 a max-quantity toast is
     * shown instead. Text that cannot be parsed resets to 1.
     */
    public void increaseItem(View v) {
        try {
            int itemsCount;
            String stringItemCount = ed_qty.getText().toString();
            itemsCount = Integer.parseInt(stringItemCount);
            if (itemsCount >= 5) {
                Toast.makeText(mCtx, getResources().getString(R.string.max_qty), Toast.LENGTH_SHORT).show();
            } else {
                itemsCount = itemsCount + 1;
                ed_qty.setText(itemsCount + "");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ed_qty.setText("1");
        }
    }

    /**
     * Lowers the quantity by one but never below 1, so 1 stays 1; text that cannot be parsed
     * resets to 1.
     */
    public void decreaseItem(View v) {
        try {
            int itemsCount;
            String stringItemCount = ed_qty.getText().toString();
            itemsCount = Integer.parseInt(stringItemCount);
            if (itemsCount > 1) {
                itemsCount = itemsCount - 1;
            }
            ed_qty.setText(itemsCount + "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ed_qty.setText("1");
        }
    }

    /**
     * Copies the chosen quantity into productM1, then either updates the existing cart line and
     * returns to the caller, or adds productM1 as a new item.
     */
    public void addUpdateToCart() {

        int qty = Integer.parseInt(ed_qty.getText().toString());
        productM1.qty = qty;

        Log.e(TAG, "productM1.qty==" + productM1.qty);

        if (!isProductAvailable) {
            Toast.makeText(mCtx, getResources().getString(R.string.out_of_stock), Toast.LENGTH_LONG).show();
        } else {

            String token = defaults.getBearerToken();
            // Stored in a field because addtocartApicall reads it after this method hands off.
            cartId = defaults.getCartId();
            Log.e(TAG, "cartId==" + cartId);

            if (product instanceof CartProductM) {

                // The cart line carries the new quantity, which is also returned to the caller on
                // success.
                cartProductM.qty = qty;
                // pos defaults to 0 when the extra is absent; the local cartM comes from the
                // intent, hides the singleton field and must be present.
                int pos = getIntent().getIntExtra("pos", 0);
                CartM cartM = (CartM) getIntent().getSerializableExtra("cartM");
                Log.e(TAG, "cartM===" + cartM);

                // Replaces the line at pos in the intent's CartM before the update request is
                // sent.
                cartM.products.set(pos, cartProductM);

                Log.e(TAG, "cartProductM before==" + cartProductM);


                progressBar.setVisibility(View.VISIBLE);
                cartM.updateCartItems(cartId, cartProductM, new SuccessCallback() {
                    @Override
                    public void success() {
                        Log.e(TAG, "success");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                progressBar.setVisibility(View.INVISIBLE);

                                Intent intent = new Intent();
                                intent.putExtra("pos", pos);
                                Log.e(TAG, "cartProductM after==" + cartProductM.qty);
                                intent.putExtra("qty", cartProductM.qty);

                                // The caller receives "pos" and the new "qty" to update its row.
                                setResult(RESULT_OK, intent);

                                finish();
                            }
                        });
                    }
                }, this);
            } else {
                // New item: the add-to-cart request uses productM1 with the quantity set above.
                addtocartApicall();
            }
        }
    }

    /**
     * Adds productM1 to the cart identified by cartId through a fresh CartM; success closes the
     * screen without a result, and failure shows the callback's error message and keeps the screen
     * open.
     */
    public void addtocartApicall() {

        CartM cartM = new CartM();
        progressBar.setVisibility(View.VISIBLE);
        cartM.addProductToCart(productM1, cartId, new Callback() {
                                  @Override
                                  public void success() {

                                      Log.e(TAG, "success");
                                      new Handler(Looper.getMainLooper()).post(new Runnable() {
                                          @Override
                                          public void run() {
                                              progressBar.setVisibility(View.INVISIBLE);
                                              finish();

                                          }
                                      });

                                  }

                                  @Override
                                  public void failure(String errorMessage) {

                                      new Handler(Looper.getMainLooper()).post(new Runnable() {
                                          @Override
                                          public void run() {

                                              progressBar.setVisibility(View.INVISIBLE);
                                              Toast.makeText(ConfigurableProductActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                                          }
                                      });
                                  }
                              }
                , this);
    }


    @Override
    public void spinnerRefresh() {

        // Posting to spinnerRecyclerview defers the rebuild until that view processes its queue;
        // the public field has to be assigned before this is called.
        spinnerRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                // Entry 0 is always present, and unavailable values are appended after it.
                selectedpostions.clear();
                selectedpostions.add(0);

                checkConfigurationAvilibility();

                for (int i = 0; i < productM1.configurableProductOptions.size(); i++) {

                    ConfigurableProductOptionM opVal;
                    opVal = productM1.configurableProductOptions.get(i);

                    for (int j = 0; j < opVal.values_al.size(); j++) {

                        if (!opVal.values_al.get(j).isAvailable) {
                            Log.e(TAG, "Not available pos ,, j===" + j + "&&& i===" + i);
                            // Positions are stored one past the value index, so an unavailable
                            // value at index 2 adds 3; entries from every option go into the same
                            // list.
                            selectedpostions.add(j + 1);
                        }
                    }
                }
                // Rebuilds the list so that it reflects the recomputed availability.
                setUpListAdapter(progressBar);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Marks option values as unavailable when no child product matches the currently selected values.
    public void checkConfigurationAvilibility() {

        // Collects one OptionM per option that has a selected value, holding only that value's
        // index.
        ArrayList<ConfigurableProductOptionM.OptionM> selectedOptionsList = new ArrayList<>();
		
		 for (int i = 0; i < productM1.configurableProductOptions.size(); i++) {

            ConfigurableProductOptionM currentOptions = productM1.configurableProductOptions.get(i);
            ConfigurableProductOptionM.OptionM op = null;
            for (int j = 0; j < currentOptions.values_al.size(); j++) {

                ConfigurableProductOptionM.Value value = currentOptions.values_al.get(j);

                // If an option has several selected values, the last one wins, because op is
                // replaced each time.
                if (value.isSelected) {
                    op = new ConfigurableProductOptionM().new OptionM();
                    op.attributeId = currentOptions.attributeId;
                    ConfigurableProductOptionM.Value val = new ConfigurableProductOptionM().new Value(value.valueIndex);
                    op.values.add(val);
                }
            }

            if (op != null)
                selectedOptionsList.add(op);

            Log.e(TAG, "selectedOptions==" + selectedOptionsList);

        }
		
		

        // Exactly two options are handled pairwise through attributes 4 and 5; one option or none
        // leaves every flag unchanged.
        if (productM1.configurableProductOptions.size() == 2) {

            ConfigurableProductOptionM opVal1, opVal2;
            opVal1 = productM1.configurableProductOptions.get(0);
            opVal2 = productM1.configurableProductOptions.get(1);

            boolean isValueSelected = false;



            // For a selected first-option value, every second-option value starts unavailable and
            // is re-enabled if some child pairs the two. If the only children are (red, S) and
            // (red, M), selecting red leaves just S and M available.
            for (ConfigurableProductOptionM.Value val1 : opVal1.values_al) {
                if (val1.isSelected) {
                    isValueSelected = true;


                    for (ConfigurableProductOptionM.Value val2 : opVal2.values_al) {
                        val2.isAvailable = false;
                    }



                    for (ConfigurableProductOptionM.Value val2 : opVal2.values_al) {

                        for (ProductM productM : productM1.childrenProducts) {

                            // Attributes 4 and 5 hold the child's values for the two options
                            String optionVal1 = productM.customAttributes.get(4).value;
                            String optionVal2 = productM.customAttributes.get(5).value;

                            // Both attributes must hold integer text, since parseInt throws
                            // otherwise.
                            if (Integer.parseInt(optionVal1) == val1.valueIndex &&
                                    Integer.parseInt(optionVal2) == val2.valueIndex) {
                                val2.isAvailable = true;
                            }
                        }

                    }
                }
            }

            // With nothing selected in the first option, every second-option value is offered.
            if (!isValueSelected) {
                for (ConfigurableProductOptionM.Value val2 : opVal2.values_al) {
                    val2.isAvailable = true;
                }
            }

            // The same check runs in the other direction, using the selected second-option value
            // to filter the first option's values.
            isValueSelected = false;
            for (ConfigurableProductOptionM.Value val1 : opVal2.values_al) {

                if (val1.isSelected) {

                    isValueSelected = true;

                    for (ConfigurableProductOptionM.Value val2 : opVal1.values_al) {
                        val2.isAvailable = false;
                    }


                    for (ConfigurableProductOptionM.Value val2 : opVal1.values_al) {

                        for (ProductM productM : productM1.childrenProducts) {

                            String optionVal1 = productM.customAttributes.get(4).value;
                            String optionVal2 = productM.customAttributes.get(5).value;

                            if (Integer.parseInt(optionVal1) == val2.valueIndex &&
                                    Integer.parseInt(optionVal2) == val1.valueIndex) {
                                val2.isAvailable = true;
                            }
                        }

                    }
                }
            }
            if (!isValueSelected) {
                for (ConfigurableProductOptionM.Value val2 : opVal1.values_al) {
                    val2.isAvailable = true;
                }
            }
        } else if (productM1.configurableProductOptions.size() > 2) {

            // With three or more options, every value starts available and each selection then
            // removes values that cannot combine with it.
            for (ConfigurableProductOptionM currentOptions : productM1.configurableProductOptions) {

                for (ConfigurableProductOptionM.Value value : currentOptions.values_al) {
                    value.isAvailable = true;
                }
            }


            for (ConfigurableProductOptionM.OptionM currentOption : selectedOptionsList) {
                ConfigurableProductOptionM.Value value = currentOption.values.get(0);

                // Children that carry the selected value in any custom attribute.
                ArrayList<ProductM> percol = new ArrayList<>();

                for (ProductM productM : productM1.childrenProducts) {

                    boolean isAvailable = false;

                    for (ProductM.CustomAttribute custom : productM.customAttributes) {

                        try {
                            // A non-numeric attribute ends the scan of that child, so only the
                            // numeric attributes before the first non-numeric one are compared.
                            if (Integer.parseInt(custom.value) == value.valueIndex) {
                                isAvailable = true;
                                break;
                            }
                        } catch (NumberFormatException e) {

                            break;
                        }
                    }

                    if (isAvailable)
                        percol.add(productM);
                }

                for (ConfigurableProductOptionM option : productM1.configurableProductOptions) {

                    // The selection's own option is skipped, so its other values stay selectable.
                    if (option.attributeId == currentOption.attributeId) {
                        continue;
                    }

                    for (ConfigurableProductOptionM.Value value1 : option.values_al) {

                        boolean is = false;
                        for (ProductM productM : percol) {
                            for (ProductM.CustomAttribute attribute : productM.customAttributes) {

                                try {

                                    if (value1.valueIndex == Integer.parseInt(attribute.value)) {
                                        is = true;
                                        break;
                                    }
                                } catch (NumberFormatException e) {
                                    break;
                                }
                            }
                            if (is) {
                                break;
                            }
                        }
                        // A value found in no matching child becomes unavailable; in this branch
                        // flags are only cleared after the initial reset, never set back.
                        if (!is)
                            value1.isAvailable = false;

                    }

                }


                // With more than two selections, check every rotation of (size - 1) selected options
                ArrayList<ArrayList<ConfigurableProductOptionM.OptionM>> matrix = new ArrayList<>();
                if (selectedOptionsList.size() > 2) {

                    for (int rotateCount = 0; rotateCount < selectedOptionsList.size(); rotateCount++) {

                        ArrayList<ConfigurableProductOptionM.OptionM> innerList = new ArrayList<>();

                        for (int i = 0; i < selectedOptionsList.size() - 1; i++) {

                            // Wraps around, so selections [A, B, C] give the rows [A, B], [B, C]
                            // and [C, A].
                            int optionIndex = rotateCount + i;
                            if (optionIndex >= selectedOptionsList.size()) {
                                optionIndex = optionIndex % selectedOptionsList.size();
                            }

                            innerList.add(selectedOptionsList.get(optionIndex));
                        }
                        matrix.add(innerList);
                    }
			
			    }
				 else {
                    // One or two selections are checked together as a single row.
                    matrix.add(selectedOptionsList);
                }


                // This block sits inside the loop over selections, so it repeats once per
                // selection with the same rows.
                for (ArrayList<ConfigurableProductOptionM.OptionM> matrixOptions : matrix) {
                    ArrayList<ProductM> percolm = new ArrayList<>();

                    for (ProductM productM : productM1.childrenProducts) {

                        boolean isAvailable = false;

                        // A child qualifies only if it has every value in the row; the first
                        // missing value ends the check for that child.
                        for (ConfigurableProductOptionM.OptionM matrixOption : matrixOptions) {

                            ConfigurableProductOptionM.Value matrixValue = matrixOption.values.get(0);

                            isAvailable = false;

                            for (ProductM.CustomAttribute custom : productM.customAttributes) {

                                try {
                                    if (Integer.parseInt(custom.value) == matrixValue.valueIndex) {
                                        isAvailable = true;
                                        break;
                                    }
                                } catch (NumberFormatException e) {

                                    break;
                                }
                            }

                            if (isAvailable){
                                continue;}
                            else
                                {
                                break;
                                  }

                        }

                        if (isAvailable)
                            percolm.add(productM);

                    }


                    // Options covered by the row are skipped; values of the other options that no
                    // qualifying child carries are marked unavailable.
                    for (ConfigurableProductOptionM option : productM1.configurableProductOptions) {

                        boolean matrix_false = false;

                        for (ConfigurableProductOptionM.OptionM optionM : matrixOptions) {
                            if (optionM.attributeId == option.attributeId) {
                                matrix_false = true;
                                break;
                            }
                        }
                        if (!matrix_false) {
                            for (ConfigurableProductOptionM.Value value1 : option.values_al) {

                                boolean is = false;

                                for (ProductM productM : percolm) {


                                    for (ProductM.CustomAttribute attribute : productM.customAttributes) {

                                        try {

                                            // Unlike the scans above, a match does not stop this
                                            // loop; it runs until the attributes end or a
                                            // non-numeric one is reached.
                                            if (value1.valueIndex == Integer.parseInt(attribute.value)) {

                                                is = true;
                                            }
                                        } catch (NumberFormatException e) {
                                            break;
                                        }
                                    }
                                }
                                if (!is) {
                                    value1.isAvailable = false;
                                }
                            }
                        }
                    }
                }
            }


        }
    }


    /**
     * Requests items similar to productM1.id. The heading shows only when results exist, but the
     * adapter is set even for an empty list, and both outcomes hide the progress bar.
     */
    public void getSimilarItems() {
        homeM.getSimilarItems(new FRequestCallback() {
            @Override
            public void success(String msg) {


                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        if (homeM.similarItems.size() > 0) {
                            tvMoreEss.setVisibility(View.VISIBLE);
                        }
                        rvSimilarItems.setAdapter(new BestOfferAdap(mCtx, homeM.similarItems));
                        progressBar.setVisibility(View.INVISIBLE);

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
        }, mCtx, productM1.id);
    }

    //***************************View Pager ***************************

    private class MyPagerAdpter extends FragmentPagerAdapter {


        /**
         * POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, so refreshed
         * gallery data replaces the old fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        private MyPagerAdpter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);

            Log.e(TAG, "MyPagerAdpter:  productM1.mediaGalleryEntriesFiltered== " + productM1.mediaGalleryEntriesFiltered);
        }


        @Override
        public Fragment getItem(int position) {
            // Position 1 gets a DummyFragment and every other position gets an ImageFragment; both
            // receive the file at that position.
            switch (position) {
                case 0:
                    return ImageFragment.newInstance(productM1.mediaGalleryEntriesFiltered.get(position).file);
                case 1:

                    return DummyFragment.newInstance(productM1.mediaGalleryEntriesFiltered.get(position).file);


                default:
                    return ImageFragment.newInstance(productM1.mediaGalleryEntriesFiltered.get(position).file);


            }

        }

        @Override
        public int getCount() {
            // The first getCount call also triggers one notifyDataSetChanged; the flag lives on
            // the activity, so this happens at most once per activity.
            if (doNotifyDataSetChangedOnce) {
                doNotifyDataSetChangedOnce = false;
                notifyDataSetChanged();
            }
            // The page count equals the filtered gallery size, so an empty gallery gives an empty
            // pager.
            return productM1.mediaGalleryEntriesFiltered.size();
        }


    }


}
