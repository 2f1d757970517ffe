/*
 * Shows a product grid for a menu, category or search selection and requests more pages as the
 * user scrolls to the end. The host calls getProducts with an id, a query and a type. That call
 * builds a SearchM, resets to page 1 and calls callApi, which calls searchM.nextPage. On success,
 * page 1 installs a new GridAdap, while later pages only notify it. The scroll listener asks for
 * the next page when the last item is on screen and no request is in flight. The fragment depends
 * on a MainActivity host for its cart model and its back navigation. The cart icon and badge open
 * CartActivity, and the badge shows the cart count from Defaults.
 */
package com.business.punjabstore.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Adapters.GridAdap;
import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.ModelClasses.SearchM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.CartActivity;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.SearchActivity;

public class CategoryFragment extends Fragment {

    private static final String TAG = "CategoryFragment";
    Context ctx;
    SearchM searchM;
    public RecyclerView recyclerView;
    GridAdap cusAdap;
    FragmentManager fm;
    /**
     * Created up front, so the isCartfragmnetloaded checks in getProducts and onResume always have
     * an instance to read.
     */
    public MyCartFragment myCartFragment = new MyCartFragment();

    ImageView im_cart,im_back;
    LinearLayout ll_search;
    TextView tv_badge;
    GridLayoutManager gridLayoutManager;
    CartM cartM;
    Defaults defaults;
    ProgressBar progressBar;
    /**
     * page is the last page number requested and starts at 1. totalProducts is the product count
     * after the last successful response. isLoading is true while a request is running.
     */
    int page=1,totalProducts=0;
    boolean isLoading=false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.categories,container,false);
        defaults = new Defaults();
        recyclerView=v.findViewById(R.id.gridView);
        im_cart=v.findViewById(R.id.im_cart);
        ll_search=v.findViewById(R.id.ll_search);
        tv_badge=v.findViewById(R.id.tv_badge);
        im_back=v.findViewById(R.id.im_back);
        progressBar=v.findViewById(R.id.progressBar);

        // ctx is assigned in onAttach, which runs before onCreateView, so it holds the activity
        // here. The column count comes from the col_no integer resource.
        gridLayoutManager = new GridLayoutManager(ctx,this.getResources().getInteger(R.integer.col_no),GridLayoutManager.VERTICAL,false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        fm=getFragmentManager();
        // The host must be MainActivity. Its cart model is read once, each time the view is
        // created.
        cartM = ((MainActivity)ctx).cartM;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The end is reached when the first visible position plus the visible child count
                // reaches the item count. For example, 42 items with item 36 first and 6 visible
                // gives 36 + 6 = 42, so it triggers. The >= 0 check rules out the -1 returned when
                // nothing is laid out.
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int pastVisibleItemCount = gridLayoutManager.findFirstVisibleItemPosition();

                if ((visibleItemCount + pastVisibleItemCount) >= totalItemCount && pastVisibleItemCount >=0){
                    // Assumes 42 products per page, rounding up. totalCount 100 gives 3, so page
                    // moves from 1 to 3 and then stops. totalCount 41 gives 1, so no further page
                    // is requested.
                    int pageCount=(searchM.totalCount + 41) / 42;
                    // A request goes out only if the loaded count is still within the server
                    // total, a later page exists and nothing is loading. With page 2 and a
                    // pageCount of 3, page 3 is requested.
                    if (totalProducts<=searchM.totalCount && page < pageCount && !isLoading){
                        Log.e(TAG, "onScrolled: "+pageCount );
                        page++;
                        Log.e(TAG,"curentPage===  "+page);
                        callApi(page);
                    }

                }

            }
        });

        return v;
    }


    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ctx=activity;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        defaults = new Defaults();
        // Listeners are attached here because the views already exist once onCreateView has
        // returned.
        im_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oepnCartActivity();
            }
        });

        tv_badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oepnCartActivity();
            }
        });

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, SearchActivity.class);
                ctx.startActivity(intent);
            }
        });

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).hideShowFragment(CategoryFragment.this,MainActivity.psHomeFragment );
                MainActivity.active = MainActivity.psHomeFragment;

                MainActivity.psHomeFragment.getCartItems();

                if (MainActivity.psHomeFragment.myCartFragment!=null)
                    MainActivity.psHomeFragment.myCartFragment.closefragment();
            }
        });
        // Sets only the badge text; updateBadge also forces the badge visible.
        setBadgeCount();
    }

    /**
     * Always replaces myCartFragment. The transaction is committed and the loaded flag set only
     * when cartM is non-null.
     */
    private void loadCartFrag() {
        myCartFragment = new MyCartFragment();
        myCartFragment.setContext(this.getContext());
        myCartFragment.setTvBadge(tv_badge);
        Bundle bundle = new Bundle();
        if (cartM!= null) {
            bundle.putSerializable("cartM", cartM);
            myCartFragment.setArguments(bundle);
            myCartFragment.isCartfragmnetloaded = true;
            fm.beginTransaction().replace(R.id.fLayout, myCartFragment).addToBackStack(null).commit();
        }
    }

    private void oepnCartActivity() {
        Intent intent = new Intent(ctx, CartActivity.class);
        intent.putExtra("cartM",cartM);
        startActivity(intent);
    }

    /**
     * A type of "menu" or "category" passes false as the last SearchM argument; any other type
     * passes true. The grid stays invisible until a non-empty result arrives. Any open cart
     * fragment is closed first.
     */
    public void getProducts(String id, String query,Context ctx, String type) {
        Log.e(TAG,"id===="+id+"ctx==="+ctx);
        recyclerView.setVisibility(View.INVISIBLE);

        if (myCartFragment.isCartfragmnetloaded)
            myCartFragment.closefragment();
        if (type.equals("menu") || type.equals("category"))
            searchM = new SearchM(ctx,query,id+"",false);
        else
            searchM = new SearchM(ctx,query,id+"",true);
        // Starting from page 1 with an empty product list makes callApi take its page-1 branch and
        // create a new adapter for the new selection.
        page=1;
        searchM.products.clear();
        Log.e(TAG," after clear searchM.products.size()==="+searchM.products.size());
        callApi(page);


    }

    private void callApi(int pageNumber) {
        progressBar.setVisibility(View.VISIBLE);
        // Set until this page answers, so scrolling on at the end asks for no further page.
        isLoading=true;
        //fetch product data
        searchM.nextPage(new Callback() {
            @Override
            public void success() {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.INVISIBLE);
                        isLoading=false;
                        Log.e(TAG,"searchM.products.size()==="+searchM.products.size());
                        // The adapter is given searchM.products itself, so later pages appear
                        // after notifyDataSetChanged without building a new adapter. totalProducts
                        // follows that list's size.
                        totalProducts=searchM.products.size();
                        // An empty result shows the empty-search toast and leaves the grid hidden,
                        // as getProducts left it.
                        if (searchM.products.size()==0){
                            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.empty_search),Toast.LENGTH_LONG).show();
                        }
                        else {
                            recyclerView.setVisibility(View.VISIBLE);
                            //Bind views; a further page extends the grid in place
                            if (pageNumber==1) {
                                cusAdap=new GridAdap(ctx,searchM.products);
                                recyclerView.setAdapter(cusAdap);
                            } else
                                cusAdap.notifyDataSetChanged();
                        }

                    }
                });

            }

            @Override
            public void failure(String errorMessage) {
                Log.e(TAG,"inside failure");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        // Clearing the flag here lets the next scroll to the end send another
                        // request after a failure.
                        isLoading=false;
                        Toast.makeText(ctx,errorMessage,Toast.LENGTH_SHORT).show();
                    }
                });

            }
        },pageNumber,ctx);

    }

    public void updateBadge(){
        int bucketCount = defaults.getCartCount();
        Log.e(TAG,"bucketCount=="+bucketCount);
        // Unlike setBadgeCount, this makes the badge visible as well as updating its count.
        tv_badge.setVisibility(View.VISIBLE);
        tv_badge.setText(String.valueOf(bucketCount));

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG,"fragments on Resume called");
        // Any cart fragment still marked as loaded is closed when the fragment resumes.
        if (myCartFragment.isCartfragmnetloaded) {
            myCartFragment.closefragment();
        }
    }

    private void setBadgeCount(){
        int bucketCount = defaults.getCartCount();
        Log.e(TAG,"bucketCount=="+bucketCount);
        tv_badge.setText(String.valueOf(bucketCount));
    }
}
