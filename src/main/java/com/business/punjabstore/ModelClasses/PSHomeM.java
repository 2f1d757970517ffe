/*
 * Loads the home screen's data: banners, a paged list of best-offer products, related products,
 * category tiles and brands. Each method sends a GET through HTTP.execute with its own callback.
 * That callback parses the response into one of the public lists on this instance, then passes the
 * raw response to the caller. The lists are never cleared, so repeated or paged calls append to
 * earlier results. A JSON parse error is only printed, and the caller's callback then gets neither
 * success nor failure.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PSHomeM {

    private static final String TAG = "PSHomeM";
    int currentPage=0;
    /**
     * Set from total_count by getBestOffers; each page's response overwrites it.
     */
    public int totalCount=0;
    public ArrayList<String>bannerImages=new ArrayList<>();
    /**
     * Filled by getBestOffers, with up to 42 products per page fetched.
     */
    public ArrayList<ProductM>bestOffers=new ArrayList<>();
    /**
     * Filled by getSimilarItems with SimilarProductM objects, which the list's type requires to be
     * ProductM subtypes.
     */
    public ArrayList<ProductM>similarItems=new ArrayList<>();
    public ArrayList<Category>categories=new ArrayList<>();
    public ArrayList<BrandM>brandMS=new ArrayList<>();
    public PSHomeM() {
    }

    /**
     * Appends the "file" string of each banner entry to bannerImages.
     */
    public void getBanners(FRequestCallback callback, Context context) {
        FRequestCallback getBanners = new FRequestCallback() {
            @Override
            public void success(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i=0; i<array.length(); i++){
                        JSONObject object = array.getJSONObject(i);
                        bannerImages.add(object.getString("file"));
                    }
                    callback.success(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String message) {
                callback.failure(message);
            }
        };
        try {
            HTTP.execute("rest/V1/website/banner","","GET",getBanners,true,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of products and appends them to bestOffers. The page is set by the
     * currentPage parameter, not by the field of the same name.
     */
    public void getBestOffers(FRequestCallback callback, Context context, int currentPage) {
        FRequestCallback getBestOffers = new FRequestCallback() {
            @Override
            public void success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // total_count is read before the items, so it is updated even when a later
                    // item fails to parse.
                    totalCount=object.getInt("total_count");
                    JSONArray array = object.getJSONArray("items");
                    for (int i=0; i<array.length(); i++){
                        ProductM object1 = new ProductM();
                        object1.initWithJSON(array.getJSONObject(i));
                        bestOffers.add(object1);
                    }
                    callback.success(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String message) {
                callback.failure(message);
            }
        };
        // Starts with "&" because it is appended to a URL that already has a query string; e.g.
        // page 2 gives "&searchCriteria[currentPage]=2&searchCriteria[pageSize]=42".
        String pageSizeUrl="&searchCriteria[currentPage]="+currentPage+"&searchCriteria[pageSize]=42";
        try {
            // The fixed filter groups match status, category_id and visibility against set values,
            // and the page parameters come last.
            HTTP.execute("rest/V1/products?searchCriteria[filter_groups][2][filters][0][field]=status&searchCriteria[filter_groups][2][filters][0][value]=1&searchCriteria[filter_groups][0][filters][0][field]=category_id&searchCriteria[filter_groups][0][filters][0][value]=86&searchCriteria[filter_groups][1][filters][0][field]=visibility&searchCriteria[filter_groups][1][filters][0][value]=4"+pageSizeUrl,"","GET",getBestOffers,true,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the related products of productId to similarItems.
     */
    public void getSimilarItems(FRequestCallback callback, Context context, int productId) {
        FRequestCallback getSimilarItems = new FRequestCallback() {
            @Override
            public void success(String response) {

                try {
                    JSONArray array = new JSONArray(response);
                    for (int i=0; i<array.length(); i++){
                        JSONObject object = array.getJSONObject(i);
                        SimilarProductM object1 = new SimilarProductM(object);
                        similarItems.add(object1);
                    }

                    callback.success(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String message) {
                callback.failure(message);
            }
        };
        try {
            HTTP.execute("rest/V1/product/relatedproduct/"+productId,"","GET",getSimilarItems,true,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one Category per array entry to categories.
     */
    public void getCategories(FRequestCallback callback, Context context) {
        FRequestCallback get_categories = new FRequestCallback() {
            @Override
            public void success(String response) {

                try {
                    JSONArray array = new JSONArray(response);
                    for (int i=0; i<array.length(); i++){
                        JSONObject object = array.getJSONObject(i);
                        Category object1 = new Category(object);
                        categories.add(object1);
                    }
                    callback.success(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String message) {
                callback.failure(message);
            }
        };
        try {
            HTTP.execute("rest/V1/website/categoryimage","","GET",get_categories,true,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Appends brands to brandMS, leaving out any whose label is exactly one space.
     */
    public void getBrands(FRequestCallback callback, Context context) {
        FRequestCallback get_brands= new FRequestCallback() {
            @Override
            public void success(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i=0; i<array.length(); i++){
                        BrandM object1 = new BrandM();
                        object1.initWithJSON(array.getJSONObject(i));
                       if(!object1.label.equals(" "))
                        brandMS.add(object1);
                    }
                    callback.success(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String message) {
                callback.failure(message);
            }
        };
        try {
            HTTP.execute("rest/V1/product/brands","","GET",get_brands,true,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Inner class that parses one category tile; a missing key is only printed, leaving the later
     * fields null.
     */
    public class Category{
        public String cat_img, cat_name, cat_id;
        public Category(JSONObject object) {
            try {
                cat_id=object.getString("cat_id");
                cat_img=object.getString("cat_img");
                cat_name=object.getString("cat_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
