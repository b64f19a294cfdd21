/*
 * Shows the invited users as a horizontal strip of avatars and keeps the newest one in view.
 * setUsers replaces the adapter data and then calls ensureVisible on the last index. If that index
 * lies past the visible children, ensureVisible asks for a scroll and stores pendingScroll and
 * pendingPosition. The scroll listener then runs ensureVisible again once scrolling settles, so
 * the target can be moved to the start edge. Row taps go by position to the optional
 * UserItemListener.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.CreatorListAdapter
import com.tencent.wemeet.sdk.meeting.AvatarView

@WemeetModule(name = "app")
class ScheduleInviteUserListView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    private val adapter: CreatorListAdapter<Variant.Map>

    init {
        this.layoutManager = LinearLayoutManager(context)
        (this.layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
        itemAnimator = null
        adapter =
            CreatorListAdapter({ UserViewHolder(it) }, R.layout.schedule_user_invite_item)
        setAdapter(adapter)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only a scroll that settles to idle while a request is pending triggers the
                // second pass. The flag is cleared first, so ensureVisible re-arms it only if the
                // target is still beyond the last visible child.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingScroll) {
                    pendingScroll = false
                    ensureVisible(pendingPosition)
                }
            }
        })
    }

    @WemeetModule(name = "app")
    interface UserItemListener {
        fun onItemClick(position: Int)
    }

    fun setUserItemListener(listener: UserItemListener) {
        this.userItemListener = listener
    }

    fun setUsers(data: List<Variant.Map>) {
        this.adapter.replaceItems(data)
        // itemCount - 1 is the last index. An empty list gives -1, and ensureVisible returns early
        // on that.
        ensureVisible(this.adapter.itemCount - 1)
    }

    private var userItemListener: UserItemListener? = null

    // 延迟滑动标志，滚动停止后再处理
    private var pendingScroll = false
    /**
     * Holds meaning only while pendingScroll is true. It is overwritten by each later request past
     * the visible range.
     */
    private var pendingPosition = 0

    @WemeetModule(name = "app")
    private inner class UserViewHolder(itemView: View) : BaseViewHolder2<Variant.Map>(itemView) {
        private val avatar: AvatarView

        init {
            avatar = itemView.findViewById(R.id.ivAvatar)
        }

        protected override fun onBind(position: Int, item: Variant.Map) {
            bindItem(position, item)
        }

        override fun onBindStart(position: Int, item: Variant.Map) {
            handleItemClick(position, item)
        }

        fun handleItemClick(position: Int, item: Variant.Map) {
            if (userItemListener != null) {
                userItemListener!!.onItemClick(position)
            }
        }

        protected fun bindItem(position: Int, item: Variant.Map) {
            avatar.setUser(item)
            avatar.clearAvatar()
        }
    }

    private fun ensureVisible(position: Int) {
        if (position < 0) {
            return
        }
        // The adapter positions of the first and last attached children mark the visible range
        // that the three branches below compare against.
        val firstPosition: Int = getChildAdapterPosition(getChildAt(0))
        val lastPosition: Int = getChildAdapterPosition(getChildAt(childCount - 1))
        // For example, with visible positions 3..7: target 1 takes this branch, target 5 takes the
        // middle one with child index 2, and target 9 takes the last one.
        if (position < firstPosition) {
            // 在可见区域之前
            scrollToPosition(position)
        } else if (position <= lastPosition) {
            // 已在可见区域内
            // 计算目标索引在屏幕内的位置
            val targetChildIndex = position - firstPosition
            val childCount = childCount
            // 确保索引在有效范围内
            if (targetChildIndex >= 0 && childCount > targetChildIndex) {
                val targetView = getChildAt(targetChildIndex)
                // 滚动到目标视图的位置
                scrollBy(targetView.left, 0)
            }
        } else {
            // 在可见区域之后
            scrollToPosition(position)

            // 记录位置，在SCROLL_STATE_IDLE时再调用一次 ensureVisible
            pendingScroll = true
            // scrollToPosition only needs to attach the target somewhere on screen, so the idle
            // listener makes a second pass to align it.
            pendingPosition = position
        }
    }
}
