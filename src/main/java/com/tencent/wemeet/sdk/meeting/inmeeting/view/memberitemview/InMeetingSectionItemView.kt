/*
 * Section header row in the in-meeting member list, filled from a Variant.Map of section fields.
 * bindUserInfo sets the title and shows the more-text and arrow only when the map flags more
 * entries. Every other override except userInfo just forwards to the UserInviteItemMvvmView
 * defaults.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.memberitemview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "app")
class InMeetingSectionItemView : RelativeLayout , UserInviteItemMvvmView {

    /**
     * Only the Context plus AttributeSet constructor is declared, so the view is meant to be built
     * from a layout.
     */
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)

    override fun bindUserInfo(item: Variant.Map) {
        // Views are looked up again on every bind, so these ids must exist in the inflated layout.
        val tvSectionName = findViewById<TextView>(R.id.tvSectionName)
        val tvMoreDesc = findViewById<TextView>(R.id.tvMoreDesc)
        val iv_more = findViewById<ImageView>(R.id.iv_more)
        tvSectionName.text = item.getString("section_title")
        // A missing section_had_more key takes the hidden branch; {section_had_more: true,
        // show_more_title: "All"} shows "All" and the arrow.
        if (item.has("section_had_more") && item.getBoolean("section_had_more")) {
            tvMoreDesc.text = item.getString("show_more_title")
            tvMoreDesc.visibility = View.VISIBLE
            iv_more.visibility = View.VISIBLE
        } else {
            // Both are set back to GONE because an earlier bind on this view may have shown them.
            tvMoreDesc.visibility = View.GONE
            iv_more.visibility = View.GONE
        }
    }

    /**
     * Id 170046 ties this callback to a view-model property; the body only forwards to the
     * interface default.
     */
    @VMProperty(name = 170046)
    override fun onUserInfoChanged(item: Variant.Map) {
        super.onUserInfoChanged(item)
    }

    /**
     * Starts null and is never read in this class; bindUserInfo works only from its argument.
     */
    override var userInfo: Variant.Map? = null

    override fun getViewModelType(): Int = super.getViewModelType()

    override fun onViewTreeInflated() = super.onViewTreeInflated()
    override fun onStateChange(value: Variant.Map) = super.onStateChange(value)
    override fun setUserIndexValue(value: Variant.Primitive) = super.setUserIndexValue(value)
    override fun onViewModelCreated(vm: StatefulViewModel) = super.onViewModelCreated(vm)
    override fun onViewModelAttached(vm: StatefulViewModel) = super.onViewModelAttached(vm)
    override fun onViewModelDetached() = super.onViewModelDetached()
    override fun onActivityLifecycleEvent(event: Lifecycle.Event): Unit =
        super.onActivityLifecycleEvent(event)

    override fun onViewModelVisibilityChanged(visible: Boolean): Unit =
        super.onViewModelVisibilityChanged(visible)
}
