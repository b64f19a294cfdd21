package com.tencent.wemeet.sdk.base.widget.actionsheet2.a

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.actionsheet2.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet2.b.MenuItem
import com.tencent.wemeet.sdk.base.widget.actionsheet2.c.ThrottledClickListener

/**
 * Binds MenuItems to rows; all rows share one throttled click listener that reads the item
 * position from the view's tag.
 */
@WemeetModule(name = "app")
internal class MenuAdapter(private val dataList: List<MenuItem>, type: ActionSheet.LayoutType) :
    RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    private var onItemClickListener: AdapterView.OnItemClickListener? = null

    /**
     * One throttle covers every row, so a second tap on any item within 400 ms is dropped.
     */
    private val clickListener = ThrottledClickListener(View.OnClickListener {
        val pos = it.tag as Int
        // There is no AdapterView here, so the parent is null and the id equals the position.
        onItemClickListener?.onItemClick(null, it, pos, pos.toLong())
    })

    private val layoutRes = if (type == ActionSheet.LayoutType.RecyclerView) {
        R.layout.sheet_item_horizon_rv
    } else {
        R.layout.sheet_item_vertical_rv
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MenuViewHolder {
        // No parent is given, so the layout_* attributes on the XML root are not applied.
        val view = LayoutInflater.from(viewGroup.context).inflate(layoutRes, null, false)
        return MenuViewHolder(view)
    }

    override fun onBindViewHolder(menuVH: MenuViewHolder, position: Int) {
        val item = dataList[position]
        // A resource id wins over a drawable; with neither, the icon is removed from layout.
        if (item.iconRes != 0) {
            menuVH.icon.visibility = View.VISIBLE
            menuVH.icon.setImageResource(item.iconRes)
        } else if (item.iconDrawable != null) {
            menuVH.icon.visibility = View.VISIBLE
            menuVH.icon.setImageDrawable(item.iconDrawable)
        } else {
            menuVH.icon.visibility = View.GONE
        }
        // 对item中的图标和文字部分添加了点击事件
        menuVH.itemLayout.setOnClickListener(clickListener)
        // 在绑定事件时,为其添加标签,设置为该条目的下标位置
        menuVH.itemLayout.tag = menuVH.adapterPosition
        menuVH.name.text = item.title
        // 0 means no custom color, so the holder keeps its current text color.
        if (item.textColor != 0) {
            menuVH.name.setTextColor(item.textColor)
        }
        // Reset first so a recycled holder does not keep the count of its previous item.
        menuVH.unReadCount.visibility = View.GONE
        if (item.unReadCount > 0) {
            menuVH.unReadCount.visibility = View.VISIBLE
            // Counts above 99 show the over-99 string; 42 shows "42".
            menuVH.unReadCount.text =
                if (item.unReadCount > 99) menuVH.unReadCount.context.resources.getString(R.string.chatting_message_over_99) else item.unReadCount.toString()
        }
        menuVH.newIcon.visibility = if (item.newIconVisible) View.VISIBLE else View.GONE
        menuVH.limitFreeText.visibility = if (item.limitFreeVisible) View.VISIBLE else View.GONE
        menuVH.limitFreeText.text = item.limitFreeText
        menuVH.limitFreeText.setTextColor(item.limitFreeTextColor)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        onItemClickListener = listener
    }

    @WemeetModule(name = "app")
    internal class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById<View>(R.id.iv) as ImageView
        val name: TextView = itemView.findViewById<View>(R.id.nameTV) as TextView
        val itemLayout: RelativeLayout = itemView.findViewById<View>(R.id.itemRl) as RelativeLayout
        val unReadCount = itemView.findViewById<TextView>(R.id.unReadCount)
        val newIcon: ImageView = itemView.findViewById(R.id.newIcon)
        val limitFreeText: TextView = itemView.findViewById(R.id.limitFreeTv)
    }
}
