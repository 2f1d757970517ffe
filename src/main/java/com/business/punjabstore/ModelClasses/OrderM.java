/*
 * Models a shop order and drives the order-related REST calls: order list, order details, delivery
 * slot, cart status, checkout and payment checksum. Most network methods wrap the caller's
 * FRequestCallback in their own callback. That callback parses the response into fields of this
 * same instance and then reports success or failure to the caller, so results are read from the
 * object once success fires. The lists orders and allItems only grow, so repeated calls add to
 * earlier results. placeOrder must store the billing address and payment method before the request
 * bodies are built, because the JSON builders read those fields.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;
import com.business.punjabstore.HelperClass.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderM {

    private static final String TAG = "OrderM";
    public OrderM() {
    }

    /**
     * List-row fields filled by the JSONObject constructor; created_date and
     * formatted_granted_total are derived from created_at and grand_total.
     */
    public  String increment_id, id, ship_to, created_date, created_at, status, formatted_granted_total,grand_total;
    /**
     * Filled by getOrderList with one OrderM per entry of each page received, and never cleared
     * here.
     */
    public ArrayList<OrderM>orders=new ArrayList<>();
    /**
     * Detail fields overwritten by orderDetails; det_payment_method and det_shipping_method start
     * null, and the other six start with a fixed non-empty string.
     */
    public String det_inc_id=" afcsacfas", det_payment_method, det_shipping_method,det_status=" afcsacfas",det_created_at=" afcsacfas", det_grandtotal=" afcsacfas"
            , det_shipping=" afcsacfas", det_subtotal=" afcsacfas";
    /**
     * Line items of one order, filled by orderDetails.
     */
    public ArrayList<OrderProductM>allItems=new ArrayList<>();
    /**
     * deliveryTime, deliveryDate and orderId form the body that orderTimeslot sends.
     */
    public String deliveryTime ;
    public String deliveryDate ;
    public String orderId;
    /**
     * Set by placeOrder before the request body is built; toJSONForPlaceOrder reads both fields,
     * while the guest builder reads only paymentMethod.
     */
    AddressM billingAddress ;
    String paymentMethod;

    /**
     * Result of cartStatus: the integer "success" and the string "message" of the first element in
     * the response array.
     */
    public int successValue;
    public String msgValue;

    /**
     * Built by orderDetails from the billing_address and shipping_address objects of the response.
     */
    public BillingAddressM detBillingAddress;
    public ShippingAddressM detShippingAddress;

    /**
     * Payment parameters copied from the generateChecksum response by getChecksum; each stays null
     * until that call reads it.
     */
    public String CHECKSUMHASH ;
    public String TXN_AMOUNT ;
    public String ORDER_ID ;
    public String CUST_ID ;
    public String CHANNEL_ID ;
    public String MID ;
    public String CALLBACK_URL ;
    public String INDUSTRY_TYPE_ID ;
    public String WEBSITE ;

    /**
     * Holds the chosen delivery slot for orderTimeslot; orderId is not set here and must be
     * assigned before that call for the body to carry it.
     */
    public OrderM(String date, String time) {
        this.deliveryDate = date;
        this.deliveryTime = time;
    }

    /**
     * Parses one entry of the order list. A missing key throws JSONException, which is only
     * printed, so fields read before that key keep their values and the rest stay null.
     */
    public OrderM(JSONObject jsonObject) {
        try {
            increment_id=jsonObject.getString("increment_id");
            id=jsonObject.getString("id");
            ship_to=jsonObject.getString("ship_to");
            created_at=jsonObject.getString("created_at");
            // created_date is the text before the first space of created_at, e.g. "A B" gives "A";
            // without a space the whole string is kept.
            created_date=created_at.split(" ")[0];
            status=jsonObject.getString("status");
            // formatted_granted_total has two decimals, e.g. "149.5000" gives "149.50" and "149"
            // gives "149.00".
            grand_total=jsonObject.getString("grand_total");
            // keep two digits after the decimal point
            formatted_granted_total=Constants.convertTo2PlacesDecimal(grand_total);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Serializes orderId, deliveryDate and deliveryTime into a flat JSON object for the delivery
     * endpoint.
     */
    public String toJSONemail(){
        HashMap<String, Object> field = new HashMap<>();
        field.put("orderId", orderId);
        field.put("deliveryDate", deliveryDate);
        field.put("deliveryTime", deliveryTime);
        JSONObject parent = new JSONObject(field);
        return parent.toString();
    }

    /**
     * Posts the delivery slot body. The caller's callback goes straight to HTTP.execute, so it
     * receives the raw response. An IOException is only printed and reaches no callback.
     */
    public void orderTimeslot(FRequestCallback callback, Context context) {

        try {
            HTTP.execute("rest/V1/customer/order/delivery",toJSONemail(), "POST", callback, true,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends order id, customer id and amount to generateChecksum. On success it stores the nine
     * returned payment fields on this instance, then reports the fixed string "success" instead of
     * the response.
     */
    public void getChecksum(FRequestCallback callback,String order_Id,String cust_Id, String totoal, Context context) {
        FRequestCallback getChecksum = new FRequestCallback() {
            @Override
            public void success(String response) {

                try {
                    JSONObject checkSumObject = new JSONObject(response);

                    // A missing key throws and ends in failure; keys read before it stay stored on
                    // the instance.
                    MID=checkSumObject.getString("MID");
                    CALLBACK_URL=checkSumObject.getString("CALLBACK_URL");
                    CHANNEL_ID=checkSumObject.getString("CHANNEL_ID");
                    CHECKSUMHASH=checkSumObject.getString("CHECKSUMHASH");
                    INDUSTRY_TYPE_ID=checkSumObject.getString("INDUSTRY_TYPE_ID");
                    WEBSITE=checkSumObject.getString("WEBSITE");
                    ORDER_ID=checkSumObject.getString("ORDER_ID");
                    TXN_AMOUNT=checkSumObject.getString("TXN_AMOUNT");
                    CUST_ID=checkSumObject.getString("CUST_ID");

                    callback.success("success");



                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String message) {
                callback.failure(message);
            }
        };
        try {
            HTTP.execute("mobile/Php/generateChecksum.php", toJSONForCHECKSUM(order_Id,cust_Id,totoal),"POST", getChecksum, true,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches cart item status into successValue and msgValue. Logged-in users POST to the item's
     * own endpoint built from itemId. Guests GET the status of the guest cart id from Defaults,
     * and itemId is not used.
     */
    public void cartStatus(FRequestCallback callback, String itemId, Context context) {
        FRequestCallback getCartStatus = new FRequestCallback() {
            @Override
            public void success(String response) {

                try {
                    // Only the first array element is read; an empty array or a body that is not
                    // an array throws JSONException and ends in failure.
                    JSONObject object = new JSONArray(response).getJSONObject(0);
                    OrderM.this.successValue = object.getInt("success");
                    OrderM.this.msgValue = object.getString("message");

                    callback.success(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String message) {
                callback.failure(message);
            }
        };
        try {
            if (Constants.checkifBearerTokenpresent(context))
                HTTP.execute("rest/V1/customer/cartitem/"+itemId,"","POST", getCartStatus, true,context);
            else
                HTTP.execute("rest/V1/customer/guest-cartitemstatus/"+new Defaults().getGuestcartId(),"","GET",
                        getCartStatus, true,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of the customer's orders into orders. Pages add on: fetching two pages of 10
     * leaves 20 entries, and fetching a page again adds its orders a second time.
     */
    public void getOrderList(FRequestCallback callback, int currentPage, Context context) {
        FRequestCallback getOrdersList = new FRequestCallback() {
            @Override
            public void success(String response) {

                try {
                    JSONArray orderArray = new JSONArray(response);
                    for (int i=0; i< orderArray.length(); i++){

                        JSONObject orderObject = orderArray.getJSONObject(i);
                        // The entry constructor swallows missing keys, so a partial entry is still
                        // added with null fields.
                        OrderM orderM = new OrderM(orderObject);

                        orders.add(orderM);
                    }
                    callback.success(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String message) {
                callback.failure(message);
            }
        };
        try {
            HTTP.execute("rest/V1/customer/order/"+currentPage,"","GET", getOrdersList, false,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the address and payment method first because the body builders read them from fields.
     * With a bearer token the customer's own cart is paid with the full billing address. Otherwise
     * the guest cart from Defaults is paid with only the guest email and the method.
     */
    public void placeOrder(final FRequestCallback callback, AddressM billingAddress,String paymentMethod, Context context) {
        this.billingAddress=billingAddress;
        this.paymentMethod=paymentMethod;

        // Passes both outcomes through to the caller unchanged.
        FRequestCallback placeOrder = new FRequestCallback() {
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
                if (Constants.checkifBearerTokenpresent(context))
                    HTTP.execute("rest/V1/carts/mine/payment-information",toJSONForPlaceOrder(context),"POST", placeOrder, true,context);
                else
                    HTTP.execute("rest/V1/guest-carts/"+new Defaults().getGuestcartId()+"/payment-information"
                        ,toJSONForGusetCheckoutPlaceOrder(context),"POST", placeOrder, true,context);

        } catch (IOException e) {
            // Unlike the other request methods here, an IOException is also reported to the caller
            // as a failure.
            e.printStackTrace();
            callback.failure(e.getMessage());
        }
    }


    /**
     * Maps a server order state to a display label in two steps, first state to index and then
     * index to text. For example, "complete" gives 2 and then "Order Dispatched", and any unlisted
     * state gives -1 and then "Pending". A null state throws NullPointerException from the string
     * switch.
     */
    public String getOrderStatus(String order_state) {
        int pos;
        switch (order_state){
            case "processing":
                pos=0;
                break;
            case "ready_for_dispatch":
                pos=1;
                break;
            case "complete":
                pos=2;
                break;
            case "processing_custom":
                pos=3;
                break;
            case "pending_payment":
                pos=4;
                break;
            default:
                pos=-1;
        }
        switch (pos){
            case 0:
                return "Order Received";
            case 1:
                return "Order ready for dispatch";
            case 2:
                return "Order Dispatched";
            case 3:
                return "Order Underprocess";
            case 4:
                return "Payment Pending";
            default:
                return "Pending";

        }
    }


    /**
     * Loads one order's details: the first array element fills the det_ fields, both addresses and
     * allItems. A missing key stops parsing and reports failure, but fields set before it stay
     * changed.
     */
    public void orderDetails(FRequestCallback callback, String order_id, Context context) {
        FRequestCallback OrderDetails = new FRequestCallback() {
            @Override
            public void success(String response) {

                try {
                    JSONArray orderArray = new JSONArray(response);
                    // Only the first element is used; an empty array throws JSONException and ends
                    // in failure.
                    JSONObject orderObject = orderArray.getJSONObject(0);

                        OrderM.this.det_inc_id=orderObject.getString("increment_id");
                        OrderM.this.det_payment_method=orderObject.getString("payment_method");
                        OrderM.this.det_shipping_method=orderObject.getString("shipping_method");
                    OrderM.this.det_status=orderObject.getString("status");
                    OrderM.this.det_created_at=orderObject.getString("created_at");
                    OrderM.this.det_grandtotal=orderObject.getString("grand_total");
                    OrderM.this.det_shipping=orderObject.getString("shipping");
                    OrderM.this.det_subtotal=orderObject.getString("sub_total");
                    // The address constructors swallow their own missing keys, so here only a
                    // missing address object causes a failure.
                    detBillingAddress=new BillingAddressM(orderObject.getJSONObject("billing_address"));
                    detShippingAddress=new ShippingAddressM(orderObject.getJSONObject("shipping_address"));

                    // Items are appended rather than replaced, so calling orderDetails twice on
                    // one instance holds every item twice.
                    JSONArray itemsArray = orderObject.getJSONArray("all_items");

                    for (int i=0; i<itemsArray.length(); i++){

                        OrderProductM orderM = new OrderProductM(itemsArray.getJSONObject(i));
                        allItems.add(orderM);
                    }

                    callback.success(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String message) {
                callback.failure(message);
            }
        };
        try {
            HTTP.execute("rest/V1/customer/order/details/"+order_id,"","GET",
                    OrderDetails, true,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Static, so it can be built without an OrderM instance. Parses one line item, keeping prices
     * and quantities as the strings received.
     */
    public static class OrderProductM{
        public OrderProductM() {
        }
        public String product_type, name, sku, qty_ordered, row_total_incl_tax, price_incl_tax,option_value ;
        public OrderProductM(JSONObject jsonObject) {

            try {
                product_type=jsonObject.getString("product_type");
                name=jsonObject.getString("name");
                sku=jsonObject.getString("sku");
                qty_ordered=jsonObject.getString("qty_ordered");
                row_total_incl_tax=jsonObject.getString("row_total_incl_tax");
                price_incl_tax=jsonObject.getString("price_incl_tax");
                // option_value comes only from an attributes_info entry labelled "Available in",
                // compared ignoring case. With several matches the last one wins; with none, or
                // with no product_options, it stays null. product_options without attributes_info
                // throws, but the fields above are already set.
                if (jsonObject.has("product_options")) {
                    JSONObject product_options = jsonObject.getJSONObject("product_options");
                    JSONArray attributes_info = product_options.getJSONArray("attributes_info");
                    for (int j = 0; j < attributes_info.length(); j++) {
                        JSONObject jsonObjectSku = attributes_info.getJSONObject(j);
                        if (jsonObjectSku.getString("label").equalsIgnoreCase("Available in")) {
                            option_value = jsonObjectSku.getString("value");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class, so it needs an enclosing OrderM, which orderDetails provides. Reads all eight
     * address keys as strings, street included; a missing key is only printed and leaves the later
     * fields null.
     */
    public class BillingAddressM{
        public String fName, lName, countryId, city, region, postcode, street, telephone;
        public BillingAddressM(JSONObject jsonObject) {
            try {
                fName=jsonObject.getString("firstname");
                lName=jsonObject.getString("lastname");
                city=jsonObject.getString("city");
                region=jsonObject.getString("region");
                postcode=jsonObject.getString("postcode");
                telephone=jsonObject.getString("telephone");
                street=jsonObject.getString("street");
                countryId=jsonObject.getString("country_id");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same parsing as BillingAddressM, applied to the shipping_address object.
     */
    public class ShippingAddressM{
        public String fName, lName, countryId, city, region, postcode, street, telephone;
        public ShippingAddressM(JSONObject jsonObject) {
            try {
                fName=jsonObject.getString("firstname");
                lName=jsonObject.getString("lastname");
                city=jsonObject.getString("city");
                region=jsonObject.getString("region");
                postcode=jsonObject.getString("postcode");
                telephone=jsonObject.getString("telephone");
                street=jsonObject.getString("street");
                countryId=jsonObject.getString("country_id");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the logged-in payment-information body
     * {"billing_address":{...},"payment_method":{"method":...}}. billingAddress and its region
     * must be non-null, since both are dereferenced without checks. On JSONException it returns a
     * one-space string instead of JSON.
     */
    public String toJSONForPlaceOrder(Context context) {
        try {
            JSONObject parent = new JSONObject();
            HashMap<String, Object> field = new HashMap<>();

            // region and region_id both carry regionId, and street is sent as the array from
            // street.toArray().
            field.put("region",billingAddress.region.regionId);
            field.put("region_id",billingAddress.region.regionId);
            field.put("region_code",billingAddress.region.regionCode);
            field.put("country_id",billingAddress.countryId);
            field.put("street",billingAddress.street.toArray());
            field.put("postcode",billingAddress.postCode);
            field.put("city",billingAddress.city);
            field.put("firstname",billingAddress.firstName);
            field.put("lastname",billingAddress.lastName);
            // With a token, the customer id and the account email from UserInfoM are added;
            // without one, only the guest email from Defaults is used.
            if (Constants.checkifBearerTokenpresent(context))
            {
                field.put("customer_id",billingAddress.customerId);
                field.put("email",UserInfoM.getInstance().email);
            }
            else
            {
                field.put("email",new Defaults().getGuestEmail());
            }
            field.put("telephone",billingAddress.telephone);

            parent.put("billing_address",new JSONObject(field));

            HashMap<String, Object> payment = new HashMap<>();
            payment.put("method",paymentMethod);
            parent.put("payment_method",new JSONObject(payment));
            return parent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return " ";
        }
    }



    /**
     * Guest payment body holding only the guest email and the payment method, with no address;
     * returns a one-space string on JSONException.
     */
    private String toJSONForGusetCheckoutPlaceOrder(Context context) {
        try {
            JSONObject parent = new JSONObject();

            HashMap<String, Object> field = new HashMap<>();
            field.put("method",paymentMethod);
            parent.put("email",new Defaults().getGuestEmail());
            parent.put("payment_method",new JSONObject(field));
            return parent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return " ";
        }
    }
    /**
     * Body for generateChecksum; its three keys match names that getChecksum later reads back from
     * the response.
     */
    public String toJSONForCHECKSUM(String order_Id,String cust_Id, String totoal) {

            HashMap<String, Object> field = new HashMap<>();
            field.put("ORDER_ID",order_Id);
            field.put("CUST_ID",cust_Id);
            field.put("TXN_AMOUNT",totoal);
            JSONObject parent = new JSONObject(field);
            return parent.toString();

    }

}
