/*
 * Shows a searchable list of invited corporate users with select-all, delete and continue-invite
 * controls. Every user action goes to the view model as a numbered handle call. The view is
 * redrawn from the map that the view model pushes into updateUserList. bind must run first: it
 * stores the host weakly, keeps the page type, schedule key and user id, and wires all listeners.
 * Continue-invite runs a login and contact pick through AuthController, and lifting a finger
 * schedules a scroll snap that either shows or hides the search box.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.auth.impl.ContactPickCallback
import com.tencent.wemeet.sdk.auth.param.AuthCodeEvent
import com.tencent.wemeet.sdk.auth.param.AuthResult
import com.tencent.wemeet.sdk.base.a.baseActivity
import com.tencent.wemeet.sdk.login.AuthController
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.ScheduleCorporateInvitedListView

import java.lang.ref.WeakReference

@WemeetModule(name = "app")
class InvitedCorporateUserListView :
    ConstraintLayout,
    View.OnClickListener,
    View.OnTouchListener,
    MVVMView<StatefulViewModel>,
    ScheduleCorporateInvitedListView.UserItemListener {

    /**
     * Stays 2 until bind replaces it, and is sent as "page_type" by submitInviteList.
     */
    private var pageType = 2
    /**
     * Set by dispatchSearch and read by updateEmptyState to pick which empty message to show.
     */
    private var isSearching = false
    /**
     * Controls both the bottom bar's visibility and the edit mode given to the list: 1 when shown,
     * 0 when hidden.
     */
    private var showBottomBar = false
    /**
     * Held weakly so the view does not keep its host alive. Each use goes through get() and does
     * nothing if the host is gone or bind was never called.
     */
    private var fragmentRef: WeakReference<InviteUserHost>? = null
    private var scheduleKey = ""
    private var userId = ""
    private val handler = TouchScrollHandler(this)
    private val authListener = AuthEventListener()

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    /**
     * Must be called before the host-dependent paths (empty tip, back navigation, submit, commit
     * list) can do anything. It ends by wiring listeners, which needs the inflated child views.
     */
    fun bind(
        fragment: InviteUserHost,
        pageType: Int,
        key: String,
        useId: String,
        showBottomBar: Boolean
    ) {
        this.pageType = pageType
        this.scheduleKey = key
        this.userId = useId
        this.showBottomBar = showBottomBar
        fragmentRef = WeakReference(fragment)
        bindListeners()
    }

    override fun getViewModelType(): Int = 163

    /**
     * Drops pending snap messages so no scroll runs on a view whose model has been detached.
     */
    override fun onViewModelDetached() {
        super.onViewModelDetached()
        handler.removeCallbacksAndMessages(null)
    }

    private fun hideKeyboard() {
        val imm =
            findViewById<EditText>(R.id.etSearch).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.etSearch).windowToken, 0)
    }

    /**
     * Host user type 1 selects the hosts text, and 2 or any other value selects the users text.
     * Nothing changes if the host is gone.
     */
    private fun updateEmptyTip() {
        val fragment = fragmentRef?.get() ?: return
        val messageId = when (fragment.getUserType()) {
            2 -> R.string.no_invited_users

            1 -> R.string.no_invited_hosts

            else -> R.string.no_invited_users
        }
        findViewById<TextView>(R.id.tvEmptyInviteListTip).setText(messageId)
    }

    private fun bindListeners() {
        updateEmptyTip()
        findViewById<ConstraintLayout>(R.id.bottom_content).visibility = if (showBottomBar) View.VISIBLE else View.GONE
        findViewById<ScheduleCorporateInvitedListView>(R.id.inviteListView).setUserItemListener(this)
        // The back arrow also clears the search. With text present it empties the field, which
        // fires afterTextChanged and so dispatchSearch(""). It navigates back only when the field
        // is already empty.
        findViewById<FrameLayout>(R.id.left_container).setOnClickListener {
            if (findViewById<EditText>(R.id.etSearch).text.length == 0) {
                fragmentRef?.get()?.navigateBack()
            } else {
                findViewById<EditText>(R.id.etSearch).setText("")
                hideKeyboard()
            }
        }
        findViewById<Button>(R.id.btn_delete).setOnClickListener(this)
        findViewById<Button>(R.id.btn_continue_invite).setOnClickListener(this)
        findViewById<CheckBox>(R.id.select_all).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnClear).setOnClickListener(this)
        findViewById<EditText>(R.id.etSearch).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Gaining focus sends a "first_focus" flag through the same action 4 that carries
                // search text.
                getViewModel().handle(4, Variant.ofMap("first_focus" to true))
            }
        }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            // Fires on every edit, including the programmatic setText("") calls, so clearing
            // always re-runs the search.
            override fun afterTextChanged(s: Editable) {
                dispatchSearch(s.toString())
            }
        })
        // Both scrollable areas report touches to onTouch, which only schedules the snap and never
        // consumes the event.
        findViewById<ScheduleCorporateInvitedListView>(R.id.inviteListView).setOnTouchListener(this)
        findViewById<NestedScrollView>(R.id.svContent).setOnTouchListener(this)
    }

    /**
     * If "invite_limited" is present, the sub line is shown and the title is set from the count
     * keys. If "invite_title_count" is also absent, the title keeps its previous text and
     * visibility.
     */
    private fun updateHeaderTexts(map: Variant.Map) {
        if (map.has("invite_limited")) {
            findViewById<TextView>(R.id.tv_middle_sub).text = map.getString("invite_limited")
            findViewById<TextView>(R.id.tv_middle_sub).setTextColor(map.getString("invite_limited_color").toColorOrDefault())
            findViewById<TextView>(R.id.tv_middle_sub).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_middle).text = map.getString("invite_title_count")
            findViewById<TextView>(R.id.tv_middle).setTextColor(map.getString("invite_title_count_color").toColorOrDefault())
        } else {
            findViewById<TextView>(R.id.tv_middle_sub).visibility = View.GONE
        }
        if (map.has("invite_title_count")) {
            findViewById<TextView>(R.id.tv_middle).text = map.getString("invite_title_count")
            findViewById<TextView>(R.id.tv_middle).setTextColor(map.getString("invite_title_count_color").toColorOrDefault())
            findViewById<TextView>(R.id.tv_middle).visibility = View.VISIBLE
        }
    }

    private fun updateDeleteButton(map: Variant.Map) {
        findViewById<Button>(R.id.btn_delete).findViewById<Button>(R.id.btn_delete).text = map.getString("delete_button_text")
        findViewById<Button>(R.id.btn_delete).findViewById<Button>(R.id.btn_delete).isEnabled = map.getBoolean("delete_button_enable")
    }

    private fun updateContinueButton(map: Variant.Map) {
        val button = findViewById<Button>(R.id.btn_continue_invite)
        button.isEnabled = map.getBoolean("invite_button_enable")
        button.text = map.getString("invite_button_text")
    }

    /**
     * Status 0 gives unchecked and enabled, 1 gives unchecked and disabled, and 2 gives checked
     * and enabled. Any other value leaves the box as it was.
     */
    private fun updateSelectAll(map: Variant.Map) {
        val box = findViewById<CheckBox>(R.id.select_all)
        when (map.getInt("select_all_status")) {
            0 -> {
                box.isChecked = false
                box.isEnabled = true
            }

            1 -> {
                box.isChecked = false
                box.isEnabled = false
            }

            2 -> {
                box.isChecked = true
                box.isEnabled = true
            }
        }
    }

    private fun refreshEditMode() {
        findViewById<ScheduleCorporateInvitedListView>(R.id.inviteListView).setEditMode(if (showBottomBar) 1 else 0)
    }

    /**
     * For example, "ab" shows the clear icon and sets isSearching to true, while "" hides the icon
     * and sets it to false. Either way the text goes to action 4.
     */
    private fun dispatchSearch(keyword: String) {
        findViewById<ImageView>(R.id.btnClear).visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
        isSearching = keyword.isNotEmpty()
        getViewModel().handle(4, Variant.ofMap("search_text" to keyword))
    }

    /**
     * Sends nothing if the host is gone or returns null selected users. Otherwise it sends the
     * user type, page type and every selected user as one action-1 map.
     */
    fun submitInviteList() {
        val fragment = fragmentRef?.get() ?: return
        val selectedUsers = fragment.getSelectedUsers() ?: return
        val map = Variant.newMap()
        map.set("user_type", fragment.getUserType())
        map.set("page_type", pageType)
        val array = Variant.newList()
        selectedUsers.forEach { array.add(it) }
        map.set("invite_list_array", array)
        getViewModel().handle(1, map)
    }

    /**
     * Edit mode is reapplied after every new item list, following the empty-state update.
     */
    private fun showInviteList(list: List<Variant.Map>) {
        findViewById<ScheduleCorporateInvitedListView>(R.id.inviteListView).setItems(list)
        updateEmptyState(list.size)
        refreshEditMode()
    }

    /**
     * Searching with 0 results hides the list and the normal tip and shows tvNoFindNumber. Not
     * searching with 0 results shows tvEmptyInviteListTip instead. A size of 0 or less counts as
     * empty.
     */
    private fun updateEmptyState(size: Int) {
        val isEmpty = size <= 0
        findViewById<ScheduleCorporateInvitedListView>(R.id.inviteListView).visibility = if (isEmpty) View.GONE else View.VISIBLE
        if (isSearching) {
            findViewById<TextView>(R.id.tvEmptyInviteListTip).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoFindNumber).visibility = if (isEmpty) View.VISIBLE else View.GONE
        } else {
            findViewById<TextView>(R.id.tvEmptyInviteListTip).visibility = if (isEmpty) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvNoFindNumber).visibility = View.GONE
        }
    }

    override fun onSelect(item: Variant.Map) {
        getViewModel().handle(5, item)
    }

    override fun onDeselect(item: Variant.Map) {
        getViewModel().handle(6, item)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_delete -> deleteSelected()
            R.id.btn_continue_invite -> continueInvite()
            R.id.btnClear -> {
                findViewById<EditText>(R.id.etSearch).setText("")
                hideKeyboard()
            }

            R.id.select_all -> {
                // By the time onClick runs, the CheckBox has already toggled itself, so isChecked
                // is the new state: checked sends 7 and unchecked sends 8.
                if (findViewById<CheckBox>(R.id.select_all).isChecked) {
                    getViewModel().handle(7, Variant.newMap())
                } else {
                    getViewModel().handle(8, Variant.newMap())
                }
            }
        }
    }

    /**
     * Sends 9 before starting the login. Status changes arrive as action 10 with the reported
     * value, a cancel sends 10 with 2, and an auth-code event sends 10 with 0.
     */
    private fun continueInvite() {
        getViewModel().handle(9, Variant.ofMap())
        AuthController(WeakReference(baseActivity), authListener).apply {
            setStatusCallback { status: Int ->
                getViewModel().handle(10, Variant.ofInt(status))
            }
            setCancelCallback {
                getViewModel().handle(10, Variant.ofInt(2))
            }
        }.completeWeWorkLogin(
            scheduleKey, userId,
            object : ContactPickCallback {
                // An empty pick is ignored. Each (first, second) pair becomes a map of open_userid
                // and name, and the whole list is sent as action 3.
                override fun onPicked(code: Int, res: List<Pair<String, String>>) {
                    if (res.isNotEmpty()) {
                        val list = Variant.newList()
                        for (i in res.indices) {
                            list.add(
                                Variant.ofMap(
                                    "open_userid" to res[i].first,
                                    "name" to res[i].second
                                )
                            )
                        }
                        getViewModel().handle(3, list)
                    }
                }
            }
        )
    }

    /**
     * The function object handed to AuthController. Only AuthCodeEvent results reach the view
     * model, and all others are dropped.
     */
    private inner class AuthEventListener : (AuthResult) -> Unit {
        override fun invoke(p1: AuthResult) {
            return onAuthEvent(p1)
        }

        fun onAuthEvent(result: AuthResult) {
            if (result is AuthCodeEvent) {
                getViewModel().handle(10, Variant.ofInt(0))
            }
        }
    }

    private fun deleteSelected() {
        getViewModel().handle(2, Variant.newMap())
    }

    /**
     * The receiver for view-model property 330017. It draws the list first, then the header,
     * buttons and select-all box. The host's selected users are replaced only when
     * "commit_list_array" is present.
     */
    @VMProperty(name = 330017)
    fun updateUserList(newValue: Variant.Map) {
        showInviteList(
            ContactListConverter.toMapList(newValue.get("invite_list_array").asList())
        )
        updateHeaderTexts(newValue)
        updateDeleteButton(newValue)
        updateContinueButton(newValue)
        updateSelectAll(newValue)
        if (newValue.has("commit_list_array")) {
            val list = ContactListConverter.toMapList(newValue.get("commit_list_array").asList())
            fragmentRef?.get()?.setSelectedUsers(list)
        }
    }

    /**
     * On up or cancel it queues message 1001 to run 200 ms later. It returns false so scrolling
     * and clicks still reach the views.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            handler.sendEmptyMessageDelayed(1001, 200L)
        }
        return false
    }

    // Snaps the scroll position so the search box ends up either fully shown or fully scrolled away.
    @WemeetModule(name = "app")
    private class TouchScrollHandler(manager: InvitedCorporateUserListView) : Handler() {
        /**
         * Also weak, so a queued message does not keep a detached view alive.
         */
        private val viewRef = WeakReference(manager)
        override fun handleMessage(msg: Message?) {
            val view = viewRef.get() ?: return
            if (msg != null && msg.what == 1001) {
                // Clears any other queued snap requests so a burst of gestures ends in one snap.
                removeMessages(1001)
                val scrollY = view.findViewById<NestedScrollView>(R.id.svContent).scrollY
                val headerHeight = view.findViewById<EditText>(R.id.etSearch).height
                // With a 100 px search box: scrollY 30 snaps to 0, scrollY 60 snaps to 100, and
                // scrollY 150 is left alone because the box is already fully off screen.
                if (scrollY < headerHeight) {
                    val targetY = if (scrollY < headerHeight / 2) 0 else headerHeight
                    view.findViewById<NestedScrollView>(R.id.svContent).smoothScrollTo(0, targetY)
                }
            }
        }
    }

    @WemeetModule(name = "app")
    companion object
}
