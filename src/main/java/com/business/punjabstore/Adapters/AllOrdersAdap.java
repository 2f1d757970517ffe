/*
 * Shows a list of orders as rows, one per OrderM, each with its number, date, recipient, total and
 * status, and opens an order detail screen when a row is tapped. The currency is read once at
 * construction and put before every total. The list is read by position on each bind, so it must
 * not change size without the adapter being notified.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.ModelClasses.OrderM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.OrderDetailActivity;

import java.util.List;

public class AllOrdersAdap extends RecyclerView.Adapter<AllOrdersAdap.ViewHolder> {
    private static final String TAG = "RecentOrdersAdap";
    List<OrderM> orders;
    Context context;
    /**
     * Currency text from Defaults, read once in the constructor and shared by every row.
     */
    String currency;

    public AllOrdersAdap(Context context, List<OrderM> orders) {
        this.context = context;
        this.orders = orders;
        Defaults defaults = new Defaults();
        currency = defaults.getCurrency();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_orders, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderM orderM = orders.get(position);

        holder.tvOrderHash.setText(orderM.increment_id);
        holder.tvDate.setText(orderM.created_date);
        holder.tvShipTo.setText(orderM.ship_to);
        // A currency of "$" and a formatted total of "120.00" give "$ 120.00".
        holder.tvOrderTotal.setText(currency + " " + orderM.formatted_granted_total);
        holder.tvStatus.setText(orderM.status);
        // The listener is set again on each bind so that a recycled row opens the order it now
        // shows, not the one it showed before.
        holder.llPar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // The detail screen gets the order's id and status under the keys "orderId" and
                // "orderStatus".
                intent.putExtra("orderId", orderM.id);
                intent.putExtra("orderStatus", orderM.status);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrderHash;
        TextView tvDate;
        TextView tvShipTo;
        TextView tvOrderTotal;
        TextView tvStatus;
        TextView tvViewOrder;
        LinearLayout llPar;

        public ViewHolder(@NonNull View itemView) {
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
