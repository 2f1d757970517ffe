/*
 * An edit text that checks its own content after every change and hands the whole text to the
 * listener as soon as the text is 6 characters long.
 */
package com.business.punjabstore.HelperClass.otpviewer;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The field for the 6-digit code; tells its listener once all digits are typed.
 */
public class OtpView extends AppCompatEditText {

    private static final int OTP_LENGTH = 6;
    private OnOtpCompletionListener onOtpCompletionListener;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check is on length alone, so it fires again each time the text returns to 6
                // characters, for example after deleting and retyping one digit. Pasting 7
                // characters at once does not fire, and nothing fires while no listener is set.
                if (onOtpCompletionListener != null && s.length() == OTP_LENGTH) {
                    onOtpCompletionListener.onOtpCompleted(s.toString());
                }
            }
        });
    }

    public void setOtpCompletionListener(OnOtpCompletionListener otpCompletionListener) {
        onOtpCompletionListener = otpCompletionListener;
    }
}
