/*
 * Lists contact search results vertically, one row per Variant.Map. Each row shows an avatar, the
 * nickname, the department and a selection icon chosen from the item's select_status. setUsers
 * swaps in the whole result set. Row clicks are handled by the listener handed to the adapter
 * through setOnItemClickListener.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseListAdapter
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.CreatorListAdapter
import com.tencent.wemeet.sdk.meeting.AvatarView

@WemeetModule(name = "app")
class ScheduleInviteUserSearchListView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    private val adapter: CreatorListAdapter<Variant.Map>

    @WemeetModule(name = "app")
    companion object {
    }

    init {
        this.layoutManager = LinearLayoutManager(context)
        itemAnimator = null
        adapter = CreatorListAdapter({ SearchUserViewHolder(it) }, R.layout.search_contacts_list_item)
        setAdapter(adapter)
    }

    fun setOnItemClickListener(listener: BaseListAdapter.OnItemClickListener<Variant.Map>) {
        // Click handling lives entirely in the adapter, so this view keeps no listener of its own.
        adapter.setListener(listener)
    }

    fun setUsers(data: List<Variant.Map>) {
        // The whole list is replaced on each call, with no merging against the earlier results.
        adapter.replaceItems(data)
        if ("publish_release" != "publish_release") {
            // 非 publish_release 构建时打印所有app_uid
            WeMeetLog.d("Log", "app uids = " + data.joinToString { it.getString("app_uid") })
        }
    }

    @WemeetModule(name = "app")
    private inner class SearchUserViewHolder(itemView: View) : BaseViewHolder2<Variant.Map>(itemView) {
        private val avatar: AvatarView
        private val nameView: TextView
        private val departmentView: TextView
        private val selectState: ImageView

        init {
            avatar = itemView.findViewById(R.id.ivAvatar)
            selectState = itemView.findViewById(R.id.ivSelectState)
            nameView = itemView.findViewById(R.id.tvSearchContactsName)
            departmentView = itemView.findViewById(R.id.tvSearchContactsDepartment)
        }

        protected override fun onBind(position: Int, item: Variant.Map) {
            avatar.setUser(item)
            avatar.clearAvatar()
            nameView.text = item.getString("nickname")
            departmentView.text = item.getString("department")
            // In this list the icon is shown for every row, whatever the state.
            selectState.visibility = View.VISIBLE
            val selectStatus = item.getInt("select_status")
            // The values map as 0 to normal, 1 to pressed and 2 to disabled. Any other value
            // passes resource 0, which leaves the icon without an image.
            val drawableRes = when (selectStatus) {
                0 -> R.drawable.schedule_select_normal
                1 -> R.drawable.schedule_select_press
                2 -> R.drawable.schedule_select_disable
                else -> 0
            }
            selectState.setImageResource(drawableRes)
        }
    }
}
