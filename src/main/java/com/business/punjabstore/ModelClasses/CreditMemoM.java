/*
 * Fetches a customer's credit memos and holds the fields read from each one. getCreditMemo sends a
 * GET for the customer id and expects an array whose first element is the array of memos. It
 * builds a CreditMemoM per element and appends it to this instance's memoMS, then passes the raw
 * response string to the caller's callback. Callers read the parsed memos from memoMS, not from
 * that string.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditMemoM {

   /**
    * Filled from item_data by the JSON constructor, one ItemData per element, in order.
    */
   public List<ItemData> itemDataMS = new ArrayList<>();
    /**
     * Used only on the instance that calls getCreditMemo. Memos are appended and never cleared, so
     * a second fetch adds them again.
     */
    public List<CreditMemoM> memoMS = new ArrayList<>();

    /**
     * Most fields below are never assigned in this class and stay null. The JSON constructor reads
     * only the seven keys from increment_id to subtotal_incl_tax, plus item_data.
     */
    public String adjustment;
    public String adjustmentNegative;
    public String adjustmentPositive;
    public String baseAdjustment;
    public String baseAdjustmentNegative;
    public String baseAdjustmentPositive;
    public String baseCurrencyCode;
    public String baseDiscountAmount;
    public String baseDiscountTaxCompensationAmount;
    public String baseGrandTotal;
    public String baseShippingAmount;
    public String baseShippingTaxAmount;
    public String baseSubtotal;
    public String baseSubtotalInclTax;
    public String baseTaxAmount;
    public String baseToGlobalRate;
    public Object baseShippingDiscountTaxCompensationAmnt;
    public String baseShippingInclTax;
    public String baseToOrderRate;
    public String billingAddressId;
    public String createdAt;
    public Object creditmemoStatus;
    public Object customerNote;
    public Object customerNoteNotify;
    public String discountAmount;
    public Object discountDescription;
    public String discountTaxCompensationAmount;
    public Object emailSent;
    public String entityId;
    public String globalCurrencyCode;
    public String grandTotal;
    public Object invoiceId;
    public String orderCurrencyCode;
    public String orderId;
    public Object sendEmail;
    public String shippingAmount;
    public String shippingAddressId;
    public Object shippingDiscountTaxCompensationAmount;
    public String shippingInclTax;
    public String shippingTaxAmount;
    public String state;
    public String storeCurrencyCode;
    public String storeId;
    public String storeToBaseRate;
    public String storeToOrderRate;
    public Object transactionId;
    public String updatedAt;
    public String taxAmount;
    public String subtotal;
    public String subtotalInclTax;
    public Object onestepcheckoutBaseGiftwrapAmount;
    public String onestepcheckoutGiftwrapAmount;
    public String incrementId;


    public CreditMemoM() {
    }

    public CreditMemoM(JSONObject jsonObject) {

        try {
            // All values are read as strings. Any missing key, including item_data, ends parsing
            // there, and the catch takes every Exception, not only JSON errors.
            incrementId = jsonObject.getString("increment_id");
            taxAmount = jsonObject.getString("tax_amount");
            grandTotal = jsonObject.getString("grand_total");
            discountAmount = jsonObject.getString("discount_amount");
            shippingAmount = jsonObject.getString("shipping_amount");
            subtotal = jsonObject.getString("subtotal");
            subtotalInclTax = jsonObject.getString("subtotal_incl_tax");
            JSONArray jsonArray = jsonObject.getJSONArray("item_data");
            for (int i = 0;i<jsonArray.length();i++)
            {
                ItemData itemdata = new ItemData(jsonArray.getJSONObject(i));
                itemDataMS.add(itemdata);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCreditMemo(final FRequestCallback fRequestCallback,String customerId,Context context)
    {
        FRequestCallback requestCallback = new FRequestCallback() {
            @Override
            public void success(String successString) {
                try{
                    JSONArray jsonArray = new JSONArray(successString);
                    // Only the first element of the outer array is read; any further elements are
                    // ignored.
                    JSONArray jsonArray1 = jsonArray.getJSONArray(0);

                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);
                        CreditMemoM memoM = new CreditMemoM(jsonObject);
                        memoMS.add(memoM);
                    }

                    // Runs only after every memo has parsed, and passes the raw response rather
                    // than the parsed list.
                    fRequestCallback.success(successString);
                }catch (Exception e) {
                    e.printStackTrace();
                    // A failure whose message contains "false" is reported as "no creditmemo"; any
                    // other failure passes its own message through.
                    if(e.getMessage().contains("false"))
                    {
                        fRequestCallback.failure("no creditmemo");
                    }
                    else
                    {
                        fRequestCallback.failure(e.getMessage());
                    }
                }
            }

            @Override
            public void failure(String errorString) {

                fRequestCallback.failure(errorString);
            }
        };
        try {
            HTTP.execute("rest/V1/customer/creditmemo/"+customerId,
                    "","GET",
                    requestCallback,false,context);
        } catch (Exception io) {
            // Any exception from starting the request is only printed, and fRequestCallback is
            // then not called.
            io.printStackTrace();
        }

    }
}
