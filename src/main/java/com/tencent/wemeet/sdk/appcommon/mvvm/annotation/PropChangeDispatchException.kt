/*
 * Builds the exception thrown when a bound view method fails, naming the view, view model type,
 * property and method.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm.annotation

import android.view.View

import java.lang.reflect.Method

internal class PropChangeDispatchException(
    view: View,
    vmType: Int,
    prop: Int,
    method: Method,
    override val cause: Throwable
) :
    RuntimeException("error occurred when dispatch prop $prop change of view model $vmType to method $method of view ${view}: $cause")
