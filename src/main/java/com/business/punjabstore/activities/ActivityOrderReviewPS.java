/*
 * Runs the checkout review screen. It shows the bill, delivery charges, delivery slots, addresses
 * and payment methods, then places the order. onCreate wires the views and starts the
 * delivery-slot fetch. Each onResume reloads the cart total and then the delivery charge, and for
 * logged-in users the chain of addresses, shipping methods and payment methods. Network callbacks
 * may arrive off the UI thread, so every view update is posted to the main looper. Placing an
 * order runs cart status, then order placement, then saving the time slot. After that it either
 * opens the thank-you screen or starts a Paytm transaction. The steps share grandTotal,
 * totalPayable, the chosen addresses, the payment method code and deliveryTiming.
 */
package com.business.punjabstore.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Adapters.MyAddressAdapPs;
import com.business.punjabstore.Adapters.PaymentMethodAdap;
import com.business.punjabstore.Adapters.TaxListAdap;
import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Callbacks.alert;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.HelperClass.MyListView;
import com.business.punjabstore.ModelClasses.AddressM;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.ModelClasses.DeliveryTimeM;
import com.business.punjabstore.ModelClasses.OrderM;
import com.business.punjabstore.ModelClasses.PaymentMethodM;
import com.business.punjabstore.ModelClasses.Region;
import com.business.punjabstore.ModelClasses.UserInfoM;
import com.business.punjabstore.R;
import com.business.punjabstore.fragments.DialogFragmentWindow;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ActivityOrderReviewPS extends BaseActivity {
    Spinner sppinerTime;

    /**
     * Rebuilt on each updateSpinner call, where it gets only one placeholder entry.
     */
    ArrayList<String> sppinerTimeList = new ArrayList<>();
    ImageView im_back,im_cart;
    TextView tv_title,tv_badge,tv_total_price,tvDilevaryMessage;
    Button butNewAddr,btContinueShop,btCompleteOrder;
    Context mContext;
    RecyclerView rvMyDetail,rvMyPatmentMethod;
    MyAddressAdapPs myDetailAdpter;
    PaymentMethodAdap paymentMethodAdpter;
    MyListView listMyBill;
    ProgressBar progressBar;
    TextView singlePayMethod,tvMobileNumber;

    LinearLayout llMobile,llLogin;
    TextView tvBillSummary;
    TextView tvLogin,tvSelect;
    Button btLoginToCheckout;

    LinearLayout llLogedInUserPar;

    private static final String TAG = "ActivityOrderReviewPS";
    private CartM cartM;
    Defaults defaults;
    String currency;
    TaxListAdap adap;
    UserInfoM userInfoM;
    /**
     * Value of the cart's first total segment, set in setListAdap before any delivery charge is
     * added.
     */
    double grandTotal;
    /**
     * grandTotal plus the parsed delivery charge. It is sent as the transaction amount in
     * getChecksum. Example: grandTotal 499.5 and charge "30" give 529.5.
     */
    double totalPayable;

    /**
     * Raw charge string copied from cartM.amount. It is parsed as a double and may not be numeric;
     * getDelivaryCharges handles that case.
     */
    public String deliveryCharges;
    /**
     * Code of the payment method picked in placeOrder. callApiorederslotTime compares it with
     * "cashondelivery" and "paytm" to choose the next screen.
     */
    public String selectedPaymentMethod;

    PaymentMethodM payMethodM;
    String currentDate;
    AddressM billingAddress,shippingAddress;
    /**
     * Created in getDilevaryTiming. Its timeMS list feeds the slot dialog, and placeOrder refuses
     * to continue while selectedTime is empty.
     */
    public DeliveryTimeM deliveryTiming;
    /**
     * Only ever set to true, and only when a loaded slot's day reads "Today".
     */
    public boolean isSamedayDilevaryPossible = false; // if same day dilivary is possible


    /**
     * Request codes told apart in onActivityResult. The first is for a logged-in user adding an
     * address, the second for editing the guest address, the third for returning from login.
     */
    private static final int ADD_ADDR = 99;
    public static final int ADD__GUSET_TEMP_ADDR = 100;
    public static final int LOGIN_TO_CHECKOUT = 555;
/**
 * Stays -1 until the user taps the select text (set to 1) or the spinner reports a position. It is
 * only logged.
 */
int sppinerTimePos=-1;
    /**
     * defaultAddrees is a fixed fallback used to fetch shipping methods when a logged-in user has
     * no saved address. guestAddressM holds the address stored for guest checkout.
     */
    AddressM defaultAddrees,guestAddressM=new AddressM();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_order_review);
        ActivityOrderReviewPS.this.setCtx(ActivityOrderReviewPS.this);
        mContext=ActivityOrderReviewPS.this;
        userInfoM =UserInfoM.getInstance();
        sppinerTime=this.findViewById(R.id.sppinerTime);
        tvDilevaryMessage=this.findViewById(R.id.tvDilevaryMessage);
        rvMyDetail=this.findViewById(R.id.rvMyDetail);
        listMyBill=this.findViewById(R.id.listMyBill);
        rvMyPatmentMethod=this.findViewById(R.id.rvMyPatmentMethod);
        singlePayMethod=this.findViewById(R.id.singlePayMethod);
        tv_title=this.findViewById(R.id.tv_title);
        im_back=this.findViewById(R.id.im_back);
        tv_badge=this.findViewById(R.id.tv_badge);
        im_cart=this.findViewById(R.id.im_cart);
        tv_total_price=this.findViewById(R.id.tv_total_price);
        butNewAddr=this.findViewById(R.id.butNewAddr);
        btContinueShop=this.findViewById(R.id.btContinueShop);
        btCompleteOrder=this.findViewById(R.id.btCompleteOrder);
        tvMobileNumber=this.findViewById(R.id.tvMobileNumber);
        llMobile=this.findViewById(R.id.llMobile);
        tvBillSummary=this.findViewById(R.id.tvBillSummary);
        llLogin=this.findViewById(R.id.llLogin);
        tvLogin=this.findViewById(R.id.tvLogin);
        btLoginToCheckout=this.findViewById(R.id.btLoginToCheckout);
        llLogedInUserPar=this.findViewById(R.id.llLogedInUserPar);
        progressBar=this.findViewById(R.id.progressBar);
        tvSelect=this.findViewById(R.id.tvSelect);

        // Must be created before showHideLoggedInInfo, which reads the stored mobile number
        // through it.
        defaults=new Defaults();
        tvDilevaryMessage.setVisibility(View.GONE);
        im_cart.setVisibility(View.INVISIBLE);
        tv_badge.setVisibility(View.INVISIBLE);
        // The button's enabled state is switched by enableCompOrderbtn and disableComporderbtn
        // according to whether an address exists.
        btCompleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                placeOrder();

            }
        });
//login layout set
        llLogin.setVisibility(View.GONE);
        showHideLoggedInInfo();
btContinueShop.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(final View v) {

        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and drops the activities
        // above it, this one included.
        Intent intent=new Intent(mContext,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
});
        tv_title.setText("Shopping Cart");
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the slot list fetched by getDilevaryTiming to the picker dialog.
                // deliveryTiming is created at the end of onCreate, so it exists by the time the
                // user can tap.
                sppinerTimePos=1;
                DialogFragmentWindow dialogFragmentWindow=new DialogFragmentWindow(deliveryTiming.timeMS);
                dialogFragmentWindow.show(getSupportFragmentManager(), "");
            }
        });

        //get today Date
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = Calendar.getInstance().getTime();
        System.out.println("Current time => " + date);

        currentDate = df.format(date);
        Log.e(TAG, "currentDate: "+currentDate  );

        // The cart must come in the "cartM" extra. setListAdap, called from onResume right after
        // onCreate, uses it straight away.
        cartM= (CartM) getIntent().getSerializableExtra("cartM");


        currency=defaults.getCurrency();


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rvMyDetail.setLayoutManager(mLayoutManager);
        rvMyDetail.setItemAnimator(new DefaultItemAnimator());


        LinearLayoutManager MyPatmentMethodLayoutManager = new LinearLayoutManager(mContext);
        rvMyPatmentMethod.setLayoutManager(MyPatmentMethodLayoutManager);
        rvMyPatmentMethod.setItemAnimator(new DefaultItemAnimator());

        // A fixed region and city build defaultAddrees, whose other fields are empty strings.
        Region region=new Region("540","RJ","Rajasthan");
       defaultAddrees=new AddressM("","","","", "","Bikaner", region,"","IN", false,false);
        butNewAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open a blank address form with ADD_ADDR. Guests get their stored
                // guest address passed in as the "addressM" extra, when present, under
                // ADD__GUSET_TEMP_ADDR.
                if(Constants.checkifBearerTokenpresent(mContext))
                {
                    Intent intent=new Intent(mContext,AddEditAddressActivity.class);
                    startActivityForResult(intent,ADD_ADDR);
                }else {

                    Intent intent=new Intent(mContext,AddEditAddressActivity.class);
                    guestAddressM=new Defaults().getGusetAddress();


                    if(guestAddressM!=null && !guestAddressM.equals(""))
                    {

                        intent.putExtra("addressM",guestAddressM);
                    }
                    startActivityForResult(intent,ADD__GUSET_TEMP_ADDR);
                }

            }
        });


        // Only the slot list is fetched here. Cart and address loading happen in onResume, which
        // follows onCreate.
        getDilevaryTiming();
    }

    /**
     * For a logged-in user the button is enabled exactly when the shared address list has at least
     * one entry. For a guest it depends on guestAddressM being present.
     */
    private void enabledisableCompleteOrderButton() {
        if(Constants.checkifBearerTokenpresent(mContext))
        {
            Log.e("tag","userInfoM.alAddressM.size()=="+userInfoM.alAddressM.size());
            if(userInfoM.alAddressM.size()==0)
            {
                disableComporderbtn();

            }else {
                enableCompOrderbtn();
            }
        }else {
            if(guestAddressM==null)
            {
                disableComporderbtn();
            }else if(guestAddressM!=null && guestAddressM.equals("")){
                disableComporderbtn();
            }else {
                enableCompOrderbtn();
            }
        }
    }

    private void disableComporderbtn() {
        btCompleteOrder.setEnabled(false);
        // The dimmed alpha of 0.7 marks the disabled state visually, alongside setEnabled(false).
        btCompleteOrder.setAlpha(.7f);
    }

    private void enableCompOrderbtn() {
        btCompleteOrder.setEnabled(true);
        btCompleteOrder.setAlpha(1f);
    }

    /**
     * Builds the message from the chosen slot, e.g. day "Today" and time "9-11" give "We will
     * deliver your order Today between 9-11.".
     */
    public void updateDeilevaryTimmingMessage()
    {
        tvDilevaryMessage.setVisibility(View.VISIBLE);
        tvDilevaryMessage.setText("We will deliver your order "+deliveryTiming.selectedDay+ " between "+deliveryTiming.selectedTime+".");
    }
    /**
     * Fetches the delivery slot list into deliveryTiming. On success it marks same-day delivery
     * possible if any slot's day equals "Today" ignoring case, then rebuilds the spinner. On
     * failure it only shows the server response as a toast.
     */
    private void getDilevaryTiming() {

    deliveryTiming=new DeliveryTimeM();
   deliveryTiming.getDelevaryTimming(new FRequestCallback() {
       @Override
       public void success(String json) {
           // The request callback may run on a worker thread, so the loop and spinner update are
           // posted to the main thread.
           new Handler(Looper.getMainLooper()).post(new Runnable() {
               @Override
               public void run() {

                   // Each entry's day must be non-null, because equalsIgnoreCase is called on it.
                   for (DeliveryTimeM timeM:deliveryTiming.timeMS)
                   {
                       if(timeM.day.equalsIgnoreCase("Today"))
                       {
                           isSamedayDilevaryPossible=true;
                       }
                   }
                   updateSpinner();
               }
           });

       }

       @Override
       public void failure(final String response) {
           new Handler(Looper.getMainLooper()).post(new Runnable() {
               @Override
               public void run() {
                   Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
               }
           });
       }
   },mContext);
    }

   /**
    * Called from setListAdap with the cart total truncated to an int. The server response is
    * parsed into cartM, and cartM.amount becomes the delivery charge.
    */
   public void  getDelivaryCharges(final int roundedTotal)
   {
       progressBar.setVisibility(View.VISIBLE);

       cartM.getDelivaryCharges(new FRequestCallback() {
           @Override
           public void success(final String json) {
               new Handler(Looper.getMainLooper()).post(new Runnable() {
                   @Override
                   public void run() {

                       // Parsing fills cartM.amount, which is read on the next line, so the order
                       // of these two steps matters.
                       cartM.initwithjsonDelivarycahrges(json);

                       deliveryCharges=cartM.amount;

                       Log.e("tag","deliveryCharges==="+deliveryCharges);

                       try {

                           // Example: grandTotal 499.5 and amount "30" give totalPayable 529.5,
                           // shown as the currency followed by "529.5".
                           double dilivaryCharge=Double.parseDouble(deliveryCharges);
                           totalPayable=grandTotal+dilivaryCharge;
                           tv_total_price.setText(currency+totalPayable+"");
                       } catch (NumberFormatException e) {
                           e.printStackTrace();

                           tv_total_price.setText(grandTotal+deliveryCharges);
                       }



                       progressBar.setVisibility(View.INVISIBLE);
                       // adap is normally built in setListAdap just before this call. The refresh
                       // lets the bill rows pick up the delivery data now stored in cartM.
                       if(adap!=null)
                       adap.notifyDataSetChanged();

                   }
               });

           }

           @Override
           public void failure(String responce) {

           }
       },mContext,roundedTotal);
    }

    /**
     * Loads the user's profile and stores the customer id for later use in getChecksum. It then
     * shows the saved addresses and fetches shipping methods for the first one. With no saved
     * address it shows an alert that leads to the address form and uses the fixed fallback address
     * instead.
     */
    private void setAdressAdap() {
        progressBar.setVisibility(View.VISIBLE);
        userInfoM.getInfo(new FRequestCallback() {
            @Override
            public void success(String json) {
                Log.e(TAG, "callback success==="+json  );
// JSON parsing and saving the customer id happen on the callback thread, before the view work is
// posted to the main thread.
userInfoM.initWithJSON(json);
                defaults.setCustomerId(userInfoM.customerId);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);

                        myDetailAdpter=new MyAddressAdapPs(mContext,userInfoM.alAddressM);
                        rvMyDetail.setAdapter(myDetailAdpter);
                        if(!(userInfoM.alAddressM.size()>0)){
                            Intent intent=new Intent(mContext,AddEditAddressActivity.class);
                            alert.show_ok_go_specific(mContext,null,getResources().getString(R.string.addr_mandatory),intent);
                            // Shipping methods are still fetched with the fallback address, so the
                            // payment method list can load before an address exists.
                            getShippingMethods(defaultAddrees);
                        }else {


                            // Only the first address is used to fetch shipping methods.
                            // getPaymentMethods later picks billing and shipping by each address's
                            // isSelected flag.
                            getShippingMethods(userInfoM.alAddressM.get(0));

                        }
                    }
                });

            }

            @Override
            public void failure(final String response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.INVISIBLE);

                    }
                });

            }
        },this);
    }
   /**
    * Fetches cart totals, builds the bill list and then requests delivery charges. The int cast
    * truncates toward zero, so 499.99 becomes roundedTotal 499 while grandTotal keeps 499.99.
    */
   public void setListAdap()
    {
        progressBar.setVisibility(View.VISIBLE);
        cartM.getCartTotal(new Callback() {
            @Override
            public void success() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        adap=new TaxListAdap(mContext,cartM,currency);
                        listMyBill.setAdapter(adap);

                        // Needs a non-empty segments list. Index 0 is taken as the grand total
                        // shown and charged.
                        grandTotal= cartM.totalM.segments.get(0).value;
                        int roundedTotal= (int) grandTotal;
                        getDelivaryCharges(roundedTotal);

                    }
                });


            }

            @Override
            public void failure(final String errorMessage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        },this);
    }




    /**
     * Asks the address object to load its own shippingMethods list, passing an empty string as the
     * last argument. On success it continues to getPaymentMethods with the same address. On
     * failure it only hides the progress bar.
     */
    public void getShippingMethods(final AddressM addressM) {

        progressBar.setVisibility(View.VISIBLE);
        addressM.getShippingMethod(new Callback() {
            @Override
            public void success() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        getPaymentMethods(addressM);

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
        },this,"");
    }

    /**
     * Chooses billing and shipping addresses, then loads the payment methods allowed for them and
     * the first shipping method. For a logged-in user with saved addresses, the last address
     * flagged isSelected wins. If none is flagged, earlier values stay. Otherwise the passed
     * address fills both.
     */
    private void getPaymentMethods(AddressM addressM) {
        if(Constants.checkifBearerTokenpresent(mContext))
        {
            if(userInfoM.alAddressM.size()>0)
            {
                for(AddressM addressM1:userInfoM.alAddressM)
                {
                    if(addressM1.isSelected)
                    {
                        billingAddress=addressM1;
                        shippingAddress=addressM1;
                    }
                }
            }else {

                billingAddress=addressM;
                shippingAddress=addressM;
            }
        }else {

            billingAddress=addressM;
            shippingAddress=addressM;
        }
        // shipping method codes come from the address the shipping methods were loaded for
        String carrierCode="";
        String methodCode="";
        Log.e(TAG, "addressM.shippingMethods.size()=== "+addressM.shippingMethods.size() );

        if(addressM.shippingMethods.size()>0)
        {

            carrierCode=addressM.shippingMethods.get(0).carrierCode;
            methodCode=addressM.shippingMethods.get(0).methodCode;
        }
        progressBar.setVisibility(View.VISIBLE);


        payMethodM=new PaymentMethodM();
        payMethodM.getPaymentMethod(new Callback() {
            @Override
            public void success() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);


//for single unselected payment method
                        if(payMethodM.paymentMethodMS.size()==1)
                        {
                            singlePayMethod.setVisibility(View.VISIBLE);
                            rvMyPatmentMethod.setVisibility(View.GONE);
                            singlePayMethod.setText(payMethodM.paymentMethodMS.get(0).title);
                            payMethodM.paymentMethodMS.get(0).isSelected=true;
                        }else {
                            rvMyPatmentMethod.setVisibility(View.VISIBLE);
                            singlePayMethod.setVisibility(View.GONE);
                            paymentMethodAdpter=new PaymentMethodAdap(mContext,payMethodM.paymentMethodMS);
                            rvMyPatmentMethod.setAdapter(paymentMethodAdpter);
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
        },shippingAddress,billingAddress,carrierCode,methodCode,ActivityOrderReviewPS.this);
    }

    /**
     * Results from the address form and the login screen arrive here. onResume also runs
     * afterwards and reloads the cart, plus addresses when a bearer token is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case ADD_ADDR:
                if (resultCode == RESULT_OK) {

                    // Refreshes the existing address adapter over the shared address list, then
                    // re-evaluates whether the order button may be used.
                    myDetailAdpter.notifyDataSetChanged();
                    enabledisableCompleteOrderButton();

                }

                break;
            case LOGIN_TO_CHECKOUT:
                Log.e(TAG, "inside loginto checkout and resultCode=="+resultCode  );
                if (resultCode == RESULT_OK) {

                  // After a successful login the mobile-number section replaces the login prompt.
                  showHideLoggedInInfo();

                }

                break;
            case ADD__GUSET_TEMP_ADDR:
                if (resultCode == RESULT_OK) {
                    if(data!=null)
                    {
                //update guest address
                        if(Constants.checkifBearerTokenpresent(mContext))
                        {
                            setListAdap();
                            setAdressAdap();
                            butNewAddr.setText(getResources().getString(R.string.new_addr));

                        }else {

                            guestAddressM=defaults.getGusetAddress();
                            Log.e(TAG, "guestAddressM.lastName== "+guestAddressM.lastName );
                            if(guestAddressM!=null && !guestAddressM.equals(""))
                            {
                                setAddressForGuestCustomer(guestAddressM);
                                // The guest address serves as both billing and shipping address
                                // for the payment method request.
                                getPaymentMethods(guestAddressM);
                                butNewAddr.setText(getResources().getString(R.string.edit_address));
                            }
                        }


//guest data update in adap
                        enabledisableCompleteOrderButton();
                    }

                }

                break;
        }
    }

    /**
     * Replaces the shared singleton's address list with the single guest address, so the same
     * address adapter can display it.
     */
    private void setAddressForGuestCustomer(AddressM guestAddressM) {
        userInfoM.alAddressM=new ArrayList<>();
        userInfoM.alAddressM.add(guestAddressM);
        myDetailAdpter=new MyAddressAdapPs(mContext,userInfoM.alAddressM);
        rvMyDetail.setAdapter(myDetailAdpter);
    }

    /**
     * Proceeds only when a delivery time has been chosen; otherwise it shows the slot-selection
     * alert. It records the selected payment method code and checks cart status with the stored
     * cart id. If successValue is 1, it places the order with the billing address. Any other value
     * shows the server's message.
     */
    private void placeOrder()
        {
        if(!deliveryTiming.selectedTime.isEmpty())
        {
            final OrderM orderM=new OrderM();
            if(payMethodM!=null)
                {

                // If several methods are flagged, the last one wins. If none is,
                // selectedPaymentMethod keeps its earlier value, which is null on first use.
                for(PaymentMethodM payM:payMethodM.paymentMethodMS)
                {
                    if(payM.isSelected)
                    {
                        selectedPaymentMethod=payM.code;
                    }
                }
            }

            progressBar.setVisibility(View.VISIBLE);
            orderM.cartStatus(new FRequestCallback() {
                @Override
                public void success(final String response) {

                    // successValue is read on the callback thread, before anything is posted to
                    // the main looper.
                    if(orderM.successValue==1)
                    {
                        orderM.placeOrder(new FRequestCallback() {
                            @Override
                            public void success(final String json) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {


                                        progressBar.setVisibility(View.INVISIBLE);
                                        // The chosen slot is copied onto the order so
                                        // orderTimeslot can send it.
                                        orderM.deliveryTime=deliveryTiming.selectedTime;
                                        orderM.deliveryDate=deliveryTiming.selectedDate;
                                        // The response is a quoted JSON string, so removing the
                                        // quote characters turns "\"123\"" into 123.
                                        orderM.orderId=json.replace("\"","");

                                        Log.e(TAG, "orderM.orderId == " + orderM.orderId);
                                        Log.e(TAG, "orderM.deliveryDate == " + deliveryTiming.selectedDate);
                                        Log.e(TAG, "orderM.deliveryTime == " + deliveryTiming.selectedTime);


                                        // The raw, still-quoted response is passed on;
                                        // callApiorederslotTime strips the quotes from it again.
                                        callApiorederslotTime(orderM,json);

                                    }
                                });

                            }

                            @Override
                            public void failure(final String errorMessage) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                                    }
                                });

                            }

                        },billingAddress,selectedPaymentMethod,ActivityOrderReviewPS.this);
                    }else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                alert.show_ok_only_no_task(mContext,null,orderM.msgValue);
                            }
                        });

                    }
                }

                @Override
                public void failure(final String errorMessage) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    });

                }
            },defaults.getCartId(),ActivityOrderReviewPS.this);
        }else {
            alert.show_deilivary(mContext,"", getResources().getString(R.string.selecte_delevry_timming));
        }

    }

    /**
     * Saves the chosen delivery slot for the placed order. On success it resets the stored cart
     * count, cart id and guest cart id, so the next visit starts with a new cart. It then routes
     * by payment code: exact "cashondelivery" or any unknown code opens the thank-you screen.
     * "paytm", ignoring case, starts the checksum request.
     */
    private void callApiorederslotTime(final OrderM orderMs, String orderid ) {
        progressBar.setVisibility(View.VISIBLE);
        final String  orderID =orderid;
        orderMs.orderTimeslot(new FRequestCallback() {
            @Override
            public void success(final String json) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.INVISIBLE);
                        defaults.setCartCount(0);
                        defaults.clearCartId();
                        defaults.setGuestCartId("");
                        orderMs.orderId= orderID.replace("\"","");
                        //moving to thankyou acvt
                        Log.e(TAG, "selectedPaymentMethod=="+selectedPaymentMethod  );
                        // Relies on placeOrder having set selectedPaymentMethod to a non-null
                        // code.
                        if(selectedPaymentMethod.equals("cashondelivery")){
                            Intent intent=new Intent(mContext,ThankYouActivity.class);
                            intent.putExtra("orderId",orderID);
                            startActivity(intent);
                        } else if(selectedPaymentMethod.equalsIgnoreCase("paytm")){
                            //payment dilog
                            getChecksum(orderMs,json);
                        }else {
                            Intent intent=new Intent(mContext,ThankYouActivity.class);
                            intent.putExtra("orderId",orderID);
                            startActivity(intent);
                        }

                    }
                });

            }

            @Override
            public void failure(final String errorMessage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(ActivityOrderReviewPS.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                });

            }

        },this);

    }

    /**
     * Requests a transaction checksum, sending the order id, the stored customer id and
     * totalPayable as text. The call fills orderM's gateway fields, which are then copied into a
     * parameter map for a production Paytm transaction. The SDK reports the outcome through the
     * callback methods below.
     */
    private void getChecksum(OrderM orderM,String orderJson) {
        progressBar.setVisibility(View.VISIBLE);

        orderM.getChecksum(new FRequestCallback() {
            @Override
            public void success(final String json) {
                Log.e(TAG, "getChecksum success" );
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {


                        progressBar.setVisibility(View.INVISIBLE);
                        //to start transaction

                         PaytmPGService Service = PaytmPGService.getProductionService();

                        HashMap<String, String> paramMap = new HashMap<String,String>();
                        paramMap.put("MID",orderM.MID );
                        paramMap.put("CALLBACK_URL",orderM.CALLBACK_URL );
                        paramMap.put("CHANNEL_ID",orderM.CHANNEL_ID );
                        paramMap.put("CUST_ID",orderM.CUST_ID );
                        paramMap.put("INDUSTRY_TYPE_ID",orderM.INDUSTRY_TYPE_ID );
                        paramMap.put("TXN_AMOUNT",orderM.TXN_AMOUNT );
                        paramMap.put("WEBSITE",orderM.WEBSITE );
                        paramMap.put("ORDER_ID",orderM.ORDER_ID );
                        paramMap.put( "CHECKSUMHASH" ,orderM.CHECKSUMHASH);
                        // The map keys are the parameter names the Paytm SDK reads to build the
                        // order.
                        PaytmOrder Order = new PaytmOrder(paramMap);

                        Service.initialize(Order, null);

// start payment service call here

                        Service.startPaymentTransaction(ActivityOrderReviewPS.this, true, true,
                                new PaytmPaymentTransactionCallback() {
                                    @Override
                                    public void onTransactionResponse(Bundle bundle) {

                                        // STATUS, RESPMSG and ORDERID come from the gateway's
                                        // response bundle. The ORDERID value is forwarded to the
                                        // thank-you screen on success.
                                        String status= bundle.getString("STATUS");
                                        String RESPMSG= bundle.getString("RESPMSG");

                                        String ORDERID= bundle.getString("ORDERID");


                                        String message="STATUS="+status+",RESPMSG="+RESPMSG;
                                        showPaymentResponseDalog(message,json,status,RESPMSG,ORDERID);

                                        }

                                    @Override
                                    public void networkNotAvailable() {
                                        // If network is not
                                        // available, then this
                                        // method gets called.
                                        String message="Network Unavailable.";
                                        // Network, authentication, UI, page-loading and cancel
                                        // errors only show a toast, and the user stays on this
                                        // screen.
                                        showPaymentResponseDalogE(message,json);
                                    }

                                    @Override
                                    public void clientAuthenticationFailed(String s) {
                                        // This method gets called if client authentication
                                        // failed. Error Message describes the reason for failure.


                                        showPaymentResponseDalogE(s,json);

                                    }

                                    @Override
                                    public void someUIErrorOccurred(String s) {
                                        // Error Message describes the reason for UI Failure.

                                                showPaymentResponseDalogE(s,json);
                                            }

                                    @Override
                                    public void onErrorLoadingWebPage(int i, String s, String s1) {

                                                showPaymentResponseDalogE(s,json);
                                            }

                                    @Override
                                    public void onBackPressedCancelTransaction() {

                                        String message="Back pressed, Transaction cancelled";
                                        // Only a back-press cancel leaves the screen, through
                                        // showPaymentResponseDalogCancel.
                                        showPaymentResponseDalogCancel(message,json);

                                    }

                                    @Override
                                    public void onTransactionCancel(String s, Bundle bundle) {
                                                showPaymentResponseDalogE(s,json);
                                            }

                                });
                    }
                });

            }

            @Override
            public void failure(final String errorMessage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                    }
                });

            }
        },orderM.orderId,String.valueOf(defaults.getCustomerId()),String.valueOf(totalPayable),ActivityOrderReviewPS.this);
    }

    /**
     * Guest checkouts get all stored preferences cleared, and logged-in data is kept. Either way
     * the user returns to MainActivity with the stack above it cleared, and a toast shows the
     * message.
     */
    private void showPaymentResponseDalogCancel(String s, String json) {

        if(!Constants.checkifBearerTokenpresent(mContext))//clear preference for guest checkout
        {
            new Defaults().clearPreferences();
        }
        Intent intent=new Intent(ActivityOrderReviewPS.this,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Toast.makeText(ActivityOrderReviewPS.this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * A status of TXN_SUCCESS, ignoring case, opens the thank-you screen with the gateway's order
     * id. Any other status sets the cart count to zero and shows a payment-failed alert whose
     * action leads to MainActivity.
     */
    private void showPaymentResponseDalog(String message,  String json, String status, String respMsg, String orderID) {

        if(status.equalsIgnoreCase("TXN_SUCCESS"))
        {
            Intent intent=new Intent(mContext,ThankYouActivity.class);
            intent.putExtra("orderId",orderID);
            startActivity(intent);

            Toast.makeText(ActivityOrderReviewPS.this, message, Toast.LENGTH_SHORT).show();

        }else {
            defaults.setCartCount(0);
            alert.show_ok_payment_failed(ActivityOrderReviewPS.this,"",respMsg,new Intent(ActivityOrderReviewPS.this,MainActivity.class));

        }

    }

    /**
     * Used for gateway errors. It shows the message as a short toast and does nothing else.
     */
    private void showPaymentResponseDalogE(String message,  String json) {


        Toast.makeText(ActivityOrderReviewPS.this, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * Runs after onCreate and on every return to this screen, so the bill, delivery charge and
     * addresses reload each time. Addresses load only when a bearer token is present.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setListAdap();
if(Constants.checkifBearerTokenpresent(mContext)) {
    setAdressAdap();

}
        Log.e(TAG, "inside onResume sppinerTimePos=== "+sppinerTimePos  );

    }



    /**
     * The spinner gets one placeholder entry, "Between". setSelection with animate false selects
     * it without animation. The listener only records the selected position.
     */
    private void updateSpinner() {


        sppinerTimeList=new ArrayList<>();

        sppinerTimeList.add("Between");


        ArrayAdapter<String> timeAdapter = new ArrayAdapter(mContext, R.layout.row_sppiner,sppinerTimeList);
        sppinerTime.setAdapter(timeAdapter);

        sppinerTime.setSelection(0, false);
        sppinerTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sppinerTimePos=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * An empty stored mobile number hides the logged-in sections, numbers the bill summary as step
     * 1 and wires the login button to LOGIN_TO_CHECKOUT. Otherwise the number is shown as step 1,
     * the bill summary becomes step 2 and the login button is hidden.
     */
    private void showHideLoggedInInfo()
    {
        if(defaults.getMobileNumber().isEmpty()){

            llMobile.setVisibility(View.GONE);
            llLogedInUserPar.setVisibility(View.GONE);
            tvBillSummary.setText("1. My Bill Summary");


            btLoginToCheckout.setOnClickListener(new View.OnClickListener() {
                @Override
                        public void onClick(final View v) {

                    Intent intent=new Intent(mContext,LoginActivity.class);
                    startActivityForResult(intent,LOGIN_TO_CHECKOUT);
                            }
                        });
        }else
        {
            // Html.fromHtml renders the font tag, so the mobile number appears in black after the
            // plain prefix.
            tvMobileNumber.setText(Html.fromHtml("1. You are logged in with <font color=black>"+defaults.getMobileNumber()));
            llMobile.setVisibility(View.VISIBLE);
            tvBillSummary.setText("2. My Bill Summary");
            btLoginToCheckout.setVisibility(View.GONE);
            llLogedInUserPar.setVisibility(View.VISIBLE);
        }
    }
}
