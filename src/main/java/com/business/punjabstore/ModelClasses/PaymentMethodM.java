/*
 * Asks the store's REST API which payment methods apply once shipping details are posted, and
 * holds the answers as a list of PaymentMethodM. getPaymentMethod first stores the two addresses
 * and the carrier and method codes in fields, then builds the request body from those fields with
 * toJSONForPaymentMethod, so the fields must be set before that method runs. A bearer token picks
 * the customer cart endpoint; without one, the guest cart id from Defaults goes into the path.
 * Each entry of the response's payment_methods array becomes its own PaymentMethodM that holds
 * only code and title.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;

import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;
import com.business.punjabstore.HelperClass.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodM {

    private static final String TAG = "PaymentMethodM" ;
    /**
     * code and title come from one payment_methods entry; isSelected is never set in this class.
     */
    public String code , title;
    public boolean isSelected;
    /**
     * Filled only on the instance that called getPaymentMethod. Results are appended and the list
     * is not cleared here, so a second call adds to the first call's entries.
     */
    public ArrayList<PaymentMethodM> paymentMethodMS = new ArrayList<>();
    AddressM shippingAddress , billingAddress;
    String shippingCarrierCode;
    String shippingMethodCode;

    public PaymentMethodM() {

    }

    /**
     * title is read before code. When title is missing, the JSONException leaves both null; when
     * only code is missing, title stays set.
     */
    public PaymentMethodM(JSONObject paymentMethodJson) {

        try {
            title = paymentMethodJson.getString("title");
            code = paymentMethodJson.getString("code");
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }

    public void getPaymentMethod(Callback cs, AddressM shippingAddress , AddressM billingAddress , String shippingCarrierCode , String shippingMethodCode, Context context ) {


        this.billingAddress = billingAddress;
        this.shippingAddress = shippingAddress;
        this.shippingCarrierCode = shippingCarrierCode;
        this.shippingMethodCode = shippingMethodCode;
            FRequestCallback o = new FRequestCallback () {

            @Override
            public void success( String object ) {

                try {

                    // A body without payment_methods, or one that is not JSON, is only printed.
                    // The loop stops at the first bad entry, but cs.success() still runs with
                    // whatever entries were added by then.
                    JSONArray paymentMethodAr = new JSONObject(object).getJSONArray("payment_methods");

                    for ( int i = 0 ; i < paymentMethodAr.length(); i++ ) {

                        JSONObject jsonObjectPM = paymentMethodAr.getJSONObject(i);
                        paymentMethodMS.add(new PaymentMethodM(jsonObjectPM));

                    }


                } catch ( JSONException e ) {
                    e.printStackTrace();
                }

                cs.success();

            }

            @Override
            public void failure(String message){
                cs.failure(message);
            }
        };


        try {
            // The token check picks the endpoint here and again inside toJSONForPaymentMethod,
            // where it chooses between customer_id with the account email and the guest email.
            if(Constants.checkifBearerTokenpresent(context)){
                HTTP.execute("rest/V1/carts/mine/shipping-information", toJSONForPaymentMethod(context), "POST", o, true, context);
            }else{
                HTTP.execute("rest/V1/guest-carts/" + new Defaults().getGuestcartId()+"/shipping-information", toJSONForPaymentMethod(context), "POST", o, true, context);
            }

        } catch ( IOException e ) {
            // An IOException is only printed; neither cs.success nor cs.failure is called then.
            e.printStackTrace();
        }
    }

        /**
         * Reads the fields set by getPaymentMethod, so the addresses must be non-null before it
         * runs; a NullPointerException here is not caught. Returns the addressInformation body as
         * text, or a single space when a JSONException occurs.
         */
        public String toJSONForPaymentMethod(Context context) {

        try{
            JSONObject allJson = new JSONObject();
            JSONObject addressInfoJson = new JSONObject();
            Map<String,Object> billingMap = new HashMap<String,Object>();
                billingMap.put( "region" , billingAddress.region.regionId );
                billingMap.put( "region_id" , billingAddress .region.regionId );
                billingMap.put( "region_code" , billingAddress.region.regionCode );
                billingMap.put( "country_id" ,  billingAddress.countryId);
                // The street list is turned into an array so that it is written as a JSON array of
                // lines.
                billingMap.put( "street" , billingAddress.street.toArray() ) ;
                billingMap.put( "postcode" , billingAddress.postCode );
                billingMap.put( "city" , billingAddress.city );
                billingMap.put( "firstname" , billingAddress.firstName );
                billingMap.put( "lastname" , billingAddress.lastName );

            // Logged in, the customer id and the email from UserInfoM go with the address; as a
            // guest, only the email saved in Defaults goes with it.
            if(Constants.checkifBearerTokenpresent(context)) {
                billingMap.put( "customer_id" , billingAddress.customerId );
                billingMap.put( "email" , UserInfoM.getInstance().email );
            } else {
                billingMap.put( "email" , new Defaults().getGuestEmail() );
            }

                billingMap.put( "telephone" , billingAddress.telephone );

                Map<String,Object> shippingMap = new HashMap<String,Object>();
                shippingMap.put( "region" , shippingAddress.region.regionId );
                shippingMap.put( "region_id" , shippingAddress.region.regionId );
                shippingMap.put( "region_code" , shippingAddress.region.regionCode );
                shippingMap.put( "country_id" ,  shippingAddress.countryId);
                shippingMap.put( "street" , shippingAddress.street.toArray() ) ;
                shippingMap.put( "postcode" , shippingAddress.postCode );
                shippingMap.put( "city" , shippingAddress.city );
                shippingMap.put( "firstname" , shippingAddress.firstName );
                shippingMap.put( "lastname" , shippingAddress.lastName );


            if(Constants.checkifBearerTokenpresent(context)) {
                shippingMap.put( "customer_id" , shippingAddress.customerId );
                shippingMap.put( "email" , UserInfoM.getInstance().email );
            } else {
                shippingMap.put( "email" , new Defaults().getGuestEmail() );
            }

                shippingMap.put( "telephone" , shippingAddress.telephone );

                // Each map becomes a nested object under addressInformation, next to the two
                // shipping codes passed to getPaymentMethod.
                addressInfoJson.put("billing_address" , new JSONObject(billingMap));
                addressInfoJson.put("shipping_address" , new JSONObject(shippingMap));
                addressInfoJson.put("shipping_carrier_code" , shippingCarrierCode);
                addressInfoJson.put("shipping_method_code" , shippingMethodCode);

                allJson.put("addressInformation", addressInfoJson);

                return allJson.toString();

            } catch ( JSONException e ) {
                e.printStackTrace();
            }

            return " ";

        }



}
