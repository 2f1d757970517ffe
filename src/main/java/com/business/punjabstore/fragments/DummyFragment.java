/*
 * Shows one image page: newInstance stores the image path in the arguments, onCreateView inflates
 * the page and binds the image view, and onActivityCreated has Glide load the path into it. The
 * view must exist before the load, which that order of callbacks gives.
 */
package com.business.punjabstore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.business.punjabstore.R;

public class DummyFragment extends Fragment {
    Context ctx;
    ImageView img_prd_big;
    private static final String TAG = "DummyFragment";

    public static DummyFragment newInstance(String filepath) {
        DummyFragment fragment = new DummyFragment();
        // Each page keeps its own path in its arguments, which also outlive a recreation.
        Bundle args = new Bundle();
        args.putString("filepath", filepath);
        fragment.setArguments(args);
        return fragment;
    }

    public DummyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.img_frag, container, false);
        img_prd_big = (ImageView) view.findViewById(R.id.img_prd_big);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the ps_brown drawable while the image loads and again if loading fails.
        Glide.with(getActivity())
                .load(getArguments().getString("filepath")).
                apply(new RequestOptions().placeholder(R.drawable.ps_brown).error(R.drawable.ps_brown))
                .into(img_prd_big);
    }

}
