/*
 * Builds the signed-in user's dashboard: onCreateView binds the layout's views, hides the login
 * bar and both default-address blocks, fills the side drawer with three fixed labels and shows
 * recent orders only where the tablet flag is set. onViewCreated then wires the drawer toggle and
 * the taps that open the address, edit-user, password and order-list screens, and shows the name
 * and email of the shared UserInfoM instance. Results from the edit screens come back through
 * onActivityResult and refresh either the name texts or the address adapter. onAttach must run
 * first, since mCtx feeds the layout manager, the drawer adapter and every Intent.
 */
package com.business.punjabstore.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Adapters.MybaseAdapter;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.ModelClasses.UserInfoM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.ChangePasswordActivity;
import com.business.punjabstore.activities.MyAddressActivity;
import com.business.punjabstore.activities.OrderListActivity;
import com.business.punjabstore.activities.UpdateUserActivity;

import java.util.ArrayList;

public class DashboardFragment extends Fragment {

    /**
     * Request code that tvEdit passes to startActivityForResult and that onActivityResult matches
     * to pick the user-refresh branch.
     */
    public static final int EDIT_USER = 1;
    private static final int ADD_ADDRESS = 3;

    private static final String TAG = "Dashboard";
    Context mCtx;
    DrawerLayout drawerLayout;
    /**
     * Adapter whose address list onActivityResult replaces when an address-edit result arrives.
     */
    public MybaseAdapter myadap;
    ListView drawerList;
    ImageView imvDrawer;
    TextView tvManage, tvName, tvEmail, tvEdit, tvChangePass, tvNews, tvViewAll;
    RecyclerView rvRecOrders;
    RelativeLayout relL1, rel_nav_login;
    LinearLayout llRecent;
    private ArrayList<Object> dashoboard_al = new ArrayList<>();
    Defaults defaults;
    UserInfoM userInfoM;
    FragmentManager fm;
    TextView tv_street1S, tv_phoneS, tv_nameS,
            tv_nameB, tv_con_codeB,
            tv_con_codeS,
            tv_street1B, tv_city_stateS,
            tv_city_stateB,
            tv_phoneB;


    LinearLayout ll_defaultS, ll_defaultB;

    public static DashboardFragment newInstance() {

        return new DashboardFragment();

    }


    public DashboardFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard, container, false);
        defaults = new Defaults();
        fm = getFragmentManager();

        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayout);
        imvDrawer = (ImageView) view.findViewById(R.id.imvDrawer);
        drawerList = (ListView) view.findViewById(R.id.drawerList);
        tvManage = (TextView) view.findViewById(R.id.tvManage);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvChangePass = (TextView) view.findViewById(R.id.tvChangePass);
        tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        tvEdit = (TextView) view.findViewById(R.id.tvEdit);
        rvRecOrders = (RecyclerView) view.findViewById(R.id.rvRecOrders);
        relL1 = (RelativeLayout) view.findViewById(R.id.relL1);
        ll_defaultB = (LinearLayout) view.findViewById(R.id.ll_defaultB);
        ll_defaultS = (LinearLayout) view.findViewById(R.id.ll_defaultS);
        tv_phoneS = (TextView) view.findViewById(R.id.tv_phoneS);
        tv_con_codeS = (TextView) view.findViewById(R.id.tv_con_codeS);
        tv_city_stateS = (TextView) view.findViewById(R.id.tv_city_stateS);
        tv_street1S = (TextView) view.findViewById(R.id.tv_street1S);
        tv_nameS = (TextView) view.findViewById(R.id.tv_nameS);
        tv_nameB = (TextView) view.findViewById(R.id.tv_nameB);
        tv_street1B = (TextView) view.findViewById(R.id.tv_street1B);
        tv_city_stateB = (TextView) view.findViewById(R.id.tv_city_stateB);
        tv_con_codeB = (TextView) view.findViewById(R.id.tv_con_codeB);
        tv_phoneB = (TextView) view.findViewById(R.id.tv_phoneB);
        rel_nav_login = (RelativeLayout) view.findViewById(R.id.rel_nav_login);
        tvNews = (TextView) view.findViewById(R.id.tvNews);
        tvViewAll = (TextView) view.findViewById(R.id.tvViewAll);
        llRecent = (LinearLayout) view.findViewById(R.id.llRecent);

        // These sections start hidden; nothing in this class shows them again.
        rel_nav_login.setVisibility(View.GONE);
        relL1.setVisibility(View.GONE);
        ll_defaultB.setVisibility(View.GONE);
        ll_defaultS.setVisibility(View.GONE);

        // mCtx is already set here because onAttach runs before onCreateView.
        LinearLayoutManager mgr = new LinearLayoutManager(mCtx, LinearLayoutManager.VERTICAL, false);
        rvRecOrders.setLayoutManager(mgr);


        // Drawer labels are fixed strings shown in this order by the platform's single-line list
        // item.
        String stArr[] = {"My Orders", "Change Password", "Logout"};
        ArrayAdapter arrayAdapter = new ArrayAdapter(mCtx, android.R.layout.simple_list_item_1, stArr);
        drawerList.setAdapter(arrayAdapter);

        // recent orders are only shown on tablets
        if (getResources().getBoolean(R.bool.isTablet)) {
            llRecent.setVisibility(View.VISIBLE);
        } else {
            llRecent.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imvDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the start-side drawer: a tap closes it when open and opens it when
                // closed.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();

                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        tvManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, MyAddressActivity.class);
                startActivity(intent);
            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, UpdateUserActivity.class);
                // Sends the instance read by getUserInfo, so that call must have run before any
                // tap.
                intent.putExtra("userInfoM", userInfoM);
                startActivityForResult(intent, EDIT_USER);
            }
        });
        tvChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
        tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mCtx, OrderListActivity.class);
                startActivity(intent);

            }
        });

        // Loads userInfoM before any tap on tvEdit can send it, and shows the loaded user's name
        // and email.
        getUserInfo();
        // With no email loaded the texts keep their layout values instead of being overwritten.
        if (userInfoM.email != null)
            setUpdatedUserInfo(userInfoM);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the layout manager, the drawer adapter and every Intent built in this class.
        mCtx = context;
    }

    private void getUserInfo() {
        // Reads the shared instance instead of copying it, so every call sees the same object.
        userInfoM = UserInfoM.getInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e(TAG, "requestCode===" + requestCode);
        if (requestCode == EDIT_USER) {
            if (resultCode == Activity.RESULT_OK) {

                // With RESULT_OK the edit screen is expected to return the user under the same
                // "userInfoM" key tvEdit sent it under.
                UserInfoM vm = (UserInfoM) data.getSerializableExtra("userInfoM");
                Log.e(TAG, "after contact Updated userInfo==" + vm.lastName);
                setUpdatedUserInfo(vm);
            }
        } else if (requestCode == MybaseAdapter.EDIT_ADDR) {

            if (resultCode == Activity.RESULT_OK) {

                UserInfoM rm = (UserInfoM) data.getSerializableExtra("userInfoM");
                // The position defaults to 0 when absent and is only logged.
                int pos = data.getIntExtra("pos", 0);
                Log.e(TAG, "pos==" + pos);

                ArrayList al = rm.alAddressM;
                Log.e(TAG, "al.size===" + al.size());
                // Replaces the adapter's whole address list with the returned user's list, clears
                // its isDefaultSet flag and redraws it.
                myadap.maddresses = al;
                myadap.isDefaultSet=false;
                myadap.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the shared user each time the screen returns, but does not refresh the name and
        // email texts.
        getUserInfo();
    }

    private void setUpdatedUserInfo(UserInfoM vm) {


        // Joins first and last name with one space, e.g. "Ann" and "Lee" give "Ann Lee".
        tvName.setText(vm.firstName + " " + vm.lastName);
        tvEmail.setText(vm.email);
    }


}
