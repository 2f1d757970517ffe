/*
 * Binds the products of one offer into RecyclerView cards showing image, name, regular and special
 * price, and a quantity stepper. Quantities are stored on each OfferProduct object, so they
 * survive rebinding and are visible to anyone holding the same list. Price display depends on
 * whether a special price exists and how it compares with the regular price. Tapping a card opens
 * the simple or configurable product screen for a result tagged REQ_OFFERS.
 */
package com.business.punjabstore.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.ModelClasses.OfferM;
import com.business.punjabstore.ModelClasses.OfferM.OfferProduct;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.ConfigurableProductActivity;
import com.business.punjabstore.activities.SimpleProductActivity;

import java.util.ArrayList;

public class OfferProductsAdap extends RecyclerView.Adapter<OfferProductsAdap.ItemViewHolder> {
    private static final String TAG = "OfferProductsAdap";
    /**
     * Request code sent with both product screens, so the calling Activity can tell their results
     * apart in onActivityResult.
     */
    public static int REQ_OFFERS = 888;

    Context mCtx;
    ArrayList<OfferProduct> offerProducts;
    OfferM offerM;
    /**
     * Created once and asked for the currency prefix on every bind.
     */
    Defaults defaults;
    public  OfferProductsAdap(Context mCtx, ArrayList<OfferProduct> offerProducts, OfferM offerM){
        this.offerProducts = offerProducts;
        this.mCtx = mCtx;
        this.offerM = offerM;
        defaults = new Defaults();


    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_productoffers,parent,false);

        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // The holder is filled from the shared model object, and the listeners below change that
        // same object.
        final OfferProduct offerProduct = offerProducts.get(position);
        // A product not given a quantity yet starts at 1; the stored quantity is shown on every
        // bind.
        if (offerProduct.qty == 0) {
            offerProduct.qty = 1;
        }
        holder.count.setText(String.valueOf(offerProduct.qty));
        holder.product_name.setText(offerProduct.name);
        String currency = defaults.getCurrency();
        // The formatted string is both shown and later parsed with Double.valueOf, so it must be
        // numeric.
        String proStPrice = Constants.convertTo2PlacesDecimal(offerProduct.strPrice);
        Log.e(TAG, "offerProduct.specialPrice===" + offerProduct.specialPrice);
        // The check is textual: only the exact string "0.00" means no special price.
        if (!offerProduct.specialPrice.equals("0.00"))
        {
            Log.e(TAG, "inside if of spPrce" );
            String proSpPrice = Constants.convertTo2PlacesDecimal(offerProduct.specialPrice);
            // Default discount display: regular price struck through, special price shown beside
            // it.
            holder.product_cost_before.setText(currency+proStPrice);
            holder.product_cost_present.setText(currency+proSpPrice);
            holder.product_cost_before.setPaintFlags(holder.product_cost_before.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.product_cost_present.setVisibility(View.VISIBLE);
            Double dou_proStprice = Double.valueOf(proStPrice);
            Double dou_proSpprice = Double.valueOf(proSpPrice);
            // No discount shown when the special price equals or exceeds the regular price
            if(proStPrice.equals(proSpPrice))
            {
                holder.product_cost_before.setText(currency + proStPrice);
                holder.product_cost_before.setVisibility(View.VISIBLE);
                // The strike flag was set a few lines above, so it is cleared here to show an
                // undiscounted price.
                if ((holder.product_cost_before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                    holder.product_cost_before.setPaintFlags(holder.product_cost_before.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

                }
                holder.product_cost_present.setVisibility(View.INVISIBLE);
            }
           else  if(dou_proSpprice > dou_proStprice)
            {
                holder.product_cost_before.setText(currency + proStPrice);
                holder.product_cost_before.setVisibility(View.VISIBLE);
                if ((holder.product_cost_before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                    holder.product_cost_before.setPaintFlags(holder.product_cost_before.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

                }
                holder.product_cost_present.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            holder.product_cost_before.setText(currency + proStPrice);
            // INVISIBLE keeps the view's space in the card, so the layout does not shift between
            // rows.
            holder.product_cost_present.setVisibility(View.INVISIBLE);
            Log.e(TAG, "inside else of spPrce" );
        }
        // The brown placeholder shows until Glide loads the image, which is scaled with fitCenter.
        RequestOptions options= new RequestOptions().fitCenter().placeholder(R.drawable.ps_brown);
        Glide.with(mCtx).load(offerProduct.productImg).apply(options)
                .into(holder.product_img);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch uses the type's string form. Any type other than "simple" or
                // "configurable" does nothing on tap. mCtx must be an Activity for the cast.
                if (offerProduct.type.toString().equals("simple"))
                {   Intent intent = new Intent(mCtx, SimpleProductActivity.class);
                    intent.putExtra("productM", offerProduct);
                    intent.putExtra("title", offerProduct.name);
                    ((Activity)mCtx).startActivityForResult (intent, REQ_OFFERS);}
                else if (offerProduct.type.toString().equals("configurable"))
                {    Intent intent = new Intent(mCtx, ConfigurableProductActivity.class);
                    intent.putExtra("productM", offerProduct);
                    intent.putExtra("title", offerProduct.name);
                    ((Activity)mCtx).startActivityForResult (intent, REQ_OFFERS);}

            }
        });
        holder.addition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is changed directly with no upper bound, and the count text is updated
                // without a rebind.
                offerProduct.qty ++;
                holder.count.setText(String .valueOf(offerProduct.qty));
            }
        });

        holder.substraction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity never drops below 1. At 1 the tap only redraws the same number.
                if (offerProduct.qty >1)
                {offerProduct.qty --;}

                holder.count.setText(String .valueOf(offerProduct.qty));
            }
        });
    }

    @Override
    public int getItemCount() {
        return offerProducts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView reuses a holder only for the
        // position it was created for.
        return position;
    }


    /**
     * Looks up each child view once per holder, so binds do not repeat findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView product_img;
        TextView product_cost_present,product_cost_before,product_name;
        CardView cardView;
        TextView substraction,addition,count;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            product_img = itemView.findViewById(R.id.product_img);
            product_cost_present=itemView.findViewById(R.id.product_cost_present);
            product_cost_before=itemView.findViewById(R.id.product_cost_before);
            product_name=itemView.findViewById(R.id.product_name);
            cardView = itemView.findViewById(R.id.card_view);
            substraction=itemView.findViewById(R.id.substraction);
            addition=itemView.findViewById(R.id.addition);
            count=itemView.findViewById(R.id.count);

        }
    }
}
