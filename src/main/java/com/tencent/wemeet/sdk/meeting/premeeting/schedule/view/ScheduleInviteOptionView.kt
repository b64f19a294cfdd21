/*
 * Inflates its layout into itself and offers setters for the title text and color, the new-tip
 * badge and the help icon. Each setter looks up its child view by id on every call, so it only
 * works after init has inflated the layout. The visibility setters use GONE, so a hidden icon
 * takes no space in the row.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ScheduleInviteOptionView
@JvmOverloads
constructor(ctx: Context, attrs: AttributeSet? = null, style: Int = 0) :
        RelativeLayout(ctx, attrs, style) {

    init {
        // This must run before any setter; the inflated views become children of this
        // RelativeLayout.
        inflate(ctx, R.layout.schedule_invite_option_view, this)
    }

    fun setNewTipVisible(isVisible: Boolean) {
        findViewById<ImageView>(R.id.ivNewTip).apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    fun setTitleText(text: CharSequence?) {
        findViewById<TextView>(R.id.tvLabelMembers).text = text
    }

    fun setTitleColor(color: Int) {
        findViewById<TextView>(R.id.tvLabelMembers).setTextColor(color)
    }

    fun setHelpIconVisible(isVisible: Boolean) {
        findViewById<ImageView>(R.id.ivHelp).apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    fun setHelpIconClickListener(l: OnClickListener) {
        findViewById<ImageView>(R.id.ivHelp).setOnClickListener(l)
    }
}
