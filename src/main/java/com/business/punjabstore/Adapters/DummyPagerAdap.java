/*
 * Pages through delivery days, one TimeSlotFragment per day. Each fragment gets that day's slots,
 * the whole day list and the pager. Tab titles show a short day name above the date, reformatted
 * from dd-MM-yyyy to day and short month. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page instead of keeping the old fragments.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.business.punjabstore.ModelClasses.DeliveryTimeM;
import com.business.punjabstore.fragments.TimeSlotFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DummyPagerAdap extends FragmentStatePagerAdapter {

    Context context;
    ArrayList<DeliveryTimeM> timeSlots = new ArrayList<>();
    ViewPager pager;

    public DummyPagerAdap(@NonNull FragmentManager fm, Context context, ArrayList<DeliveryTimeM> timeSlots, ViewPager pager) {
        super(fm);
        this.context = context;
        this.timeSlots = timeSlots;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        return timeSlots.size();
    }

    @NonNull
    @Override
    public CharSequence getPageTitle(int position) {
        DeliveryTimeM deliveryTimeM = timeSlots.get(position);

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date date = sdf.parse(deliveryTimeM.date);
            // One formatter does both jobs: it parses with the input pattern, then switches to the
            // output pattern. The trailing space stays in the title.
            sdf.applyPattern("d MMM ");

            String date1 = sdf.format(date);

            String dayName = "";
            // "Today" is shown whole in capitals. Any other day is cut to its first three letters,
            // so "Monday" reads MON.
            if (deliveryTimeM.day.equalsIgnoreCase("Today")) {
                dayName = deliveryTimeM.day.toUpperCase();
            } else {
                dayName = deliveryTimeM.day.substring(0, 3).toUpperCase();
            }

            return dayName + "\n" + date1 + "";

        } catch (ParseException e) {
            // A date that does not match dd-MM-yyyy falls back to the raw day and date on one
            // line.
            e.printStackTrace();
            return deliveryTimeM.day + " " + deliveryTimeM.date;
        }

    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return new TimeSlotFragment(timeSlots.get(position).timeSlots, timeSlots.get(position), timeSlots, pager);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
