/*
 * Holds one order item line read from a JSON object. Only the ten fields named in the constructor
 * are filled, all as strings; every other field, including the Object-typed ones and
 * productOptions, stays null after construction.
 */
package com.business.punjabstore.ModelClasses;

import org.json.JSONObject;

public class ItemData {


        public Object parentItemId;
        public String itemId;
        public String orderId;
        public String quoteItemId;
        public String storeId;
        public String createdAt;
        public String updatedAt;
        public String productId;
        public String productType;
        public Object weight;
        public String isVirtual;
        public String qtyOrdered;
        public String price;
        public String rowTotal;
        public String priceInclTax;
        public String rowTotalInclTax;
        public String discountPercent;
        public String discountAmount;
        public String discountInvoiced;
        public String discountRefunded;
        public String amountRefunded;
        public Object appliedRuleIds;
        public String qtyCanceled;
        public String qtyRefunded;
        public String qtyShipped;
        public String qtyInvoiced;
        public String originalPrice;
        public String baseDiscountInvoiced;
        public String baseAmountRefunded;
        public String baseOriginalPrice;
        public String baseDiscountAmount;
        public String baseRowInvoiced;
        public String rowInvoiced;
        public String baseDiscountRefunded;
        public Object baseCost;
        public String basePriceInclTax;
        public String baseRowTotalInclTax;
        public Object additionalData;
        public String freeShipping;
        public String isQtyDecimal;
        public String noDiscount;
        public Object qtyBackordered;
        public Object lockedDoInvoice;
        public Object lockedDoShip;
        public Object discountTaxCompensationCanceled;
        public String rowWeight;
        public Object baseTaxBeforeDiscount;
        public Object taxBeforeDiscount;
        public String taxPercent;
        public String taxAmount;
        public String baseTaxAmount;
        public String taxInvoiced;
        public String baseTaxInvoiced;
        public Object extOrderItemId;
        public String discountTaxCompensationAmount;
        public String baseDiscountTaxCompensationAmount;
        public String discountTaxCompensationInvoiced;
        public String baseDiscountTaxCompensationInvoiced;
        public String discountTaxCompensationRefunded;
        public String baseDiscountTaxCompensationRefunded;
        public String taxRefunded;
        public String baseTaxRefunded;
        public Object taxCanceled;
        public ProductOptions productOptions;
        public Object description;
        public String sku;
        public String name;
        /**
         * qty holds the text of the qty key; it is separate from qtyOrdered and the other qty
         * fields, which stay unset.
         */
        public String qty;
        public String basePrice;
        public String baseRowTotal;


    /**
     * Reads each key with getString, so a numeric JSON value comes back as its text; for example,
     * a price of 12.5 becomes the string "12.5".
     */
    public ItemData(JSONObject jo)
    {
        // Keys are read in a fixed order, and the first missing one stops the rest. For example,
        // if row_total is absent, price_incl_tax, price, qty and sku are set, but discount_amount
        // and every later field stay null.
        try {

            // A JSON null here yields the text "null" rather than a Java null.
            priceInclTax = jo.getString("price_incl_tax");
            this.price  = jo.getString("price");
            qty  = jo.getString("qty");
            sku = jo.getString("sku");
            rowTotal = jo.getString("row_total");
            discountAmount = jo.getString("discount_amount");
            rowTotalInclTax  = jo.getString("row_total_incl_tax");
            name  = jo.getString("name");
            taxPercent  = jo.getString("tax_percent");
            baseRowTotalInclTax  = jo.getString("base_row_total_incl_tax");
        }
        catch (Exception e)
        {
            // Any failure is only printed, so a caller always gets an object back and must
            // null-check the fields it reads.
            e.printStackTrace();
        }
    }

}
