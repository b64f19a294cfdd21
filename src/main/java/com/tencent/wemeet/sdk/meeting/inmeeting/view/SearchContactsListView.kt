/*
 * Shows contact search results as rows with name, department and avatar. setContacts hands the
 * whole result list to the adapter, and each ContactViewHolder binds one contact map's fields.
 * When a holder's onBindStart runs, it hides the keyboard and forwards the row position to the
 * listener set through setOnSelectItemListener.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.CreatorListAdapter
import com.tencent.wemeet.sdk.meeting.AvatarView
import com.tencent.wemeet.sdk.util.KeyboardUtil

@WemeetModule(name = "app")
class SearchContactsListView(context: Context, attrs: AttributeSet) :
    RecyclerView(context, attrs) {

    private var viewModel: StatefulViewModel? = null
    private var onSelectItemListener: SelectItemListener? = null
    private val adapter: CreatorListAdapter<Variant.Map>

    init {
        layoutManager = LinearLayoutManager(context)
        // With no item animator, replaced results appear without change animations.
        itemAnimator = null
        // Each row is inflated from the contact item layout and bound by ContactViewHolder.
        adapter = CreatorListAdapter({ itemView -> ContactViewHolder(itemView) }, R.layout.search_contacts_list_item)
        setAdapter(adapter)
    }

    fun setViewModel(contactsViewModel: StatefulViewModel) {
        this.viewModel = contactsViewModel
    }

    fun setContacts(data: List<Variant.Map>) {
        // Replaces earlier results instead of appending to them.
        adapter.replaceItems(data)
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "app uids = ${data.joinToString {
                it.getString("english_name") }}")
        }
    }

    fun setOnSelectItemListener(listener: SelectItemListener) {
        this.onSelectItemListener = listener
    }

    @WemeetModule(name = "app")
    interface SelectItemListener {
        fun onItemSelected(position: Int)
    }

    @WemeetModule(name = "app")
    private inner class ContactViewHolder(itemView: View) :
        BaseViewHolder2<Variant.Map>(itemView) {
        private val contactsName = itemView.findViewById<TextView>(R.id.tvSearchContactsName)
        private val contactsDepartment =
            itemView.findViewById<TextView>(R.id.tvSearchContactsDepartment)
        private val avatar = itemView.findViewById<AvatarView>(R.id.ivAvatar)

        /**
         * Hides the keyboard first, then passes the position on. If no listener is set, only the
         * keyboard is hidden.
         */
        override fun onBindStart(position: Int, item: Variant.Map) {
            KeyboardUtil.hideKeyboard(this@SearchContactsListView)
            onSelectItemListener?.onItemSelected(position)
        }

        override fun onBind(position: Int, contacts: Variant.Map) {
            contactsName.text = contacts.getString("nickname")
            contactsDepartment.text = contacts.getString("department")
            // Copies the english_name value into the map under app_uid before the avatar reads the
            // map. This writes into the map the adapter holds, so the key stays set after binding.
            contacts["app_uid"] = contacts.getString("english_name")
            avatar.setUser(contacts)
        }
    }

    @WemeetModule(name = "app")
    companion object {

    }
}
