/*
 * Shows one image page from a path kept in its arguments, with Glide loading it into the image
 * view while the view is built. The context for Glide comes from onAttach, which runs before
 * onCreateView.
 */
package com.business.punjabstore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.business.punjabstore.R;

public class ImageFragment extends Fragment {
    Context ctx;
    ImageView img_prd_big;
    private static final String TAG = "ImageFragment";

    public static ImageFragment newInstance(String filepath) {
        ImageFragment fragment = new ImageFragment();
        // Each page keeps its own path in its arguments, which also outlive a recreation.
        Bundle args = new Bundle();
        args.putString("filepath", filepath);
        fragment.setArguments(args);
        return fragment;
    }

    public ImageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.img_frag, container, false);
        img_prd_big = (ImageView) view.findViewById(R.id.img_prd_big);

        // The load starts before the view is returned, using ctx set in onAttach; ps_brown shows
        // while loading and if the load fails.
        Glide.with(ctx)
                .load(getArguments().getString("filepath")).
                apply(new RequestOptions().placeholder(R.drawable.ps_brown).error(R.drawable.ps_brown))
                .into(img_prd_big);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * Logs the given URL; the page's image comes from its arguments alone.
     */
    public void setFragmentImage(String imgUrl) {
        Log.e(TAG,"setFragmentImage== "+ imgUrl);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored for Glide, which onCreateView uses to start the image load.
        ctx = context;
    }
}
