/*
 * Shows a vertical list of dial-in phone numbers built from a Variant list. setItems turns each
 * map into a PstnItem and hands the whole list to the adapter. Each row's view holder shows the
 * number, and a tap passes a map holding only that item's switchboard to clickListener. A tapped
 * number is disabled for one second, so repeated taps in that time are not reported.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.CreatorListAdapter

@WemeetModule(name = "app")
class PstnRecyclerView(
        context: Context, attrs: AttributeSet?) :
        RecyclerView(context, attrs) {

    /**
     * Set by the caller. While it is null, a tap still disables the number for a second but
     * reports nothing.
     */
    var clickListener: ((Variant) -> Unit)? = null
    private val adapter =
            CreatorListAdapter<PstnItem>({ PstnViewHolder(it) }, R.layout.item_pstn_number)

    init {
        setAdapter(adapter)
        this.layoutManager = LinearLayoutManager(context)
    }

    fun setItems(data: Variant.List) {
        val items = arrayListOf<PstnItem>()
        for (i in data) {
            val m = i.asMap()
            items.add(PstnItem(m.getString("phone_number_display"), m.getString("switchboard")))
        }
        adapter.replaceItems(items)
    }

    @WemeetModule(name = "app")
    data class PstnItem(val pstnNumber: String, val switchboard: String) {
        /**
         * Only the switchboard goes into the click payload; the displayed number is left out.
         */
        fun toVariantMap(): Variant.Map = Variant.ofMap("switchboard" to switchboard)
    }

    @WemeetModule(name = "app")
    private inner class PstnViewHolder(containerView: View) :
            BaseViewHolder2<PstnItem>(containerView) {

        init {
            containerView.findViewById<TextView>(R.id.pstnPhoneNumber).setOnClickListener {
                // The number view stays disabled for 1 * 1000 ms, so a second tap within that
                // second never reaches clickListener. The re-enable is posted on the list view
                // rather than on the row.
                it.isEnabled = false
                clickListener?.invoke(getData().toVariantMap().variant)
                this@PstnRecyclerView.postDelayed({ it.isEnabled = true }, 1 * 1000)
            }
        }

        override fun onBind(position: Int, item: PstnItem) {
            itemView.findViewById<TextView>(R.id.pstnPhoneNumber).text = item.pstnNumber
        }
    }

    @WemeetModule(name = "app")
    companion object {}
}
