/*
 * Shows the signed-in customer's account page: name, email, mobile number, default billing and
 * shipping addresses and, on tablets, recent orders. onCreate binds views, hides the data-driven
 * sections and wires the click handlers. Each onResume calls getUserInfo, whose success callback
 * parses the response, stores the customer id and name in Defaults, then fills the views on the
 * main thread and calls getOrders, which reads that stored id. So orders are always requested
 * after user info succeeds. Results from the edit screens come back through onActivityResult,
 * which updates the name, email or address adapter.
 */
package com.business.punjabstore.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.Adapters.MybaseAdapter;
import com.business.punjabstore.Adapters.RecentOrdersAdap;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.ModelClasses.AddressM;
import com.business.punjabstore.ModelClasses.OrderM;
import com.business.punjabstore.ModelClasses.UserInfoM;
import com.business.punjabstore.R;

import java.util.ArrayList;

public class DashboardActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Views whose names end in S are filled from the default shipping address, and those ending in
     * B from the default billing address.
     */
    TextView tvName,tvViewAll,tvNews,tvEdit,tvMobNo,tvManage,tvEmail,tv_con_codeS,tv_phoneS,tv_city_stateS,tv_street1S;
    TextView tv_con_codeB,tv_phoneB,tv_city_stateB,tv_street1B,tv_nameS,tv_nameB,tvChangePass;
    DrawerLayout drawerLayout;
    ListView drawerList;
    ImageView imvDrawer,im_back;
    UserInfoM userInfoM;
    RelativeLayout rel_nav_login,relL1;
    LinearLayout ll_defaultS,ll_defaultB;
    Defaults defaults;
    RecyclerView rvRecOrders;
    /**
     * Request code passed to startActivityForResult for the edit-user screen and matched in
     * onActivityResult; it must differ from MybaseAdapter.EDIT_ADDR because both are case labels
     * in the same switch.
     */
    public static final int EDIT_USER = 1;
    private static final int ADD_ADDRESS = 3;
    private MybaseAdapter myadap;
    private static final String TAG = "Dashboard";
    ProgressBar progressBar;
    Context mCtx;
    LinearLayout llRecent;
    /**
     * Each successful user-info fetch appends the user object here.
     */
    private ArrayList<Object> dashoboard_al = new ArrayList<>();
    String from = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        setCtx(this);
        mCtx = this;
        // Null when the launching intent carries no "from" extra.
        from = getIntent().getStringExtra("from");
        defaults = new Defaults();
        im_back = findViewById(R.id.im_back);
        drawerLayout = findViewById(R.id.drawerLayout);
        imvDrawer = findViewById(R.id.imvDrawer);
        drawerList = findViewById(R.id.drawerList);
        tvManage = findViewById(R.id.tvManage);
        tvName = findViewById(R.id.tvName);
        tvChangePass = findViewById(R.id.tvChangePass);
        tvEmail = findViewById(R.id.tvEmail);
        tvEdit = findViewById(R.id.tvEdit);
        tvMobNo = findViewById(R.id.tvMobNo);
        rvRecOrders = findViewById(R.id.rvRecOrders);
        relL1 = findViewById(R.id.relL1);
        ll_defaultB = findViewById(R.id.ll_defaultB);
        ll_defaultS = findViewById(R.id.ll_defaultS);
        tv_phoneS = findViewById(R.id.tv_phoneS);
        tv_con_codeS = findViewById(R.id.tv_con_codeS);
        tv_city_stateS = findViewById(R.id.tv_city_stateS);
        tv_street1S = findViewById(R.id.tv_street1S);
        tv_nameS = findViewById(R.id.tv_nameS);
        tv_nameB = findViewById(R.id.tv_nameB);
        tv_street1B = findViewById(R.id.tv_street1B);
        tv_city_stateB = findViewById(R.id.tv_city_stateB);
        tv_con_codeB = findViewById(R.id.tv_con_codeB);
        tv_phoneB = findViewById(R.id.tv_phoneB);
        rel_nav_login = findViewById(R.id.rel_nav_login);
        tvNews = findViewById(R.id.tvNews);
        tvViewAll = findViewById(R.id.tvViewAll);
        llRecent = findViewById(R.id.llRecent);
        progressBar = findViewById(R.id.progressBar);
        // These sections start hidden and are shown only after the matching data arrives in
        // getUserInfo or getOrders.
        rel_nav_login.setVisibility(View.GONE);
        relL1.setVisibility(View.GONE);
        ll_defaultB.setVisibility(View.GONE);
        ll_defaultS.setVisibility(View.GONE);


        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mCtx,LinearLayoutManager.VERTICAL,false);
        rvRecOrders.setLayoutManager(layoutManager);

        // Fixed drawer labels, rendered with the platform's single-line list row.
        String[] arr = {"My Orders","Change Password","Logout"};
        ArrayAdapter myadap = new ArrayAdapter(mCtx,android.R.layout.simple_list_item_1,arr);

        drawerList.setAdapter(myadap);
        // isTablet is a boolean resource, so the recent-orders block appears only on
        // configurations that set it true.
        if(getResources().getBoolean(R.bool.isTablet)){
            llRecent.setVisibility(View.VISIBLE);
        }else{
            llRecent.setVisibility(View.GONE);
        }


        imvDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles the start-side drawer: it closes it if open, otherwise opens
                // it.
                if(drawerLayout.isDrawerOpen(Gravity.START)){
                    drawerLayout.closeDrawers();
                }else{
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        tvManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mCtx, MyAddressActivity.class);
                startActivity(i);
            }
        });
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mCtx, UpdateUserActivity.class);
                // The current user object goes to the edit screen, and the edited copy comes back
                // under EDIT_USER.
                i.putExtra("userInfoM",userInfoM);
                startActivityForResult(i,EDIT_USER);
            }
        });
        tvChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mCtx, ChangePasswordActivity.class);
                startActivity(i);
            }
        });
        tvNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userInfoM is assigned at the start of getUserInfo during onResume, but its email
                // is filled only once that fetch succeeds. Both callbacks post their toast to the
                // main looper because views may only be touched on the main thread.
                userInfoM.subscribeNewsLetter(new FRequestCallback() {
                    @Override
                    public void success(String response) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mCtx,"Subscribed Successfully.",Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void failure(final String errorMsg) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mCtx,errorMsg,Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                },userInfoM.email,DashboardActivity.this);
            }
        });
        tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mCtx,OrderListActivity.class);
                startActivity(i);
            }
        });


    }

    /**
     * Inflates the sidemenu menu into a popup anchored at the given view and sends item clicks to
     * onMenuItemClick.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.sidemenu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * Fetches the order list for the customer id that getUserInfo stored in Defaults, so it is
     * called only from that method's success path. Both outcomes hide the spinner that getUserInfo
     * showed.
     */
    private void getOrders() {
        final OrderM orderM = new OrderM();
        orderM.getOrderList(new FRequestCallback() {
            @Override
            public void success(String response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        Log.e(TAG,"orderM.orders.size()=="+orderM.orders.size());
                        // The list is attached and its section shown only when there is at least
                        // one order; with zero orders relL1 stays GONE.
                        if(orderM.orders.size() > 0){
                            RecentOrdersAdap adap = new RecentOrdersAdap(mCtx,orderM.orders);
                            rvRecOrders.setAdapter(adap);
                            relL1.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }

            @Override
            public void failure(String errorMsg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed order fetch only hides the spinner and shows no message.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });

            }
        },defaults.getCustomerId(),this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Shows the spinner, then requests the user's details from the UserInfoM singleton. The
     * spinner is hidden here on failure, or later by getOrders on the success path.
     */
    private void getUserInfo(){
        progressBar.setVisibility(View.VISIBLE);
        userInfoM = UserInfoM.getInstance();
        userInfoM.getInfo(new FRequestCallback() {
            @Override
            public void success(String response) {
                // The response must be parsed before the fields below are read; the customer id is
                // saved so getOrders can use it.
                userInfoM.initWithJSON(response);
                defaults.setCustomerId(userInfoM.customerId);
                defaults.setUserName(userInfoM.firstName+" "+userInfoM.lastName);
                dashoboard_al.add(userInfoM);

                // View updates are posted to the main looper because the callback is not assumed
                // to run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The order request starts first so it runs while the views are filled.
                        getOrders();
                        tvName.setText(userInfoM.firstName + " "+userInfoM.lastName);
                        tvEmail.setText(userInfoM.email);
                        // The mobile number comes from Defaults rather than from this response.
                        tvMobNo.setText(defaults.getMobileNumber());
                        // Any address flagged as default shows in its section. If several carry
                        // the same flag, the last one in the list wins, and one address can fill
                        // both sections.
                        if(userInfoM.alAddressM.size() > 0) {

                            for (AddressM addressM:userInfoM.alAddressM) {
                                if(addressM.defaultBilling){
                                    tv_nameB.setText(addressM.firstName+" "+addressM.lastName);
                                    tv_phoneB.setText(addressM.telephone);
                                    tv_city_stateB.setText(addressM.city+" "+addressM.region.region);
                                    tv_con_codeB.setText(addressM.countryId);
                                    tv_street1B.setText(addressM.street.streetLine1+" "+addressM.street.streetLine2);
                                    ll_defaultB.setVisibility(View.VISIBLE);

                                }
                                if(addressM.defaultShipping){
                                    tv_nameS.setText(addressM.firstName+" "+addressM.lastName);
                                    tv_phoneS.setText(addressM.telephone);
                                    // Shipping joins city and region with a comma, while billing
                                    // uses a space.
                                    tv_city_stateS.setText(addressM.city + "," + addressM.region.region);
                                    tv_con_codeS.setText(addressM.countryId);
                                    tv_street1S.setText(addressM.street.streetLine1+" "+addressM.street.streetLine2);
                                    ll_defaultS.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }
                });
            }

            @Override
            public void failure(final String errorMsg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(mCtx,errorMsg,Toast.LENGTH_LONG).show();
                    }
                });

            }
        },this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Only RESULT_OK results are handled; a cancelled edit leaves the screen as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.e(TAG,"requestCode==="+requestCode);
        switch (requestCode){
            // Only the name and email views are refreshed from the returned object.
            case EDIT_USER:
                if (resultCode == Activity.RESULT_OK) {
                    UserInfoM userInfoM = (UserInfoM) data.getSerializableExtra("userInfoM");
                    Log.e(TAG,"after contact Updated userInfo=="+userInfoM.lastName);
                    setUpdatedUserInfo(userInfoM);
                }
                break;
            // The adapter's address list is replaced with the returned one, isDefaultSet is
            // cleared and the list is redrawn. pos defaults to 0 and is only logged.
            case MybaseAdapter.EDIT_ADDR:
                if (resultCode == Activity.RESULT_OK) {
                    UserInfoM updatedInfo = (UserInfoM) data.getSerializableExtra("userInfoM");
                    int pos = data.getIntExtra("pos",0);
                    Log.e(TAG,"pos=="+pos);
                    ArrayList<AddressM> al = updatedInfo.alAddressM;
                    Log.e(TAG,"al.size==="+al.size());
                    myadap.maddresses = al;
                    myadap.isDefaultSet = false;
                    myadap.notifyDataSetChanged();
                }
                break;

        }



    }


    /**
     * Refetches on every return to the screen so that changes made in other screens appear. On
     * Android, onActivityResult runs before onResume, so this fetch follows and overwrites those
     * partial updates.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();

    }

    private void setUpdatedUserInfo(UserInfoM userInfoM){
        tvName.setText(userInfoM.firstName + " "+userInfoM.lastName);
        tvEmail.setText(userInfoM.email);
    }

    /**
     * Only the My Orders item is handled here; returning false for the others lets the menu's
     * default handling take them.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.myOrders) {
            startActivity(new Intent(mCtx, OrderHistoryActivity.class));
            return true;
        } else {
            return false;
        }
    }


}
