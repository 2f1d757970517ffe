/*
 * Shows each offer as a banner image in a RecyclerView, loaded with Glide from the OfferM's image
 * URL. Tapping a banner opens OfferProductListActivity with that offer's id, title and image, for
 * a result tagged REQ_OFFER_DETAIL. The public offers list is read directly by getItemCount, so
 * changes to it need a notify call from the owner.
 */
package com.business.punjabstore.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.business.punjabstore.ModelClasses.OfferM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.OfferProductListActivity;

import java.util.ArrayList;

public class OffersAdap extends RecyclerView.Adapter<OffersAdap.ItemViewHolder> {
    private static final String TAG = "OffersAdap";
    public ArrayList<OfferM> offers;
    Context mCtx;

    /**
     * Lets the hosting Activity recognise results coming back from the offer product list screen.
     */
    public static int REQ_OFFER_DETAIL = 887;

    public OffersAdap(Context mCtx, ArrayList<OfferM> offers) {
        this.offers = offers;
       this.mCtx = mCtx;
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_offers,parent,false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
         // final so the click listener below can capture the offer bound at this position.
         final OfferM offerM = offers.get(position);
        Glide.with(mCtx).load(offerM.offerImg).apply(
                new RequestOptions().placeholder(R.drawable.ps_brown))
                .into(holder.imageOffer);

        // Only the image is clickable. mCtx must be an Activity for the startActivityForResult
        // cast.
        holder.imageOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, OfferProductListActivity.class);
                    intent.putExtra("offerId", offerM.offerId);
                    intent.putExtra("offerTitle", offerM.offerTitle);
                 intent.putExtra("offerImage", offerM.offerImg);
                ((Activity)mCtx).startActivityForResult(intent, REQ_OFFER_DETAIL);
            }
        });



    }

    @Override
    public int getItemCount() {
        return offers.size();
    }





    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageOffer;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout must contain imageOffer, or the holder's only field stays null and
            // binding fails.
            imageOffer = itemView.findViewById(R.id.imageOffer);
        }
    }
}
