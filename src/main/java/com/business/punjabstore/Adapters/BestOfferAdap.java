/*
 * Shows products as cards with a name, a price, an image and a quantity stepper, and opens a
 * product screen when a card is tapped. Each bind sets the price text from the price and the
 * special price, builds the image URL from the product's "small_image" attribute, and sizes the
 * card from the screen width. The quantity lives on the ProductM itself, so the stepper and later
 * binds share it. A tap goes through moveToNextScreen, which picks the screen from the product
 * type.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Connections.API;
import com.business.punjabstore.ModelClasses.ProductM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.ConfigurableProductActivity;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.SimpleProductActivity;
import com.business.punjabstore.fragments.PSHomeFragment;

import java.util.ArrayList;
import java.util.Locale;

public class BestOfferAdap extends RecyclerView.Adapter<BestOfferAdap.ViewHolder> {
    private static final String TAG = "RecyclerAdap";
    private ArrayList<ProductM> list;
    private Context ctx;
    /**
     * Currency text put before every price with no space: "$" and 12.5 give "$12.50".
     */
    private String currency;
    public BestOfferAdap(Context ctx, ArrayList<ProductM> list){
        this.list=list;
        this.ctx=ctx;
        Defaults defaults = new Defaults();
        currency = defaults.getCurrency();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bestoffers, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ProductM product = list.get(position);
        // A product not given a quantity yet starts at 1; one picked with the stepper is kept and
        // shown again when the row is bound again.
        if (product.qty == 0) {
            product.qty = 1;
        }
        holder.count.setText(String.valueOf(product.qty));
        holder.product_name.setText(product.name);

        // Prices are compared as text. "0.00" means no special price. A special price equal to the
        // price at two places (price "12.5" gives "12.50") shows the plain price alone. Otherwise
        // the old price is struck through and the special price is shown. The price is formatted
        // with a point, as the special price comes, whatever the locale.
        if (!product.specialPrice.equals("0.00")) {
            // Example: price 12.5 and special "12.50" match, so only "$12.50" shows, not struck
            // through. A special of "10.00" instead strikes "$12.50" and shows "$10.00" beside it.
            if (product.specialPrice.equals(String.format(Locale.US, "%.2f", product.price))) {
                // A row bound before may still carry the strike-through, so the flag is cleared
                // here before the plain price is shown.
                int flags = holder.product_cost_before.getPaintFlags();
                if ((flags & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                    flags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
                    holder.product_cost_before.setPaintFlags(flags);
                }
                holder.product_cost_before.setVisibility(View.VISIBLE);
                holder.product_cost_before.setText(currency + String.format("%.2f", product.price));
                // INVISIBLE, not GONE, keeps the second price's space in the layout.
                holder.product_cost_present.setVisibility(View.INVISIBLE);
            } else {
                holder.product_cost_before.setVisibility(View.VISIBLE);
                holder.product_cost_before.setText(currency + String.format("%.2f", product.price));
                holder.product_cost_before.setPaintFlags(holder.product_cost_before.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                holder.product_cost_present.setText(currency + product.specialPrice);
                holder.product_cost_present.setVisibility(View.VISIBLE);
            }

        } else {

            holder.product_cost_before.setText(currency + String.format("%.2f", product.price));
            holder.product_cost_present.setVisibility(View.INVISIBLE);
        }

        // Stays null when no attribute has the code "small_image". The image then falls back to
        // the drawable set below as error and placeholder.
        String imagePath = null;
        for (ProductM.CustomAttribute customAttribute : product.customAttributes) {
            if (customAttribute.attributeCode.equals("small_image")) {
                // With several matches, the last one wins. A value of "/a/b.jpg" gives API_PREFIX
                // followed by "pub/media/catalog/product/a/b.jpg", so the value is expected to
                // start with a slash.
                imagePath = API.API_PREFIX + "pub/media/catalog/product" + customAttribute.value;
            }
        }


        Log.e(TAG, "onBindViewHolder: imagePath=== " + imagePath);
        Log.e(TAG, "onBindViewHolder: offers.productImg== " + product.productImg);
        Glide.with(ctx)
                .load(imagePath)
                .apply(new RequestOptions().error(R.drawable.ps_brown).placeholder(R.drawable.ps_brown))
                .into(holder.product_img);

        // The touch listener handles the tap itself instead of a click listener. It lifts the
        // image 10 pixels on press, then lowers it and opens the product on release.
        holder.card_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        holder.product_img.animate().translationY(-10).setDuration(200);
                        // Returning true for ACTION_DOWN is what makes the view receive the later
                        // ACTION_UP of the same gesture.
                        return true;
                    case MotionEvent.ACTION_CANCEL:

                        // A cancelled gesture, such as one the list takes over for a scroll, opens
                        // nothing.
                        return false;
                    case MotionEvent.ACTION_UP:
                        holder.product_img.animate().translationY(0).setDuration(200);
                        moveToNextScreen(product);
                        return true;
                }
                return false;
            }
        });



        holder.addition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds one, with no upper limit. The count label is set by hand because
                // the adapter is not notified.
                product.qty++;
                Log.e(TAG, " offers.qty==," + product.qty);
                holder.count.setText(String.valueOf(product.qty));
            }
        });
        holder.substraction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity never goes below 1. At 1, a tap leaves it as it is and only
                // rewrites the label.
                if (product.qty > 1){
                product.qty--;
                }
                holder.count.setText(String.valueOf(product.qty));

            }
        });


        // Card width is a fraction of the screen width, narrower screens get wider cards
        Display display = ((MainActivity) PSHomeFragment.context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen width in pixels. 1080 is under 1200, so the card gets 1080 / 2.2 = 490.9, cut to
        // 490 pixels. 1440 gives 1440 / 3.35 = 429.85, cut to 429.
        int width = size.x;
        if (width < 1200) {
            ViewTreeObserver vto = holder.card_view.getViewTreeObserver();
            // The width is applied from a global-layout callback, so the card already has layout
            // params when they are changed. It is applied once: setting it again on every layout
            // would lay the list out again without end.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams cardViewParams = holder.card_view.getLayoutParams();
                    cardViewParams.width = (int) (width / (2.2));
                    holder.card_view.setLayoutParams(cardViewParams);
                    holder.card_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            ViewTreeObserver vto = holder.card_view.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams cardViewParams = holder.card_view.getLayoutParams();
                    cardViewParams.width = (int) (width / 3.35);
                    holder.card_view.setLayoutParams(cardViewParams);
                    holder.card_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView product_img;
        public TextView product_name, product_cost_before, product_cost_present;
        public CardView card_view;
        public TextView addition, substraction, count;

        public ViewHolder(@NonNull View view) {
            super(view);
            product_img = view.findViewById(R.id.product_img);
            product_name = view.findViewById(R.id.product_name);
            product_cost_before = view.findViewById(R.id.product_cost_before);
            product_cost_present = view.findViewById(R.id.product_cost_present);
            card_view = view.findViewById(R.id.card_view);
            addition=view.findViewById(R.id.addition);
            substraction=view.findViewById(R.id.substraction);
            count=view.findViewById(R.id.count);
        }
    }

    /**
     * Opens SimpleProductActivity for type "simple" and ConfigurableProductActivity for
     * "configurable", passing the product and its name as the title. Any other type opens nothing.
     * The type is compared through its toString, so the match depends on how ProductType prints.
     */
    void moveToNextScreen(ProductM productM) {
        ProductM.ProductType type = productM.type;
        Log.e(TAG, "type====" + type);
        if (type.toString().equals("simple")) {
            Intent intent = new Intent(ctx, SimpleProductActivity.class);
            intent.putExtra("productM", productM);
            intent.putExtra("title", productM.name);
            ctx.startActivity(intent);
        } else if (type.toString().equals("configurable")) {
            Intent intent = new Intent(ctx, ConfigurableProductActivity.class);
            intent.putExtra("productM", productM);
            intent.putExtra("title", productM.name);
            ctx.startActivity(intent);
        }
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position and never hands one position's row to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
