/*
 * Lists credit memos as cards, each with its own nested list of refunded items. On every bind,
 * onBindViewHolder builds a new RefundItemAdap and LinearLayoutManager for the card's inner
 * RecyclerView, then fills the order number and totals from the memo at that position. The totals
 * block is filled only when grand total, shipping amount and subtotal are all present; inside it,
 * the discount and tax lines are shown or hidden for each memo. RefundItemAdap renders each
 * ItemData row of one memo with the same currency prefix and Constants.convertTo2PlacesDecimal
 * formatting.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.ModelClasses.CreditMemoM;
import com.business.punjabstore.ModelClasses.ItemData;
import com.business.punjabstore.R;

import java.util.List;

public class OrderRefundAdap extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "OrderDetailsAdap";
    /**
     * One entry per card: getItemCount returns its size, and every bind indexes it by position.
     */
    List<CreditMemoM> memoMS;
    String currency;
    boolean isReorderdaysAvailable = false;
    boolean isHSNCodeAvailable = false;
    List sellerNameList;
    List sellerGstinList;

    private Context ctx;

    public OrderRefundAdap(Context ctx, List<CreditMemoM> memoMS) {

        this.memoMS = memoMS;
        this.ctx = ctx;

        Defaults df = new Defaults();
        // The currency prefix is read once from Defaults and put before every amount on the cards.
        currency= df.getCurrency();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            // Every card inflates the same layout, whatever its view type.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refund_top, parent, false);

            return new ItemViewHolder(v);

    }

    /**
     * Holds the card's inner item list, its totals fields and the download row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvrefundItems;
        RecyclerView rvSellerAdminGstin;
        TextView valOrderHash, valGrandTotal, valGrnadTotalExTax,
                valTaxPer, valSubtotalLower, valDiscount, tvDiscount,
                tvTax, valTax, tvTaxPer;

        RelativeLayout rlDownlodCreditMemo;
        public ItemViewHolder(View itemView) {
            super(itemView);
            rlDownlodCreditMemo= itemView.findViewById(R.id.rlDownlodCreditMemo);

            rvrefundItems = itemView.findViewById(R.id.rvrefundItems);
            rvSellerAdminGstin = itemView.findViewById(R.id.rvSellerAdminGstin);

            valOrderHash = itemView.findViewById(R.id.valOrderHash);
            valGrandTotal = itemView.findViewById(R.id.valGrandTotal);
            valGrnadTotalExTax = itemView.findViewById(R.id.valGrnadTotalExTax);
            valTaxPer = itemView.findViewById(R.id.valTaxPer);
            valSubtotalLower = itemView.findViewById(R.id.valSubtotalLower);
            valDiscount = itemView.findViewById(R.id.valDiscount);
            tvDiscount = itemView.findViewById(R.id.tvDiscount);
            tvTax = itemView.findViewById(R.id.tvTax);
            valTax = itemView.findViewById(R.id.valTax);
            tvTaxPer = itemView.findViewById(R.id.tvTaxPer);

        }

    }




    /**
     * Every card gets a distinct view type, so holders are never shared between positions, even
     * though all of them use one layout.
     */
    @Override
    public int getItemViewType(int position) {


        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Both flags are reset at the start of every bind.
        isHSNCodeAvailable = false;
        isReorderdaysAvailable = false;

            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // A new layout manager and adapter are set on each bind, so the inner list always
            // shows the items of the memo at this position.
            itemViewHolder.rvrefundItems.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
            RefundItemAdap adap = new RefundItemAdap(ctx, memoMS.get(position).itemDataMS,memoMS.get(position));
            itemViewHolder.rvrefundItems.setAdapter(adap);

            itemViewHolder.valOrderHash.setText(memoMS.get(position).incrementId);

            // shippingAmount is checked but not displayed. If any of the three is null, the whole
            // totals block, including the discount and tax visibility, is left untouched for this
            // card.
            if (memoMS.get(position).grandTotal != null && memoMS.get(position).shippingAmount != null && memoMS.get(position).subtotal != null){
                itemViewHolder.valGrandTotal.setText(currency+Constants.convertTo2PlacesDecimal(memoMS.get(position).grandTotal));
                itemViewHolder.valGrnadTotalExTax.setText(currency+Constants.convertTo2PlacesDecimal(memoMS.get(position).subtotal));

                // The discount row is hidden when the amount is null or equals the text "0.0000";
                // otherwise it is shown with the formatted amount.
                if (memoMS.get(position).discountAmount != null && !memoMS.get(position).discountAmount.equals("0.0000")){
                    itemViewHolder.valDiscount.setVisibility(View.VISIBLE);
                    itemViewHolder.tvDiscount.setVisibility(View.VISIBLE);
                    itemViewHolder.valDiscount.setText(currency+Constants.convertTo2PlacesDecimal(memoMS.get(position).discountAmount));
                } else {
                    itemViewHolder.valDiscount.setVisibility(View.GONE);
                    itemViewHolder.tvDiscount.setVisibility(View.GONE);

                }

                // Tax follows the same rule. When it is shown, the percent is read from the memo's
                // first item, so itemDataMS must hold at least one item whenever taxAmount is
                // non-null and not "0.0000".
                if (memoMS.get(position).taxAmount != null && !memoMS.get(position).taxAmount.equals("0.0000")){
                    itemViewHolder.valTax.setVisibility(View.VISIBLE);
                    itemViewHolder.tvTax.setVisibility(View.VISIBLE);
                    itemViewHolder.valTax.setText(currency+Constants.convertTo2PlacesDecimal(memoMS.get(position).taxAmount));

                    itemViewHolder.tvTaxPer.setVisibility(View.VISIBLE);
                    itemViewHolder.valTaxPer.setVisibility(View.VISIBLE);

                    String taxPer = Constants.convertTo2PlacesDecimal(memoMS.get(position).itemDataMS.get(0).taxPercent);

                    // The same percent appears twice: a formatted percent of "5.00" gives "GST@
                    // 5.00% (5.00%)". valTaxPer then repeats the full tax amount.
                    itemViewHolder.tvTaxPer.setText("GST@ "+taxPer+"% ("+taxPer+"%)");
                    itemViewHolder.valTaxPer.setText(currency+Constants.convertTo2PlacesDecimal(memoMS.get(position).taxAmount));
                } else {
                    itemViewHolder.valTax.setVisibility(View.GONE);
                    itemViewHolder.tvTax.setVisibility(View.GONE);
                    itemViewHolder.tvTaxPer.setVisibility(View.GONE);
                    itemViewHolder.valTaxPer.setVisibility(View.GONE);

                }

                // subtotalInclTax has no null check of its own; it is only guarded by the three
                // totals tested above.
                itemViewHolder.valSubtotalLower.setText(currency+Constants.convertTo2PlacesDecimal(memoMS.get(position).subtotalInclTax));
            }
            itemViewHolder.rlDownlodCreditMemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });



    }


    @Override
    public int getItemCount() {

        return memoMS.size();
    }

    /**
     * Binds the refunded items of one memo. A new instance is built on each card bind from that
     * memo's item list.
     */
    class RefundItemAdap extends RecyclerView.Adapter<RefundItemAdap.subViewHolder> {
        Context context;
        String currency;
        List<ItemData> allItems;
        CreditMemoM memoM;

        public RefundItemAdap(Context context, List<ItemData> allItems, CreditMemoM memoM) {
            this.context = context;
            this.allItems = allItems;
            this.memoM=memoM;
            Defaults defaults = new Defaults();
            // Keeps its own currency, read from Defaults, rather than using the outer adapter's.
            currency = defaults.getCurrency();
        }

        @Override
        public subViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refund, parent, false);

            return new subViewHolder(view);
        }

        @Override
        public void onBindViewHolder(subViewHolder holder, final int position) {

            final ItemData itemData = allItems.get(position);

            holder.valName.setText(itemData.name);
            // Price is written only when present; a null leaves whatever text the view already
            // had.
            if (itemData.priceInclTax != null) {
                holder.valPrice.setText(currency+Constants.convertTo2PlacesDecimal(itemData.priceInclTax));
            }

            // Quantity is cut at the first '.', so "1.0000" shows "1". qty must contain a '.', or
            // indexOf gives -1 and substring throws.
            holder.valQty.setText(itemData.qty.substring(0, itemData.qty.indexOf(".")));
            holder.valSku.setText(itemData.sku);

            // Row total and discount are forced visible on every bind, so a rebound holder never
            // keeps them hidden.
            holder.tvRowTotal.setVisibility(View.VISIBLE);
            holder.tvDiscountAmount.setVisibility(View.VISIBLE);
            holder.valRowTotal.setVisibility(View.VISIBLE);
            holder.valDiscountAmount.setVisibility(View.VISIBLE);

            // Both amounts are written only if both exist. Otherwise both get a fixed zero text
            // after the currency.
            if (itemData.rowTotal != null && itemData.discountAmount != null) {
                holder.valRowTotal.setText(currency+Constants.convertTo2PlacesDecimal(itemData.rowTotal));
                holder.valDiscountAmount.setText(currency+Constants.convertTo2PlacesDecimal(itemData.discountAmount));
            }
            else {            holder.valRowTotal.setText(currency+ "00.00");
                holder.valDiscountAmount.setText(currency + " 00.00");

            }


            // The subtotal shows the row total including tax and is skipped when that value is
            // null.
            if (itemData.rowTotalInclTax != null) {
                holder.valSubtotal.setText(currency+Constants.convertTo2PlacesDecimal(itemData.rowTotalInclTax));
            }

        }

        @Override
        public int getItemCount() {
            // One row per ItemData of this memo.
            return allItems.size();
        }
        public class subViewHolder extends RecyclerView.ViewHolder {

            TextView valPrice, valQty, valSubtotal, valSku, valName, valDiscountAmount, valRowTotal,tvDiscountAmount, tvRowTotal;

            public subViewHolder(View itemView) {
                super(itemView);
                valPrice = itemView.findViewById(R.id.valPrice);
                valQty = itemView.findViewById(R.id.valQty);
                valSubtotal = itemView.findViewById(R.id.valSubtotal);
                valSku = itemView.findViewById(R.id.valSku);
                valName = itemView.findViewById(R.id.valName);
                valDiscountAmount = itemView.findViewById(R.id.valDiscountAmount);
                valRowTotal = itemView.findViewById(R.id.valRowTotal);
                tvDiscountAmount = itemView.findViewById(R.id.tvDiscountAmount);
                tvRowTotal = itemView.findViewById(R.id.tvRowTotal);
            }
        }
    }


}
