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

    public TimeSlotFragment() {
    }

    /**
     * All data arrives through this constructor. The full list and the pager are kept so the
     * adapter can reach the other pages; the arguments keep the day's place in the list.
     */
    public TimeSlotFragment(ArrayList<DeliveryTimeM.TimeSlot> timeSlots, DeliveryTimeM deliveryTimeM, ArrayList<DeliveryTimeM> deliveryTimeMS, ViewPager pager) {
        this.timeSlots = timeSlots;
        this.deliveryTimeM = deliveryTimeM;
        this.deliveryTimeMS = deliveryTimeMS;
        this.pager = pager;

        Bundle args = new Bundle();
        args.putInt(ARG_OBJECT, deliveryTimeMS.indexOf(deliveryTimeM));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.timeslot, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        // A page the system builds again takes its day, the days and the pager from its dialog.
        if (pager == null) {
            DialogFragmentWindow dialog = (DialogFragmentWindow) getParentFragment();
            deliveryTimeMS = dialog.timeSlots;
            deliveryTimeM = deliveryTimeMS.get(getArguments().getInt(ARG_OBJECT));
            timeSlots = deliveryTimeM.timeSlots;
            pager = dialog.getView().findViewById(R.id.vp);
        }

        // The adapter is built once the view exists. It gets this page's slots plus the full list
        // and the pager.
        RecyclerView rvtimeSlots = (RecyclerView) v.findViewById(R.id.rvtimeSlots);
        rvtimeSlots.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvtimeSlots.setAdapter(new TimeSlotAdap(getContext(), timeSlots, deliveryTimeM, deliveryTimeMS, pager));
    }
}
