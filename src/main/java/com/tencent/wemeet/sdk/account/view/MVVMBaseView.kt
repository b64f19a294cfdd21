package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Base of the account screens' MVVM views: a column that the screen's layout fills with its views.
 */
@WemeetModule(name = "app")
abstract class MVVMBaseView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs)
