/*
 * Lets a user add a new address or edit an existing one, with different flows for logged-in users
 * and guests. Whether a bearer token is present decides the mode. Guests get a fixed
 * India/Rajasthan/Bikaner address and a required email, while logged-in users pick a country from
 * a fetched list. After a country is picked, onActivityResult loads its regions into a spinner
 * when there are any, and both the save and update paths read that spinner. Logged-in saves change
 * the address list of the shared UserInfoM singleton, push it with update and rebuild the list
 * from the server reply. Guest saves check the email, request a shipping method and store the
 * address and email in Defaults.
 */
package com.business.punjabstore.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.business.punjabstore.Callbacks.Callback;
import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.ModelClasses.AddressM;
import com.business.punjabstore.ModelClasses.AvailableRegion;
import com.business.punjabstore.ModelClasses.CountryM;
import com.business.punjabstore.ModelClasses.Region;
import com.business.punjabstore.ModelClasses.UserInfoM;
import com.business.punjabstore.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEditAddressActivity extends BaseActivity{

    private static final String TAG = "AddEditAddressActivity";
    /**
     * Request code for the country picker, matched in onActivityResult.
     */
    private static final int REQUEST_COUNTRY = 1;

    Context context;
    UserInfoM userInfoM;
    AddressM addressM;
    EditText ed_fname,ed_lname,ed_phone,ed_zip,ed_email;
    EditText ed_street1,ed_street2,ed_city,ed_company;
    EditText ed_state;
    CheckBox chk_defship ,chk_defbill;
    TextView ed_country;
    TextView tv_company,tv_email,tv_Zip;
    Button but_save,but_update;
    ProgressBar progressBar;
    CountryM countryM;
    public boolean isdailogOpenOnce = false;
    /**
     * Copied into the address as its default flags; in this class they are only ever set to true,
     * from the two checkboxes.
     */
    boolean billingCheck = false, shippingCheck = false;
    Defaults defaults;
    Spinner sp_state;
    /**
     * Regions of the picked country, in the same order as the spinner rows, so a spinner position
     * indexes straight into this list.
     */
    ArrayList<AvailableRegion> regions;
    /**
     * Stays empty until a country is picked; while empty, logged-in validation fails and the edit
     * path keeps the address's existing country.
     */
    String countryIDVal = "";
    Region region;
    /**
     * Form values captured by saveAddress before validation, because checkValidation reads these
     * fields rather than the views.
     */
    String fName, lName, phNo, streetAdd1, streetAdd2, cityVal, stateVal, zipVal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_edit_address);
        // Registers this activity as the static context that BaseActivity hands out through
        // getCtx.
        setCtx(this);

        context = this;
        userInfoM = UserInfoM.getInstance();
        defaults  = new Defaults();
        // init must run first, since getAllCountries uses progressBar and ed_country, which init
        // binds.
        init();
        getAllCountries();

    }

    /**
     * Binds the views, applies the guest or logged-in layout, then fills the form from the intent.
     * A "userInfoM" extra means add mode with the names prefilled. An "addressM" extra means edit
     * mode, with a listener on the update button. With neither extra, the buttons keep their
     * layout defaults.
     */
    private void init(){
        tv_company = findViewById(R.id.tv_company);
        tv_email = findViewById(R.id.tv_email);
        tv_Zip = findViewById(R.id.tv_Zip);
        ed_country = findViewById(R.id.ed_country);
        ed_state = findViewById(R.id.ed_state);
        sp_state = findViewById(R.id.sp_state);
        ed_fname = findViewById(R.id.ed_fname);
        ed_lname = findViewById(R.id.ed_lname);
        ed_company = findViewById(R.id.ed_company);
        ed_phone = findViewById(R.id.ed_phone);
        ed_street1 = findViewById(R.id.ed_street1);
        ed_street2 = findViewById(R.id.ed_street2);
        ed_city = findViewById(R.id.ed_city);
        ed_zip = findViewById(R.id.ed_zip);
        ed_email = findViewById(R.id.ed_email);
        chk_defship = findViewById(R.id.chk_defship);
        chk_defbill = findViewById(R.id.chk_defbill);
        but_save = findViewById(R.id.but_save);
        but_update = findViewById(R.id.but_update);
        progressBar = findViewById(R.id.progressBar);

        // Needs the views bound above, since it changes their visibility and text.
        showhideforGuestcheckout();

        // Only the presence of this extra is checked; the names come from the UserInfoM singleton,
        // not from the extra's value.
        if (getIntent().hasExtra("userInfoM")){
            Log.e(TAG,"userInfoM==="+userInfoM);
            if(userInfoM != null) {
                ed_fname.setText(userInfoM.firstName);
                ed_lname.setText(userInfoM.lastName);
            }
            but_save.setVisibility(View.VISIBLE);
            but_update.setVisibility(View.GONE);

        }else if (getIntent().hasExtra("addressM")){

            // The address being edited; the update listener overwrites its fields in place before
            // sending it.
            final AddressM addrM = (AddressM) getIntent().getSerializableExtra("addressM");
            // Shows the raw country id until a country is picked, at which point onActivityResult
            // puts the country name here.
            ed_country.setText(addrM.countryId);
            ed_state.setText(addrM.region.region);
            ed_city.setText(addrM.city);
            ed_street1.setText(addrM.street.streetLine1);
            ed_street2.setText(addrM.street.streetLine2);
            ed_phone.setText(addrM.telephone);
            ed_zip.setText(addrM.postCode);
            ed_fname.setText(addrM.firstName);
            ed_lname.setText(addrM.lastName);
            but_save.setVisibility(View.GONE);
            but_update.setVisibility(View.VISIBLE);
            Log.e(TAG,"addrM.defaultShipping=="+addrM.defaultShipping+",,billig==="+addrM.defaultBilling);

            // Default flags are shown only for logged-in users; guests have these checkboxes
            // hidden.
            if( Constants.checkifBearerTokenpresent(context)){
                if (addrM.defaultShipping && addrM.defaultBilling){
                    chk_defship.setChecked(true);
                    chk_defbill.setChecked(true);
                }else if(addrM.defaultShipping) {
                    chk_defship.setChecked(true);
                }else if (addrM.defaultBilling){
                    chk_defbill.setChecked(true);
                }else {
                    chk_defship.setChecked(false);
                    chk_defbill.setChecked(false);
                }
            }
            but_update.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    addrM.firstName = ed_fname.getText().toString();
                    addrM.lastName = ed_lname.getText().toString();
                    addrM.telephone = ed_phone.getText().toString();
                    // Keeps the original country id unless a different country was picked on this
                    // screen.
                    addrM.countryId = countryIDVal.equals("") ? addrM.countryId : countryIDVal;
                    addrM.street.streetLine1 = ed_street1.getText().toString();
                    addrM.street.streetLine2 = ed_street2.getText().toString();
                    addrM.postCode = ed_zip.getText().toString();
                    addrM.city = ed_city.getText().toString();
                    // The typed state is written first and is replaced below by the spinner's
                    // region when a region list is showing.
                    addrM.region.region = ed_state.getText().toString();
                    // The spinner is made visible only by onActivityResult after a non-empty
                    // region list arrives, so the spinner positions line up with regions.
                    if (sp_state.getVisibility() == View.VISIBLE) {
                        AvailableRegion region1 = regions.get(sp_state.getSelectedItemPosition());
                        addrM.region = new Region(region1.id, region1.code, region1.name);
                    }

                    // Logged-in users send the whole user to the server; guests get country "IN"
                    // and go through the email check and shipping-method request.
                    if(Constants.checkifBearerTokenpresent(context)) {
                        updateAddress(0, addrM);
                    }else {
                        addrM.countryId = "IN";
                        guestAddressSaveUpdate(addrM);
                    }
                }
            });
        }
    }

    /**
     * The list index comes from the "position" intent extra, defaulting to 0. The method writes
     * the checkbox flags into the address and places it in the shared list, appending in add mode
     * and replacing at that index otherwise. It then sends the user with update. On success it
     * rebuilds the list from the reply and returns the user plus "pos" as the result.
     */
    private void updateAddress(int position, AddressM m){

        final int finalPos = getIntent().getIntExtra("position",0);
        Log.e(TAG, "pos===" + finalPos);
        if (chk_defship.isChecked()) {
            shippingCheck = true;
        }
        if (chk_defbill.isChecked()) {
            billingCheck = true;
        }

        m.defaultBilling = billingCheck;
        m.defaultShipping = shippingCheck;
        Log.e(TAG,"addrM.defaultBilling=="+m.defaultBilling);
        Log.e(TAG,"addrM.defaultShipping=="+m.defaultShipping);

        // From the edit path the intent carries "addressM", so set replaces the entry at finalPos;
        // for example position 2 replaces the third address. An index past the end makes
        // ArrayList.set throw.
        if (getIntent().hasExtra("userInfoM")) {
            userInfoM.alAddressM.add(m);
        }
        else {
            userInfoM.alAddressM.set(finalPos, m);
        }

        progressBar.setVisibility(View.VISIBLE);
        // The callbacks post to the main looper before touching any views.
        userInfoM.update(new FRequestCallback() {
            @Override
            public void success(final String json) {
                Log.e(TAG, "success==" + json);
                // The local list is cleared here and refilled on the main thread from the reply's
                // "addresses" array, so the server's list replaces whatever was sent.
                userInfoM.alAddressM.clear();

                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        try {
                            JSONObject jObj = new JSONObject(json);
                            JSONArray jsonArray = jObj.getJSONArray("addresses");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                AddressM m1  =  new AddressM(jsonObject);
                                userInfoM.alAddressM.add(m1);
                            }
                            Intent intent = new Intent();
                            intent.putExtra("userInfoM", userInfoM);
                            intent.putExtra("pos", finalPos);
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void failure(final String errorMessage) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(AddEditAddressActivity.this, errorMessage, Toast.LENGTH_LONG).show();

                    }
                });
            }
        }, this);
    }

    /**
     * A bearer token means logged in: the default checkboxes show, the email field hides and the
     * location fields can be edited. Otherwise country, state and city are set to fixed values and
     * locked, and the stored guest email is filled in. The website id is then fetched and passed
     * to userInfoM.init while the progress bar shows. This runs from both init and onResume, so
     * guests refetch the website id on every resume.
     */
    private void showhideforGuestcheckout(){
        if(Constants.checkifBearerTokenpresent(this)){
            chk_defship.setVisibility(View.VISIBLE);
            chk_defbill.setVisibility(View.VISIBLE);

            tv_email.setVisibility(View.GONE);
            ed_email.setVisibility(View.GONE);
            ed_city.setEnabled(true);
            ed_country.setEnabled(true);
            ed_state.setEnabled(true);
        }else {
            chk_defship.setVisibility(View.GONE);
            chk_defbill.setVisibility(View.GONE);
            tv_email.setVisibility(View.VISIBLE);
            ed_email.setVisibility(View.VISIBLE);
            // Stays visible until either getWebsiteId callback posts the hide.
            progressBar.setVisibility(View.VISIBLE);
            ed_country.setText("India");
            ed_state.setText("Rajasthan");
            ed_state.setEnabled(false);
            ed_country.setEnabled(false);
            ed_city.setText("Bikaner");
            ed_city.setEnabled(false);

            ed_email.setText(defaults.getGuestEmail());
            userInfoM.getWebsiteId(new FRequestCallback() {
                @Override
                public void success(String s) {
                    // init runs on the callback's thread; only the progress bar change is posted
                    // to the main thread.
                    userInfoM.init(s);
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    });
                }
                @Override
                public void failure(String s) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            },context);
        }

    }

    /**
     * Country tapping is wired up only after the countries load, so the picker never opens with an
     * empty CountryM. On failure the error is only logged: the progress bar stays visible and the
     * field gets no click listener.
     */
    private void getAllCountries(){
        progressBar.setVisibility(View.VISIBLE);
        countryM = new CountryM();
        countryM.getCountries(new Callback() {
            @Override
            public void success() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        ed_country.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AddEditAddressActivity.this,CountriesActivity.class);
                                // Hands the loaded countries to CountriesActivity; its reply is
                                // read in onActivityResult under REQUEST_COUNTRY.
                                intent.putExtra("CountryM",countryM);
                                startActivityForResult(intent,REQUEST_COUNTRY);
                            }
                        });
                    }
                });

            }
            @Override
            public void failure(String s) {
                Log.e(TAG,"failure=="+s);
            }
        },this);
    }



    /**
     * Closes the screen without setting a result.
     */
    public void doCancel(View view) {
        finish();
    }


    /**
     * Reads the form, validates it and builds the region. With a visible spinner, the region comes
     * from the chosen AvailableRegion; otherwise it is the typed text with id "0" and an empty
     * code. Logged-in users get the new address appended to the shared list and sent with update.
     * On success the list is rebuilt from the reply, a toast is shown and userInfoM is returned.
     * Guests get the address rebuilt with a fixed region and country and sent through
     * guestAddressSaveUpdate.
     */
    public void saveAddress(View view) {

        fName = ed_fname.getText().toString();
        lName = ed_lname.getText().toString();
        phNo = ed_phone.getText().toString();
        streetAdd1 = ed_street1.getText().toString();
        streetAdd2 = ed_street2.getText().toString();
        cityVal = ed_city.getText().toString();
        zipVal = ed_zip.getText().toString();
        Log.e(TAG, "visbile==" + sp_state.getVisibility() + "..sp_state.getSelectedItemPosition()===== " + sp_state.getSelectedItemPosition());
        // checkValidation stops at the first empty required field and marks it.
        if (checkValidation()) {

            if (sp_state.getVisibility() == View.VISIBLE) {
                // stateVal takes the spinner's label, while the region keeps the id and code of
                // the same position in regions.
                stateVal = sp_state.getSelectedItem().toString();
                AvailableRegion region1 = regions.get(sp_state.getSelectedItemPosition());
                Log.e(TAG, "inside if region1.id && region1.code====" + region1.id + ",," + region1.code + "region1.name== " + region1.name);
                region = new Region(region1.id, region1.code, region1.name);


            } else {

                stateVal = ed_state.getText().toString();
                region = new Region("0", "", stateVal);
            }

            if (chk_defship.isChecked()) {
                shippingCheck = true;
            }
            if (chk_defbill.isChecked()) {
                billingCheck = true;
            }

            addressM = new AddressM(fName,lName,phNo,streetAdd1,streetAdd2,cityVal,region,zipVal,countryIDVal,billingCheck,shippingCheck);
            // Appended before the request is made. The failure path below removes it again as the
            // last element; the guest branch removes it at once.
            userInfoM.alAddressM.add(addressM);

            progressBar.setVisibility(View.VISIBLE);

            if(Constants.checkifBearerTokenpresent(this))
                userInfoM.update(new FRequestCallback() {
                    @Override
                    public void success(final String json) {

                        // Cleared on the callback's thread, then refilled on the main thread from
                        // the reply's "addresses" array.
                        userInfoM.alAddressM.clear();

                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                try {
                                    JSONObject jObj = new JSONObject(json);
                                    JSONArray jsonArray = jObj.getJSONArray("addresses");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        AddressM m  =  new AddressM(jsonObject);
                                        userInfoM.alAddressM.add(m);
                                    }

                                    // The toast and result are reached only if the whole reply
                                    // parses; otherwise the activity stays open.
                                    Toast.makeText(AddEditAddressActivity.this,"Address added successfully.", Toast.LENGTH_LONG).show();

                                    Intent intent = new Intent();
                                    intent.putExtra("userInfoM", userInfoM);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void failure(final String errorMessage) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                userInfoM.alAddressM.remove(userInfoM.alAddressM.size() - 1);
                                Toast.makeText(AddEditAddressActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }, this);
            else {
                userInfoM.alAddressM.remove(addressM);
                // Guests always get this region and country "IN", whatever the form holds,
                // matching the locked fields set in showhideforGuestcheckout.
                Region guestRegion = new Region("540","RJ", "Rajasthan");
                addressM = new AddressM(fName,lName,phNo,streetAdd1,streetAdd2,cityVal,guestRegion,zipVal,"IN",billingCheck,shippingCheck);
                guestAddressSaveUpdate(addressM);
            }
        }
    }

    /**
     * The email must be non-empty and pass Constants.isEmailValid before any request is made. An
     * empty field gets the mandatory-field message and an invalid one gets the valid-email
     * message. In both cases the field takes focus and nothing is sent.
     */
    private void guestAddressSaveUpdate(AddressM addressM){

        if (!ed_email.getText().toString().isEmpty()) {
            if (Constants.isEmailValid(ed_email.getText().toString())) {
                getShippingMethods(addressM,ed_email.getText().toString());
            } else {
                ed_email.setError("Please enter a valid email.");
                ed_email.requestFocus();
            }
        } else {
            ed_email.setError(getResources().getString(R.string.all_madatory));
            ed_email.requestFocus();
        }
    }

    /**
     * Requests a shipping method for the address, passing the email read from the field. On
     * success the address and email are stored in Defaults and the screen finishes with RESULT_OK
     * and an empty intent. On failure only the progress bar is hidden, so the user can retry.
     */
    public void getShippingMethods(final AddressM addressM, final String guestEmailId) {

        progressBar.setVisibility(View.VISIBLE);
        addressM.getShippingMethod(new Callback() {
            @Override
            public void success() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        defaults.setGusetAddress(addressM);
                        defaults.setGusetEmailId(guestEmailId);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void failure(String s) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        },this, ed_email.getText().toString());

    }



    /**
     * Reads the picker's "name", "country_id" and "regions" extras. A non-empty region list swaps
     * the free-text state for a spinner whose rows are the region names in list order; for example
     * three regions give rows 0 to 2, matching regions 0 to 2. An empty list brings the text field
     * back.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_COUNTRY && resultCode==RESULT_OK) {
            String name = data.getStringExtra("name");
            String id = data.getStringExtra("country_id");
            Log.e(TAG, "name==" + name + ",,id===" + id);
            ed_country.setText(name);
            // Clears any mandatory-field error that checkValidation left on the country field.
            ed_country.setError(null);
            countryIDVal = id;
            regions = data.getParcelableArrayListExtra("regions");
            if (regions.size() > 0) {
                ed_state.setVisibility(View.GONE);
                sp_state.setVisibility(View.VISIBLE);
                ArrayList<String> stateList = new ArrayList<String>();
                for (int i = 0; i < regions.size(); i++) {
                    stateList.add(regions.get(i).name);
                }
                ArrayAdapter adapter = new ArrayAdapter(this,R.layout.spinner_row,stateList);
                sp_state.setAdapter(adapter);
            }else {
                ed_state.setVisibility(View.VISIBLE);
                sp_state.setVisibility(View.GONE);
            }
        }
    }

    private boolean checkValidation(){

        if (phNo.isEmpty()) {
            ed_phone.setError(getResources().getString(R.string.all_madatory));
            ed_phone.requestFocus();
            return false;
        } else if (countryIDVal.equals("") && Constants.checkifBearerTokenpresent(context)) {
            ed_country.setError(getResources().getString(R.string.all_madatory));
            ed_country.requestFocus();
            return false;
        } else if (streetAdd1.isEmpty()){
            ed_street1.setError(getResources().getString(R.string.all_madatory));
            ed_street1.requestFocus();
            return false;
        }  else if (cityVal.isEmpty()) {
            if (Constants.checkifBearerTokenpresent(context)) {
                ed_city.setError(getResources().getString(R.string.all_madatory));
                ed_city.requestFocus();
                return false;
            }
            return true;
        }else if (zipVal.isEmpty()) {
            ed_zip.setError(getResources().getString(R.string.all_madatory));
            ed_zip.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Re-applies the guest or logged-in layout on every resume, so a token gained elsewhere shows
     * up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showhideforGuestcheckout();
    }
}
