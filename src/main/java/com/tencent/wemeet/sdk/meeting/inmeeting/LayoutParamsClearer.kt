/*
 * Strips every horizontal parent-alignment rule, both start/end and left/right, from a view inside
 * a RelativeLayout, so that the caller can add a single fresh alignment afterwards.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import android.widget.RelativeLayout
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal object LayoutParamsClearer {
    internal fun clearLayoutRules(clearParams: View): RelativeLayout.LayoutParams {
        // The cast throws if the view's params are not RelativeLayout params. The object returned
        // is the view's own params, so rules added to it later change the view once a layout pass
        // runs.
        val params = clearParams.layoutParams as RelativeLayout.LayoutParams
        params.apply {
            removeRule(RelativeLayout.ALIGN_PARENT_START)
            removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            removeRule(RelativeLayout.ALIGN_PARENT_END)
            removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }
        return params
    }
}
