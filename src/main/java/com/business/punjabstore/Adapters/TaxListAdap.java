/*
 * Feeds the cart's total segments to a ListView as name and price rows, leaving out the last
 * segment. Titles are shown as given, except "Shipping & Handling", which is relabeled "Delivery".
 * The second row's price comes from the order review activity's deliveryCharges instead of the
 * segment. The context must be an ActivityOrderReviewPS, because getView casts it to that type.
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
import com.business.punjabstore.ModelClasses.CartTotalM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.ActivityOrderReviewPS;

public class TaxListAdap extends BaseAdapter {
    Context ctx;
    LayoutInflater inflater;
    CartM cartM;
    String currency;
    private static final String TAG = "TaxListAdap";

    public TaxListAdap(Context ctx, CartM cartM, String currency) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        this.cartM = cartM;
        this.currency = currency;
        Log.e(TAG, "cartM.totalM.segments==" + cartM.totalM.segments.size());
    }

    public class Holder {
        TextView name, price;
    }

    @Override
    public int getCount() {
        // The count is one less than the number of segments: with four segments, rows 0 to 2 are
        // shown and the last segment is never drawn.
        return cartM.totalM.segments.size()-1;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view = convertView;
        // A new row inflates the layout and stores its Holder as the view's tag; a reused row
        // reads the Holder back from that tag instead of searching the views again.
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.tax_list_item, parent, false);

            holder.name = view.findViewById(R.id.tv_name);
            holder.price = view.findViewById(R.id.tv_price);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final CartTotalM.TotalSegment segment = cartM.totalM.segments.get(position);

        if (segment.title.equalsIgnoreCase("Shipping & Handling")){
            holder.name.setText("Delivery");

        }else {
            holder.name.setText(segment.title);
        }

        // Row 1 takes its price from the activity's deliveryCharges string and falls back to the
        // currency followed by 0 when that string is null or empty; the other rows print the
        // segment value. Currency and amount are joined with no space, unlike in the recycler
        // adapters.
        if (position == 1){
            if (((ActivityOrderReviewPS)ctx).deliveryCharges != null && !((ActivityOrderReviewPS)ctx).deliveryCharges.isEmpty()){
                holder.price.setText(currency+((ActivityOrderReviewPS)ctx).deliveryCharges);
            }else {
                holder.price.setText(currency+0 + "");
            }
        }else {
            holder.price.setText(currency + segment.value);
        }

        return view;
    }
}
