/*
 * Turns taps and typing in an SMS-code field into view-model actions, and applies the view model's
 * property values back to the field, the get-code button, the clear button and the voice entrance.
 * Taps on get-code or voice first call the three providers to build a request map, so the screen
 * must set all providers before either control can be tapped. Every path into the view model goes
 * through handle, which passes the value to the view model's handle. Property setters that change
 * the text also fire the text watcher, so they send action 2 too.
 */
package com.tencent.wemeet.sdk.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.tencent.wemeet.sdk.R;
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel;
import com.tencent.wemeet.sdk.appcommon.Variant;
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView;
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMViewKt;
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty;
import com.tencent.wemeet.sdk.base.widget.edittext.EmptyTextWatcher;

import kotlin.jvm.functions.Function0;

/**
 * The SMS code field of the account screens and the view of the SMS code view model. The screen
 * tells it, through the providers, which phone number and area code the code is sent to and for
 * which business; a tap on the get-code (or voice) control sends them to the view model. The first
 * commit names no type for this view model; {@link #getViewModelType()} is this build's.
 */
@WemeetModule(name = "app")
public class SmsCodeInputView extends LinearLayout implements MVVMView<StatefulViewModel> {
    /**
     * Read only when a code is requested, so each request uses the number, area code and business
     * id the screen holds at that moment.
     */
    private Function0<String> phoneNumberProvider;
    private Function0<String> areaCodeProvider;
    private Function0<Integer> businessIdProvider;

    public SmsCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_sms_code_input, this);
        // Get-code sends action 1 and the voice entrance sends action 5, with the same request map
        // built by codeRequest.
        findViewById(R.id.btnGetCode).setOnClickListener(v -> handle(1, codeRequest()));
        findViewById(R.id.tvVoiceEntrance).setOnClickListener(v -> handle(5, codeRequest()));
        findViewById(R.id.btnClearSmsCode).setOnClickListener(v -> {
            // setText("") fires the watcher first, so the view model gets action 2 with an empty
            // string before action 3.
            this.<EditText>findViewById(R.id.etSmsCode).setText("");
            handle(3, Variant.NULLPTR);
        });
        // Fires on every change, including setText from onBindSmsCode and the clear button, so a
        // code set by the view model is also echoed back as action 2.
        addTextWatcher(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                handle(2, Variant.ofString(editable.toString()));
            }
        });
    }

    @Override
    public int getViewModelType() {
        return 250;
    }

    @VMProperty(name = 280200)
    public void onBindSmsCodeHint(String hint) {
        this.<EditText>findViewById(R.id.etSmsCode).setHint(hint);
    }

    @VMProperty(name = 280201)
    public void onBindBtnGetCodeText(String text) {
        this.<TextView>findViewById(R.id.btnGetCode).setText(text);
    }

    @VMProperty(name = 280202)
    public void onBindBtnGetCodeEnable(boolean enable) {
        findViewById(R.id.btnGetCode).setEnabled(enable);
    }

    @VMProperty(name = 280203)
    public void onBindClearBtnVisible(boolean visible) {
        // GONE, not INVISIBLE, so the hidden button gives up its space in the row.
        findViewById(R.id.btnClearSmsCode).setVisibility(visible ? VISIBLE : GONE);
    }

    @VMProperty(name = 280204)
    public void onBindSmsCode(String code) {
        EditText editText = findViewById(R.id.etSmsCode);
        // This setText triggers the watcher above, so the bound code returns to the view model as
        // action 2.
        editText.setText(code);
        // Moves the cursor after the last character; without it, setText leaves the cursor at the
        // start, for example before "1" in "123456".
        editText.setSelection(editText.getText().length());
    }

    @VMProperty(name = 280205)
    public void onBindVoiceEntranceTitle(String title) {
        this.<TextView>findViewById(R.id.tvVoiceEntrance).setText(title);
    }

    @VMProperty(name = 280206)
    public void onBindVoiceEntranceVisible(boolean visible) {
        findViewById(R.id.tvVoiceEntrance).setVisibility(visible ? VISIBLE : GONE);
    }

    /** The number, area code and business the code is asked for, read from the providers now. */
    private Variant.Map codeRequest() {
        Variant.Map map = Variant.newMap();
        // The strings become string variants and the Integer business id an int variant; an unset
        // provider throws a NullPointerException here.
        map.set("area", areaCodeProvider.invoke());
        map.set("phone", phoneNumberProvider.invoke());
        map.set("business_id", businessIdProvider.invoke());
        return map;
    }

    private void handle(int action, Object param) {
        // The param is typed Object, so it goes through Variant.of: a Variant passes as it is, and
        // a Variant.Map goes as its variant.
        MVVMViewKt.getViewModel(this).handle(action, param);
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

    /**
     * Reads the field's current text on each call; an empty field gives an empty string.
     */
    public String getSmsCode() {
        return this.<EditText>findViewById(R.id.etSmsCode).getText().toString();
    }

    public void addTextWatcher(TextWatcher watcher) {
        this.<EditText>findViewById(R.id.etSmsCode).addTextChangedListener(watcher);
    }

    // MVVMView's other members have default bodies that a Java class does not inherit.
    @Override
    public void onViewModelCreated(StatefulViewModel vm) {
    }

    @Override
    public void onViewTreeInflated() {
    }

    @Override
    public void onViewModelAttached(StatefulViewModel vm) {
    }

    @Override
    public void onViewModelDetached() {
    }

    @Override
    public void onStateChange(Variant.Map value) {
    }

    @Override
    public void onViewModelVisibilityChanged(boolean visible) {
    }

    @Override
    public void onActivityLifecycleEvent(Lifecycle.Event event) {
    }
}
