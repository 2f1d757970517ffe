/*
 * Builds one row for each configurable option of a product, for ConfigurableProductActivity. A
 * "swatch" option gets a horizontal list driven by ReAdapter. A "dropdown" option gets a spinner
 * whose items are a placeholder followed by the option's value labels. Choosing a spinner item
 * makes that value the only selected one in its option, then asks the activity to check the
 * configuration and update the price. Spinner positions listed in selectedpostions are disabled
 * and drawn in gray.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.ModelClasses.ConfigurableProductOptionM;
import com.business.punjabstore.ModelClasses.ProductM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.ConfigurableProductActivity;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater inflater;
    ProductM productM1;
    LinearLayoutManager layoutManager;
    ConfigurableProductOptionM optionM;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    ArrayAdapter<String> spAdap;
    public ReAdapter myAdap;
    int listPos;
    private static final String TAG = "CustomListAdapter";
    /**
     * The spinner positions that cannot be chosen. The caller's list is kept, so changes made
     * there show on the next drop-down.
     */
    ArrayList<Integer> selectedpostions;
    TextView tv2;

    public CustomListAdapter(Context context, ProductM productM, ArrayList<Integer> selectedpostions) {
        ctx = context;
        productM1 = productM;
        this.selectedpostions = selectedpostions;
        Log.e(TAG, "CustomListAdapter size==" + productM1.configurableProductOptions.size());
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return productM1.configurableProductOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View pView = null;

        // listPos and optionM are fields rewritten on every getView, so they hold the row built
        // last. setSpinnerAdpter reads optionM straight away while it still belongs to this row.
        listPos = position;
        optionM = productM1.configurableProductOptions.get(position);

        if (optionM.inputType.equals("swatch")) {
            // A new view is inflated on every call, and convertView is never reused, because the
            // layout depends on the option's type.
            pView = inflater.inflate(R.layout.swatcher_item, null);
            layoutManager = new LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false);
            recyclerView = pView.findViewById(R.id.recycler_view);
            TextView tv1 = pView.findViewById(R.id.textView);
            tv2 = pView.findViewById(R.id.textView2);
            tv1.setText(optionM.label + ": ");
            recyclerView.setLayoutManager(layoutManager);
            // tv2 and the option's position go to ReAdapter. myAdap ends up pointing at the
            // adapter of the last swatch row built.
            myAdap = new ReAdapter(ctx, optionM, position, tv2, productM1);
            recyclerView.setAdapter(myAdap);
        } else if (optionM.inputType.equals("dropdown")) {
            pView = inflater.inflate(R.layout.dropdown_item, null);
            TextView tv = (TextView) pView.findViewById(R.id.textView);
            ((ConfigurableProductActivity) ctx).spinnerRecyclerview = pView.findViewById(R.id.spinner);
            tv.setText(optionM.label);

            setSpinnerAdpter(listPos, recyclerView);
        }
        return pView;
    }


    public void setSpinnerAdpter(int listPos, RecyclerView parent) {
        ArrayList<String> aa = new ArrayList<String>();

        // Position 0 is the placeholder, so value i sits at spinner position i + 1.
        aa.add("Choose an Option...");
        for (ConfigurableProductOptionM.Value v : optionM.values_al) {
            aa.add(" " + v.label);
        }

        spAdap = new ArrayAdapter<String>(ctx, R.layout.spinner_row, aa) {
            @Override
            public boolean isEnabled(int position) {
                // Positions already selected elsewhere cannot be chosen
                for (int j = 0; j < selectedpostions.size(); j++) {
                    if (position == selectedpostions.get(j))
                        return false;
                }

                return true;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Every drop-down row is reset to black first, because row views are recycled. It
                // is then grayed if its position is blocked.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);

                for (int j = 0; j < selectedpostions.size(); j++) {
                    if (position == selectedpostions.get(j)) {
                        tv.setTextColor(Color.GRAY);
                    }
                }

                return view;
            }
        };
        // attaching data adapter to spinner
        spAdap.setDropDownViewResource(R.layout.spinner_row);
        ((ConfigurableProductActivity) ctx).spinnerRecyclerview.setAdapter(spAdap);
        ((ConfigurableProductActivity) ctx).spinnerRecyclerview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Shifts past the placeholder: picking position 3 selects values_al index 2.
                // Position 0 changes nothing.
                int pos = position - 1;

                if (position > 0) {
                    //clear previous selections
                    for (ConfigurableProductOptionM.Value v : productM1.configurableProductOptions.get(listPos).values_al) {
                        v.isSelected = false;
                    }

                    productM1.configurableProductOptions.get(listPos).values_al.get(pos).isSelected = true;

                    ((ConfigurableProductActivity) ctx).checkConfigurationAvilibility();

                    ((ConfigurableProductActivity) ctx).updatePrice(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
