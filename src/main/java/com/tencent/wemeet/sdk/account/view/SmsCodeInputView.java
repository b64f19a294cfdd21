package com.tencent.wemeet.sdk.account.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.wemeet.sdk.R;

import kotlin.jvm.functions.Function0;

/**
 * The SMS code field of the account screens. The screen tells it, through the providers, which
 * phone number and area code the code is sent to and for which business.
 */
public class SmsCodeInputView extends LinearLayout {
    private Function0<String> phoneNumberProvider;
    private Function0<String> areaCodeProvider;
    private Function0<Integer> businessIdProvider;

    public SmsCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_sms_code_input, this);
    }

    public Function0<String> getPhoneNumberProvider() {
        return phoneNumberProvider;
    }

    public void setPhoneNumberProvider(Function0<String> provider) {
        phoneNumberProvider = provider;
    }

    public Function0<String> getAreaCodeProvider() {
        return areaCodeProvider;
    }

    public void setAreaCodeProvider(Function0<String> provider) {
        areaCodeProvider = provider;
    }

    public Function0<Integer> getBusinessIdProvider() {
        return businessIdProvider;
    }

    public void setBusinessIdProvider(Function0<Integer> provider) {
        businessIdProvider = provider;
    }

    public String getSmsCode() {
        return this.<EditText>findViewById(R.id.etSmsCode).getText().toString();
    }

    public void addTextWatcher(TextWatcher watcher) {
        this.<EditText>findViewById(R.id.etSmsCode).addTextChangedListener(watcher);
    }
}
