/*
 * Binds a list of orders to rows of the recent-orders layout, showing at most the first five. Each
 * row shows the order number, date, ship-to name, total and status, with the total prefixed by the
 * currency read once at construction. Tapping a row opens OrderDetailActivity with the order's id
 * and status as extras.
 */
package com.business.punjabstore.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.ModelClasses.OrderM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.OrderDetailActivity;

import java.util.List;

public class RecentOrdersAdap  extends RecyclerView.Adapter<RecentOrdersAdap.ViewHolder> {
    Context context;
    private static final String TAG = "RecentOrdersAdap";
    List<OrderM> orders;
    String currency;

    /**
     * The currency is read from Defaults once here, so every bound row uses the same prefix; the
     * orders list is kept by reference, so later changes to it show up on the next rebind.
     */
    public RecentOrdersAdap(Context context, List<OrderM> orders) {
        this.context = context;
        this.orders = orders;
        Defaults defaults = new Defaults();
        currency = defaults.getCurrency();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_orders, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ViewHolder holder, int position) {

        final OrderM orderM = orders.get(position);
        holder.tvOrderHash.setText(orderM.increment_id);
        holder.tvDate.setText(orderM.created_date);
        holder.tvShipTo.setText(orderM.ship_to);
        // The total is the currency, a space, then the server-formatted amount: a currency C and
        // "120.00" give "C 120.00".
        holder.tvOrderTotal.setText(currency+" "+orderM.formatted_granted_total);
        holder.tvStatus.setText(orderM.status);

        // The listener captures this row's orderM, so a recycled holder gets a new listener on
        // each bind and opens the order it currently shows.
        holder.llPar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId",orderM.id);
                intent.putExtra("orderStatus",orderM.status);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Caps the row count at five whatever the list size: 8 orders give 5 rows, 3 orders give 3 and
     * an empty list gives none, so only the list's first entries are ever bound.
     */
    public int getItemCount() {
        if(orders.size() > 5){
            return 5;
        }else {
            return orders.size();
        }
    }

    /**
     * Looks up each row's views once, when the layout is inflated, so binding only sets text and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvOrderHash, tvDate, tvOrderTotal, tvShipTo, tvViewOrder;
        TextView tvStatus;
        LinearLayout llPar;

        public ViewHolder(View itemView) {
            super(itemView);

            tvOrderHash = itemView.findViewById(R.id.tvOrderHash);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvShipTo = itemView.findViewById(R.id.tvShipTo);
            tvOrderTotal = itemView.findViewById(R.id.tvOrderTotal);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvViewOrder = itemView.findViewById(R.id.tvViewOrder);
            llPar = itemView.findViewById(R.id.llPar);
        }
    }

}
