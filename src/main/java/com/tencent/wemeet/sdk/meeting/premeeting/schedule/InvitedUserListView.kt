/*
 * Shows the users invited to a scheduled meeting in a ConstraintLayout bound to a view model, and
 * switches between a plain list mode (editMode 0) and a member-removal mode (editMode 1). The view
 * model pushes state in through the three VMProperty methods. Taps on the lists, the header and
 * the menu go back out as numbered handle calls on getViewModel(this). The selected users live in
 * the host reached through fragmentRef, which setFragmentRef must fill before any title, tip,
 * count or outgoing contact list can be produced. Once the weak reference is cleared, every host
 * access quietly does nothing.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.ScheduleInviteUserListView
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.ScheduleInvitedListView
import java.lang.ref.WeakReference

@WemeetModule(name = "app")
class InvitedUserListView : ConstraintLayout, View.OnClickListener, MVVMView<StatefulViewModel> {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Tells the MVVM layer which view model type to bind to this view.
     */
    override fun getViewModelType() = 33

    /**
     * Held weakly so this view does not keep the host alive. Every read goes through get() and
     * skips its work when the host is gone.
     */
    private var fragmentRef: WeakReference<InviteUserHost>? = null

    /**
     * Created lazily by findCachedViewById and maps view ids to the views found for them.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // 0: showing the invited list, 1: removing members
    private var editMode = 0

    /**
     * The host-dependent methods do nothing until this is called. It fills the title and the empty
     * tip at once, since both depend on the host's user type.
     */
    fun setFragmentRef(fragment: InvitedUserFragment) {
        this.fragmentRef = WeakReference(fragment)
        updateHeaderTitle()
        updateEmptyTip()
    }

    private fun updateEmptyTip() {
        // User type 1 gets the hosts tip. Type 2 and any other value get the users tip.
        fragmentRef?.get()?.let { fragment ->
            val tipRes = when (fragment.getUserType()) {
                1 -> R.string.no_invited_hosts
                2 -> R.string.no_invited_users
                else -> R.string.no_invited_users
            }
            (findCachedViewById(R.id.tvEmptyInviteListTip) as TextView).setText(tipRes)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * The header and the listeners are wired here because the child views only exist once
     * inflation has finished.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupHeader()
        bindListeners()
    }

    private fun setupHeader() {
        (findCachedViewById(R.id.headerView) as HeaderView).apply {
            setLeftImage(R.drawable.back_normal)
        }
    }

    /**
     * select_contact_list feeds the invited list and tmp_select_contact_list feeds the removal
     * list, and both are copied before conversion. The host's selection is replaced only in mode
     * 0, so during removal the host keeps its selection until showFinalContactList commits one.
     */
    @VMProperty(name = 330033)
    fun showContacts(contacts: Variant.Map) {
        val userList = ContactListConverter.toMapList(contacts["select_contact_list"].asList().copy())
        val tmpUserList = ContactListConverter.toMapList(contacts["tmp_select_contact_list"].asList().copy())

        if (editMode == 0) {
            fragmentRef?.get()?.setSelectedUsers(userList)
        }
        showInvitedList(userList)
        updateDeleteList(tmpUserList)
    }

    /**
     * Commits the final list to the host, empties the removal list and returns to mode 0.
     * setEditMode then resends that selection to the view model with handle code 8.
     */
    @VMProperty(name = 330027)
    fun showFinalContactList(contacts: Variant.List) {
        val userList = ContactListConverter.toMapList(contacts)
        fragmentRef?.get()?.setSelectedUsers(userList)

        (findCachedViewById(R.id.rvDeleteMemberList) as ScheduleInviteUserListView).setUsers(emptyList())
        setEditMode(0)
    }

    /**
     * The add_invitee scheme opens the host's invitee search and remove_invitee enters removal
     * mode. Any other scheme_url is ignored.
     */
    @VMProperty(name = 330028)
    fun routerResult(result: Variant.Map) {
        val schemeUrl = result.getString("scheme_url")
        when (schemeUrl) {
            "wemeet://page/premeeting/schedule/add_invitee" -> {
                fragmentRef?.get()?.openInviteeSearch()
            }
            "wemeet://page/premeeting/schedule/remove_invitee" -> {
                setEditMode(1)
            }
        }
    }

    /**
     * Each list callback forwards the item position to the view model: on the invited list, select
     * sends 2, deselect sends 3 and delete sends 7, and a tap in the removal list sends 6. The
     * header's left button goes back through the host.
     */
    private fun bindListeners() {
        (findCachedViewById(R.id.btDelMember) as TextView).setOnClickListener(this)
        (findCachedViewById(R.id.headerView) as HeaderView).setRightClickListener(this)

        (findCachedViewById(R.id.headerView) as HeaderView).setLeftClickListener(OnClickListener {
            fragmentRef?.get()?.navigateBack()
        })

        (findCachedViewById(R.id.inviteListView) as ScheduleInvitedListView).setUserItemListener(object : ScheduleInvitedListView.InvitedItemListener {
            override fun onSelect(position: Int) {
                getViewModel(this@InvitedUserListView).handle(2, Variant.ofInt(position))
            }

            override fun onDeselect(position: Int) {
                getViewModel(this@InvitedUserListView).handle(3, Variant.ofInt(position))
            }

            override fun onDelete(position: Int) {
                getViewModel(this@InvitedUserListView).handle(7, Variant.ofInt(position))
            }
        })

        (findCachedViewById(R.id.rvDeleteMemberList) as ScheduleInviteUserListView).setUserItemListener(object : ScheduleInviteUserListView.UserItemListener {
            override fun onItemClick(position: Int) {
                getViewModel(this@InvitedUserListView).handle(6, Variant.ofInt(position))
            }
        })
    }

    /**
     * The header's right click and the delete button share this listener, so the click is told
     * apart by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.right_container -> showInviteMenu()
            R.id.btDelMember -> requestDeleteMembers()
        }
    }

    /**
     * Sends the users as select_contact_list with handle code 8, always with select_contact_type 1
     * and an empty tmp_select_contact_list. Nothing is sent when the host is gone, because its
     * user type is required.
     */
    private fun sendSelectedContacts(users: List<Variant.Map>) {
        val userType = fragmentRef?.get()?.getUserType() ?: return
        val paramsList = Variant.newList()
        users.forEach { paramsList.add(it) }

        getViewModel(this).handle(8, Variant.ofMap(
            "user_type" to userType,
            "select_contact_type" to 1,
            "select_contact_list" to paramsList,
            "tmp_select_contact_list" to Variant.newList()
        ))
    }

    private fun showInvitedList(userList: List<Variant.Map>) {
        (findCachedViewById(R.id.inviteListView) as ScheduleInvitedListView).setUsers(userList)
        updateEmptyState(userList.size)
    }

    /**
     * Does nothing unless the removal list is visible, which only mode 1 sets. Then the button
     * text is formatted with the count, so 3 marked users give invite_del_button with 3, and the
     * list is replaced.
     */
    private fun updateDeleteList(userList: List<Variant.Map>) {
        val deleteListView = findCachedViewById(R.id.rvDeleteMemberList) as ScheduleInviteUserListView
        if (deleteListView.visibility != View.VISIBLE) return

        val deleteButton = findCachedViewById(R.id.btDelMember) as TextView
        deleteButton.visibility = View.VISIBLE
        deleteButton.text = deleteButton.context.getString(R.string.invite_del_button, userList.size)

        (findCachedViewById(R.id.rvDeleteMemberList) as ScheduleInviteUserListView).setUsers(userList)
    }

    /**
     * The right-image flag is true only in mode 0. In mode 1 the title is the removal title for
     * the user type. In mode 0 it carries the host's selected-user count, so 4 invited hosts give
     * the invited-host title formatted with 4. User types other than 1 and 2 leave the title
     * unchanged.
     */
    private fun updateHeaderTitle() {
        val userType = fragmentRef?.get()?.getUserType() ?: return
        val headerView = findCachedViewById(R.id.headerView) as HeaderView
        headerView.setRightImage(editMode == 0, R.drawable.dot_more_normal)

        if (editMode == 1) {
            when (userType) {
                1 -> headerView.setMiddleText(R.string.schedule_invitee_fragment_title_remove_invited_host)
                2 -> headerView.setMiddleText(R.string.schedule_invitee_fragment_title_remove_invited_member)
            }
        } else if (editMode == 0) {
            val size = getInvitedUserCount()
            when (userType) {
                1 -> headerView.setMiddleText(context.getString(R.string.schedule_invitee_fragment_title_invited_host, size))
                2 -> headerView.setMiddleText(context.getString(R.string.schedule_invitee_fragment_title_invited_member, size))
            }
        }
    }

    /**
     * A size of zero or less hides the list and shows the tip. The title refreshed afterwards
     * takes its count from the host's selection, not from userSize.
     */
    private fun updateEmptyState(userSize: Int) {
        val isEmpty = userSize <= 0
        (findCachedViewById(R.id.inviteListView) as ScheduleInvitedListView).visibility = if (isEmpty) View.GONE else View.VISIBLE
        (findCachedViewById(R.id.tvEmptyInviteListTip) as TextView).visibility = if (isEmpty) View.VISIBLE else View.GONE
        updateHeaderTitle()
    }

    /**
     * Returns 0 when the host or its selection is missing.
     */
    private fun getInvitedUserCount(): Int {
        return fragmentRef?.get()?.getSelectedUsers()?.size ?: 0
    }

    /**
     * Button order matters. Invite is index 0, and remove, added only when someone is invited, is
     * index 1. The sheet is not shown when the host is gone or ActionSheetHelper.create returns
     * null.
     */
    private fun showInviteMenu() {
        fragmentRef?.get()?.let { fragment ->
            val titleRes = when (fragment.getUserType()) {
                1 -> R.string.schedule_invitee_fragment_menu_invite_host
                2 -> R.string.schedule_invitee_fragment_menu_invite_member
                else -> R.string.schedule_invitee_fragment_menu_invite_member
            }

            val actionSheet = ActionSheetHelper.create(this)
            actionSheet?.apply {
                addButton(titleRes, R.id.menu_invite)
                if (getInvitedUserCount() > 0) {
                    addButton(R.string.schedule_invitee_fragment_menu_remove, R.id.menu_remove)
                }
                addCancelButton(R.string.cancel)
                setOnButtonClickListener(MenuButtonClickListener(this, this@InvitedUserListView, titleRes))
                showAnimated()
            }
        }
    }

    private class MenuButtonClickListener(
            private val actionSheet: ActionSheet2,
            private val owner: InvitedUserListView,
            private val titleRes: Int
    ) : ActionSheet2.ActionSheetButtonClickListener {
        /**
         * Indexes 0 and 1 send handle code 10 with the index as argument. Any other index, such as
         * cancel, only dismisses the sheet.
         */
        override fun onClick(view: View, buttonIndex: Int, button: ActionSheet2.ActionSheetButton) {
            if (0 == buttonIndex) {
                getViewModel(owner).handle(10, Variant.ofInt(0))
            } else if (1 == buttonIndex) {
                getViewModel(owner).handle(10, Variant.ofInt(1))
            }
            actionSheet.dismissAnimated()
        }
    }

    /**
     * editMode is set first because updateHeaderTitle reads it. The removal list and the delete
     * button are visible only in mode 1, which is also what lets updateDeleteList fill them. The
     * host's current selection is then resent, or skipped if the host or selection is missing.
     */
    private fun setEditMode(mode: Int) {
        editMode = mode
        (findCachedViewById(R.id.inviteListView) as ScheduleInvitedListView).setEditMode(mode)

        (findCachedViewById(R.id.rvDeleteMemberList) as ScheduleInviteUserListView).visibility =
                if (1 == mode) View.VISIBLE else View.GONE

        (findCachedViewById(R.id.btDelMember) as TextView).visibility =
                if (1 == mode) View.VISIBLE else View.GONE

        updateHeaderTitle()
        fragmentRef?.get()?.getSelectedUsers()?.let(::sendSelectedContacts)
    }

    private fun requestDeleteMembers() {
        getViewModel(this).handle(9)
    }

    /**
     * Redraws the empty state from the host's selection and resends it to the view model. It does
     * nothing when the host has no selection.
     */
    fun refreshLists() {
        fragmentRef?.get()?.getSelectedUsers()?.let { users ->
            updateEmptyState(users.size)
            sendSelectedContacts(users)
        }
    }

    /**
     * Returns true when the back press was consumed by leaving mode 1. False lets the caller
     * handle it normally.
     */
    fun handleBackPressed(): Boolean {
        if (editMode == 1) {
            setEditMode(0)
            return true
        }
        return false
    }

    /**
     * Looks up each view once and keeps it. A lookup that returned null is stored as null and is
     * therefore tried again on the next call.
     */
    fun findCachedViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache?.get(viewId)
        if (cachedView == null) {
            cachedView = findViewById<View>(viewId)
            viewCache?.put(viewId, cachedView)
        }
        return cachedView
    }
}
