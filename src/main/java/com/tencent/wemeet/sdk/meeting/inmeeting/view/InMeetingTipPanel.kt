/*
 * A floating in-meeting tip panel inflates a layout that holds one text view, and callers can set
 * that view's icon and text. showAtPosition places the panel either centered in its RelativeLayout
 * parent or left-aligned below rlInMeetingTop and makes it visible. hide only sets the panel to
 * GONE.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.DimensionUtil

/**
 * 会中信息浮层
 */
@WemeetModule(name = "app")
class InMeetingTipPanel(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * The layout is attached as this LinearLayout's children, so the setters find tvInmeetingTip
     * through findViewCached.
     */
    init {
        WeMeetLog.i("Log","init")
        View.inflate(context, R.layout.panel_inmeeting_tip, this)
    }

    /**
     * The panel's own params must be RelativeLayout params. Rules and margin from an earlier call
     * are cleared before the new position is applied.
     */
    fun showAtPosition(isCenter: Boolean ) {
        WeMeetLog.i("Log","show mShowPosition isCenter = $isCenter")

        (layoutParams as RelativeLayout.LayoutParams).let { lp ->
            if (isCenter) {
                // 居中显示
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                // In RelativeLayout a rule with subject 0 is removed and -1 equals
                // RelativeLayout.TRUE, so each mode switches off the other mode's rules.
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                lp.addRule(RelativeLayout.BELOW, 0)
                lp.leftMargin = 0
            } else {
                // 左对齐，位于 rlInMeetingTop 下方
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0)
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1)
                // BELOW takes a sibling id, so rlInMeetingTop must share this panel's parent for
                // the rule to take effect.
                lp.addRule(RelativeLayout.BELOW, R.id.rlInMeetingTop)
                // 28dp is converted to pixels for the current screen density.
                lp.leftMargin = DimensionUtil.dpToPx(28.0f)
            }
        }
        visibility = View.VISIBLE
        // The changed rules take effect only after the parent lays out again, which requestLayout
        // asks for.
        requestLayout()
    }

    fun hide() {
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "")
        }
        visibility = View.GONE
    }

    fun setTipIcon(iconRes: Int) {
        // The icon goes to the left of the text; 0 on the other sides means no drawable there, and
        // passing iconRes 0 removes the icon.
        findViewCached<TextView>(R.id.tvInmeetingTip).setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
    }

    /**
     * 设置会中浮层提示文案
     *
     * @param textRes 文案的 string res id
     */
    fun setTipText(textRes: Int) {
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "")
        }
        findViewCached<TextView>(R.id.tvInmeetingTip).let {
            // getString throws Resources.NotFoundException if textRes is not a valid string
            // resource.
            it.text = context.getString(textRes)
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails at the caller's use of
     * the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        return viewCache!!.getOrPut(id) { findViewById<T>(id) } as T
    }

    companion object
}
