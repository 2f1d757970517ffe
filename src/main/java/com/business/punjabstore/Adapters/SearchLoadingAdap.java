/*
 * Shows trending search results as image-and-name rows and turns each result into a ProductM that
 * a product screen can open. On bind, the result's name, sku, prices and type are copied into a
 * new ProductM along with a StockStatusM built from the sku and type. The thumbnail is loaded with
 * Glide from a URL built on API.API_PREFIX. The row's click opens SimpleProductActivity or
 * ConfigurableProductActivity depending on the type string, passing the ProductM and the name as
 * the title.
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
import com.business.punjabstore.Connections.API;
import com.business.punjabstore.ModelClasses.ProductM;
import com.business.punjabstore.ModelClasses.SearchTrendingM;
import com.business.punjabstore.ModelClasses.StockStatusM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.ConfigurableProductActivity;
import com.business.punjabstore.activities.SimpleProductActivity;

import java.util.ArrayList;

public class SearchLoadingAdap extends RecyclerView.Adapter<SearchLoadingAdap.ViewHolder> {
    Context context;
    ArrayList<SearchTrendingM> list;
    private String tag;
    private static final String TAG = "BrandAdap";

    public SearchLoadingAdap(Context context, ArrayList<SearchTrendingM> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {

        final SearchTrendingM trendingM = list.get(position);

        // A new ProductM is built on every bind, so the object handed over on click matches the
        // result at this position when it was bound.
        final ProductM productM = new ProductM();
        productM.name = trendingM.name;
        productM.sku = trendingM.sku;
        productM.strPrice = trendingM.strPrice;
        productM.specialPrice = trendingM.specialPrice;
        // Enum.valueOf needs type_id to match a ProductType constant name exactly, case included;
        // any other string throws IllegalArgumentException during binding.
        productM.type = ProductM.ProductType.valueOf(trendingM.type_id);
        productM.stockStatus = new StockStatusM(productM.sku, productM.type);

        String imagePrefix = "pub/media/catalog/product";
        // The parts are joined with no separator, so small_image is expected to start with a
        // slash: "/x/y.jpg" yields API_PREFIX followed by "pub/media/catalog/product/x/y.jpg".
        String imgPath = API.API_PREFIX + imagePrefix+trendingM.small_image;

        // The same drawable serves as the placeholder while loading and as the fallback when the
        // load fails.
        Glide.with(context)
                .load(imgPath)
                .apply(new RequestOptions()
                        .error(R.drawable.ps_brown)
                        .placeholder(R.drawable.ps_brown)
                )
                .into(holder.product_img)
        ;

        holder.tv_product_name.setText(list.get(position).name);

        holder.rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the exact strings "simple" and "configurable" start a screen; any other
                // type makes the tap do nothing.
                if (trendingM.type_id.equals("simple")){
                    Intent intent = new Intent(context, SimpleProductActivity.class);
                    intent.putExtra("productM", productM);
                    intent.putExtra("title", trendingM.name);
                    context.startActivity(intent);
                }else if (trendingM.type_id.equals("configurable")){
                    Intent intent = new Intent(context, ConfigurableProductActivity.class);
                    intent.putExtra("productM",productM);
                    intent.putExtra("title", trendingM.name);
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
     * Holds the image, name and parent views found once per inflated row, so binding only fills
     * them.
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
