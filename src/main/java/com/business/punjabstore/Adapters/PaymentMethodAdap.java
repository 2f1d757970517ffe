/*
 * Shows payment methods as a single-choice radio list whose selection lives in each
 * PaymentMethodM's isSelected flag. Tapping anywhere on a row clears the flag on every method,
 * sets it on the tapped one and rebinds the whole list, so the radio buttons follow the flags. The
 * flags are written into the list passed to the constructor, so whoever holds that list can read
 * the chosen method from it.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.ModelClasses.PaymentMethodM;
import com.business.punjabstore.R;

import java.util.List;

public class PaymentMethodAdap  extends RecyclerView.Adapter<PaymentMethodAdap.ViewHolder> {
    private static final String TAG = "PaymentMethodAdap";

    List<PaymentMethodM> paymentMethodMS ;
    Context context;

    public PaymentMethodAdap( Context context,List<PaymentMethodM> paymentMethodMS) {
        this.context = context;
        this.paymentMethodMS = paymentMethodMS;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_method, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final PaymentMethodM paymentMethodM = paymentMethodMS.get(position);

        holder.tvPaymentName.setText(paymentMethodM.title);

        // The checked state is set both ways, since a recycled holder may still carry another
        // row's check.
        if (paymentMethodM.isSelected == true) {
            holder.rdPay.setChecked(true);
        }
        else {
            holder.rdPay.setChecked(false);
        }


        // A new listener is set on every bind and captures this row's model, so a tap always
        // selects the method currently shown in the row.
        holder.llPar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (PaymentMethodM pm : paymentMethodMS) {
                    pm.isSelected = false;
                }
                paymentMethodM.isSelected = true;
                // Rebinding every row unchecks the method that was selected before.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return paymentMethodMS.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvPaymentName;
        RadioButton rdPay;
        LinearLayout llPar;
        public ViewHolder(View view) {
            super(view);
            tvPaymentName = view.findViewById(R.id.tvPaymentName);
            llPar = view.findViewById(R.id.llPar);
            rdPay = view.findViewById(R.id.rdPay);
        }
    }


}
