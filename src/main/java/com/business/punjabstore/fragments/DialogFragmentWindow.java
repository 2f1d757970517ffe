/*
 * Shows delivery days as tabs in a title-less dialog with a transparent background, each tab a
 * page built by DummyPagerAdap from the day list. The list is handed to the constructor and also
 * put into the arguments, and onCreateView reads it back from there. Pages are child fragments of
 * this dialog, so TimeSlotFragment can reach the list and the pager through getParentFragment.
 * Dismissing the dialog tells the host activity to refresh its delivery-time message, so the host
 * must be an ActivityOrderReviewPS.
 */
package com.business.punjabstore.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.business.punjabstore.Adapters.DummyPagerAdap;
import com.business.punjabstore.ModelClasses.DeliveryTimeM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.ActivityOrderReviewPS;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class DialogFragmentWindow
        extends DialogFragment {



    Context context;
    /**
     * Public so that pages rebuilt by the system can read the day list from the dialog.
     */
    public ArrayList<DeliveryTimeM> timeSlots;

    public DialogFragmentWindow() {
    }

    public DialogFragmentWindow(ArrayList<DeliveryTimeM> timeSlots) {
        this.timeSlots = timeSlots;
        // Kept in the arguments too, from which the system builds the dialog again.
        Bundle args = new Bundle();
        args.putSerializable("timeSlots", timeSlots);
        setArguments(args);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_time, container);
        context = getContext();
        // Read from the arguments, not the field, because an instance made with the empty
        // constructor only has the arguments.
        timeSlots = (ArrayList<DeliveryTimeM>) getArguments().getSerializable("timeSlots");
        TabLayout tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        ViewPager vp = view.findViewById(R.id.vp);
        // The child fragment manager makes each page a child of this dialog, which
        // TimeSlotFragment relies on.
        vp.setAdapter(new DummyPagerAdap(getChildFragmentManager(), getContext(), timeSlots, vp));
        tab_layout.setupWithViewPager(vp);

        // Drops the title bar and clears the window background so only the layout's own background
        // shows.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.e("Dialog frag", "onDismiss called==");
        // context was taken in onCreateView; the cast requires the host activity to be
        // ActivityOrderReviewPS.
        ActivityOrderReviewPS activityOrderReviewPS = (ActivityOrderReviewPS) context;
        activityOrderReviewPS.updateDeilevaryTimmingMessage();

    }

}
