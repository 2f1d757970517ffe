/*
 * Fetches product search results from the store's REST API and turns them into model lists. The
 * four-argument constructor picks one of two filter strings, and nextPage appends a page number
 * and a page size of 42 to it, issues a GET on the products endpoint, and adds each parsed
 * ProductM to products while recording total_count. getSerchTrendingProduct POSTs a name and a
 * page to the search endpoint and refills trendingProducts. getSuggestedProds POSTs an empty query
 * and adds the parsed suggestions to the static list on SearchActivity. Each request goes through
 * HTTP.execute with an FRequestCallback whose success method does the parsing.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;
import com.business.punjabstore.activities.SearchActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchM {
    private static final String TAG = "SearchM";
    /**
     * Only appended to in this class, so across nextPage calls it holds every page loaded so far.
     */
    public ArrayList<ProductM> products;
    /**
     * Incremented after each nextPage or trending response reaches success, whether parsing then
     * succeeds or fails; the request itself uses the page number passed in by the caller.
     */
    int currentPage = 0;
    /**
     * Overwritten from the latest response's total_count; it stays 0 until a page is parsed.
     */
    public int totalCount = 0;
    Context ctx;
    boolean condition;
    /**
     * Filter part of the products URL, set only by the four-argument constructor; with the
     * one-argument constructor it stays null.
     */
    String query;
    public ArrayList<SearchTrendingM> trendingProducts;

    public SearchM(Context ctx) {
        this.ctx = ctx;
        products = new ArrayList<>();
    }

    /**
     * Constructor building the product search query
     *
     * @param productName       the field used in the first filter group
     * @param categoryID        the value used in the first filter group
     * @param isCategoryProduct whether to build the "like" query that also filters on status
     * @param ctx               the object of Context
     */
    public SearchM(Context ctx, String productName, String categoryID, boolean isCategoryProduct) {
        this.ctx = ctx;
        this.condition = isCategoryProduct;
        products = new ArrayList<>();
        if (isCategoryProduct) {
            // Group 0 matches productName against categoryID with condition_type like, group 1
            // filters on visibility and group 2 requires status 1; for example, productName
            // category_id and categoryID 7 give field=category_id and value=7 in group 0.
            query = "&searchCriteria[filter_groups][0][filters][0][field]=" + productName
                    + "&searchCriteria[filter_groups][0][filters][0][value]=" + categoryID
                    + "&searchCriteria[filter_groups][1][filters][0][field]=visibility" + "&searchCriteria[filter_groups][1][filters][0][value]=4" + "&searchCriteria[filter_groups][1][filters][1][field]=visibility" + "&searchCriteria[filter_groups][1][filters][1][value]=4"
                    + "&searchCriteria[filter_groups][0][filters][0][condition_type]=like" + "&searchCriteria[filter_groups][2][filters][0][field]=status&searchCriteria[filter_groups][2][filters][0][value]=1";
        } else {
            // Same group 0 as above but with the default match and no status group; group 1 lists
            // visibility values 4 and 2.
            this.query = "searchCriteria[filter_groups][0][filters][0][field]=" + productName
                    + "&searchCriteria[filter_groups][0][filters][0][value]=" + categoryID
                    + "&searchCriteria[filter_groups][1][filters][0][field]=visibility" + "&searchCriteria[filter_groups][1][filters][0][value]=4" + "&searchCriteria[filter_groups][1][filters][1][field]=visibility" + "&searchCriteria[filter_groups][1][filters][1][value]=2";
        }
    }

    /**
     * Method to load products.
     *
     * @param callback to notify which method to run Success or Failure throughout the network transaction
     */
    public void nextPage(final Callback callback, int cPage, Context activity) {
        //to load more products
        String q = "&searchCriteria[currentPage]=" + cPage + "&searchCriteria[pageSize]=42";
        Log.e(TAG, "currentPage===" + cPage + ",,,nextPageSize==42");
        // The toast uses the Context given to the constructor, while the request below uses the
        // activity argument.
        Toast.makeText(ctx, "Loading...", Toast.LENGTH_SHORT).show();
        FRequestCallback mFRequestCallback = new FRequestCallback() {
            @Override
            public void success(String response) {
                try {
                    JSONObject productObj = new JSONObject(response);
                    // If total_count is missing, getInt throws before the items loop, so no
                    // products from this page are added and the caller gets failure.
                    totalCount = productObj.getInt("total_count");
                    JSONArray productItems = productObj.getJSONArray("items");
                    // If reading the i-th item throws, items before it stay in products and the
                    // caller still gets failure.
                    for (int i = 0; i < productItems.length(); i++) {
                        ProductM productM = new ProductM();
                        productM.initWithJSON(productItems.getJSONObject(i));
                        products.add(productM);
                    }
                    currentPage++;
                    callback.success();
                } catch (Exception e) {
                    e.printStackTrace();
                    currentPage++;
                    callback.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String message) {
                Log.e(TAG, "failure===" + message);
                callback.failure(message);
            }
        };
        try {
            // With cPage 3 the URL is rest/V1/products? followed by query and then
            // &searchCriteria[currentPage]=3&searchCriteria[pageSize]=42.
            HTTP.execute("rest/V1/products?" + query + q, "", "GET", mFRequestCallback, true, activity);
        } catch (IOException e) {
            // An IOException from HTTP.execute is only printed, and neither callback method is
            // called.
            e.printStackTrace();
        }
    }

    /**
     * POSTs a body with name set to key and page set to searchpage; unlike products,
     * trendingProducts is a fresh list on each successful parse, so results replace the old ones
     * rather than accumulate.
     */
    public void getSerchTrendingProduct(final Callback callback, int searchpage, Context actvity, String key) {
        Log.e(TAG, "currentPage===" + searchpage + ",,,nextPageSize==42");
        FRequestCallback mFRequestCallback = new FRequestCallback() {
            @Override
            public void success(String response) {
                Log.e(TAG, "success===");
                try {
                    JSONArray productArray = new JSONArray(response);
                    // The expected response is an array whose first element is the array of
                    // products, for example [[{...},{...}]] gives two entries; an empty outer
                    // array throws here, before trendingProducts is replaced, so it keeps its old
                    // contents.
                    JSONArray productItems = productArray.getJSONArray(0);
                    trendingProducts = new ArrayList<>();
                    for (int i = 0; i < productItems.length(); i++) {
                        SearchTrendingM productM = new SearchTrendingM();
                        productM.initWithJSON(productItems.getJSONObject(i));
                        trendingProducts.add(productM);
                    }
                    currentPage++;
                    Log.e(TAG, "products.size===" + products.size());
                    callback.success();
                } catch (Exception e) {
                    e.printStackTrace();
                    currentPage++;
                    callback.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String message) {
                Log.e(TAG, "failure===" + message);
                callback.failure(message);
            }
        };
        try {
            HTTP.execute("rest/V1/products/search", toJson(searchpage, key), "POST", mFRequestCallback, true, actvity);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For key shirt and page 2 the body holds name shirt and page 2 as a number; a HashMap backs
     * it, so key order in the text is not fixed.
     */
    private String toJson(int currentPage, String key) {
        HashMap<String, Object> searchSuggestion = new HashMap<>();
        searchSuggestion.put("name", key);
        searchSuggestion.put("page", currentPage);
        return new JSONObject(searchSuggestion).toString();
    }

    /**
     * Loads the admin-defined search suggestions into SearchActivity.adminSuggestedproducts
     */
    public void getSuggestedProds(final FRequestCallback callback, Context ctx) {
        // Suggestions are appended to the static SearchActivity.adminSuggestedproducts, which is
        // not cleared here, so each call adds its entries after any already present.
        FRequestCallback mFcallback = new FRequestCallback() {
            @Override
            public void success(String response) {
                try {
                    // Expected shape: an array whose first object has a data array of suggestion
                    // objects.
                    JSONArray suggestionsArray = new JSONArray(response);
                    JSONObject jsonObject = suggestionsArray.getJSONObject(0);
                    JSONArray suggestedProducts = jsonObject.getJSONArray("data");
                    for (int i = 0; i < suggestedProducts.length(); i++) {
                        SuggestedProductM suggestedProductM = new SuggestedProductM(suggestedProducts.getJSONObject(i));
                        SearchActivity.adminSuggestedproducts.add(suggestedProductM);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a JSON parse error reaches the caller's callback, as failure.
                    callback.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String message) {
            }
        };
        try {
            HTTP.execute("rest/V1/searchsuggestion", toJsonSuggested(), "POST", mFcallback, true, ctx);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String toJsonSuggested() {
        HashMap<String, Object> searchSuggestion = new HashMap<>();
        searchSuggestion.put("q", "");
        return new JSONObject(searchSuggestion).toString();
    }
}
