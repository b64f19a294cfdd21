/*
 * Binds one schedule row from a Variant.Map: the date, weekday, time and state texts, their
 * colors, the column offsets and the indent of the divider. The callback passed to the constructor
 * is used both ways. onBindStart forwards the row to its onItemClick, and bindItem asks its
 * getItem for the entry at the same index to choose the divider indent. wideLayout picks one of
 * two fixed column layouts. Child views are found once at construction, and findView keeps its own
 * lazy id cache.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.item

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.util.DimensionUtil
import java.util.HashMap

@WemeetModule(name = "app")
class ScheduleItemViewHolder(private val context: Context?, itemView: View, private var callback: ItemCallback, private var wideLayout: Boolean) : BaseViewHolder2<Variant.Map>(itemView) {
    private val tvData = itemView.findViewById<TextView>(R.id.tvDate)
    private val tvWeek = itemView.findViewById<TextView>(R.id.tvWeek)
    private val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
    private val tvState = itemView.findViewById<TextView>(R.id.tvState)
    private val ivMore = itemView.findViewById<ImageView>(R.id.ivMore)
    private val ivLine = itemView.findViewById<View>(R.id.ivLine)

    @WemeetModule(name = "app")
    companion object

    @WemeetModule(name = "app")
    interface ItemCallback {
        fun onItemClick(position: Int, item: Variant.Map)

        fun getItem(position: Int): Variant.Map?
    }

    override fun onBind(itemIndex: Int, item: Variant.Map) {
        bindItem(itemIndex, item)
    }

    /**
     * The start of a bind is reported to the callback as a click on this row, with the same index
     * and item.
     */
    override fun onBindStart(itemIndex: Int, item: Variant.Map) {
        clickItem(itemIndex, item)
    }

    fun clickItem(itemIndex: Int, item: Variant.Map) {
        callback.onItemClick(itemIndex, item)
    }

    protected fun bindItem(itemIndex: Int, item: Variant.Map) {
        // Without a context no color resource can be read, so the colors and the more-icon
        // visibility keep what the last bind set; the texts below are still updated.
        if (context != null) {
            // Highlighted rows hide the more icon and use wm_b3 for date, weekday and time; other
            // rows show the icon and use wm_k8 for the date and wm_k6 for weekday and time.
            if (item.getBoolean("is_highlighted")) {
                ivMore.visibility = View.GONE
                tvData.setTextColor(ContextCompat.getColor(context, com.tencent.wemeet.sdk.util.R.color.wm_b3))
                tvWeek.setTextColor(ContextCompat.getColor(context, com.tencent.wemeet.sdk.util.R.color.wm_b3))
                tvTime.setTextColor(ContextCompat.getColor(context, com.tencent.wemeet.sdk.util.R.color.wm_b3))
            } else {
                ivMore.visibility = View.VISIBLE
                tvData.setTextColor(ContextCompat.getColor(context, com.tencent.wemeet.sdk.util.R.color.wm_k8))
                tvWeek.setTextColor(ContextCompat.getColor(context, com.tencent.wemeet.sdk.util.R.color.wm_k6))
                tvTime.setTextColor(ContextCompat.getColor(context, com.tencent.wemeet.sdk.util.R.color.wm_k6))
            }
        }
        tvData.text = item.getString("date_text")
        tvWeek.text = item.getString("week_date_text")
        tvTime.text = item.getString("time_text")
        // The field is stored without its leading '#', so one is added before parsing; when it is
        // empty, no color is set and the color from the previous bind stays.
        if (!TextUtils.isEmpty(item.getString("state_text_color"))) {
            tvState.setTextColor(("#" + item.getString("state_text_color")).toColorOrDefault())
        }
        tvState.text = item.getString("state_text")
        // Left margins in dp for weekday, time and state are 115, 178 and 307 in the wide layout
        // and 80, 150 and 279 otherwise, so the wide layout moves the state column 28 dp to the
        // right.
        if (wideLayout) {
            (tvWeek.layoutParams as RelativeLayout.LayoutParams).leftMargin = DimensionUtil.dpToPx(115F)
            (tvTime.layoutParams as RelativeLayout.LayoutParams).leftMargin = DimensionUtil.dpToPx(178F)
            (tvState.layoutParams as RelativeLayout.LayoutParams).leftMargin = DimensionUtil.dpToPx(307F)
        } else {
            (tvWeek.layoutParams as RelativeLayout.LayoutParams).leftMargin = DimensionUtil.dpToPx(80F)
            (tvTime.layoutParams as RelativeLayout.LayoutParams).leftMargin = DimensionUtil.dpToPx(150F)
            (tvState.layoutParams as RelativeLayout.LayoutParams).leftMargin = DimensionUtil.dpToPx(279F)
        }
        // The divider indent is 0 dp when the callback's entry at this index has a different title
        // from the bound item, and 16 dp when the titles match or getItem returns null; for
        // example, titles "A" and "B" give 0.
        callback.getItem(itemIndex).let {
            if (it != null && !item.getString("title").equals(it.getString("title"))) {
                (ivLine.layoutParams as RelativeLayout.LayoutParams).leftMargin = DimensionUtil.dpToPx(0F)
            } else {
                (ivLine.layoutParams as RelativeLayout.LayoutParams).leftMargin = DimensionUtil.dpToPx(16F)
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks up child views of the container by id and caches them
    override fun findView(id: Int): View? {
        var hashMap = viewCache
        if (hashMap == null) {
            hashMap = HashMap<Int, View?>()
            viewCache = hashMap
        }
        var view = hashMap[id]
        if (view == null) {
            val containerView = containerView ?: return null
            view = containerView.findViewById<View>(id)
            hashMap[id] = view
        }
        return view
    }
}
