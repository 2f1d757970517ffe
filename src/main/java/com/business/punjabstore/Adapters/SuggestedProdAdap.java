/*
 * Lists suggested products as image-and-name rows using the search item layout and opens the
 * matching product screen on tap. Each bind loads the product's imgPath with Glide as given and
 * builds a ProductM that carries only the name, sku, type and a StockStatusM made from the sku and
 * type. The click listener sends that ProductM, with the name as the title, to
 * SimpleProductActivity or ConfigurableProductActivity according to type_id.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.business.punjabstore.ModelClasses.ProductM;
import com.business.punjabstore.ModelClasses.StockStatusM;
import com.business.punjabstore.ModelClasses.SuggestedProductM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.ConfigurableProductActivity;
import com.business.punjabstore.activities.SimpleProductActivity;

import java.util.ArrayList;

public class SuggestedProdAdap extends RecyclerView.Adapter<SuggestedProdAdap.ViewHolder> {
    Context context;
    ArrayList<SuggestedProductM> list;
    private String tag;
    private static final String TAG = "BrandAdap";

    public SuggestedProdAdap(Context context, ArrayList<SuggestedProductM> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {

        final SuggestedProductM sproductM = list.get(position);

        // imgPath is loaded as a complete URL with no prefix added, unlike the trending search
        // adapter; the same drawable is shown while loading and when the load fails.
        Glide.with(context)
                .load(sproductM.imgPath)
                .apply(new RequestOptions()
                        .error(R.drawable.ps_brown)
                        .placeholder(R.drawable.ps_brown)
                )
                .into(holder.product_img)
        ;

        holder.tv_product_name.setText(sproductM.name);

        // No prices are copied here, so the product screen gets a ProductM whose price fields this
        // code leaves unset.
        final ProductM productM = new ProductM();
        productM.name = sproductM.name;
        productM.sku = sproductM.sku;
        // type_id must equal a ProductType constant name exactly, otherwise Enum.valueOf throws
        // IllegalArgumentException while the row is bound.
        productM.type = ProductM.ProductType.valueOf(sproductM.type_id);
        productM.stockStatus = new StockStatusM(productM.sku, productM.type);

        holder.rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any type_id other than "simple" or "configurable" leaves the tap with no effect.
                if (sproductM.type_id.equals("simple")){
                    Intent intent = new Intent(context, SimpleProductActivity.class);
                    intent.putExtra("productM", productM);
                    intent.putExtra("title", sproductM.name);
                    context.startActivity(intent);
                }else if (sproductM.type_id.equals("configurable")){
                    Intent intent = new Intent(context, ConfigurableProductActivity.class);
                    intent.putExtra("productM",productM);
                    intent.putExtra("title", sproductM.name);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the three views found once per inflated row, so binding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView product_img;
        TextView tv_product_name;
        RelativeLayout rl_parent;

        public ViewHolder(View view) {
            super(view);

            product_img = (ImageView) view.findViewById(R.id.product_img);
            tv_product_name = view.findViewById(R.id.tv_product_name);
            rl_parent = view.findViewById(R.id.rl_parent);
        }
    }
}
