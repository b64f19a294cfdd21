/*
 * Adapter for a sectioned list of Variant.Map rows. Rows holding a "more" key render as loading
 * rows; the others render as schedule rows built with the current context, editable flag and a
 * shared callback. Section bounds come from each row's "title", which PeriodListDecoration reads
 * through isSectionStart, getTitle and getSubtitle. setContext and setEditable affect only holders
 * created afterwards, while the click listener is looked up at click time.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.content.Context
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.item.LoadingItemViewHolder
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.item.ScheduleItemViewHolder

@WemeetModule(name = "app")
class PeriodListAdapter : ListAdapter2<Variant.Map>() {

    @WemeetModule(name = "app")
    interface OnItemClickListener {
        fun onItemClick(position: Int, item: Variant.Map)
    }

    @WemeetModule(name = "app")
    companion object {
        private const val ITEM_VIEW_TYPE = 0
        private const val LOADING_VIEW_TYPE = 1
    }

    private var context: Context? = null
    private var itemClickListener: OnItemClickListener? = null
    private var editable = false // 是否可编辑状态
    /**
     * Bridges holder events to the adapter; clicks go to whatever listener is set, possibly none.
     */
    private val itemCallback: ScheduleItemViewHolder.ItemCallback =
        object : ScheduleItemViewHolder.ItemCallback {
            override fun onItemClick(position: Int, item: Variant.Map) {
                itemClickListener?.onItemClick(position, item)
            }

            override fun getItem(position: Int): Variant.Map? {
                // Gives a holder the row after position, or null past the end; e.g. with 3 items,
                // position 2 gets null.
                val nextItemPosition = position + 1
                return if (nextItemPosition >= itemCount) {
                    null
                } else {
                    this@PeriodListAdapter.getItem(nextItemPosition)
                }
            }
        }

    override fun getItemViewType(position: Int): Int {
        // Any row map containing "more" becomes a loading row, whatever that key's value.
        return if (getItems()[position].has("more")) {
            LOADING_VIEW_TYPE
        } else {
            ITEM_VIEW_TYPE
        }
    }

    fun setContext(context: Context) {
        this.context = context
    }

    override fun createHolder(inflater: ViewInflater, viewType: Int): BaseViewHolder2<Variant.Map> {
        return when (viewType) {
            ITEM_VIEW_TYPE -> ScheduleItemViewHolder(
                context,
                inflater.inflate(R.layout.item_period_list_sub),
                itemCallback,
                editable
            )
            else -> LoadingItemViewHolder(
                context,
                inflater.inflate(R.layout.item_period_list_loading)
            )
        }
    }

    /**
     * True at position 0 or where the title differs from the previous row's; titles A, A, B give
     * true, false, true.
     */
    fun isSectionStart(position: Int) = position == 0 || getTitle(position - 1) != getTitle(position)

    fun getTitle(position: Int) = getItem(position).getString("title")

    fun getSubtitle(position: Int) = getItem(position).getString("subtitle")

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
    }
}
