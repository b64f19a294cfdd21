/*
 * Follows the same inflate-then-set pattern as ScheduleInviteOptionView, but in a LinearLayout,
 * with extra controls for an invite count label and an add-member icon. init inflates the layout
 * into this view, and each setter finds its child by id on every call, so every setter depends on
 * that inflation. The count's visibility, text and color are set by separate calls, so a caller
 * can show the count and set its text in any order.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ScheduleInviteOptionViewWeWork
@JvmOverloads
constructor(ctx: Context, attrs: AttributeSet? = null, style: Int = 0) :
        LinearLayout(ctx, attrs, style) {
    init {
        inflate(ctx, R.layout.schedule_invite_option_view_wework, this)
    }

    fun setNewTipVisible(isVisible: Boolean) {
        findViewById<ImageView>(R.id.ivNewTip).apply { visibility = if (isVisible) View.VISIBLE else View.GONE }
    }

    fun setTitle(text: CharSequence?) {
        findViewById<TextView>(R.id.tvLabelMembersExternal).text = text
    }

    // GONE removes the count from the layout, so the neighbouring views in this LinearLayout shift
    // into its space.
    fun setInviteCountVisible(isVisible: Boolean) {
        findViewById<TextView>(R.id.tvInviteCount).apply { visibility = if (isVisible) View.VISIBLE else View.GONE }
    }

    fun setInviteCountText(text: CharSequence?) {
        findViewById<TextView>(R.id.tvInviteCount).text = text
    }

    fun setInviteCountColor(color: Int) {
        findViewById<TextView>(R.id.tvInviteCount).setTextColor(color)
    }

    fun setHelpIconVisible(isVisible: Boolean) {
        findViewById<ImageView>(R.id.ivHelp).apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    fun setHelpIconClickListener(l: OnClickListener) {
        findViewById<ImageView>(R.id.ivHelp).setOnClickListener(l)
    }

    fun setAddMemberIconVisible(isVisible: Boolean) {
        findViewById<ImageView>(R.id.btAddMemberExternal).apply { visibility = if (isVisible) View.VISIBLE else View.GONE }
    }
}
