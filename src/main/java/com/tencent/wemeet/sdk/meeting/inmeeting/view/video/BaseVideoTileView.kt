/*
 * Abstract tile view bound to a StatefulViewModel, acting as the two-way link between a tile
 * subclass and the model. On attach it sends the subclass's viewItemType as action 2, and setUser
 * forwards a user as action 1. The model pushes property updates back to the view. A user map goes
 * to bindItem and then to onPauseStateChanged, a mirror flag goes to applyMirror, and a debug
 * string is written into an optional tvDebugInfo label. Subclasses supply the binding, the
 * mirroring and the item type, and may override the pause hook.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "app")
abstract class BaseVideoTileView : RelativeLayout, MVVMView<StatefulViewModel> {

    override fun getViewModelType(): Int = 105

    abstract fun bindItem(item: Variant.Map)

    abstract val viewItemType: Int

    fun setUser(user: Variant) {
        viewModel.handle(1, user)
    }

    abstract fun applyMirror(enable: Boolean)

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs)

    open fun onPauseStateChanged(isScreenPause: Boolean, pauseText: String) {}

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        viewModel.handle(2, Variant.ofInt(viewItemType))
    }

    @VMProperty(name = 220033)
    fun baseUserChanged(newValue: Variant.Map) {
        bindItem(newValue)
        // pause_text is optional and falls back to an empty string, while is_screen_pause is read
        // without a presence check.
        val pauseText = if (newValue.has("pause_text")) {
            newValue.getString("pause_text")
        } else {
            ""
        }
        onPauseStateChanged(newValue.getBoolean("is_screen_pause"), pauseText)
    }

    @VMProperty(name = 220035)
    fun baseMirrorChanged(newValue: Boolean) {
        WeMeetLog.i("Log", "onMirrorChanged $newValue")
        applyMirror(newValue)
    }

    @VMProperty(name = 220038)
    fun baseUpdateDebugInfo(newValue: String) {
        // Does nothing if the layout has no tvDebugInfo; once shown, the label is not hidden again
        // here.
        findViewById<TextView>(R.id.tvDebugInfo)?.apply {
            text = newValue
            visibility = View.VISIBLE
            setTextColor(Color.RED)
        }
    }
}
