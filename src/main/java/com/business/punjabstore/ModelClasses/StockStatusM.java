package com.business.punjabstore.ModelClasses;

import android.content.Context;
import android.util.Log;

import com.business.punjabstore.Callbacks.BooleanCallback;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks stock for one sku. The ids and quantity are filled only after a successful check.
 */
public class StockStatusM implements Serializable {
    private static final String TAG = "StockStatusM";
    private int quantity;
    private String sku;
    private ProductM.ProductType productType;
    public int productId;
    private int stockId;
    private StockItemM stockItemM;

    /**
     * Constructor storing the product whose stock status can be checked
     *
     * @param sku         sku of product whose stock status has to be check
     * @param productType type of product(Simple, configurable or any other) whose stock status has to be check
     */
    public StockStatusM(String sku, ProductM.ProductType productType) {
        this.sku = sku;
        this.productType = productType;
    }

    /**
     * Method to initiate checking of stock status
     *
     * @param booleanCallback to notify which method to run Success or Failure throughout the network transaction
     * @param ctx             object of Context
     */
    public void check(final BooleanCallback booleanCallback, Context ctx) {
        // Reports true only when stock_item.is_in_stock is true. A network failure or an unreadable
        // answer is reported as false, so callers cannot tell it apart from out of stock.
        FRequestCallback mFrequest = new FRequestCallback() {
            @Override
            public void success(String response) {
                Log.e(TAG, " stock status api success==");
                try {
                    JSONObject stockJSON = new JSONObject(response);
                    productId = stockJSON.getInt("product_id");
                    stockId = stockJSON.getInt("stock_id");
                    quantity = stockJSON.getInt("qty");
                    // Re-serialized because StockItemM parses from a string.
                    String itemJSONStr = stockJSON.getJSONObject("stock_item").toString();
                    stockItemM = new StockItemM(itemJSONStr);
                    // The outer class can read the private isInStock of its inner class.
                    if (stockItemM.isInStock) {
                        booleanCallback.success(true);
                    } else {
                        booleanCallback.success(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    booleanCallback.success(false);
                }
            }

            @Override
            public void failure(String message) {
                booleanCallback.success(false);
            }
        };
        try {
            HTTP.execute("rest/V1/stockStatuses/" + sku, "", "GET", mFrequest, false, ctx);
        } catch (IOException e) {
            e.printStackTrace();
            booleanCallback.success(false);
        }
    }

    /**
     * A non-static inner class keeps a reference to its StockStatusM, so serializing it also
     * serializes the outer object.
     */
    public class StockItemM implements Serializable {
        private int itemId;
        private int productId;
        private int stockId;
        private boolean isInStock;
        private int maxSaleQty;

        public StockItemM(String stockItemJSONStr) {
            try {
                JSONObject jsonObject = new JSONObject(stockItemJSONStr);
                itemId = jsonObject.getInt("item_id");
                productId = jsonObject.getInt("product_id");
                stockId = jsonObject.getInt("stock_id");
                // Read after item_id, product_id and stock_id. If any of those is missing,
                // isInStock stays false and the item counts as out of stock.
                isInStock = jsonObject.getBoolean("is_in_stock");
                maxSaleQty = jsonObject.getInt("max_sale_qty");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
