/*
 * Shows the user's record and saved addresses in one list, and keeps that list current as the edit
 * screens return. onCreate binds the views and starts prepareListData. That method fetches the
 * user info, stores its customer id through Defaults, and on the main thread builds a
 * MybaseAdapter over a list holding that user. The floating button opens AddEditAddressActivity to
 * add an address. onActivityResult writes what the edit screens send back straight into the
 * adapter's fields, so each of its branches needs myadap to exist first.
 */
package com.business.punjabstore.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.business.punjabstore.Adapters.MybaseAdapter;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.ModelClasses.AddressM;
import com.business.punjabstore.ModelClasses.UserInfoM;
import com.business.punjabstore.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class MyAddressActivity extends BaseActivity {
    private static final String TAG = "Dashboard";
    ListView listView;
    Context mCtx;
    ProgressBar progressBar;
    UserInfoM userInfoM;
    private MybaseAdapter myadap;
    private FloatingActionButton fab;
    ImageView im_back, im_cart;
    TextView tv_badge, tv_title;

    /**
     * Backing list for the adapter; prepareListData adds the single UserInfoM object to it, so
     * after the one load started in onCreate it holds one entry.
     */
    private ArrayList<Object> dashoboard_al = new ArrayList<>();

    /**
     * Request code for adding an address from the button; it must differ from
     * MybaseAdapter.EDIT_USER and EDIT_ADDR so onActivityResult can tell the three results apart.
     */
    private final static int ADD_ADDRESS = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        setCtx(this);
        mCtx = this;

        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        im_back = (ImageView) findViewById(R.id.im_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.profile));
        tv_badge = (TextView) findViewById(R.id.tv_badge);
        im_cart = (ImageView) findViewById(R.id.im_cart);
        im_cart.setVisibility(View.INVISIBLE);
        tv_badge.setVisibility(View.INVISIBLE);

        // Single choice mode lets the list keep at most one checked row.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setSelection(0);

        prepareListData();

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mCtx, AddEditAddressActivity.class);
                // The editor gets the same user object the list shows; if the button is tapped
                // before the response arrives, that object has not yet had initWithJSON applied.
                intent.putExtra("userInfoM", userInfoM);
                startActivityForResult(intent, ADD_ADDRESS);
            }
        });
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void prepareListData() {
        progressBar.setVisibility(View.VISIBLE);

        // The object from getInstance is filled in place by initWithJSON, then put in the list and
        // handed to the editor, so all three refer to one instance.
        userInfoM = UserInfoM.getInstance();
        userInfoM.getInfo(new FRequestCallback() {
            @Override
            public void success(final String response) {

                Log.e(TAG, "callback success===" + response);
                userInfoM.initWithJSON(response);
                // Stores the customer id from the response through Defaults; OrderHistoryActivity
                // reads a customer id back through Defaults.getCustomerId.
                new Defaults().setCustomerId(userInfoM.customerId);

                dashoboard_al.add(userInfoM);

                // View changes are posted to the main looper so they run on the UI thread,
                // whichever thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);

                        myadap = new MybaseAdapter(mCtx, dashoboard_al);
                        listView.setAdapter(myadap);
                    }
                });
            }

            @Override
            public void failure(final String errorMessage) {
                // On failure only the spinner is hidden and the message shown; no adapter is ever
                // set, so onActivityResult skips every later result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(mCtx, errorMessage, Toast.LENGTH_LONG).show();
                    }
                });

            }
        }, MyAddressActivity.this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "requestCode===" + requestCode);
        // 1: contact edited, 2: address added or edited from the list
        if (requestCode == MybaseAdapter.EDIT_USER) {
            if (resultCode == RESULT_OK && myadap != null) {
                UserInfoM userInfo = (UserInfoM) data.getSerializableExtra("userInfoM");

                Log.e(TAG, "after contact Updated userInfo==" + userInfo.lastName);
                // Before the list has loaded myadap is null and the loading list brings the change.
                // Otherwise only the adapter's user record is swapped and the view redrawn.
                myadap.userInfoM = userInfo;
                myadap.notifyDataSetChanged();

            }
        } else if (requestCode == MybaseAdapter.EDIT_ADDR) {

            if (resultCode == RESULT_OK && myadap != null) {
                UserInfoM newuserInfoM = (UserInfoM) data.getSerializableExtra("userInfoM");

                int pos = data.getIntExtra("pos", 0);
                Log.e(TAG, "pos==" + pos);
                ArrayList<AddressM> al = newuserInfoM.alAddressM;
                Log.e(TAG, "al.size===" + al.size());
                // The whole address list from the returned user replaces the adapter's list, and
                // isDefaultSet is cleared before the redraw; no single row is patched by the
                // logged position.
                myadap.maddresses = al;
                myadap.isDefaultSet = false;
                myadap.notifyDataSetChanged();
            }
        } else if (requestCode == ADD_ADDRESS) {
            // A new address comes back as a full user record too, and is handled with the same
            // list swap as an edit, without a position extra.
            if (resultCode == RESULT_OK && myadap != null) {
                UserInfoM newuserInfoM = (UserInfoM) data.getSerializableExtra("userInfoM");

                ArrayList<AddressM> al = newuserInfoM.alAddressM;
                myadap.maddresses = al;
                myadap.isDefaultSet = false;
                myadap.notifyDataSetChanged();
            }
        }
    }
}
