/*
 * Shows the values of one configurable product option as tappable labels, with the selected value
 * in the accent color and the rest in black. Selection is kept in each value's isSelected flag
 * inside optionM. A tap moves the selection to the tapped value, passes the tapped position to the
 * activity's selectedChildPosition and hands the result to updatePrice, then rebinds this list.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.ModelClasses.ConfigurableProductOptionM;
import com.business.punjabstore.ModelClasses.ProductM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.ConfigurableProductActivity;

public class ReAdapter extends RecyclerView.Adapter<ReAdapter.ViewHolder> {
    private static final String TAG = "ReAdapter";

    /**
     * The option whose values_al list supplies one row per value; this adapter reads and writes
     * those values' flags.
     */
    ConfigurableProductOptionM optionM;
    Context ctx;
    ReAdapter adapCtx;
    TextView tv2;
    ProductM productM1;
    int listPos;

    public ReAdapter(Context ctx,ConfigurableProductOptionM optionM, int listPos , TextView tv2, ProductM productM1) {
        this.ctx = ctx;
        this.optionM= optionM;
        this.listPos= listPos;
        this.adapCtx = this;
        this.tv2 = tv2;
        this.productM1= productM1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_hsv, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Each row binds the value at the same index of values_al.
        ConfigurableProductOptionM.Value value = optionM.values_al.get(position);
        ConfigurableProductOptionM.OptionContentType contentType = value.type;

        // Label, color and the default selection are applied only when the value has a content
        // type; a value with a null type keeps its view's current text and color.
        if (contentType !=null){
            if(value.isAvailable && value.isSelected) {
                holder.text.setText(value.label);
            }
            else if (!value.isAvailable){

            }
            // Constants.lodingFirstTime is a static flag shared across adapters. The first bind
            // that reaches here marks this option's first value selected and clears the flag, so
            // later binds and other options get no default until the flag is set again.
            if (Constants.lodingFirstTime){
                optionM.values_al.get(0).isSelected = true;
                Constants.lodingFirstTime = false;
            }
            // If this bind is for position 0, the default just set is on this same value and shows
            // in the accent color at once; at other positions it appears once row 0 is bound
            // again.
            if (value.isSelected) {
                holder.text.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
            }

            else {
                holder.text.setTextColor(ctx.getResources().getColor(R.color.black));
            }
            holder.text.setText(value.label);

        }

        // image swatches get no extra handling
        if (contentType !=null && (contentType.toString().equals("image") )){


        }

        // The divider is hidden after the last value and shown after the others, as holders are
        // reused.
        if (position == getItemCount()-1) {
            holder.vertical_line.setVisibility(View.INVISIBLE);
        } else {
            holder.vertical_line.setVisibility(View.VISIBLE);
        }

        // ctx must be a ConfigurableProductActivity or the cast throws. updatePrice gets the
        // child that has the values selected once this tap is applied.
        holder.text.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is cleared within this option only, so each option keeps one selected
                // value. Only this adapter is refreshed afterwards.
                for (ConfigurableProductOptionM.Value  optionValue: optionM.values_al){
                    optionValue.isSelected = false;
                }


                // Marks only the value at the tapped index, and the break ends the scan there.
                for (int i = 0; i < optionM.values_al.size(); i++) {
                    ConfigurableProductOptionM.Value valueTemp1 = optionM.values_al.get(i);
                    if (position == i) {
                        valueTemp1.isSelected = true;
                        break;
                    }
                }
                ((ConfigurableProductActivity)ctx).updatePrice(((ConfigurableProductActivity)ctx).selectedChildPosition(position));
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {

        // One row per value of this option.
        return optionM.values_al.size();
    }

    /**
     * Converts dp to pixels by screen density, rounding to the nearest pixel: 3 dp at density 1.5
     * gives 3 × 1.5 + 0.5 = 5.0, so 5 px.
     */
    public int dpsToPixel(int dps){
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int)(dps * scale + 0.5f);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        ImageView image;
        FrameLayout frame;
        View vertical_line;


        public ViewHolder(View view) {
            super(view);
            // Only the label and the divider are looked up; image and frame are not assigned here.
            text = view.findViewById(R.id.tv_swatcher);
            vertical_line = view.findViewById(R.id.vertical_line);

        }
    }


}
