/*
 * Wraps a click listener so that taps reach it only when its ClickThrottle allows.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet2.c

import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ThrottledClickListener(private val listener: View.OnClickListener?) : View.OnClickListener {

    /**
     * One throttle per wrapper, so any views that share this listener also share one 400 ms
     * window.
     */
    private val throttle = ClickThrottle()

    override fun onClick(v: View) {
        if (throttle.isClickAllowed()) {
            listener?.onClick(v)
        }
    }
}
