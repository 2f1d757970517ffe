/*
 * Pages through banner images, one page per URL. Each page inflates a layout, has Glide load its
 * URL into the image view, is added to the pager's container, and is itself returned as the page
 * key.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.business.punjabstore.R;

import java.util.ArrayList;

public class BannerPagerAdap extends PagerAdapter {
    private static final String TAG = "BannerPagerAdap";
    private Context context;
    private LayoutInflater layoutInflater;
    ArrayList<String> bannerImages;
    public BannerPagerAdap(Context context, ArrayList<String> bannerImages) {
        this.context=context;
        this.bannerImages = bannerImages;
        this.layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return bannerImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The identity check works because instantiateItem returns the page view itself as its
        // key.
        return view==object;
    }



    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view=layoutInflater.inflate(R.layout.item_viewpager,container,false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        Glide.with(context)
                .load(bannerImages.get(position))
                .apply(new RequestOptions())
                .into(imageView);
        // The pager does not add the page itself, so it must be added here before it is returned.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page that instantiateItem added for this position.
        container.removeView((ImageView) object);
    }
}
