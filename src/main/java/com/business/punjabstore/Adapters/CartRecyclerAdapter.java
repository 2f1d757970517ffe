/*
 * Shows the cart's products in a RecyclerView and sends quantity changes to the server through
 * CartM. The plus and minus buttons change a product's quantity, mark it as modified and start a
 * chain that sends modified products one at a time. Each success clears the flag, reloads the cart
 * and reruns the chain on the main thread, until totalProductsUpdated reaches the target that
 * updateAuto sets in count. The fields count, totalProductsUpdated and updating are shared by the
 * chain, by its failure path and by deleteItemFromCart, which removes a line on the server and in
 * the local lists. When the chain finishes, the list is redrawn and the hosting CartActivity's
 * badge is refreshed.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.SuccessCallback;
import com.business.punjabstore.Callbacks.alert;
import com.business.punjabstore.Connections.API;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.ModelClasses.CartProductM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.CartActivity;

import java.util.ArrayList;

public class CartRecyclerAdapter extends RecyclerView.Adapter<CartRecyclerAdapter.ViewHolder> {

    private static final String TAG = "CartRecyclerAdapter";
    /**
     * Each updateAuto call sets this to totalProductsUpdated plus the products still modified. The
     * update chain stops once totalProductsUpdated reaches it.
     */
    int count = 0;
    /**
     * Running total of products the server has accepted, plus products deleteItemFromCart has
     * settled. It only grows in this class, so count is always rebuilt on top of it.
     */
    public int totalProductsUpdated = 0;
    // Set while an update or delete is on its way; products modified meanwhile are sent after it.
    boolean updating = false;
    /**
     * The constructor keeps the caller's list itself, and deleteItemFromCart removes from it
     * directly, so the caller's list changes too.
     */
    private ArrayList<CartProductM> list;
    private Context ctx;
    CartM cartM;
    public ProgressBar progressBar;
    String currency;
    /**
     * Taken from the parent in onCreateViewHolder. onBindViewHolder uses it to post the
     * checkout-button change, and a holder is always created before it is bound.
     */
    RecyclerView rv;
    Typeface tf1, tf2;
    Defaults defaults;
    /**
     * Read once here for updates. The reload after an update asks Defaults for the cart id again.
     */
    String cartId;

    public CartRecyclerAdapter(ArrayList<CartProductM> list, Context ctx, CartM cartM, ProgressBar progressBar) {
        this.list = list;
        this.ctx = ctx;
        this.cartM = cartM;
        this.progressBar = progressBar;
        defaults = new Defaults();
        currency = defaults.getCurrency();
        cartId = defaults.getCartId();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ps, parent, false);
        rv = (RecyclerView) parent;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        CartProductM productM = list.get(position);
        holder.product_name.setText(productM.name);

        // Marks quantities above 5 for the error banner. The plus button stops at 5, so the banner
        // only shows for products that were already above 5 when bound.
        if (productM.qty > 5) {
            productM.checkcartAttn = true;
        } else {
            productM.checkcartAttn = false;
        }

        // delivery is compared as text, and "0" marks a product that does not count toward the
        // minimum order. INVISIBLE keeps the row height the same in both cases.
        if (productM.delivery.equals("0")) {
            holder.tvEligibility.setVisibility(View.VISIBLE);
            holder.tvEligibility.setText("This product is not eligible for minimum order amount");
        } else {
            holder.tvEligibility.setVisibility(View.INVISIBLE);
        }

        holder.tvQty.setText(String.valueOf(productM.qty));

        if (productM.checkcartAttn) {
            holder.rlcartError.setVisibility(View.VISIBLE);
        } else {
            holder.rlcartError.setVisibility(View.GONE);
        }

        if (productM.configurableItemOptions.size() > 0) {
            holder.tvAvailableIn.setVisibility(View.VISIBLE);
        } else {
            holder.tvAvailableIn.setVisibility(View.GONE);
        }
        // Each pass overwrites the text, so only the last option's value stays visible.
        for (int j = 0; j < productM.configurableItemOptions.size(); j++) {
            holder.tvAvailableIn.setText(productM.configurableItemOptions.get(j).value);
        }
        try {
            Log.e(TAG, "productM.price=" + productM.price);
            // price is the struck-through original and price_incl_tax is the amount charged. A
            // value that fails to parse jumps to the catch and skips the rest of the price views.
            Double actualPrice = Double.parseDouble(productM.price);
            holder.discount_price.setText(currency + String.format("%.2f", actualPrice));

            holder.discount_price.setPaintFlags(holder.discount_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            Double discountedPrice = Double.parseDouble(productM.price_incl_tax);
            holder.tvAmount.setText(currency + String.format("%.2f", discountedPrice));

            holder.butUpdate.setVisibility(View.INVISIBLE);

            // For example, price 100.0 and price_incl_tax 85.5 show "14% OFF".
            String discountPer = calculateDiscountPer(discountedPrice, actualPrice);
            holder.tvOffPer.setText(discountPer + "% OFF");


            // The two formatted strings are compared, so prices that are equal to two decimals
            // hide the struck-through one. For example, 99.999 and 100.00 both read 100.00.
            if (holder.tvAmount.getText().toString().equals(holder.discount_price.getText().toString())) {
                holder.discount_price.setVisibility(View.GONE);
            } else {
                holder.discount_price.setVisibility(View.VISIBLE);
            }


        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The image path is appended to the API prefix and the product media folder. The brown
        // drawable fills the view while the image loads and when loading fails.
        Glide.with(ctx)
                .load(API.API_PREFIX + "pub/media/catalog/product" + productM.productImage)
                .apply(new RequestOptions()
                        .error(R.drawable.ps_brown)
                        .placeholder(R.drawable.ps_brown)
                        .centerInside()
                ).into(holder.product_img);


        holder.substraction.setEnabled(true);
        holder.addition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current quantity is read back from the label, which updateCart keeps in step
                // with productM.qty.
                int qty = Integer.parseInt(holder.tvQty.getText().toString());
                // 5 is the highest quantity a tap can reach. At 5 the toast shows and nothing is
                // sent.
                if (qty >= 5) {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.max_qty), Toast.LENGTH_SHORT).show();
                } else {
                    qty++;
                    productM.isModified = true;
                    productM.qty = qty;
                    updateCart(holder, qty);
                }
            }
        });

        holder.substraction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qty = Integer.parseInt(holder.tvQty.getText().toString());

                // Zero is the floor. A tap at 0 still marks the product and runs the chain, which
                // then raises the zero-quantity prompt instead of sending.
                if (qty > 0) {
                    qty--;
                }
                productM.isModified = true;
                productM.qty = qty;

                updateCart(holder, qty);
            }
        });

        // A row whose amount reads exactly "0.00" hides the activity's checkout button. The change
        // is posted through rv, so it runs after the current bind and not during it.
        if (holder.tvAmount.getText().toString().equals("0.00")) {
            rv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ctx instanceof CartActivity) {
                        ((CartActivity) ctx).btCheckout.setVisibility(View.GONE);
                    }
                }
            }, 1);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView discount_price, product_name;
        public ImageView product_img;
        public TextView addition, substraction, butUpdate, tvQty, tvAvailableIn, tvOffPer, tvAmount;
        public RelativeLayout relPar;
        public RelativeLayout rlcartError;
        public TextView tvEligibility;

        public ViewHolder(View view) {
            super(view);
            discount_price = view.findViewById(R.id.product_price);
            product_img = view.findViewById(R.id.product_image);
            product_name = view.findViewById(R.id.product_name);
            tvAvailableIn = view.findViewById(R.id.tvAvailableIn);
            tvOffPer = view.findViewById(R.id.tvOffPer);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvQty = view.findViewById(R.id.tvQty);
            addition = view.findViewById(R.id.addition);
            substraction = view.findViewById(R.id.substraction);
            butUpdate = view.findViewById(R.id.butUpdate);
            relPar = view.findViewById(R.id.relPar);
            rlcartError = view.findViewById(R.id.rlcartError);
            tvEligibility = view.findViewById(R.id.tvEligibility);


        }
    }

    /**
     * Returns the whole-number percentage off, truncated toward zero. For example, actualPrice
     * 100.0 and discountedPrice 85.5 give (14.5 / 100) * 100 = 14.5, which is cast to 14. A
     * discounted price above the actual one gives a negative result.
     */
    private String calculateDiscountPer(double discountedPrice, double actualPrice) {
        Log.e(TAG, "discountedPrice==" + discountedPrice);
        Log.e(TAG, "actualPrice==" + actualPrice);
        double discountCal = actualPrice - discountedPrice;
        double per = (discountCal / actualPrice) * 100;
        int per1 = (int) per;
        Log.e(TAG, "per==" + per1);
        return String.valueOf(per1);
    }

    /**
     * Counts the products flagged as modified before sending them, so the chain knows when to
     * stop.
     */
    private void updateAuto(ViewHolder holder) {

        // The target is the total so far plus every product still marked. For example, with 2
        // already updated and two products marked, count becomes 4, and the chain runs until the
        // total reaches 4.
        count = totalProductsUpdated;
        for (CartProductM productM : list) {
            if (productM.isModified) {
                count++;
            }
        }
        // While a request is out, only the target grows. The running chain picks up the newly
        // marked products when it reruns.
        if (!updating) {
            updateCartItemOneByOne(holder);
        }
    }

    private void updateCart(ViewHolder holder, int qty) {
        Log.e(TAG, "updateCart qty===" + qty);
        // The label is updated before the request, so the next tap reads the new quantity.
        holder.tvQty.setText(String.valueOf(qty));
        holder.butUpdate.setVisibility(View.INVISIBLE);

        updateAuto(holder);
    }

    /**
     * Sends only the first modified product. On success it clears that product's flag, unless its
     * quantity changed meanwhile, reloads the cart, and calls itself again on the main thread for
     * the next one. A product at quantity 0 stops the chain and shows the confirmation prompt
     * instead.
     */
    private void updateCartItemOneByOne(ViewHolder holder) {

        Log.e(TAG, "count of total isModified==" + count + ",,totalProductsUpdated==" + totalProductsUpdated);

        // When count equals the total, nothing is left to send and the list is refreshed instead.
        if (count != totalProductsUpdated) {
            for (CartProductM productM : list) {
                if (productM.isModified) {
                    if (productM.qty == 0) {
                        // Returns without sending, so updating stays false and the progress bar is
                        // not shown. What follows is left to the prompt, which receives the
                        // product and the holder.
                        alert.show_ok_cancel_when_quantity_is_zero(ctx, "", ctx.getResources().getString(R.string.zero_count), productM, holder);
                        return;
                    }
                    Log.e(TAG, "update items productM.qty==" + productM.qty);
                    progressBar.setVisibility(View.VISIBLE);
                    updating = true;
                    // Kept so that success can tell whether the quantity was changed again while
                    // this request was out.
                    final int sentQty = productM.qty;
                    cartM.updateCartItems(cartId, productM, new SuccessCallback() {
                        @Override
                        public void success() {
                            // A quantity changed while this update was on its way is sent next.
                            if (productM.qty == sentQty) {
                                productM.isModified = false;
                                totalProductsUpdated++;
                            }

                            // The cart is reloaded from the server before the next product is
                            // sent. Both callbacks end on the main thread through a Handler.
                            cartM.getCartItems(defaults.getCartId(), new SuccessCallback() {
                                @Override
                                public void success() {
                                    Handler mHandler = new Handler(Looper.getMainLooper());
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            updating = false;
                                            updateCartItemOneByOne(holder);
                                        }
                                    });

                                }

                                @Override
                                public void failure(String errorMessage) {
                                    updateFailed(errorMessage);
                                }
                            }, ctx);

                        }

                        @Override
                        public void failure(String errorMessage) {
                            updateFailed(errorMessage);
                        }
                    }, ctx);
                    // Only one request is sent per call. Any other marked products wait for this
                    // request's callback to rerun the chain.
                    break;
                }
            }
        } else { //total updated
            // Everything is settled: the whole list is redrawn and the badge refreshed. ctx must
            // be a CartActivity here.
            progressBar.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
            ((CartActivity) ctx).updateBadgeCount();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Ends a refused or unanswered update: the message is shown, and the product stays modified,
     * so the next tap sends it again.
     */
    private void updateFailed(final String errorMessage) {
        // Posted to the main thread, so the progress bar, the flag and the toast all change there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                updating = false;
                Toast.makeText(ctx, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The product is removed from the local list once the server has deleted it. On failure the
     * line stays at quantity 1, as the prompt's Cancel leaves it. Either way it counts toward
     * totalProductsUpdated; after a deletion the update chain continues.
     */
    public void deleteItemFromCart(CartProductM productM, ViewHolder holder) {
        progressBar.setVisibility(View.VISIBLE);
        // Stops updateAuto from starting a second chain while the delete is out.
        updating = true;

        cartM.deleteItem(productM.itemId, new Callback() {
            @Override
            public void success() {
                productM.isModified = false;
                totalProductsUpdated++;
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The line is removed from the adapter's list before the chain reruns, so
                        // the final notifyDataSetChanged no longer shows it.
                        list.remove(productM);
                        // A reload since this list was handed over gave cartM a new list, which
                        // still holds the line and would count it.
                        for (CartProductM product : cartM.products) {
                            if (product.itemId.equals(productM.itemId)) {
                                // The loop breaks right after the removal, so the for-each never
                                // goes on iterating a list it has just changed.
                                cartM.products.remove(product);
                                break;
                            }
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                        updating = false;
                        // Resumes the chain. The product deleted above was counted, so the chain
                        // can reach its target and redraw.
                        updateCartItemOneByOne(holder);
                    }
                });
            }

            @Override
            public void failure(String message) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared and the product counted so that the target can still
                        // be reached, but the chain is not rerun from here.
                        productM.isModified = false;
                        productM.qty = 1;
                        holder.tvQty.setText("1");
                        totalProductsUpdated++;
                        progressBar.setVisibility(View.INVISIBLE);
                        updating = false;
                    }
                });
            }
        }, ctx);

    }
}
