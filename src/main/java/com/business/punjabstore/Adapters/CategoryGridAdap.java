/*
 * Feeds a grid of categories in which each cell shows a name and an image loaded with Glide. A
 * cell is inflated only when the grid offers no view to reuse, and it is refilled for its position
 * either way. Tapping a cell's card asks the hosting MainActivity to load that category's
 * products. The call passes the category id together with the "category_id" and "category"
 * arguments.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.business.punjabstore.ModelClasses.PSHomeM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.fragments.PSHomeFragment;

import java.util.ArrayList;

public class CategoryGridAdap extends BaseAdapter {

    Context ctx;
    ArrayList<PSHomeM.Category> categories;
    PSHomeFragment fragment;

    public CategoryGridAdap(Context ctx, ArrayList<PSHomeM.Category> categories) {
        this.ctx = ctx;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the category. Callers read the data from the categories list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PSHomeM.Category category = categories.get(position);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view keeps its old children, and the name, image and click listener are all
        // set again below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_category, null);

        ImageView image = convertView.findViewById(R.id.image);
        TextView textView = convertView.findViewById(R.id.textView);
        CardView cardView = convertView.findViewById(R.id.cardView);

        textView.setText(category.cat_name);

        Glide.with(ctx)
                .load(category.cat_img)
                .apply(new RequestOptions().error(R.drawable.ps_brown).placeholder(R.drawable.ps_brown))
                .into(image);

        // ctx must be a MainActivity when the card is tapped. The empty second argument is passed
        // to getProducts as it is.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) ctx).getProducts(category.cat_id, "", "category_id", "category");
            }
        });

        return convertView;
    }
}
