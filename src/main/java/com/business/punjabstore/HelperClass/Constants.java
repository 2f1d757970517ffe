package com.business.punjabstore.HelperClass;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.activities.RegisterActivity;

import java.util.Locale;

/**
 * Shared titles, flags and small checks used across the screens.
 */
public class Constants {

    /**
     * Useful-link titles, in the same order as API.ABOUT_US ... API.REFUND in the drawer.
     */
    public static final String aboutUs = "About Us";
    public static final String contactUs = "Contact Us";
    public static final String termsCondition = "Terms & Conditions";
    public static final String privacyPolicy = "Privacy Policy";
    public static final String refundCanceleation = "Refund & Cancellation Policy";

    public static boolean lodingFirstTime;

    /**
     * A stored bearer token means a customer is logged in; without one the guest cart is used.
     */
    public static boolean checkifBearerTokenpresent(Context context) {
        return !new Defaults().getBearerToken().isEmpty();
    }

    /**
     * "90.000000" becomes "90.00": a dot decimal with two places, whatever the device's locale.
     */
    public static String convertTo2PlacesDecimal(String value) {
        return String.format(Locale.US, "%.2f", Double.parseDouble(value));
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isEmailValid(String email) {
        return RegisterActivity.isEmailValid(email);
    }

    /**
     * A phone number of at least minLength characters; otherwise the error is set on the field.
     */
    public static boolean isValidMobile(Context context, EditText editText, String error, int minLength) {
        String mobile = editText.getText().toString().trim();
        if (mobile.length() >= minLength && Patterns.PHONE.matcher(mobile).matches()) {
            return true;
        }
        editText.requestFocus();
        editText.setError(error);
        return false;
    }

    /**
     * At least 8 characters with a letter and a digit (R.string.new_password_validation_msg).
     */
    public static boolean isValidPassword(String password) {
        return password.length() >= 8 && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }
}
