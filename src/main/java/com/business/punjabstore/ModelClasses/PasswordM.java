/*
 * Sends password change and password reset requests to the customer REST endpoints. One
 * constructor holds the current, new and confirmation passwords for changePassword; the other
 * holds an email for resetPassword. Each request passes the caller's callback straight to
 * HTTP.execute, and an IOException is only printed.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class PasswordM {
    public PasswordM(String curPass, String newPass, String confNewPass) {
        this.curPass=curPass;
        this.newPass=newPass;
        this.confNewPass=confNewPass;
    }

    String curPass, newPass, confNewPass, email;
    public PasswordM(String email) {
        this.email=email;
    }

    public void changePassword(FRequestCallback callback, Context context) {
        try {
            HTTP.execute("rest/V1/customers/me/password"
                    ,toJSON(),"PUT",callback, true,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the current and new passwords are sent; confNewPass is not part of the body.
     */
    public String toJSON() {
        HashMap<String, Object> field = new HashMap<>();
        field.put("currentPassword", curPass);
        field.put("newPassword", newPass);
        JSONObject parent = new JSONObject(field);
        return parent.toString();
    }

    /**
     * Reset body with the given email, the fixed template name "email_reset" and websiteId 1.
     */
    public String forgotToJSON() {
        HashMap<String, Object> field = new HashMap<>();
        field.put("email", email);
        field.put("template", "email_reset");
        field.put("websiteId", 1);
        JSONObject parent = new JSONObject(field);
        return parent.toString();
    }

    public void resetPassword(FRequestCallback callback, Context context) {
        try {
            HTTP.execute("rest/V1/customers/password"
                    ,forgotToJSON(),"PUT",callback, true,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
