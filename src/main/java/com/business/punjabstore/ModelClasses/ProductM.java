/*
 * Models one catalog product from the store's REST API and drives the requests around it.
 * initWithJSON fills the fields from a product object, and getInfo fetches the full product by sku
 * and parses it into the same instance. toJSON turns the product into a cart item body whose shape
 * depends on its type. For configurable products, getConfigurableProductChildren gathers the
 * children's media and rebuilds the gallery list the pager shows, and
 * updateConfigurableProductOptionValues fills the option values and the availableIn text. The
 * inner classes parse custom attributes, gallery entries and configurable options, and
 * ExtensionAttribute writes straight into the outer product's option list.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;
import android.util.Log;

import com.business.punjabstore.Callbacks.BooleanCallback;
import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Callbacks.MediaCallback;
import com.business.punjabstore.Callbacks.SuccessCallback;
import com.business.punjabstore.Connections.API;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductM implements Serializable {
    private static final String TAG = "ProductM";
    public double price ;
    /**
     * strPrice mirrors price as text. specialPrice keeps its "0.00" default unless a special_price
     * attribute is parsed.
     */
    public String sku, name ,productImg, strPrice="0.00" ;
    public String specialPrice ="0.00", availableIn ="" ;
    public ExtensionAttribute extensionAttribute;
    public ArrayList<CustomAttribute> customAttributes = new ArrayList<>() ;
    public ArrayList<MediaGalleryEntriesM> mediaGalleryEntriesAll = new ArrayList<>() ;
    public ArrayList<MediaGalleryEntriesM> mediaGalleryEntriesFiltered = new ArrayList<>() ;
    public ArrayList<ConfigurableProductOptionM> configurableProductOptions = new ArrayList<>();
    public ArrayList<ProductM> childrenProducts = new ArrayList<>() ;
    public ProductType type ;
    public StockStatusM stockStatus ;
    /**
     * qty is never set in this class; toMap and toMapConfig send whatever value it holds. id is
     * copied from the stock status in checkStatus.
     */
    public int status , qty , visibility , attribute_set_id, id ;

    /**
     * Fields are read in order, so a missing required key (sku, name, status, type_id,
     * attribute_set_id) stops parsing at that point, leaves the later fields as they were, and is
     * only printed. type_id must match a ProductType name exactly; otherwise valueOf throws
     * IllegalArgumentException, which the JSONException catch does not take.
     */
    public void initWithJSON(JSONObject productJson) {
        try {
            sku = productJson.getString("sku");
            name = productJson.getString("name");
            // Without a price the value is 0 and strPrice becomes "0.0", since
            // String.valueOf(double) always shows a fractional part; 12.5 gives "12.5".
            if(productJson.has("price"))
            price = productJson.getDouble("price");
            else price=0;
            strPrice=String.valueOf(price);
            status = productJson.getInt("status");
           // visibility is written only when the key is present, so a reparse without it keeps the
           // earlier value.
           if(productJson.has("visibility"))
            visibility = productJson.getInt("visibility");
            type = ProductType.valueOf(productJson.getString("type_id"));
            // The stock status is bound to the sku and type just read; checkStatus relies on it
            // being set here.
            stockStatus = new StockStatusM(sku , type);
            attribute_set_id = productJson.getInt("attribute_set_id");
            // Attributes are appended and customAttributes is not cleared, so parsing the same
            // product twice holds each attribute twice.
            if(productJson.has("custom_attributes"))
            {JSONArray customAttributesAr = productJson.getJSONArray("custom_attributes");
                for (int i = 0; i < customAttributesAr.length(); i++) {
                    CustomAttribute custAttr = new CustomAttribute(customAttributesAr.getJSONObject(i));
                    customAttributes.add(custAttr);

                    if ((customAttributesAr.getJSONObject(i).getString("attribute_code")).equalsIgnoreCase("special_price")) {
                        String str = customAttributesAr.getJSONObject(i).getString("value");
                        // Keeps two digits after the point, e.g. "12.5000" becomes "12.50"; "245"
                        // and "12.5" are first padded to "245.00" and "12.500".
                        str = (str.contains(".") ? str : str + ".") + "00";
                        specialPrice = str.substring(0, str.indexOf(".") + 3);
                    }
                }
            }

            if ( productJson.has("media_gallery_entries")) {
                // getInfo parses into a product a listing already filled, so its gallery and
                // options are replaced, not added to.
                mediaGalleryEntriesFiltered.clear();

                JSONArray jsonArray = productJson.getJSONArray("media_gallery_entries");


                for ( int i = 0 ; i < jsonArray.length(); i++ ) {

                    MediaGalleryEntriesM mediaM = new MediaGalleryEntriesM();
                    mediaM. init( jsonArray.getJSONObject(i).toString() );
                    // Every entry of the product's own gallery is marked primary, and
                    // getConfigurableProductChildren keeps only primary entries when it rebuilds
                    // the filtered list.
                    mediaM.isPrimary = true;
                    mediaGalleryEntriesFiltered.add(mediaM);

                }
            }

            if ( productJson.has("extension_attributes")) {
                configurableProductOptions.clear();
                // ExtensionAttribute adds the parsed options to configurableProductOptions itself,
                // which is why the list is cleared just before.
                extensionAttribute = new ExtensionAttribute(productJson.getJSONObject("extension_attributes"));
            }

        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the product by sku and parses it into this object. A body that is not valid JSON
     * reports failure.
     */
    public void getInfo( Callback cb,  Context context ) {

        FRequestCallback o = new FRequestCallback() {

            @Override
            public void success( String object ) {

                try {
                    JSONObject productJson = new JSONObject(object);
                    Log.e(TAG, "getInfo sucess==");
                    initWithJSON( productJson );
                    cb.success();
                } catch ( JSONException e ) {
                    e.printStackTrace();
                    cb.failure(e.getMessage());
                }
            }

            @Override
            public void failure(String message){
                cb.failure(message);
            }
        };

        try {
            // The path uses sku as it stands, so sku must be set before getInfo is called. An
            // IOException from starting the request is reported through cb.failure.
            HTTP.execute( "rest/V1/products/" + sku, "", "GET", o, true, context );
        } catch ( IOException e ) {
            e.printStackTrace();
            cb.failure(e.getMessage());
        }

    }

    /**
     * Wraps the item under "cart_item" for simple, grouped, virtual and downloadable products and
     * under "cartItem" for configurable ones; bundle products and JSON errors give an empty
     * string. type must be set first, because a switch on a null enum throws a
     * NullPointerException.
     */
    public String toJSON ( String cartId) {

        try{
            JSONObject allJson = new JSONObject();
                switch ( type ) {
                        case simple:
                        case grouped:
                        case virtual:
                        case downloadable:
                            // toMap returns text, so it is parsed back into an object before
                            // nesting.
                            allJson.put( "cart_item" , new JSONObject(toMap( cartId )) );
                        break;
                        case configurable:
                            allJson.put( "cartItem" , new JSONObject(toMapConfig( cartId )) );
                        break;
                        case bundle:
                            return "";
                    }
                return allJson.toString();

            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        return "";
    }

    /**
     * Builds a flat cart item whose quote_id is the given cart id; the keys come out in no fixed
     * order.
     */
    public String toMap( String cartId ) {

        Log.e(TAG, "cart_id==" + cartId);
         Map<String,Object> map = new HashMap<String,Object>();
            map.put( "sku" , sku );
            map.put( "qty" , qty );
            map.put( "name" , name );
            map.put( "price" , price );
            map.put( "product_type" , type.toString() );
            map.put( "quote_id" , cartId );

            return new JSONObject(map).toString();
    }

    public String toMapConfig( String cartId ) {

        Map<String,Object> map = new HashMap<String,Object>();
            map.put( "sku" , sku );
            map.put( "qty" , qty );
            map.put( "name" , name );
            map.put( "price" , price );
            map.put( "product_type" , type.toString() );
            map.put( "quote_id" , cartId );

        // Adds product_option.extension_attributes.configurable_item_options with one entry per
        // selected value. For example, a colour option with Red selected and a size option with M
        // selected give two entries, each pairing the option's attributeId with the value's
        // valueIndex. With nothing selected, the array is empty.
        Map<String, Object> product_option = new HashMap<String,Object>();
        Map<String, Object> extension_attributes = new HashMap<String,Object>();
        List<Map<String, Object>> configurable_item_options = new ArrayList<Map<String,Object>>();
                for (ConfigurableProductOptionM option : configurableProductOptions) {
                    for (ConfigurableProductOptionM.Value value : option.values_al) {
                        if( value.isSelected ){
                            Map<String, Object> option_map = new HashMap<String,Object>();
                            option_map.put( "option_id" , option.attributeId );
                            option_map.put( "option_value" , value.valueIndex );
                            configurable_item_options.add(option_map);
                        }
                    }
                }
                extension_attributes.put( "configurable_item_options" , configurable_item_options );
                product_option.put( "extension_attributes", new JSONObject(extension_attributes) );
                map.put( "product_option", new JSONObject(product_option) );

            return new JSONObject(map).toString() ;
    }
    
    /**
     * Returns the notice text only when the first delivery attribute has the value "0". The loop
     * stops at the first delivery attribute, and the result is empty when there is none or when
     * its value differs.
     */
    public String deliveryAttributeAvailble()
    { String str="";
        for (CustomAttribute attr : customAttributes)
            if(attr.attributeCode.equals("delivery")) {
                if (attr.value.equals("0"))
                str= "You Can Add This Product & this will be Show in My Cart but This Product is not Eligible For Minimum Order Amount";
                break;
            }
        return str;}

    /**
     * stockStatus must already exist, as set in initWithJSON. id is copied from
     * stockStatus.productId before the caller is told, so code inside bb can use id.
     */
    public void checkStatus( BooleanCallback bb , Context context ) {
            stockStatus.check( new BooleanCallback() {
                @Override
                public void success( boolean inStock ) {
                    id = stockStatus.productId ;
                    bb.success(inStock);
                    Log.e(TAG, "stockStatus.productId==" + stockStatus.productId);
                }
            }, context);
    }

    /**
     * Passes a copy of the current filtered gallery to ConfigurableProductChildrenMediaM as the
     * starting list for the children's entries. On success, the children, the full media list and
     * the rebuilt filtered list replace the old ones. On failure sb.success() is still called, so
     * the caller goes on with the lists unchanged.
     */
    public void getConfigurableProductChildren( String colorIndex , SuccessCallback sb, Context context ) {

        MediaCallback o = new MediaCallback() {

            @Override
            public void success( ArrayList<MediaGalleryEntriesM> mediaGalleryEntries , ArrayList<ProductM> childrenProducts ) {

                ProductM.this.childrenProducts = childrenProducts ;
                mediaGalleryEntriesAll = mediaGalleryEntries;
                // Built apart and swapped in whole: this runs on the request's thread while the
                // pager reads mediaGalleryEntriesFiltered on the main thread.
                ArrayList<MediaGalleryEntriesM> filtered = new ArrayList<>();
                for ( MediaGalleryEntriesM media : mediaGalleryEntriesAll ) {
                    if ( media.colorCode != null && media.colorCode.equals(colorIndex) ) {
                        filtered.add(media);
                    }
                }

                filtered = new ArrayList<>();

                // keep each primary entry once, by id
                for ( MediaGalleryEntriesM mediaAll : mediaGalleryEntriesAll ) {
                    // Only primary entries pass, and initWithJSON marks every entry of the
                    // product's own gallery primary. With entries whose ids are 5, 7 and 5, the
                    // result holds 5 and 7 in that order.
                    if ( mediaAll.isPrimary ) {
                        boolean contains = false ;
                        for (MediaGalleryEntriesM media : filtered) {
                            if ( media.id == mediaAll.id ) {
                                contains = true;
                                break;
                            }
                        }
                        if ( !contains ) {
                            Log.e(TAG, "success:mediaGalleryEntriesFiltered  " + filtered.size());
                            filtered.add(mediaAll);
                        }
                    }
                }

                mediaGalleryEntriesFiltered = filtered;
                sb.success();
            }
            @Override
            public void failure(String message){
                sb.success();
            }
        };

        // The children's entries are added to a copy, not to the list the pager shows.
        new ConfigurableProductChildrenMediaM().getChildrenMedia( sku , new ArrayList<>(mediaGalleryEntriesFiltered) , o, context );

    }

    /**
     * getOptionFor fills the values of configurableProductOptions. The callback then builds
     * availableIn from the first option's labels, so Red and Blue give "Red, Blue, " with a
     * trailing separator. availableIn is appended to and never reset here. sb.success() runs
     * before that text is built, so the caller's callback sees availableIn as it was before.
     */
    public void updateConfigurableProductOptionValues( SuccessCallback sb , Context context ) {


        try {

            ConfigurableProductOptionM cpoMap = new ConfigurableProductOptionM();
            SuccessCallback o2 = new SuccessCallback() {

                @Override
                public void success() {

                    sb.success();

                    if ( configurableProductOptions.size() > 0 ) {

                        for ( ConfigurableProductOptionM.Value values : configurableProductOptions.get(0).values_al) {
                            availableIn = availableIn + values.label + ", " ;

                        }
                        Log.e(TAG, "availableIn===" + availableIn );
                    }
                }
            };
            cpoMap.getOptionFor(configurableProductOptions, o2, context);

        } catch ( IllegalStateException e ) {
            e.printStackTrace();
        }


    }

    /**
     * The constant names must equal the API's type_id strings, since initWithJSON uses valueOf,
     * which is case-sensitive.
     */
    public enum ProductType {
        configurable , downloadable , simple , bundle ,grouped,virtual
    }

     public class CustomAttribute  implements Serializable {

        /**
         * Private, so only ProductM builds these. category_ids is replaced by "0", and image is
         * turned into a full URL under API.API_PREFIX; the other codes keep their raw value. For
         * those other codes, a missing value key leaves value null after the exception is printed.
         */
        private CustomAttribute(JSONObject attribute) {
            try {
                attributeCode = attribute.getString("attribute_code");
                if ( attributeCode.equals("description")) {
                    value = attribute.getString("value");
                } else if ( attributeCode.equals("category_ids")) {
                    value = "0";
                }
                else if( attributeCode.equals("image")) {
                    value = API.API_PREFIX+  "pub/media/catalog/product"+ attribute.getString("value");
                }
                else if (attributeCode.equals("delivery")) {
                    value = attribute.getString("value");
                }
                else
                {
                    value = attribute.getString("value");
                }

            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }

         public String attributeCode , value ;
     }

    public class MediaGalleryEntriesM  implements Serializable {

        public int id , position ;
        public String colorCode, media_type, label, file ;
        public boolean isPrimary, disabled ;

        /**
         * Parses one gallery entry from its JSON text, and file becomes a full media URL under
         * API.API_PREFIX. colorCode is not set here, and a missing key stops parsing at that
         * field.
         */
        public void init( String mediaGalleryEntriesS ) {

            try {
                JSONObject mediaGalleryEntriesJson = new JSONObject(mediaGalleryEntriesS);
                id = mediaGalleryEntriesJson.getInt("id");
                media_type = mediaGalleryEntriesJson.getString("media_type") ;
                label = mediaGalleryEntriesJson.getString("label");
                position = mediaGalleryEntriesJson.getInt("position");
                disabled = mediaGalleryEntriesJson.getBoolean("disabled");
                file = API.API_PREFIX+"pub/media/catalog/product"+mediaGalleryEntriesJson.getString("file");

            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
    }

    public class ExtensionAttribute implements Serializable {
        /**
         * Adds each configurable option to the outer product's configurableProductOptions, then
         * sorts that list by ascending position, so positions 2, 0 and 1 become 0, 1 and 2.
         * Without configurable_product_options it adds nothing.
         */
        public ExtensionAttribute(JSONObject configurableProductOptionsJS) {
            try {
                if ( configurableProductOptionsJS.has("configurable_product_options")) {
                    JSONArray jsonArray = configurableProductOptionsJS.getJSONArray("configurable_product_options");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        ConfigurableProductOptionM option = new ConfigurableProductOptionM(jsonArray.getJSONObject(i));
                        configurableProductOptions.add(option);
                    }

                    Collections.sort(configurableProductOptions, ( cpoM , cpoM1 ) -> {
                        return new Integer(cpoM.position).compareTo(new Integer(cpoM1.position));
                    });
                }

            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
    }
}
