/*
 * Shows a two-level menu as nested lists. The outer RecyclerView holds one row per MenuGroup, and
 * each of those rows is itself a RecyclerView whose adapter holds that group's MenuItem rows.
 * setMenu is the only way data comes in: it hands the groups to the outer adapter, and on bind
 * each GroupViewHolder passes its group's items to its own inner adapter. Groups are separated by
 * transparent gaps, while item rows get thin dividers indented on the left. Item holders report to
 * onMenuItemClickListener, which is read when each call happens, so it can be set before or after
 * setMenu.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.CreatorListAdapter
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

@WemeetModule("app")
class MemberMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    @WemeetModule("app")
    data class MenuItem(
        val id: Int,
        val text: String,
        val textColor: Int? = null,
        val iconResId: Int
    )

    @WemeetModule("app")
    data class MenuGroup(
        val items: List<MenuItem>
    )

    @WemeetModule("app")
    data class Menu(
        val groups: List<MenuGroup>
    )

    @WemeetModule("app")
    private inner class GroupViewHolder(itemView: View) : BaseViewHolder2<MenuGroup>(itemView) {
        /**
         * The cast requires member_menu_view_group to have a RecyclerView as its root view; any
         * other root throws ClassCastException when a group row is created.
         */
        private val recyclerView: RecyclerView = itemView as RecyclerView
        /**
         * Each group holder creates its own adapter instance for its items.
         */
        private val itemAdapter = CreatorListAdapter(
            { ActionViewHolder(it) },
            R.layout.item_inmeeting_member_action
        )

        init {
            recyclerView.adapter = itemAdapter
            recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(recyclerView.context).run {
                    sizeResId(R.dimen.member_menu_view_item_divider_height)
                    // Only the left edge of each item divider is indented, by the given dimension;
                    // the right margin is 0.
                    margin(
                        recyclerView.resources.getDimensionPixelSize(R.dimen.member_menu_view_item_divider_margin_left),
                        0
                    )
                    colorResId(R.color.member_menu_view_item_divider_color)
                }.build()
            )
        }

        override fun onBind(position: Int, item: MenuGroup) {
            // A recycled group holder drops the items of the group it showed before and takes the
            // new group's items.
            itemAdapter.replaceItems(item.items)
        }
    }

    @WemeetModule("app")
    private inner class ActionViewHolder(itemView: View) : BaseViewHolder2<MenuItem>(itemView) {

        override fun onBind(position: Int, item: MenuItem) {
            itemView.findViewById<TextView>(R.id.action_name).text = item.text
            itemView.findViewById<TextView>(R.id.action_name)
                .setTextColor(item.textColor ?: context.getColorCompat(R.color.wm_text_primary_light))
            // An iconResId of 0 means no icon. The image is cleared explicitly because a recycled
            // row would otherwise still show the icon of the item it last displayed.
            if (item.iconResId != 0) {
                itemView.findViewById<ImageView>(R.id.action_icon).setImageResource(item.iconResId)
            } else {
                itemView.findViewById<ImageView>(R.id.action_icon).setImageDrawable(null)
            }
        }

        override fun onBindStart(position: Int, item: MenuItem) {
            super.onBindStart(position, item)
            // With no listener set, the safe call skips reporting and nothing happens.
            onMenuItemClickListener?.onMenuItemClick(item)
        }
    }

    @WemeetModule("app")
    interface OnMenuItemClickListener {
        fun onMenuItemClick(item: MenuItem)
    }

    var onMenuItemClickListener: OnMenuItemClickListener? = null

    private val adapter: CreatorListAdapter<MenuGroup>

    init {
        adapter = CreatorListAdapter({ itemView -> GroupViewHolder(itemView) }, R.layout.member_menu_view_group)
        layoutManager = LinearLayoutManager(context)
        setAdapter(adapter)
        addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context).run {
                sizeResId(R.dimen.member_menu_view_group_divider_height)
                // A colour of 0 is fully transparent as an ARGB int, so groups are separated by
                // empty space of the group divider height rather than by a visible line.
                color(0)
            }.build()
        )
    }

    /**
     * Replaces all groups at once; a Menu with no groups leaves the list empty.
     */
    fun setMenu(menu: Menu) {
        adapter.replaceItems(menu.groups)
    }

}
