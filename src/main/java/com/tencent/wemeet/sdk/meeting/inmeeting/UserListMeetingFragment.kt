/*
 * Shows the in-meeting member list as a bottom sheet whose ViewSwitcher slides between the list
 * page and a second page holding either chat-mode settings or search results. onCreateView binds
 * the child views and their callbacks, loads the four slide animations the show methods rely on,
 * and gives the member list view its tab index and menu dialogs. Host status, member count,
 * waiting-room state and search requests arrive as EventBus events on the main thread; they update
 * the title, the settings button and the switcher. Views are looked up through a cache that
 * onDestroyView empties.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.ResetableEditText
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BottomSheetDialog
import com.tencent.wemeet.sdk.event.ReservedEventTwo
import com.tencent.wemeet.sdk.event.ItemCountEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.view.ChatSettingView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingMemberMenuDialogView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingSearchResultView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.MembershipMenuView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.RecordSettingView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.SearchInputView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.SearchResultView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.UserChatModeSettingView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.waitingroom.WaitingMemberMenuDialogView
import com.tencent.wemeet.sdk.util.KeyboardUtil
import com.tencent.wemeet.sdk.util2.dpToPx
import com.tencent.wemeet.sdk.event.InMeetingEvent
import com.tencent.wemeet.sdk.event.VisibilityEvent
import com.tencent.wemeet.sdk.event.WaitingRoomEvent
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the waiting-room tab's click listener; onCreateView registers this fragment with that
 * tab, and clicks are passed on to the member list view.
 */
@WemeetModule(name = "app")
class UserListMeetingFragment : OrientationAwareSheet(), WaitingRoomTabView.WaitingMemberClickListener {

    override fun getLayoutId() = R.layout.fragment_user_list_meeting
    protected override fun getDialogStatView() = findCachedView(R.id.dialog_stat) as DialogStatView

    /**
     * Set only by the VisibilityEvent handler; it chooses the title string and whether the
     * settings button shows.
     */
    private var isHost = false
    /**
     * Taken from ItemCountEvent events of type 0 and used as the format argument of the title.
     */
    private var memberCount = 0
    private var viewModel: StatefulViewModel? = null
    /**
     * The four animations stay null until onCreateView loads them; forward moves pair
     * slide-out-left with slide-in-right, and the move back to the list uses the reverse pair.
     */
    private var slideInFromLeft: Animation? = null
    private var slideInFromRight: Animation? = null
    private var slideOutToLeft: Animation? = null
    private var slideOutToRight: Animation? = null
    /**
     * Read once in onCreateView for initTabIndex, so calling toModeCode after the view exists does
     * not change the list shown.
     */
    private var tabIndex = 0

    private var memberMenuDialog: InMeetingMemberMenuDialogView? = null
    private var waitingMemberMenuDialog: WaitingMemberMenuDialogView? = null
    private var userListMemberView: UserListMemberView? = null

    private var searchBarView: View? = null

    fun toModeCode(modeCode: Int) {
        tabIndex = modeCode
    }

    /**
     * Hides the search results and shows the chat-mode view before sliding forward, so the second
     * page shows only one of the two.
     */
    fun showChatModeView() {
        val userChatModeMenuView = findCachedView(R.id.user_list_meeting_user_chat_mode) as UserChatModeSettingView
        userChatModeMenuView.visibility = View.VISIBLE
        val userListMeetingSearchresult = findCachedView(R.id.seach_sub_view) as SearchResultView
        userListMeetingSearchresult.visibility = View.GONE
        (findCachedView(R.id.view_switcher) as ViewSwitcher).outAnimation = slideOutToLeft
        (findCachedView(R.id.view_switcher) as ViewSwitcher).inAnimation = slideInFromRight
        (findCachedView(R.id.view_switcher) as ViewSwitcher).showNext()
    }

    /**
     * Runs the query first, using the word currently in the search bar and the member menu dialog,
     * then shows the results page with chat mode hidden and slides forward.
     */
    fun showSearchResultView(inMeeting: Boolean) {
        (findCachedView(R.id.seach_sub_view) as SearchResultView).query(inMeeting, (findCachedView(R.id.userSearchBar) as SearchInputView).getSearchWord(), memberMenuDialog)
        val userChatModeMenuView = findCachedView(R.id.user_list_meeting_user_chat_mode) as UserChatModeSettingView
        userChatModeMenuView.visibility = View.GONE
        val userListMeetingSearchresult = findCachedView(R.id.seach_sub_view) as SearchResultView
        userListMeetingSearchresult.visibility = View.VISIBLE
        (findCachedView(R.id.view_switcher) as ViewSwitcher).outAnimation = slideOutToLeft
        (findCachedView(R.id.view_switcher) as ViewSwitcher).inAnimation = slideInFromRight
        (findCachedView(R.id.view_switcher) as ViewSwitcher).showNext()
    }

    /**
     * Slides back to the list page and does not change which second-page view is visible.
     */
    fun showUserList() {
        (findCachedView(R.id.view_switcher) as ViewSwitcher).outAnimation = slideOutToRight
        (findCachedView(R.id.view_switcher) as ViewSwitcher).inAnimation = slideInFromLeft
        (findCachedView(R.id.view_switcher) as ViewSwitcher).showPrevious()
    }

    /**
     * Stays null until onCreateView binds the member list view, so the save, restore and
     * search-mode calls below do nothing before then.
     */
    private val searchStateHelper get() = userListMemberView?.searchStateHelper

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The helper writes into the same Bundle as the superclass state.
        searchStateHelper?.saveState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // State is restored only when a saved Bundle exists, which is not the case on a fresh
        // start.
        savedInstanceState?.let { searchStateHelper?.restoreState(it) }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads userVisibleHint after super, so it sees the new value; becoming invisible puts the
        // helper back into search mode.
        if (!userVisibleHint) {
            searchStateHelper?.enterSearchMode()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            searchStateHelper?.enterSearchMode()
        }
    }

    /**
     * Registering here and unregistering in onDestroy lets events arrive while no view exists,
     * which is why the event handlers check the view or only store values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // KeyboardUtil.tryHideKeyboard's result decides whether the outside touch is intercepted;
        // activity and searchBarView must be non-null by then because of the forced unwraps.
        setTouchOutsideInterceptListener(object : BottomSheetDialog.TouchOutsideInterceptListener {
            override fun shouldInterceptTouchOutside(): Boolean {
                return KeyboardUtil.tryHideKeyboard(activity!!)
            }

            override fun onTouchOutsideIntercepted() {
                KeyboardUtil.clearFocus(searchBarView!!)
                val viewSwitcher = findCachedView(R.id.view_switcher) as ViewSwitcher
                // Child 1 is the second page, so the switcher returns to the list only from there;
                // on the list page only the search word is cleared.
                if (viewSwitcher.displayedChild == 1) {
                    userListMemberView?.clearSearchWord()
                    showUserList()
                } else {
                    userListMemberView?.clearSearchWord()
                }
            }
        })
    }

    /**
     * Orientation may have changed, so the close buttons and listeners are recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        Log.d("UserListMeetingFragment", "Fragment onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        updateCloseListeners()
    }

    /**
     * In portrait both close icons are shown and all five close hooks call dismissByCloseButton;
     * in landscape the icons are gone and every hook receives a null listener.
     */
    private fun updateCloseListeners() {
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val visibility = if (isPortrait) View.VISIBLE else View.GONE
        val onCloseListener = if (isPortrait) View.OnClickListener {
            dismissByCloseButton()
        } else null
        (findCachedView(R.id.userlist_close) as ImageView).visibility = visibility
        (findCachedView(R.id.userlist_close) as ImageView).setOnClickListener(onCloseListener)
        (findCachedView(R.id.userheadview_close) as ImageView).visibility = visibility
        (findCachedView(R.id.userheadview_close) as ImageView).setOnClickListener(onCloseListener)
        (findCachedView(R.id.membership_setting_view) as MembershipMenuView).setCloseListener(onCloseListener)
        (findCachedView(R.id.user_chat_mode_setting_view) as ChatSettingView).setCloseClickListener(onCloseListener)
        (findCachedView(R.id.user_record_mode_setting_view) as RecordSettingView).setCloseClickListener(onCloseListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the view exists because findCachedView needs it; configuration changes alone
        // would leave the initial state unset.
        updateCloseListeners()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses v.findViewById directly below because findCachedView depends on the fragment's
        // view, which is not set until this method returns.
        val v = super.onCreateView(inflater, container, savedInstanceState)!!

        searchBarView = v.findViewById<SearchInputView>(R.id.userSearchBar)

        userListMemberView = v.findViewById(R.id.userListViewContainer)

        titleView = v.findViewById(R.id.titledes)
        settingButton = v.findViewById(R.id.userlistmeetingsetting)
        settingButton?.apply {
            // isHost may already be true from an event received since onCreate registered the
            // fragment.
            if (isHost) visibility = View.VISIBLE
            else visibility = View.GONE
            setOnClickListener {
                // Tells the view model about the tap, then slides to the chat-mode page.
                viewModel?.handle(16)
                showChatModeView()
            }
        }

        v.findViewById<UserChatModeSettingView?>(R.id.user_list_meeting_user_chat_mode)?.setCallBack(object : UserChatModeSettingView.BackCallback {
            override fun onBack() {
                showUserList()
            }
        })

        // The search page's actions go to the member list view, and cancelling also clears the
        // word and returns to the list.
        v.findViewById<SearchResultView?>(R.id.seach_sub_view)?.setCallBack(object : SearchResultView.SearchResultCallback {
            override fun invite(item: Variant.Map) {
                userListMemberView?.invite(item)
            }

            override fun inviteFromWaiting(item: Variant.Map) {
                userListMemberView?.inviteFromWaiting(item)
            }

            override fun onCancel() {
                userListMemberView?.clearSearchWord()
                showUserList()
            }

            override fun onTextChanged(newSearchKey: String) {
                // Mirrors the search page's text into the member list view's own search bar, found
                // through that view's cache.
                userListMemberView?.apply {
                    (this.findCachedView(R.id.userSearchBar) as SearchInputView?)?.setSearchKeyword(newSearchKey)
                }
            }

            override fun onTextSubmit(newSearchKey: String) {
                userListMemberView?.apply {
                    (this.findCachedView(R.id.userSearchBar) as SearchInputView?)?.apply {
                        // The keyword is set, the list page is shown, and only then does its
                        // search bar take focus, so focus lands on the visible page.
                        setSearchKeyword(newSearchKey)
                    }
                }
                showUserList()
                userListMemberView?.apply {
                    (this.findCachedView(R.id.userSearchBar) as SearchInputView?)?.apply {
                        requestSearchFocus()
                    }
                }
            }
        })

        memberMenuDialog = v.findViewById(R.id.memberMenuDialog)
        waitingMemberMenuDialog = v.findViewById(R.id.waitingMemberMenuDialog)
        // Both menus are shared: the search page's query also gets memberMenuDialog, and onDismiss
        // hides both.
        userListMemberView?.setMemberMenuDialogView(memberMenuDialog, waitingMemberMenuDialog)
        // 69dp in landscape or 94dp otherwise, converted to pixels; fixed for the orientation at
        // creation and not updated by onConfigurationChanged.
        var pixels: Int = (if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 69 else 94).dpToPx()
        val musicInviteView = v.findViewById<FrameLayout>(R.id.controlButtonsFrame)
        if (musicInviteView != null) {
            val layoutParams = musicInviteView.layoutParams
            // The height is changed only when layout params already exist.
            if (layoutParams != null) {
                layoutParams.height = pixels
            }
        }
        val searchResultView = v.findViewById<InMeetingSearchResultView>(R.id.searchresult)
        // Uses the waiting-room flag known at creation time; later WaitingRoomEvent events take
        // effect only when the view is created again.
        searchResultView?.setNeedSectionHeader(waitingRoomOpen)
        // Shows the title with the host state and count already received, which may still be the
        // defaults false and 0.
        updateTitle()
        slideInFromLeft = AnimationUtils.loadAnimation(activity, R.anim.chat_setting_slide_in_from_left)
        slideInFromRight = AnimationUtils.loadAnimation(activity, R.anim.chat_setting_slide_in_from_right)
        slideOutToLeft = AnimationUtils.loadAnimation(activity, R.anim.chat_setting_slide_out_to_left)
        slideOutToRight = AnimationUtils.loadAnimation(activity, R.anim.chat_setting_slide_out_to_right)
        userListMemberView?.initTabIndex(tabIndex)
        WeMeetLog.i("Log", "onCreateView")
        // Below Lollipop both the activity and the dialog window stop resizing for the soft
        // keyboard.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        v.findViewById<WaitingRoomTabView>(R.id.waitingRoomTab).setWaitingMemberClickListener(this)
        return v
    }

    /**
     * Holds the launch intent's router extra, or -1 when it is absent.
     */
    private var routerAction = -1;
    override fun onResume() {
        super.onResume()
        // The extra is read as a long and narrowed to Int; a missing activity, intent or extra
        // gives -1.
        routerAction = activity?.intent?.getLongExtra("scheme_router_action", -1L)?.toInt() ?: -1
        // Action 5 resets the list to tab 0, and removing the extra keeps later resumes from
        // repeating it.
        if (routerAction == 5) {
            userListMemberView?.initTabIndex(0)
            routerAction = -1
            activity?.intent?.removeExtra("scheme_router_action")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Hides both member menus so neither stays visible once the sheet is dismissed.
        memberMenuDialog?.hide()
        waitingMemberMenuDialog?.hide()
    }

    private var titleView: TextView? = null
    private var settingButton: ImageView? = null

    fun updateTitle() {
        // memberCount is the format argument, e.g. 3 members give the host or usual string filled
        // with 3.
        titleView?.text = if (isHost) {
            getString(R.string.user_list_tag_meeting_host, memberCount)
        } else {
            getString(R.string.user_list_tag_meeting_usual, memberCount)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserListMemberUpdateEvent(event: ItemCountEvent) {
        // Only type 0 counts as a member count; other types are ignored.
        if (event.type == 0) {
            Log.i("UserListMeetingFragment", "UserListMemberUpdateEvent:${event.count}")
            memberCount = event.count
            updateTitle()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHostControlPanelHiddenEvent(event: VisibilityEvent) {
        // Only VISIBLE means host; INVISIBLE or GONE both hide the settings button with GONE.
        isHost = event.visibility == View.VISIBLE
        if (event.visibility == View.VISIBLE) settingButton?.visibility = View.VISIBLE
        else settingButton?.visibility = View.GONE
        updateTitle()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotoSubSearchEvent(event: InMeetingEvent) {
        WeMeetLog.i("Log", "gotoSubSearchEvent: $event")
        // Events can arrive between onCreate and onCreateView or after the view is destroyed; the
        // search page is shown only while the view exists.
        if (view == null) return
        this.showSearchResultView(event.isInMeeting())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openWaitingRoomEvent(event: WaitingRoomEvent) {
        WeMeetLog.i("Log", "openWaitingRoomEvent: $event")
        // Only stores the flag; onCreateView reads it for the search result section header.
        waitingRoomOpen = event.isOpenWaitingRoom()
    }

    private var waitingRoomOpen = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showSearchInput(event: ReservedEventTwo) {
        WeMeetLog.i("Log", "showSearchInput: $event")
        // Makes the search bar visible and opens the keyboard on its input field; nothing happens
        // if the view has not been bound.
        searchBarView?.run {
            visibility = View.VISIBLE
            val searchInput = findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword)
            KeyboardUtil.showKeyboard(searchInput)
        }
    }

    override fun onWaitingMemberClick(item: Variant.Map) {
        userListMemberView?.onWaitingMemberClick(item)
    }

    @WemeetModule(name = "app")
    companion object {}

    /**
     * Created lazily; maps view ids to views found under the current root view.
     */
    private var viewCache: HashMap<Int, View?>? = null
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        // A stored null counts as a miss, so ids not found earlier are looked up again.
        var v = viewCache!![id]
        if (v == null) {
            // Returns null without caching while the fragment has no view.
            v = view ?: return null
            v = v.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }
    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache keeps entries from pointing into a destroyed view hierarchy when the
        // view is created again.
        clearViewCache()
    }

    override fun getDialogType(): Int {
        return STYLE_NO_FRAME
    }

    override fun isVerticalIndicatorVisible(): Boolean = false
}
