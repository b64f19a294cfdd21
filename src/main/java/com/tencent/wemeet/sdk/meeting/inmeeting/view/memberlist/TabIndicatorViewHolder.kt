/*
 * Row holding the member list's tab indicator. setupIndicator shows in-meeting and waiting-room
 * tabs when a waiting room exists and hides the indicator otherwise. The index given at
 * construction is both the selected tab and the filter for change callbacks. A listener set
 * through setListener hears only switches to a different tab.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.memberlist

import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.meeting.inmeeting.UserListTabIndicator
import kotlin.properties.Delegates

/**
 * 成员列表的页签头（会议中 / 等候室）
 */
@WemeetModule(name = "app")
class TabIndicatorViewHolder(itemView: View, index: Int) : BaseViewHolder2<Variant.Map>(itemView) {
    /**
     * init assigns this at construction, so later reads never hit the unassigned error of
     * Delegates.notNull.
     */
    private var mIndex: Int by Delegates.notNull()
    private var listener: UserListTabIndicator.OnTabChangeListener? = null

    init {
        setIndex(index)
    }

    fun setListener(listener: UserListTabIndicator.OnTabChangeListener) {
        this.listener = listener
    }

    fun setTabTitle(index: Int, title: String) {
        val tabIndicator = itemView.findViewById<View>(R.id.indicator) as UserListTabIndicator
        tabIndicator.setTitle(index, title)
    }

    fun setupIndicator(hasWaitingRoom: Boolean) {
        WeMeetLog.i("Log", "$this setupIndicator $index")
        val tabIndicator = itemView.findViewById<View>(R.id.indicator) as UserListTabIndicator
        if (hasWaitingRoom) {
            val tabs = ArrayList<String>()
            tabs.add(tabIndicator.context.getString(R.string.MemberTabInMeeting))
            if (hasWaitingRoom) {
                tabs.add(tabIndicator.context.getString(R.string.MemberTabInWaitingRoom))
            }
            // Example: built with index 0, tapping tab 1 forwards 1 to listener and tapping tab 0
            // is dropped. The listener is read at click time, so one set after setupIndicator
            // still receives events.
            tabIndicator.setTabs(tabs, index, object : UserListTabIndicator.OnTabChangeListener {
                override fun onTabChange(newTab: Int) {
                    if (newTab != index) {
                        listener?.onTabChange(newTab)
                    }
                }
            })

            tabIndicator.visibility = View.VISIBLE
        } else {
            tabIndicator.visibility = View.GONE
        }
    }

    private fun setIndex(index: Int) {
        mIndex = index
    }

    private val index: Int
        get() = mIndex

    override fun onBind(position: Int, item: Variant.Map) {}
}
