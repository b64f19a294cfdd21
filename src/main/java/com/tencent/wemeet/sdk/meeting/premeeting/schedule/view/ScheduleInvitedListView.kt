/*
 * Lists invited users vertically and switches between two modes held in editMode. In mode 0, rows
 * can be swiped to reveal a delete button that reports onDelete. In mode 1, swiping is disabled,
 * the selection icon is shown, and tapping a row's content reports onSelect or onDeselect based on
 * the item's select_status. setEditMode rebinds every row, because bindItem reads editMode.
 * Listener calls carry adapter positions, and the caller is expected to push updated data back
 * through setUsers.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.CreatorListAdapter
import com.tencent.wemeet.sdk.meeting.AvatarView

@WemeetModule(name = "app")
class ScheduleInvitedListView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    private val adapter: CreatorListAdapter<Variant.Map>
    private var touchSlop: Int
    private var editMode = 0

    @WemeetModule(name = "app")
    companion object {
    }

    init {
        val viewConfiguration: ViewConfiguration = ViewConfiguration.get(getContext())
        touchSlop = viewConfiguration.getScaledTouchSlop()
        layoutManager = LinearLayoutManager(context)
        setHasFixedSize(true)
        itemAnimator = null
        adapter =
            CreatorListAdapter({ InvitedUserViewHolder(it) }, R.layout.schedule_invited_list_item)
        setAdapter(adapter)
    }

    @WemeetModule(name = "app")
    interface InvitedItemListener {
        fun onSelect(position: Int)
        fun onDeselect(position: Int)
        fun onDelete(position: Int)
    }

    fun setUserItemListener(listener: InvitedItemListener) {
        this.userItemListener = listener
    }

    fun setUsers(data: List<Variant.Map>) {
        adapter.replaceItems(data)
    }

    fun setEditMode(mode: Int) {
        this.editMode = mode
        // Rows that are already bound read editMode only in bindItem. Without a full rebind, they
        // would keep their old swipe setting and icon visibility.
        adapter.notifyDataSetChanged()
    }

    private var userItemListener: ScheduleInvitedListView.InvitedItemListener? = null

    @WemeetModule(name = "app")
    private inner class InvitedUserViewHolder(itemView: View) : BaseViewHolder2<Variant.Map>(itemView) {
        private val avatar: AvatarView
        private val nameView: TextView
        private val departmentView: TextView
        private val selectState: ImageView
        private val swipeMenu: SwipeMenuLayout

        init {
            avatar = itemView.findViewById(R.id.ivAvatar)
            selectState = itemView.findViewById(R.id.ivSelectState)
            nameView = itemView.findViewById(R.id.tvSearchContactsName)
            departmentView = itemView.findViewById(R.id.tvSearchContactsDepartment)
            swipeMenu = itemView.findViewById(R.id.swipe_menu_layout)
            itemView.findViewById<View>(R.id.swipe_content).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The swipe menu is closed before the tap is acted on, so a half-open row
                    // doesn't stay open.
                    swipeMenu.smoothClose()
                    // adapterPosition can be -1 while the layout is changing. The bounds check
                    // keeps getItem from being called with an index outside the list.
                    val position = adapterPosition
                    if (position >= 0 && position < adapter.itemCount) {
                        val item = adapter.getItem(position)
                        handleItemClick(position, item)
                    }
                }
            })

            itemView.findViewById<View>(R.id.del_item).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    swipeMenu.quickClose()
                    val position = adapterPosition
                    userItemListener?.onDelete(position)
                }
            })
        }

        protected override fun onBind(position: Int, item: Variant.Map) {
            bindItem(position, item)
        }

        override fun onBindStart(position: Int, item: Variant.Map) {
            handleItemClick(position, item)
        }

        fun handleItemClick(position: Int, item: Variant.Map) {
            // Selection reacts only in mode 1. A status of 0 selects and 1 deselects, while any
            // other status, such as 2, is ignored. So a locked entry can't be toggled from here.
            if (editMode == 1) {
                val selectStatus = item.getInt("select_status")
                if (selectStatus == 0) {
                    userItemListener?.onSelect(position)
                } else if (selectStatus == 1) {
                    userItemListener?.onDeselect(position)
                }
            }
        }

        protected fun bindItem(position: Int, item: Variant.Map) {
            // Swipe-to-delete is allowed only in mode 0, which keeps deleting and selecting from
            // being active at the same time.
            swipeMenu.setSwipeEnable(editMode == 0)
            avatar.setUser(item)
            avatar.clearAvatar()
            nameView.text = item.getString("nickname")
            departmentView.text = item.getString("department")
            // The icon takes up space only in mode 1. In mode 0 it is removed from the layout
            // entirely.
            selectState.visibility = if (editMode == 1) View.VISIBLE else View.GONE
            val selectStatus = item.getInt("select_status")
            // Unlike the search list, status 2 has no drawable here, so it falls through to 0
            // along with other unknown values.
            val drawableRes = when (selectStatus) {
                0 -> R.drawable.schedule_select_normal
                1 -> R.drawable.schedule_select_press
                else -> 0
            }
            selectState.setImageResource(drawableRes)
        }
    }
}
