/*
 * Lists the label and value of each attribute of one cart line, the product at listPos in
 * cartM.products. Rows are reused through a holder stored in the view's tag, so the two text views
 * are looked up only once for each inflated row. Every call reads the product from cartM again
 * instead of keeping it.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.ModelClasses.CartProductM;
import com.business.punjabstore.R;

public class ConfigCartAdap extends BaseAdapter {
    LayoutInflater inflater;
    CartM cartM;
    int listPos;
    private static final String TAG = "ConfigCartAdap";


    private class HolderConfigOptions {
        TextView tv_cart_opt, val_cart_opt;
    }

    public ConfigCartAdap(Context context, int listPos, CartM cartM) {
        inflater = LayoutInflater.from(context);
        this.listPos = listPos;
        this.cartM = cartM;
        Log.e(TAG, "inside adap");
    }

    /**
     * The product is looked up on every call, so listPos must stay within cartM.products for as
     * long as the adapter is in use.
     */
    @Override
    public int getCount() {
        return cartM.products.get(listPos).attributeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderConfigOptions holderConfigOptions;
        if (convertView == null) {
            holderConfigOptions = new HolderConfigOptions();
            convertView = inflater.inflate(R.layout.cart_config_option, parent, false);
            holderConfigOptions.tv_cart_opt = convertView.findViewById(R.id.tv_cart_opt);
            holderConfigOptions.val_cart_opt = convertView.findViewById(R.id.val_cart_opt);
            convertView.setTag(holderConfigOptions);
        } else {
            holderConfigOptions = (HolderConfigOptions) convertView.getTag();
        }

        CartProductM.AttributeInfo attributeInfo = cartM.products.get(listPos).attributeInfos.get(position);
        // Label and value go in separate views, with a colon after the label: an attribute
        // labelled Size with value M shows "Size: " beside "M".
        holderConfigOptions.tv_cart_opt.setText(attributeInfo.label + ": ");
        holderConfigOptions.val_cart_opt.setText(attributeInfo.value);

        return convertView;
    }
}
