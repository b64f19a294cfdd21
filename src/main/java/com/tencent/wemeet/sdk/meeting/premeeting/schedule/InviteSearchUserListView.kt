/*
 * Runs a contact search screen for picking meeting invitees, driven by a view model of type 33.
 * Each edit of the search field goes through handleQuery, which sends a query or a clear action to
 * the view model. Results come back through the @VMProperty setters, which pick a viewState and
 * call refreshListVisibility to switch between the recent contacts, the search results and the
 * empty prompts. Row taps become numbered view model actions carrying the row index. The host held
 * in fragmentRef supplies the user type and the chosen users, and it receives the final list. An
 * EventBus StateEvent, subscribed only while a view model is attached, also moves the state.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.list.BaseListAdapter
import com.tencent.wemeet.sdk.event.StateEvent
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.ScheduleInviteUserListView
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.ScheduleInviteUserSearchListView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

@WemeetModule(name = "app")
class InviteSearchUserListView : ConstraintLayout, View.OnClickListener,
    MVVMView<StatefulViewModel> {

    /**
     * Set by view model properties 330026 and 330025, and copied into the views only inside
     * setupListeners.
     */
    private var placeholderText = ""
    private var hintText = ""
    /**
     * Records whether the last recent-contacts list had entries, so that leaving the invite list
     * with an empty query can return to STATE_HAS_RECENT_CONTACTS instead of STATE_NONE.
     */
    private var hasRecentContacts = false
    /**
     * Mirrors the last StateEvent; while it is true, recent-list updates refresh the list but
     * leave viewState and hasRecentContacts unchanged.
     */
    private var inviteUserListActive = false
    /**
     * Created on the first getCachedView call; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Holds one of the companion STATE_ constants and is read only by refreshListVisibility.
     */
    private var viewState = STATE_NONE
    /**
     * Every use calls get() with null-safe calls, so an unset or collected host turns those calls
     * into no-ops.
     */
    private var fragmentRef: WeakReference<InviteUserHost>? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The header title depends on the host's user type, so it is refreshed as soon as the host is
     * known.
     */
    fun setFragmentRef(fragment: InviteUserHost) {
        fragmentRef = WeakReference(fragment)
        updateHeaderTitle()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btAddMember -> {
                hideKeyboard()
                // Action 9 is sent with no argument once the keyboard is hidden.
                viewModel.handle(9)
            }

            // Clearing the text fires afterTextChanged, so handleQuery("") runs, which switches to
            // STATE_SEARCH and sends action 11.
            R.id.btn_clear -> (getCachedView(R.id.etSearch) as EditText).setText("")

            // setText("") first runs handleQuery(""), which sets STATE_SEARCH, and only then is
            // STATE_NONE assigned; in the reverse order handleQuery would overwrite it.
            R.id.rvMemberListSearch, R.id.tvEmptyMemberListSearch -> {
                hideKeyboard()
                (getCachedView(R.id.etSearch) as EditText).setText("")
                viewState = STATE_NONE
                refreshListVisibility()
            }
        }
    }

    /**
     * setupListeners needs the view model, because it wires item clicks to viewModel.handle and
     * sends the first empty query.
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        EventBus.getDefault().register(this)
        setupListeners()
    }

    /**
     * Unsubscribing here pairs with the register in onViewModelAttached, so state events arrive
     * only while a view model is bound.
     */
    override fun onViewModelDetached() {
        super.onViewModelDetached()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The children exist once inflation has finished, so the findViewById calls made through
     * getCachedView can find them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupViews()
    }

    /**
     * Wires the listeners that need no view model and starts in the STATE_NONE layout with the
     * inviting bar hidden.
     */
    fun setupViews() {
        val nav = getCachedView(R.id.headerView) as HeaderView
        nav.setLeftImage(R.drawable.back_normal)
        nav.setLeftClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                hideKeyboard()
                // If the host is no longer reachable, the tap only hides the keyboard.
                fragmentRef?.get()?.navigateBack()
            }
        })
        //添加成员
        (getCachedView(R.id.btAddMember) as TextView).setOnClickListener(this)
        //输入框文字改变监听
        (getCachedView(R.id.etSearch) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Runs for user typing and for programmatic setText alike, which is why clearing the
            // field elsewhere also resets the search state.
            override fun afterTextChanged(s: Editable) {
                handleQuery(s.toString())
            }
        })
        //清除按钮
        (getCachedView(R.id.btn_clear) as ImageView).setOnClickListener(this)
        //用于显示搜索结果的列表
        (getCachedView(R.id.rvMemberListSearch) as ScheduleInviteUserSearchListView).setOnClickListener(
            this
        );
        (getCachedView(R.id.rvMemberListSearch) as ScheduleInviteUserSearchListView).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {

                // Only a downward scroll of at least 30 pixels in a single callback hides the
                // keyboard; a scroll of 10 or any upward scroll does not.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy >= 30) {
                        hideKeyboard()
                    }

                }
            })
        //搜索结果为空时的提示文案
        (getCachedView(R.id.tvEmptyMemberListSearch) as TextView).setOnClickListener(this);

        refreshListVisibility();
        // A count of 0 hides both the inviting list and the add button until the view model
        // reports selected users.
        updateInvitingVisibility(0);
    }

    private fun setupListeners() {
        (getCachedView(R.id.etSearch) as EditText).hint = hintText
        (getCachedView(R.id.tvEmptyLatestContact) as TextView).text = placeholderText
        //用于显示搜索结果的列表
        (getCachedView(R.id.rvMemberListSearch) as ScheduleInviteUserSearchListView).setOnItemClickListener(
            object : BaseListAdapter.OnItemClickListener<Variant.Map> {
                override fun onItemClick(i: Int, item: Variant.Map) {
                    // Status 0 sends action 4 and status 1 sends action 5, both with the row
                    // index; any other status does nothing.
                    when (item.getInt("select_status")) {
                        0 -> {
                            viewModel.handle(4, Variant.ofInt(i))
                            // Clearing the field runs handleQuery(""), which switches back to
                            // STATE_SEARCH and sends action 11.
                            clearSearchText()
                        }

                        1 -> {
                            viewModel.handle(5, Variant.ofInt(i))
                            clearSearchText()
                        }
                    }
                }
            })
        (getCachedView(R.id.rvLatestContact) as ScheduleInviteUserSearchListView).setOnItemClickListener(
            object : BaseListAdapter.OnItemClickListener<Variant.Map> {
                override fun onItemClick(i: Int, item: Variant.Map) {
                    // The recent-contacts list uses actions 12 and 13 for the same two statuses
                    // and leaves the search text as it is.
                    when (item.getInt("select_status")) {
                        0 -> viewModel.handle(12, Variant.ofInt(i))
                        1 -> viewModel.handle(
                            13,
                            Variant.ofInt(i)
                        )
                    }
                }
            })
        (getCachedView(R.id.rvInvitingMembers) as ScheduleInviteUserListView).setUserItemListener(
            object : ScheduleInviteUserListView.UserItemListener {
                override fun onItemClick(i: Int) {
                    // A tap on an inviting-list entry sends action 6 with its index.
                    viewModel.handle(6, Variant.ofInt(i))
                }
            })
        // Sends the initial query with an empty key, in the same map shape that handleQuery uses
        // for typed text.
        viewModel.handle(
            1, Variant.ofMap(
                "query_key" to "",
                "query_type" to 0,
                "query_mode" to 0,
                "scene" to 0
            )
        )
    }

    /**
     * Sends the host's selected users to the view model as action 8; the processed list comes back
     * through property 330027 into finalContactList.
     */
    fun submitSelectedContacts() {
        // Copies each map into a fresh Variant.List, because the request expects a Variant rather
        // than a Kotlin list.
        fun List<Variant.Map>.toVariantList(): Variant.List {
            val list = Variant.newList()
            for (map in this) {
                list.add(map)
            }
            return list
        }

        // The method returns without sending anything when the host is gone or reports no selected
        // users.
        val fragment = fragmentRef?.get() ?: return
        val userType = fragment.getUserType()
        val selectedUsers = fragment.getSelectedUsers() ?: return
        viewModel.handle(
            8, Variant.ofMap(
                "user_type" to userType,
                "select_contact_type" to 0,
                "select_contact_list" to selectedUsers.toVariantList(),
                "tmp_select_contact_list" to Variant.newList()
            )
        )
    }

    @VMProperty(name = 330025)
    fun queryHintSearchContacts(text: String) {
        hintText = text
    }

    @VMProperty(name = 330026)
    fun queryPlaceholderContactsList(text: String) {
        placeholderText = text
    }

    /**
     * Results are dropped while the search field is empty. For example, if the user types "a" and
     * clears the field before the reply arrives, the reply cannot replace the empty-query layout.
     */
    @VMProperty(name = 330032)
    fun queryContactList(newValue: Variant.List) {
        val str = (getCachedView(R.id.etSearch) as EditText).text.toString()
        if (str.isNotEmpty()) {
            updateSearchResults(ContactListConverter.toMapList(newValue.copy()))
        }
    }

    private fun updateSearchResults(list: List<Variant.Map>) {
        // An empty result shows tvEmptyMemberListSearch; one or more users show the search list.
        viewState = if (list.isEmpty()) STATE_SEARCH_EMPTY else STATE_SEARCH_NON_EMPTY
        refreshListVisibility()
        (getCachedView(R.id.rvMemberListSearch) as ScheduleInviteUserSearchListView).setUsers(list)
    }

    /**
     * The users always reach rvLatestContact, but the visible state changes only while the invite
     * list is inactive.
     */
    @VMProperty(name = 330030)
    fun onRecentUserListUpdate(list: Variant.List) {
        val users = ContactListConverter.toMapList(list.copy())
        if (!inviteUserListActive) {
            viewState = if (users.isNotEmpty()) STATE_HAS_RECENT_CONTACTS else STATE_NONE
            hasRecentContacts = users.isNotEmpty()
        }
        refreshListVisibility()
        (getCachedView(R.id.rvLatestContact) as ScheduleInviteUserSearchListView).setUsers(users)
    }

    @VMProperty(name = 330033)
    fun onInvitingListUpdate(newValue: Variant.Map) {
        // Only the tmp_select_contact_list entry of the map is read and shown.
        val users = ContactListConverter.toMapList(newValue.get("tmp_select_contact_list").asList().copy())
        // The user count decides whether the inviting bar is shown and is also the number printed
        // on the add button.
        updateInvitingVisibility(users.size)
        (getCachedView(R.id.rvInvitingMembers) as ScheduleInviteUserListView).setUsers(users)
    }

    /**
     * Sets the no-result message first, so the STATE_SEARCH_EMPTY layout chosen by
     * updateSearchResults shows the new text.
     */
    @VMProperty(name = 330031)
    fun showQueryNone(value: String) {
        (getCachedView(R.id.tvEmptyMemberListSearch) as TextView).text = value
        updateSearchResults(listOf())
    }

    /**
     * Passes the converted list to the host, then closes the screen; if the host is gone, nothing
     * happens.
     */
    @VMProperty(name = 330027)
    fun finalContactList(newValue: Variant.List) {
        fragmentRef?.get()?.apply {
            setSelectedUsers(ContactListConverter.toMapList(newValue.copy()))
            navigateBack()
        }
    }

    /**
     * Every branch sets all five views explicitly, so the result never depends on the previous
     * state; an unknown value changes nothing.
     */
    private fun refreshListVisibility() {
        when (viewState) {
            STATE_NONE -> {
                (getCachedView(R.id.tv_latest_contact) as TextView).visibility = GONE
                (getCachedView(R.id.rvLatestContact) as ScheduleInviteUserSearchListView).visibility =
                    GONE
                (getCachedView(R.id.tvEmptyLatestContact) as TextView).visibility = VISIBLE
                (getCachedView(R.id.rvMemberListSearch) as ScheduleInviteUserSearchListView).visibility =
                    GONE
                (getCachedView(R.id.tvEmptyMemberListSearch) as TextView).visibility = GONE
            }

            STATE_HAS_RECENT_CONTACTS -> {
                (getCachedView(R.id.tv_latest_contact) as TextView).visibility = VISIBLE
                (getCachedView(R.id.rvLatestContact) as ScheduleInviteUserSearchListView).visibility =
                    VISIBLE
                (getCachedView(R.id.tvEmptyLatestContact) as TextView).visibility = GONE
                (getCachedView(R.id.rvMemberListSearch) as ScheduleInviteUserSearchListView).visibility =
                    GONE
                (getCachedView(R.id.tvEmptyMemberListSearch) as TextView).visibility = GONE
            }

            // Shows the empty-search label but blanks its text, so an empty query leaves a blank
            // area instead of an earlier no-result message.
            STATE_SEARCH -> {
                (getCachedView(R.id.tv_latest_contact) as TextView).visibility = GONE
                (getCachedView(R.id.rvLatestContact) as ScheduleInviteUserSearchListView).visibility =
                    GONE
                (getCachedView(R.id.tvEmptyLatestContact) as TextView).visibility = GONE
                (getCachedView(R.id.rvMemberListSearch) as ScheduleInviteUserSearchListView).visibility =
                    GONE
                (getCachedView(R.id.tvEmptyMemberListSearch) as TextView).visibility = VISIBLE
                (getCachedView(R.id.tvEmptyMemberListSearch) as TextView).text = ""
            }

            STATE_SEARCH_NON_EMPTY -> {
                (getCachedView(R.id.tv_latest_contact) as TextView).visibility = GONE
                (getCachedView(R.id.rvLatestContact) as ScheduleInviteUserSearchListView).visibility =
                    GONE
                (getCachedView(R.id.tvEmptyLatestContact) as TextView).visibility = GONE
                (getCachedView(R.id.rvMemberListSearch) as ScheduleInviteUserSearchListView).visibility =
                    VISIBLE
                (getCachedView(R.id.tvEmptyMemberListSearch) as TextView).visibility = GONE
            }

            STATE_SEARCH_EMPTY -> {
                (getCachedView(R.id.tv_latest_contact) as TextView).visibility = GONE
                (getCachedView(R.id.rvLatestContact) as ScheduleInviteUserSearchListView).visibility =
                    GONE
                (getCachedView(R.id.tvEmptyLatestContact) as TextView).visibility = GONE
                (getCachedView(R.id.rvMemberListSearch) as ScheduleInviteUserSearchListView).visibility =
                    GONE
                (getCachedView(R.id.tvEmptyMemberListSearch) as TextView).visibility = VISIBLE
            }
        }
    }

    /**
     * For a size of 3, the list and button are visible and the button label is invite_add_button
     * formatted with 3.
     */
    private fun updateInvitingVisibility(size: Int) {
        val invitingListVisible = size > 0;
        (getCachedView(R.id.rvInvitingMembers) as ScheduleInviteUserListView).visibility =
            if (invitingListVisible) VISIBLE else GONE
        (getCachedView(R.id.btAddMember) as TextView).visibility =
            if (invitingListVisible) VISIBLE else GONE
        (getCachedView(R.id.btAddMember) as TextView).text =
            context?.getString(R.string.invite_add_button, size)
    }

    /**
     * An empty query clears the results, shows the search icon and sends action 11. Any other text
     * shows the delete icon and sends query action 1 with that text as query_key.
     */
    private fun handleQuery(s: String) {
        if (s.isEmpty()) {
            (getCachedView(R.id.rvMemberListSearch) as ScheduleInviteUserSearchListView).setUsers(
                listOf()
            )
            (getCachedView(R.id.btn_clear) as ImageView).setImageResource(R.drawable.selector_search_icon)
            viewState = STATE_SEARCH
            refreshListVisibility()
            viewModel.handle(11)
        } else {
            (getCachedView(R.id.btn_clear) as ImageView).setImageResource(R.drawable.meeting_icon_delete)
            // This state is provisional: queryContactList or showQueryNone later picks the empty
            // or non-empty layout from the real reply.
            viewState = STATE_SEARCH_NON_EMPTY
            refreshListVisibility()
            viewModel.handle(
                1, Variant.ofMap(
                    "query_key" to s,
                    "query_type" to 0,
                    "query_mode" to 0,
                    "scene" to 0
                )
            )
        }
    }

    /**
     * Uses the search field's window token, and the flags value of 0 requests a plain hide.
     */
    private fun hideKeyboard() {
        val inputMethodManager = (getCachedView(R.id.etSearch) as EditText)
            .context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow((getCachedView(R.id.etSearch) as EditText).windowToken, 0)
    }

    /**
     * Setting null leaves the field empty and fires afterTextChanged, so handleQuery("") follows.
     */
    private fun clearSearchText() {
        (getCachedView(R.id.etSearch) as EditText).setText(null)
    }

    /**
     * Delivered on the main thread because the handler changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToInviteUserListEvent(toInviteUserListEvent: StateEvent) {
        inviteUserListActive = toInviteUserListEvent.isActive()
        // Activation always shows STATE_SEARCH. Deactivation restores the recent or none layout
        // only when the query is empty; a non-empty query keeps its search results.
        if (toInviteUserListEvent.isActive()) {
            viewState = STATE_SEARCH
            refreshListVisibility()
        } else {
            val query = (getCachedView(R.id.etSearch) as EditText).text.toString()
            if (query.isEmpty()) {
                viewState = if (hasRecentContacts) STATE_HAS_RECENT_CONTACTS else STATE_NONE
                refreshListVisibility()
            }
        }
    }

    private fun updateHeaderTitle() {
        // User type 1 shows the host title and 2 shows the member title; any other value, or a
        // missing host, leaves the title unchanged.
        when (fragmentRef?.get()?.getUserType()) {
            1 -> (getCachedView(R.id.headerView) as HeaderView).setMiddleText(
                R.string.schedule_invitee_fragment_title_search_host
            )

            2 -> (getCachedView(R.id.headerView) as HeaderView).setMiddleText(
                R.string.schedule_invitee_fragment_title_search_member
            )
        }
    }

    /**
     * This number tells the MVVM layer which view model to bind.
     */
    override fun getViewModelType(): Int {
        return 33
    }

    /**
     * A null lookup is stored but is still read as missing, so it is looked up again next time.
     * Callers cast the result with as, so every id they pass must exist in the layout.
     */
    fun getCachedView(id: Int): View? {
        val map = viewCache ?: HashMap()
        val view = map[id] ?: findViewById(id)
        if (map[id] == null) {
            map[id] = view
        }
        viewCache = map
        return view
    }

    companion object {
        // Which of the recent-contact and search lists are shown
        private const val STATE_NONE = 1
        private const val STATE_HAS_RECENT_CONTACTS = 2
        /**
         * STATE_SEARCH is the searching state with no results shown, used for an empty query and
         * while the invite list is active.
         */
        private const val STATE_SEARCH = 3
        private const val STATE_SEARCH_EMPTY = 4
        private const val STATE_SEARCH_NON_EMPTY = 5
    }
}
