/*
 * Single-method callback contract that receives the completed OTP as one String.
 */
package com.business.punjabstore.HelperClass.otpviewer;

public interface OnOtpCompletionListener
{
    void onOtpCompleted(String otp);
}
