package com.business.punjabstore.HelperClass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS that the SMS retriever (started by OTPActivity) hands over, takes the 6-digit
 * code out of its text and sends it to OTPActivity as the local "otp" broadcast.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) return;
        Matcher matcher = Pattern.compile("\\b\\d{6}\\b").matcher(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, ""));
        if (matcher.find()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("otp").putExtra("message", matcher.group()));
        }
    }
}
