/*
 * Shows one order as a single list: one row per ordered product, then a subtotal row, a billing
 * address row and a shipping address row. The three trailing positions are worked out once in the
 * constructor from the product count. View creation and binding both pick a row kind by comparing
 * against those positions. getItemViewType returns the position itself, so onCreateViewHolder
 * receives the position as its view type and can choose the layout from it.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.ModelClasses.OrderM;
import com.business.punjabstore.R;

import java.util.ArrayList;

//View Holders for Order Details, like items, subtotal, billing address, shipping address-----------
public class OrderDetailsAdap extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "OrderDetailsAdap";

    /**
     * Product rows in display order; any position below the product count binds allItems at that
     * index.
     */
    ArrayList<OrderM.OrderProductM> allItems;
    /**
     * Product count plus the three trailing rows. It is fixed at construction, so the list must
     * not change size afterwards, or the trailing positions and item lookups fall out of step.
     */
    int totalSize;
    private Context ctx;
    String currency;
    OrderM orderM;

    /**
     * Trailing positions: with 2 products totalSize is 5, so subtotal is at 2, billing at 3 and
     * shipping at 4. With no products the subtotal row is position 0.
     */
    private int lastPos;
    private int secondLastPos;
    private int thirdLastPos;


    public OrderDetailsAdap(Context ctx, ArrayList<OrderM.OrderProductM> allItems, OrderM orderM) {

        this.allItems = allItems;
        this.ctx = ctx;

        this.orderM = orderM;

        totalSize = allItems.size()+3;
        lastPos = totalSize - 1;
        secondLastPos = totalSize - 2;
        thirdLastPos = totalSize - 3;

        Defaults defaults = new Defaults();
        // The currency prefix is read once here and put before every money value this adapter
        // shows.
        currency = defaults.getCurrency();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Because viewType is the position, this checks which trailing slot is being created;
        // every position below thirdLastPos falls through to the product layout.
        if (viewType == thirdLastPos) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_subtotal, parent, false);
            return new SubtotalViewHolder(v);
        }

        else if (viewType == secondLastPos) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_billing_add, parent, false);
            return new BillingViewHolder(v);
        }

        else if (viewType == lastPos) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_shipping_add, parent, false);
            return new ShippingViewHolder(v);
        }

        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_simple_conf, parent, false);
            return new ItemViewHolder(v);
        }
    }

    public class SubtotalViewHolder extends RecyclerView.ViewHolder {

        TextView valGrandTotal, valShipping, valSubtotal;

        public SubtotalViewHolder(View itemView) {
            super(itemView);


            valGrandTotal = itemView.findViewById(R.id.valGrandTotal);
            valShipping = itemView.findViewById(R.id.valShipping);
            valSubtotal = itemView.findViewById(R.id.valSubtotal);

        }

    }

    public class ShippingViewHolder extends RecyclerView.ViewHolder {

        TextView valName, valShippingMethod, valStreet, valRegion, valCountry;

        public ShippingViewHolder(@NonNull View itemView) {
            super(itemView);


            valName = itemView.findViewById(R.id.valName);
            valShippingMethod = itemView.findViewById(R.id.valShippingMethod);
            valStreet = itemView.findViewById(R.id.valStreet);
            valRegion = itemView.findViewById(R.id.valRegion);
            valCountry = itemView.findViewById(R.id.valCountry);

        }
    }


    /**
     * Uses the same name, street, region and country ids as ShippingViewHolder, but shows the
     * payment method where that one shows the shipping method.
     */
    public class BillingViewHolder extends RecyclerView.ViewHolder {

        TextView valName, valPayMethod, valStreet, valRegion, valCountry;


        public BillingViewHolder(View itemView) {
            super(itemView);


            valName = itemView.findViewById(R.id.valName);
            valPayMethod = itemView.findViewById(R.id.valPayMethod);
            valStreet = itemView.findViewById(R.id.valStreet);
            valRegion = itemView.findViewById(R.id.valRegion);
            valCountry = itemView.findViewById(R.id.valCountry);

        }


    }

    /**
     * tvAvailableIn and valAIn are the label and value of the option line, which only non-simple
     * products show.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView valPrice, valQty, valSubtotal, valSku, valAIn, valName, tvAvailableIn;

        public ItemViewHolder(View itemView) {
            super(itemView);


            valPrice = itemView.findViewById(R.id.valPrice);
            valQty = itemView.findViewById(R.id.valQty);
            valSubtotal = itemView.findViewById(R.id.valSubtotal);
            valSku = itemView.findViewById(R.id.valSku);
            valAIn = itemView.findViewById(R.id.valAIn);
            valName = itemView.findViewById(R.id.valName);
            tvAvailableIn = itemView.findViewById(R.id.tvAvailableIn);

        }

    }


    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position and onCreateViewHolder can map the type back to a layout.
     */
    @Override
    public int getItemViewType(int position) {


        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,final int position) {


        // The branch order must match onCreateViewHolder, because each cast below only holds when
        // this position's holder was built by the same comparison.
        if (position == thirdLastPos) {

            SubtotalViewHolder viewHolder = (SubtotalViewHolder)holder;
            viewHolder.valGrandTotal.setText(currency+Constants.convertTo2PlacesDecimal(orderM.det_grandtotal));
            viewHolder.valShipping.setText(currency+Constants.convertTo2PlacesDecimal(orderM.det_shipping));
            viewHolder.valSubtotal.setText(currency+Constants.convertTo2PlacesDecimal(orderM.det_subtotal));

        }



        else if (position == lastPos) {

            // Address fields are joined as they are, so a null field shows as the text "null".
            OrderM.ShippingAddressM shippingAddressM = orderM.detShippingAddress;

            ShippingViewHolder viewHolder = (ShippingViewHolder)holder;
            // Country and phone share one line: country "XX" with telephone "123" gives "XX
            // T:123".
            viewHolder.valCountry.setText(shippingAddressM.countryId +"    T:"+shippingAddressM.telephone);
            viewHolder.valName.setText(shippingAddressM.fName + " "+shippingAddressM.lName);
            viewHolder.valStreet.setText(shippingAddressM.street);
            viewHolder.valShippingMethod.setText(orderM.det_shipping_method);
            viewHolder.valRegion.setText(shippingAddressM.city+", "+ shippingAddressM.region+", "+shippingAddressM.postcode);

        }


        else if (position == secondLastPos) {

            OrderM.BillingAddressM billingM = orderM.detBillingAddress;

            BillingViewHolder viewHolder = (BillingViewHolder) holder;
            viewHolder.valCountry.setText(billingM.countryId +"    T:"+billingM.telephone);
            viewHolder.valName.setText(billingM.fName + " "+billingM.lName);
            viewHolder.valStreet.setText(billingM.street);
            viewHolder.valPayMethod.setText(orderM.det_payment_method);
            viewHolder.valRegion.setText(billingM.city+", "+ billingM.region+", "+billingM.postcode);
        }


        else {

            // Here position is below thirdLastPos, so it indexes allItems directly.
            OrderM.OrderProductM orderProductM = allItems.get(position);

            // Case-insensitive match on "simple". Simple products hide the option line, and any
            // other type shows option_value in it. Both branches set visibility explicitly.
            if(orderProductM.product_type.equalsIgnoreCase("simple")){
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.valAIn.setVisibility(View.GONE);
                itemViewHolder.tvAvailableIn.setVisibility(View.GONE);

            }
            else {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.valAIn.setVisibility(View.VISIBLE);
                itemViewHolder.tvAvailableIn.setVisibility(View.VISIBLE);
                itemViewHolder.valAIn.setText(orderProductM.option_value);
            }

            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.valName.setText(orderProductM.name);
            itemViewHolder.valPrice.setText(currency+Constants.convertTo2PlacesDecimal(orderProductM.price_incl_tax));
            // Quantity is cut at the first '.', so "3.0000" shows "3". qty_ordered must contain a
            // '.', because indexOf gives -1 otherwise and substring throws.
            itemViewHolder.valQty.setText(orderProductM.qty_ordered.substring(0, orderProductM.qty_ordered.indexOf(".")));
            itemViewHolder.valSku.setText(orderProductM.sku);
            itemViewHolder.valSubtotal.setText(currency+Constants.convertTo2PlacesDecimal(orderProductM.row_total_incl_tax));
        }

    }



    @Override
    public int getItemCount() {

        return totalSize;
    }



}
