/*
 * Casts the view's activity to BaseActivity, throwing for any other activity type.
 */
package com.tencent.wemeet.sdk.base.a

import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.base.BaseActivity

val MVVMView<*>.baseActivity: BaseActivity get() = activity as BaseActivity
