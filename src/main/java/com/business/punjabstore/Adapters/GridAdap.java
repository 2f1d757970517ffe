/*
 * Binds a grid of ProductM cards showing name, regular and special price, a thumbnail from the
 * product's small_image attribute, and a quantity counter. Which prices appear is chosen from the
 * special price string: a real discount shows the regular price struck through beside the special
 * one, otherwise only the regular price is visible. Quantity lives on the ProductM itself, so +/-
 * taps change the shared list objects directly and the counter label is updated without a rebind.
 * Tapping the card opens the simple or configurable product screen according to the product type.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Connections.API;
import com.business.punjabstore.ModelClasses.ProductM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.ConfigurableProductActivity;
import com.business.punjabstore.activities.SimpleProductActivity;

import java.util.ArrayList;
import java.util.Locale;

public class GridAdap extends RecyclerView.Adapter<GridAdap.ViewHolder> {
    private static final String TAG = "GridAdap";
    private ArrayList<ProductM> list;
    private Context ctx;
    /**
     * Currency prefix read once in the constructor and reused for every price label.
     */
    private String currency;

    public GridAdap(Context ctx, ArrayList<ProductM> list) {
        this.list = list;
        this.ctx = ctx;
        Defaults defaults = new Defaults();
        this.currency = defaults.getCurrency();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_item_new, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ProductM offers = list.get(position);
        // A product not given a quantity yet starts at 1; one chosen with +/- is kept and shown
        // again when the row is bound again.
        if (offers.qty == 0) {
            offers.qty = 1;
        }
        holder.count.setText(String.valueOf(offers.qty));
        holder.product_name.setText(offers.name);
        // A special price counts only when present and not the literal "0.00"; the regular price
        // is then struck through by OR-ing the strike flag onto its current paint flags.
        if (!(offers.specialPrice.isEmpty()) && !(offers.specialPrice.equals("0.00"))) {
            // Labels use the default locale's number format, while the parse below forces
            // Locale.US because Double.valueOf accepts only a point as the decimal separator.
            holder.product_cost_before.setText(currency + String.format("%.2f", offers.price));
            holder.product_cost_present.setText((currency + offers.specialPrice));
            holder.product_cost_before.setPaintFlags(holder.product_cost_before.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.product_cost_present.setVisibility(View.VISIBLE);
            // Both prices are parsed for a numeric comparison. Example: price 10.5 formats to
            // "10.50" (with a point in every locale, as the special price comes). A special of
            // "8.00" keeps the strike-through. A special of "10.50" (equal as a string) or "12.00"
            // (greater) shows the regular price plain.
            Double d1 = Double.valueOf(String.format(Locale.US, "%.2f", offers.price));
            Double d2 = Double.valueOf(offers.specialPrice);
            // A special price equal to or above the regular price is not shown as a discount
            if (String.format(Locale.US, "%.2f", offers.price).equals(offers.specialPrice)) {
                holder.product_cost_before.setText(currency + String.format("%.2f", offers.price));
                holder.product_cost_before.setVisibility(View.VISIBLE);
                // The strike flag is removed with AND-NOT only when set, undoing the
                // strike-through applied a few lines earlier in this same bind.
                if ((holder.product_cost_before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                    holder.product_cost_before.setPaintFlags(holder.product_cost_before.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                holder.product_cost_present.setVisibility(View.INVISIBLE);
            } else if (d2 > d1) {
                holder.product_cost_before.setText(currency + String.format("%.2f", offers.price));
                holder.product_cost_before.setVisibility(View.VISIBLE);
                if ((holder.product_cost_before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                    holder.product_cost_before.setPaintFlags(holder.product_cost_before.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

                }
                holder.product_cost_present.setVisibility(View.INVISIBLE);
            }
        }
        else {
            // No special price: only the regular price shows, and the special label is INVISIBLE
            // rather than GONE, so it keeps its space in the layout.
            holder.product_cost_before.setText(currency + String.format("%.2f", offers.price));
            holder.product_cost_present.setVisibility(View.INVISIBLE);
        }
        // Stays null when no small_image attribute exists; otherwise the last match wins, its
        // value appended to the API prefix and catalog path, e.g. value "/a/b.jpg" gives
        // API_PREFIX + "pub/media/catalog/product/a/b.jpg".
        String small_image_url_relative = null;
        for (int i = 0; i < offers.customAttributes.size(); i++) {
            if (offers.customAttributes.get(i).attributeCode.equals("small_image")) {
                small_image_url_relative = API.API_PREFIX + "pub/media/catalog/product" + offers.customAttributes.get(i).value;
            }
        }

        // The same URL feeds both the large and the small image view, each using the brown
        // drawable as placeholder while loading and as the error image.
        Glide.with(ctx).load(small_image_url_relative).apply(new RequestOptions().error(R.drawable.ps_brown)
                .placeholder(R.drawable.ps_brown)).into(holder.product_img);
        Glide.with(ctx).load(small_image_url_relative).apply(new RequestOptions().error(R.drawable.ps_brown).
                placeholder(R.drawable.ps_brown)).into(holder.product_img_small);
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatch compares the type's string form; any type other than "simple" or
                // "configurable" makes the tap do nothing. The whole ProductM goes in the intent
                // under "productM", with its name as the title.
                ProductM.ProductType type = offers.type;
                Log.e(TAG, "type====" + type);
                if (type.toString().equals("simple")) {
                    Intent intent = new Intent(ctx, SimpleProductActivity.class);
                    intent.putExtra("productM", offers);
                    intent.putExtra("title", offers.name);
                    ctx.startActivity(intent);
                } else if (type.toString().equals("configurable")) {
                    Intent intent = new Intent(ctx, ConfigurableProductActivity.class);
                    intent.putExtra("productM", offers);
                    intent.putExtra("title", offers.name);
                    ctx.startActivity(intent);
                }

            }
        });
        // Increments have no upper bound; the label is set directly instead of notifying the
        // adapter.
        holder.addition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    offers.qty++;
                    Log.e(TAG," offers.qty==,"+ offers.qty);
                    holder.count.setText(String.valueOf(offers.qty));
            }
        });

        holder.substraction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements stop at 1, the same floor onBindViewHolder gives an unset quantity.
                if (offers.qty>1) {
                    offers.qty--;
                }
                holder.count.setText(String.valueOf(offers.qty));
            }
        });


    }

    @Override
    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returning the position makes each position its own view type, so RecyclerView reuses a
     * holder only for the same position and creates a new one for every other position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;

    }

    /**
     * Looks up each card view once at creation so that binding only sets values and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView product_img, product_img_small;
        public TextView product_name, product_cost_before, product_cost_present;
        public CardView card_view;
        public TextView addition, substraction, count;

        public ViewHolder(View itemView) {
            super(itemView);
            product_img = itemView.findViewById(R.id.product_img);
            product_img_small = itemView.findViewById(R.id.product_img_small);
            product_name = itemView.findViewById(R.id.product_name);
            product_cost_before = itemView.findViewById(R.id.product_cost_before);
            product_cost_present = itemView.findViewById(R.id.product_cost_present);
            card_view = itemView.findViewById(R.id.card_view);

            addition = itemView.findViewById(R.id.addition);
            substraction = itemView.findViewById(R.id.substraction);
            count = itemView.findViewById(R.id.count);
        }
    }
}
