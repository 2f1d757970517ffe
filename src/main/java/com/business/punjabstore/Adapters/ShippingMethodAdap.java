/*
 * Lists shipping methods as radio rows and keeps at most one of them marked selected through each
 * ShippingMethodM's isSelected flag. Binding draws the radio from that flag. A tap clears the flag
 * on every method, sets it on the tapped one and redraws the whole list, so the caller reads the
 * choice back from the same list it passed in.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.ModelClasses.ShippingMethodM;
import com.business.punjabstore.R;

import java.util.ArrayList;
import java.util.List;

public class ShippingMethodAdap extends RecyclerView.Adapter<ShippingMethodAdap.ViewHolder> {
    Context context;
    private Context ctx;
    List<ShippingMethodM> shippingMethodMS;
    boolean isSelected;
    private ArrayList<Integer> list;
    private static final String TAG = "AboutCategoryAdap";

    public ShippingMethodAdap(Context context, List<ShippingMethodM> shippingMethodMS) {
        this.context = context;
        this.shippingMethodMS = shippingMethodMS;
        currency = new Defaults().getCurrency();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipping_method, parent, false);
        return new ViewHolder(view);
    }

    String currency;
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ShippingMethodM methodM = shippingMethodMS.get(position);
        holder.tvMethod.setText(methodM.methodTitle);
        holder.tvRate.setText(methodM.carrierTitle);
        // The radio's label is the currency, a space and the method's amount: amount 50 with
        // currency C shows "C 50".
        holder.rdPrice.setText(currency+" "+methodM.amount);
        // Both branches set the checked state because holders are recycled; a row reused from a
        // selected method would otherwise stay checked.
        if (methodM.isSelected){
            holder.rdPrice.setChecked(true);
        }else {
            holder.rdPrice.setChecked(false);
        }
        holder.relPar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing every flag before setting the tapped one keeps the selection single;
                // notifyDataSetChanged then rebinds all rows, so the radio that was checked before
                // is drawn unchecked.
                for (int i=0; i<shippingMethodMS.size(); i++){
                    shippingMethodMS.get(i).isSelected = false;
                }
                methodM.isSelected = true;
                notifyDataSetChanged();
            }
        });

    }


    @Override
    public int getItemCount() {
        return shippingMethodMS.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMethod, tvRate;
        RadioButton rdPrice;
        RelativeLayout relPar;

        public ViewHolder(View view) {
            super(view);

            tvMethod = view.findViewById(R.id.tvMethod);
            tvRate = view.findViewById(R.id.tvRate);
            rdPrice = view.findViewById(R.id.rdPrice);
            relPar = view.findViewById(R.id.relPar);
        }
    }
}
