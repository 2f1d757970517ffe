/*
 * Keeps the user's token, customer id, cart ids, guest details, currency and update-prompt state
 * in the SharedPreferences file named by API.pref_name. The constructor opens that file, so
 * separate instances share the same values. Setters persist at once and getters re-read the file
 * instead of fields. HTTP.execute reads the token here on every request, and alert stores the
 * skipped update version here.
 */
package com.business.punjabstore.Callbacks;

import android.content.Context;
import android.content.SharedPreferences;

import com.business.punjabstore.Connections.API;
import com.business.punjabstore.ModelClasses.AddressM;
import com.business.punjabstore.activities.BaseActivity;
import com.business.punjabstore.activities.MainActivity;
import com.google.gson.Gson;

public class Defaults {
    /**
     * Set by setBearerToken but not read in this class; getBearerToken returns the stored copy.
     */
    public String bearerToken;
    private final static String TAG = "Defaults";
    SharedPreferences prefs;

    /**
     * Prefers MainActivity's context and falls back to BaseActivity's. If that throws, the
     * exception is only printed and prefs stays null, so every method except getCurrency would
     * then throw NullPointerException.
     */
    public Defaults() {
        try {
            Context appContext = MainActivity.getAppCtx();
            if (appContext != null) {
                this.prefs = appContext.getSharedPreferences(API.pref_name, Context.MODE_PRIVATE);
            } else {
                this.prefs = BaseActivity.getCtx().getSharedPreferences(API.pref_name, Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBearerToken(String bearerToken) {
        this.bearerToken = bearerToken;
        // commit writes synchronously, so the token is stored before a later request reads it.
        prefs.edit().putString("bearerToken", bearerToken).commit();
    }

    public void setPlaystoreVersion(String versionPlayStore)
    {
        prefs.edit().putString("playstoreversion", versionPlayStore).commit();
    }

    public void setSkipBolleanForPlaystoreVersion(String SkipBolleanForPlaystoreVersion)
    {
        prefs.edit().putString("skip", SkipBolleanForPlaystoreVersion).commit();
    }

    public String getPlaystoreVersion()
    {
        // Stays 0.0.0 until a version is stored, for example by the Skip button of
        // alert.show_update_skip_specific.
        return prefs.getString("playstoreversion","0.0.0");
    }

    public String getSkip()
    {
        // Holds the text YES or NO rather than a boolean, and is NO until Skip stores YES.
        return prefs.getString("skip","NO");
    }
    public String getBearerToken() {
        return prefs.getString("bearerToken","");
    }

    public void setCustomerId(int customerId) {
        prefs.edit().putInt("customerId", customerId).commit();
    }

    public int getCustomerId() {
        return prefs.getInt("customerId", 0);
    }

    public void setCurrency(String currency) {
        prefs.edit().putString("currency", currency).commit();
    }

    public String getCurrency() {
        // This is the only getter that tolerates a null prefs. An open file with no currency
        // stored still yields an empty string, not the fixed symbol.
        if(prefs != null) {
            return prefs.getString("currency", "");
        }else {
            return "\u20B9";
        }
    }

    /**
     * Removes every key, including the token, customer id and cart ids.
     */
    public void clearPreferences(){prefs.edit().clear().commit();}
    public void setCartCount(int cartCount) {
        // apply writes asynchronously, unlike the commit used by most setters here.
        prefs.edit().putInt("cartCount", cartCount).apply();
    }

    public int getCartCount() {
        return prefs.getInt("cartCount", 0);
    }

    public String getCartId() {
        return prefs.getString("cartId", "");
    }

    public void clearCartId() {
        prefs.edit().remove("cartId").apply();
    }
    public String getMobileNumber() {
        return prefs.getString("mobileNo","");
    }
    public String getUserName() {
        return prefs.getString("userName","");
    }

    public void setUserName(String userName) {
        prefs.edit().putString("userName",userName).commit();
    }
    public void setMobileNumber(String number) {
        prefs.edit().putString("mobileNo",number).commit();
    }

    public void setGuestCartId(String guest_cart_id) {
        // The key must stay identical in getGuestcartId, or ids already stored can no longer be
        // read.
        prefs.edit().putString("guset_cart_id", guest_cart_id).commit();
    }

    public void setCartId(String cartId) {
        prefs.edit().putString("cartId",cartId).commit();
    }

    public String getGuestcartId() {
        return prefs.getString("guset_cart_id","");
    }

    public void setGusetAddress(AddressM addressM) {
        String json = new Gson().toJson(addressM);
        prefs.edit().putString("gusetAddress", json).commit();
    }

    public AddressM getGusetAddress() {
        String json = prefs.getString("gusetAddress", "");
        // When nothing is stored, Gson parses the empty string to null, so callers must handle a
        // null address.
        return new Gson().fromJson(json, AddressM.class);

    }
    public void setGusetEmailId(String gusetEmailId) {
        prefs.edit().putString("guestEmailId",gusetEmailId).commit();
    }

    public String getGuestEmail() {
        return prefs.getString("guestEmailId","");
    }
}
