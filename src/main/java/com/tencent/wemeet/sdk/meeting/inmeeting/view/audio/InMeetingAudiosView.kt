package com.tencent.wemeet.sdk.meeting.inmeeting.view.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel

/**
 * The meeting's members while nobody shows video (view model 103): a grid of audio tiles, one a
 * member of property 110010 (a list of {user_id}); each tile is given its member's id and shows
 * what its own view model tells of that member.
 */
@WemeetModule(name = "app")
class InMeetingAudiosView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs), MVVMView<StatefulViewModel> {

    override fun getViewModelType() = 103

    private val members = ArrayList<Variant.Map>()

    init {
        layoutManager = GridLayoutManager(context, COLUMNS)
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = members.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_in_meeting_audio, parent, false)
            ) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                (holder.itemView as AudioItemView).setUserId(members[position]["user_id"])
            }
        }
    }

    @VMProperty(name = 110010)
    fun onMembersChanged(list: Variant.List) {
        members.clear()
        list.forEach { members.add(it.asMap().copy()) }
        refresh()
    }

    /** Each tile is given its member again. */
    fun refresh() = adapter?.notifyDataSetChanged()

    fun resume() {
        if (isViewModelAttached()) viewModel.resume()
    }

    fun pause() {
        if (isViewModelAttached()) viewModel.pause()
    }

    /** The meeting screen is closing: the tiles go. */
    fun release() {
        members.clear()
        refresh()
    }

    @WemeetModule(name = "app")
    companion object {
        private const val COLUMNS = 3
    }
}
