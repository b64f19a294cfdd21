package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The chat sheet's content: the messages over the input row. The sheet tells it when the screen
 * turns, after it has set the paddings of the new orientation, and it lays its rows out again.
 */
@WemeetModule(name = "app")
class UserListChattingBottomSheetFragmentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun onOrientationChanged(orientation: Int) {
        WeMeetLog.i("Log", "chat sheet orientation $orientation")
        requestLayout()
    }
}
