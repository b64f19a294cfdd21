/*
 * Renders a profile screen from map data pushed by a stateful view model, and sends user actions
 * back to it as integer codes through handle. After inflation the fixed click targets are wired
 * once. When the model attaches, it is sent handle(0), and it then delivers property updates to
 * the annotated onBind methods. onBindUIData fans one map out to updaters for the header, logout
 * button, meeting code, practice center, identity switch and menu list, and each updater writes
 * straight into child views found by id. Menu rows are rebuilt into the shared menuItems list on
 * every push, and one click callback maps each row's order value to a model code, a WeChat auth
 * flow, or a web or help page.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.auth.param.AuthCodeEvent
import com.tencent.wemeet.sdk.base.a.baseActivity
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.account.view.WebImageView
import com.tencent.wemeet.sdk.login.AuthController
import com.tencent.wemeet.sdk.meeting.SelfAvatarView
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.HelpCenterActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.MeetingCodeStyler
import com.tencent.wemeet.sdk.meeting.inmeeting.view.AccountPayInfoView
import com.tencent.wemeet.sdk.meeting.premeeting.login.view.MenuView
import com.tencent.wemeet.sdk.util.DimensionUtil
import java.lang.ref.WeakReference

/**
 * The view is both the click listener for its own child views and the MVVM view for its model. The
 * model is fetched again with getViewModel(this) on every action rather than held in a field.
 */
@WemeetModule(name = "app")
class ProfileView : ConstraintLayout, View.OnClickListener, MVVMView<StatefulViewModel> {
    override fun getViewModelType() = 66
    /**
     * Cleared and refilled by updateMenuItems on every UI data push; this same list instance is
     * handed to MenuView.
     */
    private val menuItems = mutableListOf<MenuView.MenuItem>()
    /**
     * Written only by onBindProfile and read when the row with order 3 is tapped; while true, that
     * row does nothing.
     */
    private var isBindWechat = false
    /**
     * Zero means not yet captured; adjustNicknameTextSize stores the view's first text size here
     * so later calls can restore it before measuring.
     */
    private var defaultNicknameTextSize = 0f
    /**
     * Only the attribute-set constructor exists, so this view is meant to be created by layout
     * inflation.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Child views can be found by id only once inflation has finished, so listeners are bound
        // here and not in the constructor.
        bindClickListeners()
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Code 0 goes out once, as soon as the model is attached; what it triggers is up to the
        // view model.
        vm.handle(0)
    }

    @VMProperty(name = 280274)
    fun onBindProfile(data: Variant.Map) {
        isBindWechat = data.getBoolean("is_bind_wechat")
    }

    @VMProperty(name = 280287)
    fun onBindUIData(data: Variant.Map) {
        // Each section is updated only when its key is present, so a push that omits a section
        // leaves that section's text and state as they were.
        data.getMap("header")?.let { updateHeader(it) }
        data.getMap("logout_btn")?.let { updateLogoutButton(it) }
        data.getMap("pmi")?.let { updatePersonalMeetingCode(it) }
        data.getMap("practice_center")?.let { updatePracticeCenter(it) }
        updateMenuItems(data.get("list").asList())
        // Visibility depends on key presence alone, so a missing pmi or practice_center hides its
        // block even though its updater was skipped.
        findViewById<ConstraintLayout>(R.id.clPersonalMeetingCode).visibility =
            if (data.has("pmi")) VISIBLE else GONE
        findViewById<ConstraintLayout>(R.id.clPracticeCenter).visibility =
            if (data.has("practice_center")) VISIBLE else GONE

        // 更新身份切换按钮
        data.getMap("switch_identity_btn")?.let { updateSwitchIdentityButton(it) }
    }

    @VMProperty(name = 630011)
    fun onBindSwitchIdentityBtnVisible(visible: Boolean) {
        findViewById<Button>(R.id.btnSwitchIdentity).visibility = if (visible) VISIBLE else GONE
        // The arrow copies the button's visibility after the button is set, so both always show or
        // hide together.
        findViewById<View>(R.id.switchArrow).visibility =
            findViewById<Button>(R.id.btnSwitchIdentity).visibility
    }

    private fun updatePersonalMeetingCode(map: Variant.Map) {
        findViewById<TextView>(R.id.tvPersonalMeetingCodeTitle).text = map.getString("title")
        // tip_icon picks the badge: 1 shows new_version, 2 shows pim_free, and any other value
        // hides the badge.
        when (map.getInt("tip_icon")) {
            1 -> findViewById<ImageView>(R.id.ivNewVersion).apply {
                visibility = VISIBLE
                setImageResource(R.drawable.new_version)
            }
            2 -> findViewById<ImageView>(R.id.ivNewVersion).apply {
                visibility = VISIBLE
                setImageResource(R.drawable.pim_free)
            }
            else -> findViewById<ImageView>(R.id.ivNewVersion).visibility = GONE
        }
        findViewById<TextView>(R.id.tvPersonalMeetingCode).apply {
            text = map.getString("text")
            setTextColor(map.getString("text_color").toColorOrDefault())
            // The styler runs after the text and colour are set and receives the same map, so it
            // can refine the styling.
            MeetingCodeStyler.applyMeetingCodeStyle(this, map)
        }
        // 根据 can_click 字段来决定视图是否可点击
        findViewById<ConstraintLayout>(R.id.clPersonalMeetingCode).isClickable =
            map.getBoolean("can_click")
    }

    private fun updateHeader(map: Variant.Map) {
        findViewById<TextView>(R.id.tvProfileNickname).apply {
            text = map.getString("nick_name")
            setTextColor(map.getString("nick_name_color").toColorOrDefault())
            // This runs after the text is set, and it measures that text.
            adjustNicknameTextSize()
            // The nickname's enabled state comes from nick_name_can_click and is separate from
            // can_click, because the nickname is its own click target with code 15.
            isEnabled = map.getBoolean("nick_name_can_click")
        }
        // One can_click flag drives the arrow's visibility and the enabled state of both the name
        // row and the avatar; onClick routes both of these to code 1.
        findViewById<ImageView>(R.id.ivProfileRightArrow).visibility =
            if (map.getBoolean("can_click")) VISIBLE else GONE
        findViewById<ConstraintLayout>(R.id.clProfileNameItem).isEnabled =
            map.getBoolean("can_click")
        findViewById<SelfAvatarView>(R.id.ivProfileAvatar).isEnabled =
            map.getBoolean("can_click")
        findViewById<TextView>(R.id.tvCorpName).visibility =
            if (map.getBoolean("corp_name_visible")) VISIBLE else GONE
        findViewById<TextView>(R.id.tvCorpName).text = map.getString("corp_name")
        findViewById<TextView>(R.id.tvCorpName).setTextColor(map.getString("corp_name_color").toColorOrDefault())
        WeMeetLog.i("Log","pay_tag_visible = ${map.getBoolean("pay_tag_visible")}")

        val showCardInfo = map.getBoolean("account_card_visibility")
        (findViewById<View>(R.id.aivProfileCardInfo) as? AccountPayInfoView)?.apply {
            setCardVisible(showCardInfo)
            setActionFrom(0)
        }
        // The pay tag is handled last because it also resets the name row's background.
        updatePayTag(map)
    }

    private fun updatePracticeCenter(map: Variant.Map) {
        findViewById<TextView>(R.id.tvPracticeCenterTitle).text=map.getString("title")
        findViewById<TextView>(R.id.tvPracticeCenterDesc).text=map.getString("description")
        findViewById<TextView>(R.id.tvPracticeCenterAction).text=map.getString("btnTitle")
    }

    private fun updatePayTag(map: Variant.Map) {
        val isShow = map.getBoolean("pay_tag_visible")
        findViewById<WebImageView>(R.id.ivPayTagType).visibility = if (isShow) VISIBLE else GONE
        val payTag = map.getInt("pay_tag")
        // The background is reset to white before the early return, so a row that had the team
        // background loses it when the tag is hidden or changes.
        findViewById<ConstraintLayout>(R.id.clProfileNameItem).setBackgroundColor(Color.WHITE)
        if (!isShow){
            return
        }
        // pay_tag 2 uses the bundled enterprise icon, 11 uses the team icon plus the team
        // background, and any other value loads the image from pay_tag_icon.
        when(payTag) {
            2 -> findViewById<WebImageView>(R.id.ivPayTagType).setImageResource(R.drawable.ic_profile_account_enterprise)
            11 -> {
                findViewById<ConstraintLayout>(R.id.clProfileNameItem).setBackgroundResource(R.drawable.bg_team_edition)
                findViewById<WebImageView>(R.id.ivPayTagType).setImageResource(R.drawable.team_edition)
            }
            else -> findViewById<WebImageView>(R.id.ivPayTagType).setImageUrl(map.getString("pay_tag_icon"))
        }
    }

    /**
     * 当昵称文本宽度超过屏幕宽度的 60% 时，将昵称字号设为 textSize16dp 对应的大小。
     */
    private fun adjustNicknameTextSize() {
        // This is the full display width from the application's resources, not the width of this
        // view.
        val screenWidth =
            AppLifecycleManager.application.resources.displayMetrics.widthPixels
        val nicknameView = findViewById<TextView>(R.id.tvProfileNickname)
        // Captured only on the first call, before any shrink has happened, so it holds the size
        // the layout gave the nickname.
        if (defaultNicknameTextSize == 0f) defaultNicknameTextSize = nicknameView.textSize
        // Restoring the default first lets a shorter nickname from a later push grow back to full
        // size.
        nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultNicknameTextSize)
        // The result is the paint width of the text plus left and right padding, truncated to an
        // int.
        val nicknameWidth = (nicknameView.paint.measureText(nicknameView.text.toString()) +
            nicknameView.paddingLeft + nicknameView.paddingRight).toInt()
        WeMeetLog.i("Log", "tvProfileNickname width = $nicknameWidth,Screen width = $screenWidth")
        // This shrinks the nickname once it is wider than 60% of the screen. For example, with a
        // 1080 px screen and a 700 px nickname, 380 < 432, so the smaller size applies. width is
        // measured from the current text at the default size.
        if (screenWidth - nicknameWidth < screenWidth * 0.4) {
            findViewById<TextView>(R.id.tvProfileNickname)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.dimenToPx(R.dimen.textSize16dp).toFloat())
        }
    }

    private fun updateLogoutButton(map: Variant.Map) {
        findViewById<Button>(R.id.btnProfileLogout).apply {
            text = map.getString("title")
        }
    }

    /**
     * onBindSwitchIdentityBtnVisible sets the same visibilities, so whichever of the two runs last
     * decides whether the button and arrow show.
     */
    private fun updateSwitchIdentityButton(map: Variant.Map) {
        findViewById<Button>(R.id.btnSwitchIdentity).apply {
            text = map.getString("title")
            visibility = if (map.getBoolean("visible")) VISIBLE else GONE
        }
        // The subtitle is set whether or not the button is visible.
        findViewById<TextView>(R.id.newAccountText).text = map.getString("sub_title")
        findViewById<View>(R.id.switchArrow).visibility =
            findViewById<Button>(R.id.btnSwitchIdentity).visibility
    }

    private fun updateMenuItems(list: Variant.List) {
        // Clearing first stops rows from piling up across pushes.
        menuItems.clear()
        // The loop runs over a copy of the list, and each entry adds exactly one MenuItem, since
        // every kind chosen in addMenuItem appends a row.
        list.copy().forEach { variant ->
            addMenuItem(variant.asMap())
        }
        findViewById<MenuView>(R.id.rvProfileItems).apply {
            setMenuItems(menuItems)
            // The listener is replaced on every update. It dispatches on item.order, which holds
            // the raw cell_type, not on the row position. An order that is not listed here, or a
            // disabled row, does nothing.
            itemOnClickListener = { index, item ->
                when (item.order) {
                    1 -> {
                        if (item.enabled)
                            getViewModel(this@ProfileView).handle(3)
                    }

                    2 -> {
                        if (item.enabled)
                            getViewModel(this@ProfileView).handle(4)
                    }

                    3 -> {
                        // Besides enabled, this row acts only while isBindWechat is false.
                        if (!isBindWechat && item.enabled) {
                            // The controller holds the activity through a WeakReference. Its
                            // callback treats the result as an AuthCodeEvent and forwards the auth
                            // code to the model under code 14.
                            AuthController(WeakReference(this@ProfileView.baseActivity)) {
                                val param = it as AuthCodeEvent
                                getViewModel(this@ProfileView).handle(
                                    14,
                                    Variant.ofMap("auth_code" to param.authCode)
                                )
                            }.loginWithWeChat()
                        }
                    }

                    5 -> {
                        if (item.enabled)
                            getViewModel(this@ProfileView).handle(7)
                    }

                    6 -> {
                        if (item.enabled)
                            getViewModel(this@ProfileView).handle(8)
                    }

                    8 -> {
                        if (item.enabled)
                            getViewModel(this@ProfileView).handle(11)
                    }

                    // Order 9 first notifies the model with 18 and then opens extra, which
                    // addMenuItem filled from the row's url key, as a web page.
                    9 -> {
                        if (item.enabled) {
                            getViewModel(this@ProfileView).handle(18)
                            item.extra?.let {
                                GestureUIWebViewActivity.startWebView(this@ProfileView.getActivity(), it, true)
                            }
                        }
                    }

                    // Works like order 9 but does not notify the model, and it passes the row
                    // title as the page title.
                    11 -> {
                        if (item.enabled) item.extra?.let {
                            GestureUIWebViewActivity.startWebView(
                                this@ProfileView.getActivity(),
                                it,
                                true,
                                item.title.toString()
                            )
                        }
                    }

                    4 -> {
                        if (item.enabled) getViewModel(this@ProfileView).handle(
                            6
                        )
                    }

                    // index is the position MenuView reports. The child at that position starts a
                    // check only when it is a CheckUpdateView.
                    10 -> {
                        if (item.enabled) {
                            getViewModel(this@ProfileView).handle(17)
                            val view = findViewById<MenuView>(R.id.rvProfileItems).getChildAt(index)
                            (view as? CheckUpdateView)?.startCheck()
                        }
                    }

                    12 -> {
                        if (item.enabled)
                            getViewModel(this@ProfileView).handle(23)
                    }

                    // Order 13 opens HelpCenterActivity for a result with request code 10003,
                    // passing the url as docs_list_url and the row title as subject.
                    13 -> {
                        if (item.enabled) {
                            getViewModel(this@ProfileView).handle(18)
                            item.extra?.let {
                                val intent = Intent(this@ProfileView.getActivity(), HelpCenterActivity::class.java).apply {
                                    putExtra("docs_list_url", it)
                                    putExtra("subject", item.title)
                                    putExtra("show_sub_title",false)
                                    putExtra("useWebTitle",true)
                                    putExtra("only_fix_first_page_title", true)
                                }
                                this@ProfileView.getActivity().startActivityForResult(intent, 10003)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun addMenuItem(item: Variant.Map) {
        // cell_type maps to a row kind: 0 gives kind 1, 10 gives kind 2, and every other value
        // gives kind 0, a regular row. For example, cell_type 6 gives kind 0, order 6 and the
        // settings view id.
        val type = when(item.getInt("cell_type")){
            0 -> 1
            10 -> 2
            else -> 0
        }
        when (type) {
            0 -> {
                menuItems.add(MenuView.MenuItem(0).apply {
                    // order keeps the raw cell_type, and the click listener in updateMenuItems
                    // dispatches on that value.
                    this.order = item.getInt("cell_type")
                    this.title = item.getString("title")
                    // A missing text key gives an empty arrowDesc.
                    this.arrowDesc = if (item.has("text")) item.getString("text") else ""
                    // textColor is set only for a present, non-empty string; otherwise it keeps
                    // the MenuItem default.
                    if (item.has("text_color") && !TextUtils.isEmpty(item.getString("text_color"))) {
                        this.textColor = item.getString("text_color").toColorOrDefault()
                    }
                    this.showRedDot = item.getBoolean("red_dot")
                    if(item.has("is_new")) {this.showNewBadge = item.getBoolean("is_new")}
                    this.enabled = item.getBoolean("can_click")
                    // A missing url key stores an empty string, so extra is not null for these
                    // rows.
                    this.extra = if (item.has("url")) item.getString("url") else ""
                    if (item.has("red_dot_path")) {
                        this.redDotPath = item.getString("red_dot_path")
                    }
                    // Any order without a listed id gets 0 here.
                    this.viewId = when (this.order) {
                        1 -> R.id.profile_item_phone
                        2 -> R.id.profile_item_email
                        3 -> R.id.profile_item_wechat
                        4 -> R.id.profile_item_sharetoother
                        5 -> R.id.profile_item_password
                        6 -> R.id.profile_item_settings
                        8 -> R.id.profile_item_aboutus
                        9 -> R.id.profile_item_feedback
                        11 -> R.id.profile_item_tucao
                        13 -> R.id.profile_item_helpcenter
                        14 -> R.id.profile_item_webaccount_center
                        15 -> R.id.profile_item_personal_meetingid
                        else -> 0
                    }
                })
            }

            1 -> {
                // Kind 1 rows take no fields from the map.
                menuItems.add(MenuView.MenuItem(1))
            }

            2 -> {
                // The cell_type 10 row carries no url, new badge or red dot path, and its view id
                // is fixed.
                menuItems.add(MenuView.MenuItem(2).apply {
                    this.order = item.getInt("cell_type")
                    this.title = item.getString("title")
                    this.arrowDesc = if (item.has("text")) item.getString("text") else ""
                    if (item.has("text_color") && !TextUtils.isEmpty(item.getString("text_color"))) {
                        this.textColor = item.getString("text_color").toColorOrDefault()
                    }
                    this.showRedDot = item.getBoolean("red_dot")
                    this.enabled = item.getBoolean("can_click")
                    this.viewId = R.id.profile_item_checkupgrade
                })
            }
        }
    }
    /**
     * Every target gets a throttled click listener that routes to onClick.
     */
    private fun bindClickListeners() {
        findViewById<Button>(R.id.btnProfileLogout).setOnThrottleClickListener(this)
        findViewById<SelfAvatarView>(R.id.ivProfileAvatar)
                .setOnThrottleClickListener(this)
        findViewById<ConstraintLayout>(R.id.clProfileNameItem).setOnThrottleClickListener(this)
        findViewById<TextView>(R.id.tvProfileNickname).setOnThrottleClickListener(this)
        findViewById<ConstraintLayout>(R.id.clPersonalMeetingCode).setOnThrottleClickListener(this)
        findViewById<Button>(R.id.btnSwitchIdentity).setOnThrottleClickListener(this)
        findViewById<ConstraintLayout>(R.id.clPracticeCenter).setOnThrottleClickListener(this)
    }

    /**
     * Each click target maps to a model code. The name row and avatar share code 1, and
     * clPracticeCenter sends 23, the same code as the menu row with order 12.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnProfileLogout -> getViewModel(this).handle(13)
            R.id.clProfileNameItem,
            R.id.ivProfileAvatar ->
                getViewModel(this).handle(1)

            R.id.tvProfileNickname -> {
                getViewModel(this).handle(15)
            }
            R.id.clPersonalMeetingCode ->{
                getViewModel(this).handle(21)
            }
            R.id.btnSwitchIdentity -> getViewModel(this).handle(22)
            R.id.clPracticeCenter -> getViewModel(this).handle(23)
        }
    }

    /**
     * The empty companion object carries the same module annotation as the class.
     */
    @WemeetModule(name = "app")
    companion object
}
