package com.business.punjabstore.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.business.punjabstore.Adapters.TimeSlotAdap;
import com.business.punjabstore.ModelClasses.DeliveryTimeM;
import com.business.punjabstore.R;

import java.util.ArrayList;

/**
 * One page of the time-slot pager, listing the slots of a single DeliveryTimeM.
 */
public class TimeSlotFragment extends Fragment {
    public static final String ARG_OBJECT = "object";
    ViewPager pager;

    ArrayList<DeliveryTimeM.TimeSlot> timeSlots = new ArrayList<>();
    DeliveryTimeM deliveryTimeM;
    ArrayList<DeliveryTimeM> deliveryTimeMS;

    /**
     * All data arrives through this constructor. The full list and the pager are kept so the
     * adapter can reach the other pages.
     */
    public TimeSlotFragment(ArrayList<DeliveryTimeM.TimeSlot> timeSlots, DeliveryTimeM deliveryTimeM, ArrayList<DeliveryTimeM> deliveryTimeMS, ViewPager pager) {
        this.timeSlots = timeSlots;
        this.deliveryTimeM = deliveryTimeM;
        this.deliveryTimeMS = deliveryTimeMS;
        this.pager = pager;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.timeslot, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {


        // The adapter is built once the view exists. It gets this page's slots plus the full list
        // and the pager.
        RecyclerView rvtimeSlots = (RecyclerView) v.findViewById(R.id.rvtimeSlots);
        rvtimeSlots.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvtimeSlots.setAdapter(new TimeSlotAdap(getContext(), timeSlots, deliveryTimeM, deliveryTimeMS, pager));
    }
}
