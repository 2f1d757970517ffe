/*
 * Fetches the child products of a configurable product and uses their colour and image attributes
 * to tag and extend a product's media gallery. The request callback parses each child into a
 * ProductM, then makes two passes over the children and the caller's gallery list. The first pass
 * copies a child's colour onto entries whose file equals that child's image URL. The second
 * appends a new image entry for each child whose colour no entry carries. The gallery list is
 * changed in place and handed back to mediaCallback along with the parsed children.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;
import android.util.Log;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Callbacks.MediaCallback;
import com.business.punjabstore.Connections.API;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurableProductChildrenMediaM {

    private static final String TAG = "ConfigProductChilMediaM";
    public  void getChildrenMedia
            (final String sku,
             final ArrayList<ProductM.MediaGalleryEntriesM> mediaGalleryEntries,
             final MediaCallback mediaCallback,
             Context context){
        FRequestCallback requestCallback = new FRequestCallback() {
            @Override
            public void success(String successString) {
                Log.e(TAG, "success");
                ArrayList<ProductM> configurableProductChildrenList=new ArrayList<>();
                try {
                    // The response must be a JSON array of child products; anything else goes to
                    // mediaCallback.failure.
                    JSONArray jsonArray = new JSONArray(successString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ProductM configurableProductChild= new ProductM();
                        configurableProductChild.initWithJSON(jsonArray.getJSONObject(i));
                        configurableProductChildrenList.add(configurableProductChild);
                    } // configurable product children list

                    for(ProductM.MediaGalleryEntriesM mediaGalleryEntriesM:mediaGalleryEntries){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Every child needs a custom_attributes array. Otherwise the
                            // JSONException aborts the whole callback and mediaCallback fails.
                            JSONArray customAttributes =jsonArray.getJSONObject(i).getJSONArray("custom_attributes");
                            String colorCode="";
                            String colorImage="";
                            for(int j=0;j<customAttributes.length();j++) {
                                if (customAttributes.getJSONObject(j).getString("attribute_code").equals("color")) {
                                    colorCode=customAttributes.getJSONObject(j).getString("value");
                                }
                                if (customAttributes.getJSONObject(j).getString("attribute_code").equals("image")) {
                                    // The image URL is rebuilt as API_PREFIX +
                                    // "pub/media/catalog/product" + the attribute value. It only
                                    // matches gallery entries whose file was stored in that same
                                    // full form.
                                    colorImage=API.API_PREFIX+"pub/media/catalog/product"+customAttributes.getJSONObject(j).getString("value");
                                }

                            }
                            // When several children share an image, the last one in the array sets
                            // the colour.
                            if(mediaGalleryEntriesM.file.equals(colorImage)) {
                                mediaGalleryEntriesM.colorCode = colorCode;
                            }
                        }
                    } // color codes of gallery entries matching a child image

                    // New entries are collected here and added only after both loops, because
                    // adding to mediaGalleryEntries while the for-each iterates it would throw
                    // ConcurrentModificationException.
                    ArrayList<ProductM.MediaGalleryEntriesM> addlist= new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++){
                        for (ProductM.MediaGalleryEntriesM mediaGalleryEntriesM:mediaGalleryEntries) {
                            JSONArray customAttributes = jsonArray.getJSONObject(i).getJSONArray("custom_attributes");
                            String colorCode = "";
                            String colorImage = "";
                            for (int j = 0; j < customAttributes.length(); j++) {
                                if (customAttributes.getJSONObject(j).getString("attribute_code").equals("color")) {
                                    colorCode = customAttributes.getJSONObject(j).getString("value");
                                }
                                if (customAttributes.getJSONObject(j).getString("attribute_code").equals("image")) {
                                    colorImage = API.API_PREFIX + "pub/media/catalog/product" + customAttributes.getJSONObject(j).getString("value");
                                }
                            }
                            // break ends the scan for this child as soon as any entry carries its
                            // colour, so the last-entry check below is reached only when none did.
                            // Example: with entries A (colour 49) and B (colour 51), a child with
                            // colour 50 passes A, reaches B, which is last, and gets one new
                            // entry, while a child with colour 49 breaks at A.
                            if(colorCode.equals(mediaGalleryEntriesM.colorCode)) {
                               break;
                            }
                            // A child's image is added once, when no entry carries its colour.
                            if(mediaGalleryEntriesM!=mediaGalleryEntries.get(mediaGalleryEntries.size()-1)) continue;
                            // MediaGalleryEntriesM is an inner class of ProductM, so a separate
                            // ProductM is built to hold it.
                            ProductM.MediaGalleryEntriesM mediaGalleryEntriesM2=new ProductM().new MediaGalleryEntriesM();
                            mediaGalleryEntriesM2.id=0;
                            mediaGalleryEntriesM2.position=8080;
                            mediaGalleryEntriesM2.media_type="image";
                            mediaGalleryEntriesM2.label ="";
                            mediaGalleryEntriesM2.disabled=false;
                            mediaGalleryEntriesM2.colorCode=colorCode;
                            mediaGalleryEntriesM2.file=colorImage;
                            mediaGalleryEntriesM2.isPrimary=false;
                            addlist.add(mediaGalleryEntriesM2);
                        }
                    } // extra images from configurable product children

                    mediaGalleryEntries.addAll(addlist);

                    mediaCallback.success(mediaGalleryEntries,configurableProductChildrenList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mediaCallback.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String errorString) {
                mediaCallback.failure(errorString);
            }
        };
        try {
            HTTP.execute("rest/V1/configurable-products/"+sku+"/children",
                    "", "GET", requestCallback,false,context);
        } catch (IOException e) {
            // An IOException from starting the request is only printed, and mediaCallback is then
            // never called.
            e.printStackTrace();
        }

    }
}
