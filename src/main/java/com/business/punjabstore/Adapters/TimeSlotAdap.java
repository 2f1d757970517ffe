/*
 * Shows one day's delivery time slots as radio buttons inside a ViewPager page and keeps a single
 * slot selected across all days. A tap clears isSelected on every slot of every DeliveryTimeM in
 * the shared list and marks the tapped slot. It then copies the slot's time and this adapter's day
 * and date into the order review activity's deliveryTiming. Finally it refreshes this list and
 * notifies the pager's adapter.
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
import androidx.viewpager.widget.ViewPager;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.ModelClasses.DeliveryTimeM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.ActivityOrderReviewPS;

import java.util.ArrayList;
import java.util.List;

public class TimeSlotAdap  extends RecyclerView.Adapter<TimeSlotAdap.ViewHolder> {
    Context context;
    private static final String TAG = "TimeSlotAdap";
    List<DeliveryTimeM.TimeSlot> array;
    String currency;
    DeliveryTimeM deliveryTimeM;
    ArrayList<DeliveryTimeM> deliveryTimeMS;
    ViewPager pager;
    /**
     * array holds this day's slots, deliveryTimeM is the day they belong to and deliveryTimeMS
     * holds every day in the pager; the context must be an ActivityOrderReviewPS, because the
     * click handler casts it.
     */
    public TimeSlotAdap(Context context, List<DeliveryTimeM.TimeSlot> array, DeliveryTimeM deliveryTimeM, ArrayList<DeliveryTimeM> deliveryTimeMS, ViewPager pager) {
        this.context = context;
        this.array = array;
        Defaults defaults = new Defaults();
        currency = defaults.getCurrency();
        this.deliveryTimeM = deliveryTimeM;
        this.deliveryTimeMS = deliveryTimeMS;
        this.pager = pager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeslot, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {

        final DeliveryTimeM.TimeSlot slot = array.get(position);

        final String item = slot.time;
        holder.radio.setText(item);
        // The checked state is set in both branches because recycled holders keep the previous
        // row's state.
        if (slot.isSelected){
            holder.radio.setChecked(true);
        }else {
            holder.radio.setChecked(false);
        }

        holder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The loop variables shadow the field deliveryTimeM and the captured slot only
                // inside the loops; after them, slot is the tapped slot again and deliveryTimeM is
                // this adapter's day.
                for (DeliveryTimeM deliveryTimeM : deliveryTimeMS){
                    for (DeliveryTimeM.TimeSlot slot : deliveryTimeM.timeSlots){
                        slot.isSelected = false;
                    }
                }
                slot.isSelected = true;
                ((ActivityOrderReviewPS)context).deliveryTiming.selectedTime = item;
                ((ActivityOrderReviewPS)context).deliveryTiming.selectedDate = deliveryTimeM.date;
                ((ActivityOrderReviewPS)context).deliveryTiming.selectedDay = deliveryTimeM.day;
                // This page is redrawn from the updated flags, and the pager's adapter is notified
                // too, for the pages of other days whose flags were just cleared.
                notifyDataSetChanged();
                pager.getAdapter().notifyDataSetChanged();
            }
        });

    }

    public int getItemCount() {
        return array.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTimeSlot;
        RadioButton radio;
        LinearLayout llPar;

        public ViewHolder(View view) {
            super(view);

            tvTimeSlot = view.findViewById(R.id.tvTimeSlot);
            radio = view.findViewById(R.id.radio);
        }
    }
}
