/*
 * Lists the users who raised a hand in a RecyclerView and forwards accept or reject taps to a view
 * model. setItems replaces the adapter's own copy of the entries and rebinds every row, and
 * onBindViewHolder fills each row's name and avatar from its map. Button listeners are attached
 * once per view holder and find their row when tapped. acceptUser or rejectUser then sends that
 * row's user_id to the view model most recently given to setViewModel.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.handsup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.AvatarView

@WemeetModule(name = "app")
class HandsupListAdapter : RecyclerView.Adapter<HandsupListAdapter.HandsupViewHolder>() {

    /**
     * Null until setViewModel is called; while it is null, accept and reject taps do nothing.
     */
    private var viewModel: StatefulViewModel? = null

    /**
     * The adapter owns this copy of the entries. Each map is read for nickname and user_id as
     * strings, and the whole map is passed to the avatar.
     */
    private val handsupList = ArrayList<Variant.Map>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HandsupViewHolder {
        return HandsupViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.inmeeting_handsup_list_item, parent, false)
        ).also { holder ->
            holder.acceptButton.setOnClickListener {
                // adapterPosition is read at tap time, so a recycled holder acts on the row it
                // currently shows. While a row is being removed it can be NO_POSITION (-1), which
                // getOrNull turns into null, so the tap is ignored.
                val user = handsupList.getOrNull(holder.adapterPosition) ?: return@setOnClickListener
                acceptUser(user)
            }
            holder.rejectButton.setOnClickListener {
                val user = handsupList.getOrNull(holder.adapterPosition) ?: return@setOnClickListener
                rejectUser(user)
            }
        }
    }

    override fun onBindViewHolder(holder: HandsupViewHolder, position: Int) {
        val item = handsupList[position]
        holder.nameView.text = item.get("nickname").asString()
        holder.avatarView.setUser(item)
    }

    fun setViewModel(handsupVm: StatefulViewModel) {
        viewModel = handsupVm
    }

    /**
     * The elements are copied in, so later changes to the caller's list have no effect until
     * setItems runs again.
     */
    fun setItems(data: List<Variant.Map>) {
        handsupList.clear()
        handsupList.addAll(data)
        notifyDataSetChanged()
    }

    private fun rejectUser(user: Variant.Map) {
        // Sends the same message shape as acceptUser and differs only in the action code passed
        // first.
        viewModel?.handle(
            2,
            Variant.ofPair("user_id", user.get("user_id").asString())
        )
    }

    private fun acceptUser(user: Variant.Map) {
        viewModel?.handle(
            1,
            Variant.ofPair("user_id", user.get("user_id").asString())
        )
    }

    override fun getItemCount(): Int {
        return handsupList.size
    }

    @WemeetModule(name = "app")
    class HandsupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.userName)
        val avatarView: AvatarView = itemView.findViewById(R.id.ivAvatar)
        val rejectButton: View = itemView.findViewById(R.id.btnReject)
        val acceptButton: View = itemView.findViewById(R.id.btnAccept)
    }

    companion object
}
