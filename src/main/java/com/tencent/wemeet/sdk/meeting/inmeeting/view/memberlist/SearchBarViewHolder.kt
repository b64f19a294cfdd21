/*
 * Binds the search-bar row of the member list. Binding, tapping the row and tapping its input
 * field all make the cancel text visible and post a ReservedEventTwo on the default EventBus. The
 * row must contain a FakedSearchInputView with id searchlayout, which holds the input and the
 * cancel views; if either is absent, the lookups yield null and the calls on them fail.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.memberlist

import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.ResetableEditText
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.event.ReservedEventTwo
import com.tencent.wemeet.sdk.meeting.inmeeting.view.FakedSearchInputView
import org.greenrobot.eventbus.EventBus

/**
 * 搜索列表ViewHolder
 **/
@WemeetModule(name = "app")
class SearchBarViewHolder(itemView: View) : BaseViewHolder2<Any>(itemView) {

    override fun onBind(position: Int, item: Any) {
        setupSearchClicks(position, item as Variant.Map)
    }

    override fun onBindStart(position: Int, item: Any) {
        bindSearchItemData(position, item as Variant.Map)
    }

    fun bindSearchItemData(position: Int, item: Variant.Map) {
        showSearchCancel()
    }

    /**
     * Listeners are set again on each bind, replacing the earlier ones rather than adding more.
     */
    protected fun setupSearchClicks(position: Int, item: Variant.Map) {
        itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showSearchCancel()
            }
        })
        val searchLayout = itemView.findViewById<FakedSearchInputView>(R.id.searchlayout)
        val inputView = searchLayout.findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword) as ResetableEditText
        inputView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showSearchCancel()
            }
        })
    }

    /**
     * Each call posts a new event, so every bind and every tap notifies subscribers again, even
     * when the cancel view is already visible.
     */
    private fun showSearchCancel() {
        val searchLayout = itemView.findViewById<FakedSearchInputView>(R.id.searchlayout)
        val cancelView = searchLayout.findViewById<TextView>(R.id.search_input_userSearchCancel) as TextView
        cancelView.visibility = View.VISIBLE
        EventBus.getDefault().post(ReservedEventTwo())
    }
}
