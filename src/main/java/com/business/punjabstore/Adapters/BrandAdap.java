/*
 * Shows brand images in a list, one row per string, with each string handed to Glide as the source
 * for the row's image view.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.business.punjabstore.R;

import java.util.ArrayList;

public class BrandAdap extends RecyclerView.Adapter<BrandAdap.ViewHolder> {
    private static final String TAG="BrandAdap";

    /**
     * Image sources, one per row, read by position on each bind. Its size is the row count.
     */
    private ArrayList<String> list;
    private String tag;
    private Context ctx;
    public BrandAdap(ArrayList<String> list, Context ctx) {
        this.list=list;
        this.ctx=ctx;

    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand, parent, false);
        return new ViewHolder(mView);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide cancels any earlier load into the same image view, so a recycled row does not end
        // up with an older brand's image.
        Glide.with(ctx)
                .load(list.get(position))
                .apply(new RequestOptions())
                .into( holder.product_img);



    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView product_img;

        public ViewHolder(@NonNull View view) {
            super(view);
            product_img= view.findViewById(R.id.product_img);

        }
    }
}
