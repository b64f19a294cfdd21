/*
 * Shows a vertical list of live-recording entries, each a Variant.Map, through a
 * CreatorListAdapter that inflates live_record_list_item for every row. The owning view calls
 * setViewModel and then pushes whole lists with updateRecords. Row taps and delete taps go to that
 * view model as numeric action ids, along with the row's adapter position. Until a model is set,
 * those calls are skipped by the null-safe access. Each row sits in a SwipeMenuLayout: tapping the
 * content sends the open action, and tapping the delete button sends a separate action.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.CreatorListAdapter
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.SwipeMenuLayout

@WemeetModule(name = "app")
class LiveRecordListView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    init {
        // Runs before the adapter property below is initialized, because Kotlin runs initializers
        // and init blocks in declaration order.
        val lm = LinearLayoutManager(context)
        layoutManager = lm
    }

    private var viewModel: StatefulViewModel? = null

    /**
     * The factory lambda wraps each inflated row view in a RecordViewHolder, so every holder
     * reaches this adapter and the view model through the outer instance.
     */
    private val adapter = CreatorListAdapter({ itemView -> RecordViewHolder(itemView) }, R.layout.live_record_list_item)

    /**
     * Must stay after the adapter declaration, or setAdapter would receive a field that is not yet
     * initialized.
     */
    init {
        setAdapter(adapter)
    }

    fun setViewModel(vm: StatefulViewModel) {
        viewModel = vm
    }

    /**
     * LiveRecordView calls this with the full record list each time the property changes, rather
     * than with single-row changes.
     */
    fun updateRecords(data: List<Variant.Map>) {
        adapter.replaceItems(data)
    }

    /**
     * Declared inner so that its click handlers can read the outer viewModel and adapter.
     */
    private inner class RecordViewHolder(itemView: View) : BaseViewHolder2<Variant.Map>(itemView) {
        override fun onBindStart(position: Int, item: Variant.Map) {
            handleItemClick(position, item)
        }

        private val themeText: TextView = itemView.findViewById(R.id.theme)
        private val dateText: TextView = itemView.findViewById(R.id.date)
        private val fileExpiredText: TextView = itemView.findViewById(R.id.fileExpired)
        private val arrowText: TextView = itemView.findViewById(R.id.tv_arrow)
        private val deleteText: TextView = itemView.findViewById(R.id.deleteRecord)
        private val swipeMenu: SwipeMenuLayout =itemView.findViewById(R.id.swipe_menu_layout)
        init {
            // Closes the menu at once, then ignores taps where adapterPosition is
            // RecyclerView.NO_POSITION (-1) or at or past itemCount, such as a row tapped while it
            // is being removed.
            itemView.findViewById<View>(R.id.swipe_content).setOnClickListener {
                swipeMenu.quickClose()
                val position = adapterPosition
                if (position >= 0 && position < adapter.itemCount) {
                    val data = adapter.getItem(position)
                    handleItemClick(position, data)
                }
            }
            // Uses smoothClose so the menu animates shut, then sends the row's adapter position to
            // the model as an Int Variant.
            itemView.findViewById<View>(R.id.deleteRecord).setOnClickListener {
                swipeMenu.smoothClose()
                val position = adapterPosition
                viewModel?.handle(560037, Variant.ofInt(position))
            }
        }
        /**
         * Sends the row position, wrapped with Variant.ofInt, as the open action.
         */
        private fun handleItemClick(position: Int, item: Variant.Map) {
            viewModel?.handle(560038, Variant.ofInt(position))
        }
        override fun onBind(position: Int, item: Variant.Map) {
            bindItem(position, item)
        }

        /**
         * Each text comes from a fixed numeric key in the row map. A true expiry flag shows the
         * expiry label and hides the arrow, and false does the reverse. Both branches set both
         * visibilities because recycled holders would otherwise keep the previous row's state.
         */
        private fun bindItem(position: Int, item: Variant.Map) {
            themeText.text = item.get(560015L).asString()
            dateText.text = item.get(560016L).asString()
            deleteText.text = item.get(560021L).asString()
            if (item.get(560017L).asBoolean()) {
                fileExpiredText.text = item.get(560018L).asString()
                fileExpiredText.visibility = View.VISIBLE
                arrowText.visibility = View.GONE
            } else {
                fileExpiredText.visibility = View.GONE
                arrowText.visibility = View.VISIBLE
            }
        }
    }
}
