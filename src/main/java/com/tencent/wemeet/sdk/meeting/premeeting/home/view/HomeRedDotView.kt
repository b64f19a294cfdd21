/*
 * Shows or hides a red-dot badge by swapping this view's own background. Bound property 510010
 * drives it: true draws the red-dot drawable, and false clears the background to transparent. It
 * reports view-model type 196.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "app")
class HomeRedDotView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet),
    MVVMView<StatefulViewModel> {

    private val redDotResId = R.drawable.home_avatar_red_dot

    override fun getViewModelType(): Int {
        return 196
    }

    @VMProperty(name = 510010)
    fun bindRefreshView(show: Boolean) {
        // Clearing to a transparent color instead of hiding the view keeps its size and layout
        // position unchanged.
        if (show) {
            setBackgroundResource(redDotResId)
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
