/*
 * Wraps the area-code and phone-number fields of the inflated layout; each getter and setter looks
 * its field up by id on every call, so values are read and written live rather than cached.
 */
package com.tencent.wemeet.sdk.account.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.wemeet.sdk.R;

/**
 * The phone number field of the account screens: the area code and the number the user types.
 */
public class PhoneNumberInputView extends LinearLayout {
    public PhoneNumberInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view attaches the layout's children here, which is what lets the
        // findViewById calls below find etPhoneNumber and etAreaCode.
        inflate(context, R.layout.view_phone_number_input, this);
    }

    public String getPhoneNumber() {
        return this.<EditText>findViewById(R.id.etPhoneNumber).getText().toString();
    }

    public void setPhoneNumber(String phoneNumber) {
        this.<EditText>findViewById(R.id.etPhoneNumber).setText(phoneNumber);
    }

    public String getAreaCode() {
        return this.<EditText>findViewById(R.id.etAreaCode).getText().toString();
    }

    public void setAreaCode(String areaCode) {
        this.<EditText>findViewById(R.id.etAreaCode).setText(areaCode);
    }

    /** Watches the number as the user types it. */
    public void addTextWatcher(TextWatcher watcher) {
        this.<EditText>findViewById(R.id.etPhoneNumber).addTextChangedListener(watcher);
    }

    public void addPhoneNumberTextWatcher(TextWatcher watcher) {
        // Same as addTextWatcher: the watcher goes on the number field only, never on the area
        // code.
        addTextWatcher(watcher);
    }
}
