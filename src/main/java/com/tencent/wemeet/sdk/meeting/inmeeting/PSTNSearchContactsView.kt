/*
 * A contact search screen that passes each query to a view model and shows either the matching
 * contacts or a tip when none match. Typing in the search box goes through performSearch, which
 * sends handle(1, query map), or handle(4) plus an empty local update when the query is blank. The
 * view model returns results through onSearchContactsListUpdate, which refills contactList, hands
 * it to the list view and switches between the list and the tip. Tapping a row sends handle(2,
 * index). Buttons on the action sheet send handle(3, index). A finished selection is posted on the
 * event bus, and the activity closes.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.event.ContactsEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.view.SearchContactsListView
import com.tencent.wemeet.sdk.util.KeyboardUtil
import org.greenrobot.eventbus.EventBus

/**
 * 搜索通讯录联系人相关组件
 */
@WemeetModule(name = "app")
private class PSTNSearchContactsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel>,
    SearchContactsListView.SelectItemListener {

    /**
     * The fixed view model type number 121 is reported through MVVMView, so it must match the view
     * model that the annotated property numbers below belong to.
     */
    override fun getViewModelType(): Int {
        return 121
    }

    // 搜索结果联系人列表
    private val contactList = ArrayList<Variant.Map>()

    // 空搜索框时显示的提示文案
    private var placeholderText: String? = null

    /**
     * Child views exist only once inflation has finished, so the view lookups in setupViews cannot
     * run any earlier.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupViews()
    }

    fun setupViews() {
        findCachedView<HeaderView>(R.id.searchContactsActivityHeaderView).run {
            setLeftImage(R.drawable.back_normal)
            setMiddleText(R.string.search_contacts_title)
            setLeftClickListener { this@PSTNSearchContactsView.getActivity().finish() }
        }
        // 搜索框输入变化
        findCachedView<EditText>(R.id.etSearchContactsSearch).run {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Characters up to and including space are trimmed from both ends, so a box
                    // holding only spaces searches with an empty key.
                    performSearch(s.toString().trim { it <= ' ' })
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
        }
        // 搜索结果列表
        findCachedView<SearchContactsListView>(R.id.lvSearchContactsListView).run {
            setOnSelectItemListener(this@PSTNSearchContactsView)
            // Touching the list hides the keyboard, and returning false leaves the touch
            // unconsumed so scrolling and row taps still reach the list.
            setOnTouchListener { _, _ ->
                KeyboardUtil.closeKeybord(this@PSTNSearchContactsView)
                false
            }
        }
        // 自动聚焦
        findCachedView<EditText>(R.id.etSearchContactsSearch).run {
            requestFocus()
        }
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // The list view shares this view's view model, which only exists after attachment, so
        // binding has to wait until this point.
        bindListViewModel()
    }

    @VMProperty(name = 330160)
    fun queryHintSearchContacts(text: String) {
        findCachedView<EditText>(R.id.etSearchContactsSearch).run {
            hint = text
        }
    }

    @VMProperty(name = 330161)
    fun queryPlaceholderContactsList(text: String) {
        // The placeholder is stored so that an empty-query update can restore it after a no-result
        // message has replaced the tip text.
        placeholderText = text
        findCachedView<TextView>(R.id.tvSearchContactsTips).run {
            setText(text)
        }
    }

    fun bindListViewModel() {
        // Giving the list the same view model instance means its rows and this view's handle calls
        // both talk to one view model.
        findCachedView<SearchContactsListView>(R.id.lvSearchContactsListView).setViewModel(getViewModel())
    }

    @VMProperty(name = 330164)
    fun selectPhoneComplete(phone: Variant.Map) {
        // 通知选择完毕
        EventBus.getDefault().post(ContactsEvent(phone.copy()))
        // The chosen contact reaches the receiver only through the posted event, because the
        // activity is closed straight away.
        getActivity().finish()
    }

    @VMProperty(name = 330163)
    fun showMemberControlActionSheet(actions: Variant.List) {
        val list = actions.copy()
        val actionSheet = ActionSheetHelper.create(this@PSTNSearchContactsView)
        actionSheet?.run {
            for (i in 0 until list.sizeDeprecated()) {
                // Each button gets its own listener holding its position, so tapping the second
                // string reports index 1.
                addButton(list[i].asString(), 0, MemberControlClickListener(i, this@PSTNSearchContactsView, list))
            }
            // This listener applies to the whole sheet and only dismisses it, while the listeners
            // on each button send the choice.
            setOnButtonClickListener(DismissClickListener(this))
            addCancelButton(R.string.cancel)
            showAnimated()
        }
    }

    class MemberControlClickListener(
        private val index: Int,
        private val contactsView: PSTNSearchContactsView,
        private val list: Variant.List
    ) : ActionSheet2.ActionSheetButtonClickListener {
        override fun onClick(view: View?, which: Int, button: ActionSheet2.ActionSheetButton?) {
            // The index sent is the button's position in the actions list, not the which argument.
            contactsView.getViewModel().handle(3, Variant.ofInt(index))
        }
    }

    class DismissClickListener(private val actionSheet: ActionSheet2) :
        ActionSheet2.ActionSheetButtonClickListener {
        override fun onClick(view: View?, which: Int, button: ActionSheet2.ActionSheetButton?) {
            actionSheet.dismissAnimated()
        }
    }

    /**
     * 搜索联系人列表更新
     */
    @VMProperty(name = 330165)
    fun onSearchContactsListUpdate(contacts: Variant.List) {
        // The list is cleared first, so each update replaces the earlier results instead of adding
        // to them.
        contactList.clear()
        for (i in 0 until contacts.sizeDeprecated()) {
            contacts[i].asMap().let { contactList.add(it.copy()) }
        }
        findCachedView<SearchContactsListView>(R.id.lvSearchContactsListView).run {
            setContacts(contactList)
        }
        // With no results, the tip depends on the box. An empty box shows the tips image and the
        // placeholder. A non-empty box, for example "abc", shows the null image and the no-result
        // string formatted with "abc".
        if (contactList.isEmpty()) {
            val query = findCachedView<EditText>(R.id.etSearchContactsSearch)
                .text.isEmpty()
            if (query) {
                findCachedView<TextView>(R.id.tvSearchContactsTips).run {
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.image_search_contacts_tips,
                        0,
                        0
                    )
                    // If property 330161 has not arrived yet, the placeholder is null and the tip
                    // keeps whatever text it already has.
                    placeholderText?.let { setText(it) }
                }
            } else {
                findCachedView<TextView>(R.id.tvSearchContactsTips).run {
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.image_search_contacts_null,
                        0,
                        0
                    )
                    setText(
                        getActivity().getString(
                            R.string.search_contacts_search_result_null,
                            findCachedView<EditText>(R.id.etSearchContactsSearch).text.toString()
                        )
                    )
                }
            }
            findCachedView<SearchContactsListView>(R.id.lvSearchContactsListView).run {
                // The list and the tip swap through INVISIBLE rather than GONE, so each keeps its
                // layout space while hidden.
                visibility = View.INVISIBLE
            }
            findCachedView<TextView>(R.id.tvSearchContactsTips).run {
                visibility = View.VISIBLE
            }
        } else {
            findCachedView<SearchContactsListView>(R.id.lvSearchContactsListView).run {
                visibility = View.VISIBLE
            }
            findCachedView<TextView>(R.id.tvSearchContactsTips).run {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 执行搜索
     */
    fun performSearch(searchKey: String) {
        // A non-empty key is sent with zero for query_type, result_count, pagination_index and
        // scene, and the results come back later through onSearchContactsListUpdate.
        if (!TextUtils.isEmpty(searchKey)) {
            findCachedView<SearchContactsListView>(R.id.lvSearchContactsListView).run {
                this@PSTNSearchContactsView.getViewModel().handle(
                    1,
                    Variant.ofMap(
                        "query_key" to searchKey,
                        "query_type" to 0,
                        "result_count" to 0,
                        "pagination_index" to 0,
                        "scene" to 0
                    )
                )
            }
        } else {
            getViewModel().handle(4)
            // If the box holds only spaces, its text is not empty, so this update shows the
            // no-result tip rather than the placeholder.
            onSearchContactsListUpdate(Variant.newList())
        }
    }

    /**
     * 点击联系人条目，将选中的下标传给 ViewModel
     */
    override fun onItemSelected(index: Int) {
        KeyboardUtil.closeKeybord(this)
        // The keyboard closes before the selection so it does not stay open over whatever the view
        // model does with handle(2).
        getViewModel().handle(2, Variant.ofInt(index))
    }

    /**
     * Views are looked up with findViewById only on the first request for each id.
     */
    private val cachedViews = HashMap<Int, View?>()

    @Suppress("UNCHECKED_CAST")
    private fun <V : View> findCachedView(id: Int): V {
        // The cast is unchecked, so a caller's type argument that does not match the real view
        // class fails with ClassCastException where the result is used.
        return cachedViews.getOrPut(id) { findViewById<View>(id) } as V
    }
}
