/*
 * Lists a customer's orders, one card each with order number, date, recipient, total and status,
 * and opens OrderDetailActivity for the order whose view link is tapped. The currency symbol is
 * read once when the adapter is built and prefixed to every total.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.ModelClasses.OrderM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.OrderDetailActivity;

import java.util.List;

public class MyOrderListAdap extends RecyclerView.Adapter<MyOrderListAdap.ViewHolder> {
    private static final String TAG = "MyOrderListAdap";
    Context context;
    List<OrderM> orders;
    String currency;
    public MyOrderListAdap(Context context, List<OrderM> orders) {
        this.context = context;
        this.orders = orders;
        Defaults defaults=new Defaults();
        this.currency=defaults.getCurrency();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_myorders, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // The card shows increment_id as the order number, while the tap passes the separate id
        // field.
        final OrderM orderM = orders.get(position);
        viewHolder.tvOrderHash.setText(orderM.increment_id);
        viewHolder.tvDate.setText(orderM.created_at);
        viewHolder.tvShipTo.setText(orderM.ship_to);
        // The total is the currency, a space, then the order's preformatted total; with currency
        // "Rs" and total "250.00" it reads "Rs 250.00".
        viewHolder.tvOrderTotal.setText(currency+" "+orderM.formatted_granted_total);
        viewHolder.tvStatus.setText(orderM.status);
        // The listener is set on each bind so it captures this row's OrderM; the detail screen
        // gets only its id and status as "orderId" and "orderStatus" extras, not the whole object.
        viewHolder.tvViewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId",orderM.id);
                intent.putExtra("orderStatus",orderM.status);
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Holds the six text views of an order card, found once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvOrderHash, tvDate, tvShipTo, tvOrderTotal, tvStatus, tvViewOrder;


        public ViewHolder(View itemView) {
            super(itemView);
            tvOrderHash = itemView.findViewById(R.id.tvOrderHash);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvShipTo = itemView.findViewById(R.id.tvShipTo);
            tvOrderTotal = itemView.findViewById(R.id.tvOrderTotal);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvViewOrder = itemView.findViewById(R.id.tvViewOrder);
        }
    }
}
