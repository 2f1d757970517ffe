/*
 * Wraps a Context to reach its package manager and package name, then turns each signing
 * certificate of that package into one short hash string. The strings are collected in a list in
 * signature order.
 */
package com.business.punjabstore.HelperClass;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Computes the 11-character app hash that the SMS retriever expects at the end of a code SMS:
 * SHA-256 of "package signature", first 9 bytes, Base64 without padding.
 */
public class AppSignatureHelper extends ContextWrapper {
    private static final String TAG = "AppSignatureHelper";

    public AppSignatureHelper(Context context) {
        super(context);
    }

    /**
     * Returns an empty list when the package reports no signatures. If any step throws, the
     * exception is printed and the list keeps only the hashes added before the failure.
     */
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            Signature[] signatures = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) return appCodes;
            for (Signature signature : signatures) {
                // A fresh digest for each signature, so no bytes from an earlier signature feed
                // into this hash.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update((getPackageName() + " " + signature.toCharsString()).getBytes(StandardCharsets.UTF_8));
                // Keeps the first 9 of the 32 SHA-256 bytes.
                byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, 9);
                // 9 bytes encode to exactly 12 Base64 characters (9 / 3 × 4) with no padding, and
                // substring keeps the first 11. NO_WRAP keeps a line break out of the string.
                String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
                Log.e(TAG, "app hash===" + base64Hash);
                appCodes.add(base64Hash);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appCodes;
    }
}
