/*
 * The list has three fixed rows built from titles. A tap reports the row's adapter position, which
 * equals its index in titles: 0 chat, 1 membership, 2 recording. Until setCallBack is called, taps
 * do nothing.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The host's settings menu of the member list: chat, membership and recording, in that order; a
 * tap reports the row's position.
 */
@WemeetModule(name = "app")
class UserListHostSettingRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    @WemeetModule(name = "app")
    interface HostSettingCallback {
        fun onItemClick(position: Int)
    }

    private var callback: HostSettingCallback? = null
    /**
     * This order fixes the positions the callback receives, so reordering it changes what each
     * position means to the receiver.
     */
    private val titles = listOf(R.string.in_meeting_setting_chat, R.string.in_meeting_setting_membership, R.string.in_meeting_setting_record)

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = titles.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_chat_mode, parent, false)
            ) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                holder.itemView.findViewById<TextView>(R.id.item_title).setText(titles[position])
                // The shared row layout's check mark is always hidden here.
                holder.itemView.findViewById<android.view.View>(R.id.item_checked).visibility = GONE
                // The position is read when the tap happens, not when the row is bound.
                holder.itemView.setOnClickListener { callback?.onItemClick(holder.adapterPosition) }
            }
        }
    }

    fun setCallBack(callback: HostSettingCallback) {
        this.callback = callback
    }
}
