/*
 * Shows a user's saved addresses as rows in a ListView and lets each row be edited, and
 * non-default rows deleted. The constructor takes the first element of the passed list as the
 * UserInfoM and copies its alAddressM into maddresses. maddresses drives getCount and every row,
 * while userInfoM.alAddressM is the list edited for the server call and sent to the edit screen.
 * getView binds one address, labels it by its billing and shipping flags, and wires the delete and
 * edit actions. Rows in the two lists are matched by id, not by position. It also sets an item
 * click listener on the parent ListView that toggles a row's height.
 */
package com.business.punjabstore.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.ModelClasses.AddressM;
import com.business.punjabstore.ModelClasses.UserInfoM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.AddEditAddressActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MybaseAdapter extends BaseAdapter {
    private static final String TAG ="MybaseAdapter" ;
    Context ctx;
    /**
     * Only element 0 is read, in the constructor. It must be a UserInfoM or null.
     */
    ArrayList<Object> dashboard_al;
    LayoutInflater inflater;

    /**
     * One flag shared by every row, so a click on any row flips the height used on the next click,
     * whichever row that is.
     */
    boolean isClicked = true;
    /**
     * Reassigned on each getView call, so after binding they point at the most recently inflated
     * row.
     */
    TextView tv_con_code,tv_name,tv_street1,tv_street2,tv_city_state,tv_phone,tv_default,tv_del,tv_edit;
    public static final int EDIT_USER= 1;
    /**
     * Lives as long as the adapter, so the one-time reorder in getView runs once per adapter
     * instance.
     */
    public boolean isDefaultSet = false;
    public static final int EDIT_ADDR= 2;
    /**
     * Display list, filled from userInfoM.alAddressM in the constructor and later replaced or
     * shrunk by getView and delete. It is never refilled from the server response.
     */
    public ArrayList<AddressM> maddresses = new ArrayList<>();
    public UserInfoM userInfoM;
    /**
     * An empty list or a null first element falls back to UserInfoM.getInstance() and leaves
     * maddresses empty, so the list shows no rows. A non-UserInfoM first element throws
     * ClassCastException.
     */
    public MybaseAdapter(Context ctx, ArrayList<Object> dashboard_al) {
        this.dashboard_al=dashboard_al;
        inflater = LayoutInflater.from(ctx);
        this.ctx=ctx;
        if(dashboard_al.size()>0){this.userInfoM = (UserInfoM)dashboard_al.get(0);
            Log.e(TAG, "userInfoM==" + this.userInfoM); }
        if (userInfoM ==  null)
        {   this.userInfoM = UserInfoM.getInstance(); }
        else
        {
            if(this.userInfoM.alAddressM
                    != null)
            {
                maddresses.addAll(this.userInfoM.alAddressM);}
        }
    }

    @Override
    public int getCount() {

        return maddresses.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the AddressM, so callers of getItem get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A new row is inflated on every call and convertView is ignored, so the listeners below
        // always belong to this row's own views.
        v = inflater.inflate(R.layout.list_item, parent, false);
        tv_default = v.findViewById(R.id.tv_default);
        tv_name = v.findViewById(R.id.tv_name);
       tv_street1 = v.findViewById(R.id.tv_street1);
        tv_street2 = v.findViewById(R.id.tv_street2);
        tv_con_code = v.findViewById(R.id.tv_con_code);
        tv_city_state = v.findViewById(R.id.tv_city_state);
        tv_phone = v.findViewById(R.id.tv_phone);
        tv_del = v.findViewById(R.id.tv_del);
        tv_edit = v.findViewById(R.id.tv_edit);
        // A null entry skips all binding and returns the blank inflated row.
        final AddressM addressM= maddresses.get(position);

        if(addressM!=null)
        {
            if(addressM.defaultShipping && addressM.defaultBilling)
            {
                // isDefaultSet lets the reorder run once. After it the first copy is the billing
                // row and the copy inserted after it the shipping row.
                if(!isDefaultSet)
                {
                    tv_default.setText("Default Billing Address");
                    // The returned list becomes what getCount and later binds read.
                    // notifyDataSetChanged makes the ListView rebind every row against it.
                    maddresses = new AddressM().modifyAddresses(maddresses,position);
                    notifyDataSetChanged();
                    isDefaultSet = true;
                }
                else
                {
                    // indexOf uses equals and returns the first match. When the two rows hold
                    // equal entries at 0 and 1, position 0 gives index 0 and the billing label,
                    // and position 1 also gives index 0 and the shipping label.
                    tv_default.setText(maddresses.indexOf(addressM) == position ? "Default Billing Address" : "Default Shipping Address");
                }
            }
            else if (addressM.defaultBilling)
            {
                tv_default.setText("Default Billing Address");
            }
            else if (addressM.defaultShipping)
            {
                tv_default.setText("Default Shipping Address");
            }
           else
            {  tv_default.setText("Additional Address");
                // Only rows with neither default flag show the delete control. Default rows keep
                // whatever visibility the layout gives.
                tv_del.setVisibility(View.VISIBLE);
                tv_del.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "pos====" + position);
                        // The position captured at bind time is used to read maddresses when the
                        // click happens.
                        AddressM addrM = maddresses.get(position);
                        Log.e(TAG, "addrM==" +addrM.id);
                        int addrMPos = 0;
                        // Linear scan by id with ==. The last match wins, and if nothing matches
                        // addrMPos stays 0.
                        for (int i =0; i < userInfoM.alAddressM.size(); i ++)
                        {
                            if (addrM.id ==userInfoM.alAddressM.get(i).id)
                            {
                                addrMPos = i;
                            }
                        }
                        Log.e(TAG, "addrMPos===" +addrMPos);
                        // The entry leaves alAddressM before update() is called. The failure path
                        // below puts it back where it was.
                        final int removedPos = addrMPos;
                        final AddressM removed = userInfoM.alAddressM.remove(addrMPos);
                        userInfoM.update( new FRequestCallback() {
                            @Override
                            public void success(String json) {
                                Log.e(TAG, "success==" +json);
                                // The row is dropped from maddresses by its bind-time position.
                                // The model list is then emptied here, on the callback's thread,
                                // and refilled only inside the posted Runnable.
                                maddresses.remove(position);
                                userInfoM.alAddressM.clear();
                                // Toast and notifyDataSetChanged must run on the UI thread.
                                // Posting to the main looper does that whatever thread calls
                                // success.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ctx, "Address deleted successfully.", Toast.LENGTH_LONG).show();
                                        try {
                                            // The response must be a JSON object with an
                                            // "addresses" array. If parsing fails partway,
                                            // alAddressM keeps only the entries added so far and
                                            // no refresh is requested.
                                            JSONObject addR = new JSONObject(json);
                                            JSONArray addressesJarr = addR.getJSONArray("addresses");
                                            for (int i = 0; i< addressesJarr.length(); i++)
                                            {
                                                AddressM addrr = new AddressM(addressesJarr.getJSONObject(i));
                                                userInfoM.alAddressM.add(addrr);
                                            }

                                            notifyDataSetChanged();


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                            }

                            @Override
                            public void failure(String errorMessage) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Restores the entry at its old index. maddresses is
                                        // untouched here because it is only changed on success.
                                        userInfoM.alAddressM.add(removedPos, removed);
                                        Toast.makeText(ctx, errorMessage, Toast.LENGTH_LONG).show();

                                    }
                                });
                            }
                        }, ctx);
                    }
                });
            }
            tv_name.setText(addressM.firstName + " " + addressM.lastName);

            // street and region are dereferenced without checks, so both must be set on every
            // AddressM.
            String street1 = addressM.street.streetLine1;
            String street2 = addressM.street.streetLine2;

            tv_street1.setText(street1);
            tv_street2.setText(street2);
            tv_con_code.setText(addressM.countryId);
            String rgn = addressM.region.region;

            // A city "A" with region "B" is shown as "A,B", with no space.
            tv_city_state.setText(addressM.city + "," + rgn);
            tv_phone.setText(addressM.telephone);


            tv_edit.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "userInfoM.alAddressM.size=="
                            + userInfoM.alAddressM.size());

                    // The bound AddressM, the whole UserInfoM and the entry's index in alAddressM
                    // go to the edit screen.
                    Intent intent = new Intent(ctx, AddEditAddressActivity.class);
                    intent.putExtra("addressM",
                            addressM);
                    intent.putExtra("UserInfoM", userInfoM);
                    Log.e(TAG, "pos==" + position);
                    AddressM addM = maddresses.get(position);
                    Log.e(TAG, "addM.id==" + addM.id);
                    int addPos = 0;
                    // Same id scan as delete. When no id matches, the "position" extra is 0.
                    for (int i = 0; i < userInfoM.alAddressM.size(); i ++)
                    {
                        Log.e(TAG, "userinfo.add.id==" + userInfoM.alAddressM.get(i).id);
                       if (userInfoM.alAddressM.get(i).id == addM.id)
                       {
                           addPos =i;
                       }
                    }
                    Log.e(TAG, "position==" + addPos);
                    intent.putExtra("position", addPos);
                    ((Activity)ctx).startActivityForResult(intent,
                            EDIT_ADDR);
                }
            }));
        }
        (((ListView)parent)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggle the clicked row between wrapped height and a fixed 100dp height
                if(isClicked)
                {
                    view.setLayoutParams((new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)));
                    isClicked = false;
                }
                else
                {

                    // Converts 100dp to pixels, e.g. a density of 2.0 gives 200.0, truncated to
                    // 200.
                    final float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, ctx.getResources().getDisplayMetrics());

                    view.setLayoutParams((new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, (int)height)));
                    isClicked = true;
                }
            }
        });

        return v;

    }

}
