/*
 * Shared shopping-cart state plus the REST calls that read and change it, for both logged-in
 * customers and guests. getInstance hands out one lazily created CartM, whose products, totalM,
 * threshold amounts and delivery amount are filled by response handlers. Each request method wraps
 * the caller's callback in an FRequestCallback. The item, update, delete and total calls pick a
 * customer or guest endpoint by whether a bearer token is present, with guest calls keyed by the
 * guest cart id in Defaults. addProductToCart chains a reload through getCartItems, and
 * updateCartItems(Context) chains getCartTotal into view updates on CartActivity.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Callbacks.SuccessCallback;
import com.business.punjabstore.Connections.HTTP;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.activities.CartActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartM implements Serializable {
    private static final String TAG = "CartM";

    /**
     * Backing field for getInstance; it is public, so it can also be read or replaced directly.
     */
    public static CartM cartM;
    public ArrayList<CartProductM> products = new ArrayList<>();
    public CartTotalM totalM;
    public String cartId;
    /**
     * Set by getCartItems from the first element of the cart-items response; they stay 0 until
     * that runs.
     */
    public int minimum_order_amount=0;
    public int freeshipping_order_amount=0;
    public int minimum_left_amount=0;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static CartM getInstance(){
        if(cartM==null){
            cartM=new CartM();
        }
        return cartM;
    }
    /**
     * Counts units, not lines: products with qty 2 and 3 give 5. Each call also stores the result
     * in Defaults, so a caller that only wants the number still overwrites the saved count.
     */
    public int getCartCount() {
        int cartCount = 0;
        for (CartProductM product : products) {
            cartCount = cartCount + product.qty;
        }
        Log.e(TAG,"totalProductsCount=="+ cartCount);
        new Defaults().setCartCount(cartCount);
        return cartCount;
    }

    /**
     * Posts an empty body to carts/mine and passes the raw response to callback unparsed; an
     * IOException is only printed and callback hears nothing.
     */
    public void getCartId(final FRequestCallback callback , Context context) {
        FRequestCallback callbackNew=new FRequestCallback() {
            @Override
            public void success(String response) {
               callback.success(response);
            }

            @Override
            public void failure(String message) {
                callback.failure(message);
            }
        };
        try {
            HTTP.execute("rest/V1/carts/mine", "", "POST",
                    callbackNew, false, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned in addProductToCart's success handler just before the reload reads the cart id from
     * it.
     */
    Defaults defaults;
    /**
     * products is replaced by a new list before parsing. On a JSON error the list stays partly
     * filled and successCallback.failure runs. An empty array clears products and keeps the
     * previous threshold amounts.
     */
    public void getCartItems(String cartId, final SuccessCallback successCallback, Context context) {

        FRequestCallback requestCallback=new FRequestCallback() {
            @Override
            public void success(String response) {
                Log.e(TAG,"getCartItems success=");
                CartProductM cartProduct;
                try {
                    products =new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // Only element 0 carries the threshold fields, and it is still parsed as a
                        // product below. The two order amounts arrive as strings and go through
                        // Integer.parseInt, e.g. "500" to 500, while minimum_left_amount is read
                        // as an int directly.
                        if(i==0){
                            JSONObject  jOBJS= jsonArray.getJSONObject(i);
                            String minimumOrderAmount = jOBJS.getString("minimum_order_amount");
                            minimum_left_amount = jOBJS.getInt("minimum_left_amount");
                            String freeshipongOrderAmount = jOBJS.getString("freeshipping_order_amount");
                            minimum_order_amount=Integer.parseInt(minimumOrderAmount);
                            freeshipping_order_amount=Integer.parseInt(freeshipongOrderAmount);
                        }
                        cartProduct = new CartProductM(jsonArray.getJSONObject(i));
                        products.add(cartProduct);
                    }
                    // Recounted before success, so listeners see the new count and Defaults
                    // already holds it.
                    getCartCount();
                    successCallback.success();

                } catch (JSONException e) {
                    e.printStackTrace();
                    successCallback.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String failure) {
                successCallback.failure(failure);
            }
        };

        try {
            // Logged-in customers use the cartId argument; guests ignore it and use the guest cart
            // id from Defaults.
            if (Constants.checkifBearerTokenpresent(context)){
                HTTP.execute("rest/V1/customer/cartitem/" + cartId, "", "GET", requestCallback, false, context);
            }else{
                HTTP.execute("rest/V1/guest-customer/cartitem/" +(new Defaults().getGuestcartId()), "", "GET", requestCallback, false, context);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * After the POST succeeds, items are reloaded with the cart id stored in Defaults, not the
     * cartId argument. callback.success fires only after products and the count are refreshed;
     * if the reload fails, callback.failure gets its message.
     */
    public void addProductToCart(final ProductM product, String cartId, final Callback callback, Context context) {
        FRequestCallback requestCallback =new FRequestCallback() {
            @Override
            public void failure(String failure) {
                callback.failure(failure);
            }

            @Override
            public void success(String response) {
                defaults =new Defaults();
                getCartItems(defaults.getCartId(), new SuccessCallback() {
                    @Override
                    public void success() {
                        callback.success();
                    }

                    @Override
                    public void failure(String errorMessage) {
                        callback.failure(errorMessage);
                    }
                }, context);
            }
        };

        try {
            if (Constants.checkifBearerTokenpresent(context)){
                // The logged-in body is built with the cartId argument and the guest body with the
                // guest cart id, so each matches its endpoint's cart.
                HTTP.execute("rest/V1/carts/mine/items/", product.toJSON(cartId), "POST", requestCallback, true, context);
            }else{
                HTTP.execute("rest/V1/guest-carts/"+new Defaults().getGuestcartId()+"/items", product.toJSON(new Defaults().getGuestcartId()), "POST", requestCallback,true, context);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same POST to the items endpoint as addProductToCart. A failure reaches
     * successCallback.failure.
     */
    public void updateCartItems(String cartId, final CartProductM cartProduct, final SuccessCallback successCallback, Context context) {
        FRequestCallback requestCallback=new FRequestCallback() {
            @Override
            public void success(String response) {
                successCallback.success();
            }

            @Override
            public void failure(String failure) {
                successCallback.failure(failure);
            }
        };

        try {
            if (Constants.checkifBearerTokenpresent(context)){
                HTTP.execute("rest/V1/carts/mine/items/", cartProduct.toJSON(cartId), "POST", requestCallback, true, context);
            }else{
                HTTP.execute("rest/V1/guest-carts/"+new Defaults().getGuestcartId()+"/items", cartProduct.toJSON(new Defaults().getGuestcartId()), "POST", requestCallback,true, context);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void deleteItem(String itemId, final Callback callback, Context context) {
        FRequestCallback requestCallback=new FRequestCallback() {
            @Override
            public void success(String response) {
                callback.success();
            }

            @Override
            public void failure(String failure) {
                callback.failure(failure);
            }
        };

        try {
            if(Constants.checkifBearerTokenpresent(context)){
                // itemId is appended to the items path; no body is sent and the response content
                // is ignored.
                HTTP.execute("rest/V1/carts/mine/items/" + itemId, "", "delete", requestCallback, true,  context);
            }else{
                HTTP.execute("rest/V1/guest-carts/"+new Defaults().getGuestcartId()+"/items/"+itemId, "", "delete", requestCallback, true,  context);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * totalM is replaced only when the response parses, and only then does callback.success fire;
     * otherwise callback.failure does.
     */
    public void getCartTotal(final Callback callback, Context context) {

        FRequestCallback requestCallback=new FRequestCallback() {
            @Override
            public void success(String response) {
                Log.e(TAG,"getCartTotal success==");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    CartTotalM cartTotal = new CartTotalM(jsonObject);
                    totalM = cartTotal;
                    callback.success();
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String failure) {
                callback.failure(failure);
            }
        };
        try {
            if (Constants.checkifBearerTokenpresent(context)){
                HTTP.execute("rest/V1/carts/mine/totals", "", "get", requestCallback, false, context);
            }else{
                HTTP.execute("rest/V1/guest-carts/"+new Defaults().getGuestcartId()+"/totals", "", "get", requestCallback, false, context);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * ctx must be a CartActivity, since it is cast for every view update. Totals are fetched
     * first, and only a parsed response leads to the subtotal, count and delivery updates.
     */
    public void updateCartItems(final Context ctx) {

        getCartTotal(new Callback() {
            @Override
            public void success() {
                // View changes are posted to the main looper, so they run on the UI thread
                // whatever thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // One value feeds both the subtotal and the total views, shown after the
                        // currency prefix with %.2f, e.g. 249.5 as 249.50.
                        double subTotlaCalc = 0;
                        // If several segments have the code subtotal the last one wins; with none
                        // the value stays 0.
                        for (int i = 0; i < totalM.segments.size(); i++) {
                            if (totalM.segments.get(i).code.equals("subtotal")) {
                                subTotlaCalc = totalM.segments.get(i).value;
                            }
                        }
                        ((CartActivity) ctx).tv_cart_subtotal.setText(((CartActivity) ctx).currency + String.format("%.2f", subTotlaCalc));
                        ((CartActivity) ctx).val_total.setText(((CartActivity) ctx).currency + String.format("%.2f", (subTotlaCalc)));
                        ((CartActivity) ctx).total_items_count.setText(String.valueOf(getCartCount()));
                        ((CartActivity) ctx).showhideViewAcctocartCount(String.valueOf(getCartCount()));

                        // The cast truncates, so 249.99 becomes 249 for the delivery-charge lookup
                        // and the zero check.
                        int total=(int)subTotlaCalc;
                        ((CartActivity) ctx).getDelivaryCharges(total);
                        ((CartActivity) ctx).setcartcount();
                        ((CartActivity) ctx).showHideViews(subTotlaCalc);
                        Log.e(TAG, "run: "+total );
                        // A zero total applies the count-based view update again, this time with
                        // "0".
                        if(total==0){
                            ((CartActivity) ctx).showhideViewAcctocartCount(String.valueOf(total));
                        }
                    }
                });
            }

            @Override
            public void failure(String message) {
                // On failure an empty Runnable is posted, so the screen keeps its current values.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }, ctx);
    }

    /**
     * Posts an empty body to guest-carts/ and hands the raw response to callback without parsing
     * or storing it.
     */
    public void getGuestCartId(final FRequestCallback callback, Context context) {
        FRequestCallback requestCallback=new FRequestCallback() {
            @Override
            public void success(String response) {
                Log.e(TAG,"getCartTotal success==");
                callback.success(response);
            }

            @Override
            public void failure(String failure) {
                callback.failure(failure);
            }
        };
        try {
            HTTP.execute("rest/V1/guest-carts/", "", "POST", requestCallback, false, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends orderTotal to the shipping endpoint and forwards the raw response unparsed.
     */
    public void getDelivaryCharges(FRequestCallback requestCallback, Context context,int orderTotal) {
        FRequestCallback callbackNew=new FRequestCallback() {
            @Override
            public void success(String response) {
               requestCallback.success(response);
            }
            @Override
            public void failure(String message) {
                requestCallback.failure(message);
            }
        };


        try {
            HTTP.execute("rest/V1/website/shipping/", toJson(orderTotal), "POST",
                    callbackNew, false, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Body for the delivery-charge request, e.g. 250 gives {"orderTotal":250}.
     */
    private String toJson(int orderTotal) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderTotal", orderTotal);
        JSONObject jsonObject = new JSONObject(data);
        return jsonObject.toString();
    }

    /**
     * Delivery amount as text, set by initwithjsonDelivarycahrges and null until that runs.
     */
    public String amount;
    /**
     * Reads amount from the first array element only. An empty array sets "0", and a parse error
     * leaves the previous value.
     */
    public void initwithjsonDelivarycahrges(String   response) {
        try {
            JSONArray  jsonArray=new JSONArray(response);
            if(jsonArray.length()>=1){
                JSONObject jsonObject=  jsonArray.getJSONObject(0);
                Log.e("tag", "jsonObject==="+jsonObject );
                amount=jsonObject.getString("amount");
            }else {
                amount="0";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the userId argument under the key quoteId and forwards the raw response.
     */
    public void checkcart(FRequestCallback requestCallback, Context context,String userId) {
        FRequestCallback callbackNew=new FRequestCallback() {
            @Override
            public void success(String response) {
                Log.e(TAG,"getCartTotal success==");
                requestCallback.success(response);
            }
            @Override
            public void failure(String message) {
                requestCallback.failure(message);
            }
        };


        try {
            HTTP.execute("rest/V1/customer/checkCart", toJsonCheck(userId), "POST",
                    callbackNew, false, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * e.g. "42" gives {"quoteId":"42"}.
     */
    private String toJsonCheck(String userId) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("quoteId", userId);
        JSONObject jsonObject = new JSONObject(data);
        return jsonObject.toString();
    }
}
