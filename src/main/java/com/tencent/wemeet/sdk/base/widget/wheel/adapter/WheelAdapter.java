/*
 * Contract for wheel data: an item count, plus item lookup by index.
 */
package com.tencent.wemeet.sdk.base.widget.wheel.adapter;

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;

@WemeetModule(name = "app")
public interface WheelAdapter<T> {

    int getItemCount();

    T getItem(int index);

}
