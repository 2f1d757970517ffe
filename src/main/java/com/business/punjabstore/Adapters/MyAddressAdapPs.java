/*
 * Shows the customer's addresses as a single-choice radio list on the order review screen.
 * Selection is kept in each AddressM's isSelected flag rather than in the adapter: a row is
 * checked exactly when its flag is set. Tapping a row clears every flag, sets its own, asks
 * ActivityOrderReviewPS for shipping methods for that address, then redraws all rows.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.ModelClasses.AddressM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.ActivityOrderReviewPS;

import java.util.ArrayList;

public class MyAddressAdapPs extends RecyclerView.Adapter<MyAddressAdapPs.ViewHolder> {
    private Context mContext;
    private ArrayList<AddressM> list;

    public MyAddressAdapPs(Context mContext, ArrayList<AddressM> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_my_detail_item, viewGroup, false);
        // This runs whenever a row view is created and marks the first address selected while
        // none is, so the list opens with a choice already made and keeps a later one. An empty
        // list selects nothing.
        boolean chosen = false;
        for (AddressM addressM : list) {
            chosen = chosen || addressM.isSelected;
        }
        if (list.size() > 0 && !chosen) {
            list.get(0).isSelected = true;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        final AddressM addressM = list.get(i);

        viewHolder.radioAddressTitle.setText(addressM.firstName+" "+addressM.lastName);
        // Joins city, both street lines, region code, country id and post code; e.g. "Leeds", "1
        // High St", "Flat 2", "WY", "GB", "LS1" gives "Leeds, 1 High St Flat 2, WY GB LS1".
        String address= addressM.city+
                ", "+addressM.street.streetLine1+" "+addressM.street.streetLine2+
                ", "+addressM.region.regionCode+
                " "+addressM.countryId+
                " "+addressM.postCode;
        viewHolder.tvAddress.setText(address);

        // Both branches are needed because a recycled row may still be checked from the address it
        // showed before.
        if (addressM.isSelected) {
            viewHolder.radioAddressTitle.setChecked(true);
        } else {
            viewHolder.radioAddressTitle.setChecked(false);
        }

        viewHolder.ll_par.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside the loop addressM names each list entry; after it, the name again refers
                // to the tapped row's address captured from onBindViewHolder.
                for (AddressM addressM : list) {
                    addressM.isSelected = false;
                }
                // Clearing all flags first leaves exactly this row selected; the next line's cast
                // requires the adapter's context to be ActivityOrderReviewPS.
                addressM.isSelected = true;
                ((ActivityOrderReviewPS) mContext).getShippingMethods(addressM);
                // Rebinding every row clears the radio of the previously chosen address.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAddress;
        private RadioButton radioAddressTitle;
        LinearLayout ll_par;

        public ViewHolder(View itemView) {
            super(itemView);
            radioAddressTitle = itemView.findViewById(R.id.radioAddressTitle);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            ll_par = itemView.findViewById(R.id.ll_par);
        }
    }

}
