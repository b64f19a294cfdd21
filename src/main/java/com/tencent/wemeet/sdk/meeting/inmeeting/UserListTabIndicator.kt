/*
 * Builds a horizontal row of tab titles anew on each setTabs call, each tab taking an equal share
 * of the width (width 0, weight 1). Each tab's click marks only itself selected among the row's
 * children, then hands its index to the listener; setTitle later relabels one tab in place.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The tabs over the member list (in the meeting / in the waiting room): one title a tab; a tap
 * selects its tab and reports it.
 */
@WemeetModule(name = "app")
class UserListTabIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnTabChangeListener {
        fun onTabChange(newTab: Int)
    }

    init {
        orientation = HORIZONTAL
    }

    fun setTabs(tabs: ArrayList<String>, selected: Int, listener: OnTabChangeListener) {
        // Old tabs and their click handlers are dropped here, so repeated calls never stack rows.
        removeAllViews()
        tabs.forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                isSelected = index == selected
                setOnClickListener {
                    // Every child is reset, not just the previous tab, so one view stays selected
                    // before the listener runs.
                    for (i in 0 until childCount) getChildAt(i).isSelected = i == index
                    listener.onTabChange(index)
                }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /**
     * An index outside the row finds no child, so the call does nothing.
     */
    fun setTitle(index: Int, title: String) {
        (getChildAt(index) as? TextView)?.text = title
    }
}
