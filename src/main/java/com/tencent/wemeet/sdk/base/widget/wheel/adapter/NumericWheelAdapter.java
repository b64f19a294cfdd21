/*
 * Offers evenly spaced integers from minValue as wheel items, with the count derived from the
 * range and the step.
 */
package com.tencent.wemeet.sdk.base.widget.wheel.adapter;

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;

@WemeetModule(name = "app")
public class NumericWheelAdapter implements WheelAdapter {
    private int minValue;
    private int maxValue;
    private int step;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = 1;
    }

    public NumericWheelAdapter(int minValue, int maxValue, int step) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        // Only a positive step is stored.
        if (step > 0) {
            this.step = step;
        }
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemCount()) {
            return this.minValue + (this.step * index);
        }
        // An index outside 0 to count minus 1 yields 0 instead of throwing.
        return 0;
    }

    @Override
    public int getItemCount() {
        // Integer division: min 0, max 59 and step 5 give 60 / 5 = 12 items, 0 through 55.
        return (this.maxValue - this.minValue + 1) / this.step;
    }
}
