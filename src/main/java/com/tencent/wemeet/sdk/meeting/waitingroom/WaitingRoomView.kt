package com.tencent.wemeet.sdk.meeting.waitingroom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The waiting room over the in-meeting screen: the meeting code, a loading indicator while the
 * host admits the user, and the exit button (its children come from the screen's layout).
 */
@WemeetModule(name = "app")
class WaitingRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun setLoading(loading: Boolean) {
        findViewById<View>(R.id.waitingRoomLoading).visibility = if (loading) View.VISIBLE else View.GONE
    }
}
