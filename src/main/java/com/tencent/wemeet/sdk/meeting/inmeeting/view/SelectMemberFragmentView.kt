/*
 * members holds the latest property 170055 list, and shown is derived from it by filter, which
 * puts a null entry first to stand for "everyone". filter runs on each text change and on each new
 * member list, using the field's current text, and each run redraws the whole list. Rows bind to
 * shown by position, and a tap calls pick with that row's entry.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.ResetableEditText
import com.tencent.wemeet.sdk.base.widget.edittext.EmptyTextWatcher
import com.tencent.wemeet.sdk.meeting.inmeeting.SearchListener

/**
 * The member picker of private chat (view model 151): "everyone" and the members of property
 * 170055 ({user_id, nickname}), filtered by the search field. Picking a member sends action 1
 * {user_id} and tells the listener the member's name; picking "everyone" clears the choice.
 * [refresh] asks the view model for the members again (action 0).
 */
@WemeetModule(name = "app")
class SelectMemberFragmentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), MVVMView<StatefulViewModel> {

    override fun getViewModelType() = 151

    /**
     * This is null until setSelectListener; a pick still reaches the view model but tells no
     * listener.
     */
    private var listener: SearchListener? = null
    /**
     * This is the latest list from property 170055 and the source that filter narrows.
     */
    private var members = listOf<Variant.Map>()
    /**
     * This is empty until the first filter run. After that, index 0 is always null for "everyone"
     * and the matching members follow in the order of members.
     */
    private var shown = listOf<Variant.Map?>()

    private val list = RecyclerView(context).also {
        it.layoutManager = LinearLayoutManager(context)
        it.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = shown.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_chat_mode, parent, false)
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val member = shown[position]
                // The null entry has no nickname, so its row shows the "everyone" string.
                holder.itemView.findViewById<TextView>(R.id.item_title).text =
                    member?.getString("nickname") ?: context.getString(R.string.in_meeting_chat_everyone)
                // The check mark is always hidden, so the picker never marks a current choice.
                holder.itemView.findViewById<android.view.View>(R.id.item_checked).visibility = GONE
                // The click captures the entry bound now; a recycled holder gets a new listener
                // when it is bound again.
                holder.itemView.setOnClickListener { pick(member) }
            }
        }
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_select_member, this, true)
        // Added after the inflated layout, the list sits below it and takes the remaining height.
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Each edit of the search field filters the list again.
        findViewById<ResetableEditText>(R.id.re_search_private_chat).addTextChangedListener(object : EmptyTextWatcher() {
            override fun afterTextChanged(editable: Editable) = filter(editable.toString())
        })
    }

    @VMProperty(name = 170055)
    fun onMembers(value: Variant.List) {
        members = value.map { it.asMap().copy() }
        // Applying the current text keeps a new member list filtered. A null text becomes "",
        // which every name contains, so all members show.
        filter(findViewById<ResetableEditText>(R.id.re_search_private_chat).text?.toString() ?: "")
    }

    fun setSelectListener(listener: SearchListener) {
        this.listener = listener
    }

    fun refresh() {
        // This sends action 0 only when a view model is attached; otherwise it does nothing.
        if (isViewModelAttached()) viewModel.handle(0)
    }

    private fun filter(keyword: String) {
        // For example, members Ann and Bob with keyword "a" give [null, Ann], because the match
        // ignores case and "Bob" has no a. The "everyone" row stays whatever the keyword is.
        shown = listOf<Variant.Map?>(null) + members.filter { it.getString("nickname").contains(keyword, ignoreCase = true) }
        list.adapter?.notifyDataSetChanged()
    }

    private fun pick(member: Variant.Map?) {
        if (member == null) {
            // Choosing "everyone" tells the view model nothing; only the listener's onClear runs.
            listener?.onClear()
        } else {
            // The view model gets only the user_id, while the listener gets the nickname to show.
            viewModel.handle(1, Variant.ofMap("user_id" to member.getString("user_id")))
            listener?.onSearch(member.getString("nickname"))
        }
    }
}
