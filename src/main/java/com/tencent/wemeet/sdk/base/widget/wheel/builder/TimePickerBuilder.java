/*
 * Collects time picker settings in one PickerConfig through chained setters, then hands that same
 * config object to a new TimePickerView in build.
 */
package com.tencent.wemeet.sdk.base.widget.wheel.builder;

import android.content.Context;

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;
import com.tencent.wemeet.sdk.base.widget.wheel.callback.OnTimeSelectListener;
import com.tencent.wemeet.sdk.base.widget.wheel.config.PickerConfig;
import com.tencent.wemeet.sdk.base.widget.wheel.view.TimePickerView;

import java.util.Calendar;

@WemeetModule(name = "app")
public class TimePickerBuilder {

    private PickerConfig config;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        // Type 2 makes PickerConfig choose the time layout instead of the options layout.
        config = new PickerConfig(2);
        config.context = context;
        config.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.config.type = type;
        return this;
    }

    public TimePickerBuilder setCyclic(boolean cyclic) {
        this.config.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.config.date = date;
        return this;
    }

    /**
     * Stores both bounds as given; this builder does not check that start precedes end.
     */
    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        this.config.startDate = startDate;
        this.config.endDate = endDate;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this.config);
    }

}
