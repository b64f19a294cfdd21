/*
 * Drives the in-meeting screen as an MVVM view: the view model pushes state through onStateChange
 * and the @VMProperty methods, and user actions go back as numbered handle calls. When the view
 * model attaches, the view registers with EventBus, initViews reads the meeting code from the
 * launching intent or the activity's restored bundle, and restoreMeeting then either leaves for
 * the startup page (empty code) or starts the foreground service and joins, enters the waiting
 * room or shows the meeting directly. Bottom sheets are fragments added by tag to the hosting
 * InMeetingActivity's fragment manager, and the toolbar is told each time one is shown or
 * dismissed. Layout work depends on shared fields: layoutType is remembered but only applied once
 * showMeetingView sets xcastReady, and orientation changes re-run the floating mic, red packet and
 * chat input layouts.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Display
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.ktextensions.startForegroundServiceSafely
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.PageIndicatorView
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BottomSheetFragment
import com.tencent.wemeet.sdk.base.widget.dialog.InMeetingInputParamsDialog
import com.tencent.wemeet.sdk.base.widget.edittext.EmptyTextWatcher
import com.tencent.wemeet.sdk.event.ReservedEventEight
import com.tencent.wemeet.sdk.event.ReservedEventNine
import com.tencent.wemeet.sdk.event.TouchPointEvent
import com.tencent.wemeet.sdk.util2.toVariant
import com.tencent.wemeet.sdk.meeting.inmeeting.dialog.CloudCapacityWarningDialog
import com.tencent.wemeet.sdk.meeting.inmeeting.dialog.PopupActionListener
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingBulletControlView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingTipPanel
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingTipsView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingToolbarView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingTopPanel
import com.tencent.wemeet.sdk.meeting.inmeeting.view.SelectMemberFragment
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.FloatingMicFrame
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.InMeetingAudiosView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.video.InMeetingVideosRecyclerView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.video.SensorOrientationDetector
import com.tencent.wemeet.sdk.meeting.premeeting.join.view.JoinPwdInputDialog
import com.tencent.wemeet.sdk.meeting.premeeting.login.avatar.AvatarViewModel
import com.tencent.wemeet.sdk.meeting.premeeting.wechat.view.BindWeChatView
import com.tencent.wemeet.sdk.meeting.waitingroom.WaitingRoomView
import com.tencent.wemeet.sdk.modules.navigate2
import com.tencent.wemeet.sdk.init.TrafficMonitor
import com.tencent.wemeet.sdk.traffic.TrafficScene
import com.tencent.wemeet.sdk.util.ActivityFullscreenHelper
import com.tencent.wemeet.sdk.util.BitmapUtil
import com.tencent.wemeet.sdk.util.ColorHexHelper
import com.tencent.wemeet.sdk.util.DeviceInfo
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.GaussianBlur
import com.tencent.wemeet.sdk.util.KeyboardUtil
import com.tencent.wemeet.sdk.util.PcManagerHelper
import com.tencent.wemeet.app.analytics.Analytics
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.roundToInt

/**
 * 会中 View，ViewModel 通过“属性”的方式将需要的信息传给此处
 */
@WemeetModule(name = "app")
class InMeetingView : RelativeLayout, View.OnLongClickListener, MVVMView<StatefulViewModel>{
    /**
     * Created in restoreMeeting only when a meeting code exists, so it can still be null when the
     * view model detaches; the detach path therefore uses a safe call.
     */
    private var videoHelper: SensorOrientationDetector? = null
    /**
     * Last layout type pushed by the view model. It is kept so showMeetingView can re-apply it,
     * because applyLayoutType ignores every call made before xcastReady becomes true.
     */
    private var layoutType: Int = 0
    /**
     * Last traffic scene passed to TrafficMonitor; it starts at 0, so a first push of 0 is treated
     * as no change and ignored.
     */
    private var sceneMode: Int = 0

    /**
     * Set only when onCalling(true) put the call tip up, so onCalling(false) hides the tip panel
     * only if this view showed the call tip, leaving other tips alone.
     */
    private var calling = false
    /**
     * Cached blurred avatar background. It stays null while no avatar bitmap is available, so
     * getBlurBitmap keeps retrying on later calls instead of caching a failure.
     */
    private var blurBitmap: Bitmap? = null
    private var orientation: Int = 0
    /**
     * At most one join-parameters dialog is held: showJoinMeetingInputParamsDialog dismisses and
     * replaces it, and state 2 in onStateChange dismisses it once the meeting is entered.
     */
    private var inputParamsDialog: InMeetingInputParamsDialog? = null
    /**
     * Built once with the view's context and reconfigured on every warning push, so repeated
     * warnings reuse one dialog instead of stacking new ones.
     */
    private val cloudCapacityWarningDialog = CloudCapacityWarningDialog(context)
    /**
     * Single password dialog reused by switchPasswordDialog; each push rewrites its texts and
     * flags and shows it only if it is not already showing.
     */
    private val joinPwdInputDialog = JoinPwdInputDialog(context)

    /**
     * Filled by initViews from the intent or restored bundle; an empty value makes restoreMeeting
     * give up and navigate to the startup page instead of joining.
     */
    var meetingCode: String = ""
    var formattedMeetingCode: String = ""
    var meetingState = 1

    /**
     * One watcher instance is kept so setChatTextWatcherEnabled can remove exactly the object it
     * added to the message edit text.
     */
    val textWatcher: TextWatcher = MessageTextWatcher(this)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Wires the red packet entrance each time the view is attached; the click sends action 20 to
     * the view model and then replaces the activity transition with the zoom animation.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "")
        }
        // The 500 passed here is the throttle interval handed to setOnThrottleClickListener for
        // this entrance.
        findViewById<ConstraintLayout>(R.id.clRedPacketPersisentEnter).setOnThrottleClickListener(500) {
            getViewModel().handle(20)
            context.asActivity()?.overridePendingTransition(R.anim.zoom_enter, R.anim.hold)
        }
    }

    override fun getViewModelType(): Int = 19

    /**
     * Order matters: initViews must run before restoreMeeting, because restoreMeeting decides
     * between exiting and joining from the meetingCode that initViews parses.
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        EventBus.getDefault().register(this)
        super.onViewModelAttached(vm)
        initViews()
        restoreMeeting()
    }

    /**
     * Every tagged sheet loses its dismiss callback here, so a sheet dismissed after detach cannot
     * call back into this view or touch the toolbar; setDismissAction adds a second guard for
     * callbacks that still fire.
     */
    override fun onViewModelDetached() {
        super.onViewModelDetached()
        videoHelper?.unsubscribe()
        EventBus.getDefault().unregister(this)
        findBottomSheet(USER_LIST_TAG)?.setDismissCallback(null)
        findBottomSheet(CHATTING_SHEET_TAG)?.setDismissCallback(null)
        findBottomSheet(INFO_SHEET_TAG)?.setDismissCallback(null)
        findBottomSheet(SEARCH_SHEET_TAG)?.setDismissCallback(null)
    }

    /**
     * Resolved on each access by casting the host activity to InMeetingActivity, so the sheets
     * always live in that activity's fragment manager; a different host type makes the cast throw.
     */
    private val fragmentManager: FragmentManager
        get() = (getActivity() as InMeetingActivity).supportFragmentManager

    /**
     * Returns null when no fragment carries the tag; the show methods use that to decide whether
     * an older sheet exists and must be silenced.
     */
    private fun findBottomSheet(tag: String): BottomSheetFragment? {
        return fragmentManager.findFragmentByTag(tag) as BottomSheetFragment?
    }

    /**
     * A sheet already showing under the same tag makes this a no-op. Otherwise the old fragment's
     * dismiss callback is cleared first, so only the new sheet reports dismissal to the toolbar,
     * and onSheetShown is called before the add is committed.
     */
    fun showSelectMemberSheet(listener: SearchListener) {
        if (findBottomSheet(SEARCH_SHEET_TAG)?.isDialogShowing() == true) {
            return
        }
        // Captured outside the apply block: inside it, a bare fragmentManager would resolve to the
        // new Fragment's own manager property rather than this view's activity manager.
        val fragmentManager = fragmentManager
        findBottomSheet(SEARCH_SHEET_TAG)?.setDismissCallback(null)
        SelectMemberFragment().apply {
            setDismissAction {
                findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).onSheetDismissed()
            }
            setSelectListener(listener)
            findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).onSheetShown()

            fragmentManager
                .beginTransaction()
                .add(this, SEARCH_SHEET_TAG)
                .commit()
        }
    }

    /**
     * Same guard-and-replace flow as the other sheets; the back listener is attached only when a
     * non-null listener is passed.
     */
    fun showUserListChattingSheet(listener: PanelDismissListener?) {
        if (findBottomSheet(CHATTING_SHEET_TAG)?.isDialogShowing() == true) {
            return
        }
        findBottomSheet(CHATTING_SHEET_TAG)?.setDismissCallback(null)
        UserListChattingBottomSheetFragment().apply {
            setDismissAction {
                findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).onSheetDismissed()
            }

            listener?.let { setBackListener(it) }
            findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).onSheetShown()

            (this@InMeetingView.getActivity() as InMeetingActivity).supportFragmentManager
                .beginTransaction()
                .add(this, CHATTING_SHEET_TAG)
                .commit()
        }
    }

    /**
     * Does nothing when no chatting sheet exists or it is already hidden, so it is safe to call
     * from showMeetingView and enterWaitingRoom unconditionally.
     */
    fun dismissChattingSheet() {
        findBottomSheet(CHATTING_SHEET_TAG)?.apply {
            if (isDialogShowing()) {
                dismissDialog()
            }
        }
    }

    fun dismissUsersSheet() {
        findBottomSheet(USER_LIST_TAG)?.apply {
            if (isDialogShowing()) {
                dismissDialog()
            }
        }
    }

    private fun dismissInfoSheet() {
        findBottomSheet(INFO_SHEET_TAG)?.apply {
            if (isDialogShowing()) {
                dismissDialog()
            }
        }
    }

    /**
     * Dismisses any open member-search sheet, then adds a global layout listener that re-shows the
     * keyboard on every layout pass while the input bar is visible. Nothing here removes the
     * listener, so each call adds another one.
     */
    fun setupKeyboardListener() {
        findBottomSheet(SEARCH_SHEET_TAG)?.apply {
            if (isDialogShowing()) {
                dismissDialog()
            }
        }
        findViewById<EditText>(R.id.etMeetingMessage).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val etLayout = findViewById<RelativeLayout>(R.id.layoutInput)
                if (etLayout.visibility == VISIBLE) {
                    KeyboardUtil.showKeyboard(findViewById<EditText>(R.id.etMeetingMessage))
                }
            }
        })
    }

    /**
     * The mode is handed to the fragment through toModeCode; in this class openUsersSheet passes 0
     * and the waiting room notification close path passes 1.
     */
    fun showUserListMeetingSheet(mode: Int) {
        if (findBottomSheet(USER_LIST_TAG)?.isDialogShowing() == true) {
            return
        }
        findBottomSheet(USER_LIST_TAG)?.setDismissCallback(null)
        UserListMeetingFragment().apply {
            toModeCode(mode)
            setDismissAction {
                findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).onSheetDismissed()
            }
            findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).onSheetShown()

            (this@InMeetingView.getActivity() as InMeetingActivity).supportFragmentManager
                .beginTransaction()
                .add(this, USER_LIST_TAG)
                .commit()
        }
    }

    fun showMeetingInfoSheet() {
        if (findBottomSheet(INFO_SHEET_TAG)?.isDialogShowing() == true) {
            return
        }
        // Local copy for the same reason as in showSelectMemberSheet: inside the fragment's apply
        // block the name would otherwise bind to the fragment's own manager.
        val fragmentManager = fragmentManager
        findBottomSheet(INFO_SHEET_TAG)?.setDismissCallback(null)
        MeetingInfoFragment().apply {
            setDismissAction {
                findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).onSheetDismissed()
            }
            findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).onSheetShown()

            fragmentManager
                .beginTransaction()
                .add(this, INFO_SHEET_TAG)
                .commit()
        }
    }

    /**
     * 只打开参会成员列表，不调用 joinMeeting 接口
     */
    fun openUsersSheet() {
        showUserListMeetingSheet(0)
    }

    /**
     * Lookup order: the meetingItem Variant in the intent, then all intent extras converted to a
     * Variant, then the activity's restored bundle, then an empty string. Example: an intent with
     * no extras and a restored bundle holding meeting_code returns that saved code; with neither,
     * the result is empty and restoreMeeting exits.
     */
    private fun parseMeetingCode(intent: Intent?): String {
        val meetingItem =
            intent?.getParcelableExtra<Variant>("meetingItem")?.asMap()
                ?: intent?.extras?.toVariant()
        WeMeetLog.i("Log", "meetingItem = $meetingItem, mSavedInstanceState = ${(getActivity() as InMeetingActivity).restoredBundle}")
        meetingItem?.let {
            return meetingItem.getString("meeting_code")
        }
        (getActivity() as InMeetingActivity).restoredBundle?.let {
            return it.getString("meeting_code") ?: ""
        }
        WeMeetLog.i("Log", "empty meeting code: may be killed by system")
        return ""
    }

    /**
     * Unlike parseMeetingCode, this does not fall back to the raw intent extras: only the
     * meetingItem parcelable or the restored bundle can supply the formatted code, otherwise it is
     * empty.
     */
    private fun parseFormattedMeetingCode(intent: Intent?): String {
        val meetingItem =
            intent?.getParcelableExtra<Variant>("meetingItem")?.asMap()
        WeMeetLog.i("Log", "meetingItem = $meetingItem, mSavedInstanceState = ${(getActivity() as InMeetingActivity).restoredBundle}")
        meetingItem?.let {
            return meetingItem.getString("formatted_meeting_code")
        }
        (getActivity() as InMeetingActivity).restoredBundle?.let {
            Variant.newMap()
            return it.getString("formatted_meeting_code") ?: ""
        }
        WeMeetLog.i("Log", "empty meeting code: may be killed by system")
        return ""
    }

    /**
     * Observes touches without consuming them: the result always comes from the normal dispatch.
     * On a down event the bullet control view gets the event directly when the touch lands inside
     * its visible rect, otherwise ReservedEventNine is posted; separately the input is hidden when
     * the touch falls outside the input bar while the keyboard is up. On up, the raw touch point
     * is posted as a TouchPointEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 看看点击在弹幕控制区域上还是就在画面上
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val bulletControlViewRect = Rect()
                findViewById<InMeetingBulletControlView>(R.id.inMeetingBulletControlView).getGlobalVisibleRect(
                    bulletControlViewRect
                )
                if (!bulletControlViewRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    // 点击的是正常的区域
                    EventBus.getDefault().post(ReservedEventNine())
                } else {
                    findViewById<InMeetingBulletControlView>(R.id.inMeetingBulletControlView).dispatchTouchEvent(
                        ev
                    )
                }

                // isTouchOutside runs first and also changes the input bar's focus flags when the
                // touch is outside, even if the keyboard turns out to be hidden; the keyboard
                // check only runs because && short-circuits on an inside touch.
                if (isTouchOutside(findViewById<RelativeLayout>(R.id.layoutInput), ev) &&
                    KeyboardUtil.isKeyboardVisible(getActivity())
                ) {
                    (getActivity() as InMeetingActivity).hideInput()
                }
            }
            MotionEvent.ACTION_UP -> {
                EventBus.getDefault().post(TouchPointEvent(ev.rawX.toInt(), ev.rawY.toInt()))
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds using strict inequalities,
     * so edge pixels count as outside. Example: a view at left 100 with width 50 treats rawX 120
     * as inside and rawX 100 or 150 as outside. A null view always returns false.
     */
    fun isTouchOutside(view: View?, event: MotionEvent): Boolean {
        view?.let {
            val location = intArrayOf(0, 0)
            it.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + it.height
            val right = left + it.width
            if (event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom) {
                // 点击的位置在这个 view 上
                return false
            } else {
                // 取消焦点
                it.isFocusable = false
                it.isFocusableInTouchMode = true
                return true
            }
        }
        return false
    }

    /**
     * A SecurityException from starting InMeetingForegroundService is only logged, so joining
     * still proceeds without the service. A fresh launch (no restored bundle) with need_join,
     * which defaults to true, joins; otherwise the activity is re-entering, so it goes straight to
     * the waiting room when is_to_waiting_room is set, or marks the meeting entered and shows it.
     */
    private fun startForegroundAndJoin() {
        try {
            getActivity().startForegroundServiceSafely(
                getActivity(),
                Intent(getActivity(), InMeetingForegroundService::class.java)
            )
        } catch (e: SecurityException) {
            WeMeetLog.e("Log", "", e)
        }

        val intent = getActivity().intent
        val needJoin = intent.getBooleanExtra("need_join", true)
        if ((getActivity() as InMeetingActivity).restoredBundle == null && needJoin) {
            joinMeeting()
        } else {
            if (intent.getBooleanExtra("is_to_waiting_room", false)) {
                enterWaitingRoom()
            } else {
                onMeetingEntered()
                showMeetingView()
            }
        }
    }

    /**
     * Prepares the screen before any join result arrives. The exit button stays disabled until
     * showMeetingView enables it, and the joining tip is shown unless the intent says the join
     * uses a rooms code.
     */
    fun initViews() {
        // 禁止离开按钮，直到进入会议
        findViewById<TextView>(R.id.btnInMeetingExit).isEnabled = false

        val intent = getActivity().intent
        // Both codes must be set here, before restoreMeeting runs, since an empty meetingCode
        // makes restoreMeeting exit the meeting.
        meetingCode = parseMeetingCode(intent)
        formattedMeetingCode = parseFormattedMeetingCode(intent)
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "meeting code = $meetingCode")
        }
        orientation = resources.configuration.orientation

        if (!intent.getBooleanExtra("is_join_with_rooms_code", false)) {
            with(findViewById<InMeetingTipPanel>(R.id.rlInMeetingTip)) {
                setTipText(R.string.in_meeting_joining_meeting_tip)
                showAtPosition(true)
            }
        }

        // 等候室初始化
        findViewById<WaitingRoomNotificationView>(R.id.waitingRoomNtfView).run {
            // The notification layout is inflated before the close action is set; closing it
            // reopens the member list in mode 1 through onWaitingRoomDismissed.
            inflateLayout()
            setOnCloseAction {
                this@InMeetingView.onWaitingRoomDismissed()
            }
        }

        // 关闭质量提示
        findViewById<TextView>(R.id.qualityTipsView).setOnLongClickListener(this)

        // 布局延伸到状态栏下方
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Lays content out behind the status bar while keeping stable insets; the flags are
            // only applied on API 23 and above.
            getActivity().window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        // Positions the floating mic for the current orientation once here; onConfigurationChanged
        // repeats this on rotation.
        updateFloatingMicLayout()
        findViewById<FloatingMicFrame>(R.id.floatingMicFrame).setOnClickListener(FloatingMicClickListener)

        // 会议码
        findViewById<InMeetingTopPanel>(R.id.rlInMeetingTop).setFormatCodeCallback {
            findViewById<WaitingRoomView>(R.id.waitingRoomView)
                .apply {
                    val tvCode = findViewById<AppCompatTextView>(R.id.tvWaitingRoomMeetingCode)
                    tvCode.text = it
                }
        }
        findViewById<InMeetingTopPanel>(R.id.rlInMeetingTop).addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Re-run on every layout of the top panel so the waiting room's top padding tracks
                // the top panel's paddingTop, while the other three sides follow this view's
                // padding.
                findViewById<WaitingRoomView>(R.id.waitingRoomView).apply {
                    setPadding(
                        this@InMeetingView.paddingLeft,
                        this@InMeetingView.findViewById<InMeetingTopPanel>(R.id.rlInMeetingTop).paddingTop,
                        this@InMeetingView.paddingRight,
                        this@InMeetingView.paddingBottom,
                    )

                }
            }
        })
        // 等候室：退出
        findViewById<WaitingRoomView>(R.id.waitingRoomView).findViewById<TextView>(R.id.btnWaitingRoomExit).setOnClickListener {
            // Goes through EventBus rather than calling the view model directly, so the exit lands
            // in onExitMeeting on the main thread like other exit sources.
            EventBus.getDefault().post(EventExitMeeting())
        }

        findViewById<BindWeChatView>(R.id.bindWeChatView).apply {
            setOnBindWeChat(object : BindWeChatView.OnBindWeChatListener {
                override fun onBindResult(isSuccess: Boolean) {
                    WeMeetLog.i("Log", "onWeChatBindResult:$isSuccess")
                    // The bind result is forwarded as action 31 with is_success so the view model
                    // decides what happens next.
                    this@InMeetingView.getViewModel().handle(31, Variant.ofMap("is_success" to isSuccess))
                }
            })
        }

        // tips
        findViewById<InMeetingTipsView>(R.id.rvInMeetingTips).ensureDefaultTip()
    }

    /**
     * Reacts to the integer in state: 2 means entered, 3 is a join error whose data map must be
     * present (the !! throws otherwise), 8 shows the meeting and 9 enters the waiting room. Any
     * other value leaves the screen unchanged.
     */
    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "stateful: newValue $value")
        }
        val state = value.get("state").asInt()
        when (state) {
            2 -> {
                onMeetingEntered()

                // 进入了会议，销毁掉最后一个 join meeting 对话框
                inputParamsDialog?.dismiss()
            }

            3 -> {
                // result and error_msg from this map feed onJoinError, which shows error_msg as a
                // toast and only logs the code.
                val errInfo = value.getMap("data")!!
                onJoinError(errInfo.getInt("result"), errInfo.getString("error_msg"))
            }

            8 -> showMeetingView()
            9 -> {
                // 进入等候室
                findViewById<WaitingRoomView>(R.id.waitingRoomView).post {
                    enterWaitingRoom()
                }
            }
        }
    }

    /**
     * Reopens the member list in mode 1 when the waiting room notification is closed.
     */
    private fun onWaitingRoomDismissed() {
        showUserListMeetingSheet(1)
    }

    /**
     * Switches the screen into waiting-room mode: portrait lock, fullscreen, waiting room visible,
     * children notified, and activity state 2. The user list sheet is dismissed without the
     * isDialogShowing check used elsewhere; chat, input and info sheet are closed and the toolbar
     * reset.
     */
    fun enterWaitingRoom() {
        // 进入等候室：显示等候室的 View，关闭正在打开的面板
        getActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ActivityFullscreenHelper.setFullscreen(getActivity(), true)
        findViewById<WaitingRoomView>(R.id.waitingRoomView).show()
        findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar)?.onWaitingRoomShown()
        findViewById<InMeetingVideosRecyclerView>(R.id.inMeetingVideosRecyclerView).onWaitingRoomShown()
        (getActivity() as InMeetingActivity).state = 2
        findBottomSheet(USER_LIST_TAG)?.dismissDialog()
        dismissChattingSheet()
        (getActivity() as InMeetingActivity).hideInput()
        findViewById<InMeetingBulletControlView>(R.id.inMeetingBulletControlView).onWaitingRoomShown()
        dismissInfoSheet()
        resetToolbar()
    }

    private fun resetToolbar() {
        findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).reset()
    }

    /**
     * 会议码为空时退出会议并回到首页，否则开始进会流程
     */
    fun restoreMeeting() {
        if (meetingCode.isEmpty()) {
            WeMeetLog.i("Log", "Restore InMeetingActivity: meeting code is empty, may the activity was killed, we cannot restore, exit meeting and go to home page")
            getViewModel().handle(12)
            // 直接回到欢迎页
            navigate2(getActivity(), "wemeet://page/startup")
            getActivity().finish()
        } else {
            startForegroundAndJoin()
            // 注册视频的角度监听
            videoHelper = SensorOrientationDetector(getActivity() as BaseActivity)

            // True when startForegroundAndJoin just went through enterWaitingRoom, which sets
            // state 2, or when the activity already held state 2.
            if ((getActivity() as InMeetingActivity).state == 2) {
                notifyInMeetingReady()
            }
        }
    }

    private fun notifyInMeetingReady() {
        getViewModel().handle(29)
    }

    /**
     * The red packet entrance is visible only when both enable_red_packet_feature and
     * red_packet_entrance_visible are true; the count label's text and visibility are set
     * independently. Margins are then re-applied for the current rotation.
     */
    @VMProperty(name = 180044)
    fun onPersistentChanged(data: Variant.Map) {
        findViewById<ConstraintLayout>(R.id.clRedPacketPersisentEnter).visibility =
            if (!data.getBoolean("enable_red_packet_feature") || !data.getBoolean("red_packet_entrance_visible")) GONE else VISIBLE
        findViewById<TextView>(R.id.tvRedPacketNums).text = data.getString("available_red_packet_num")

        findViewById<TextView>(R.id.tvRedPacketNums).visibility =
            if (data.getBoolean("available_red_packet_num_visible")) VISIBLE else GONE

        updateRedPacketLayout()
    }

    @VMProperty(name = 180028)
    fun onDisposeInMeetingView(dispose: Boolean) {
        (getActivity() as InMeetingActivity).disposeMeeting(dispose)
    }

    @VMProperty(name = 720010)
    fun onStickEarModeChange(values: Variant.Map) {
        // The enabled flag is read with the numeric key 720012 rather than a string key, and it
        // directly toggles the activity's wake lock.
        val enabled: Boolean = values.getBoolean(720012L)
        WeMeetLog.i("Log", "onEarModeData, $enabled")

        (getActivity() as InMeetingActivity).setWakeLockEnabled(enabled)
    }

    @VMProperty(name = 520011)
    fun onLayoutTypeChange(layoutType: Int) {
        // Stored before applying so that, if xcast is not ready yet, showMeetingView can apply the
        // same type later.
        this.layoutType = layoutType
        applyLayoutType(layoutType)
    }

    /**
     * 云录制空间不足弹窗
     */
    @VMProperty(name = 180061)
    fun onCloudCapacityWarning(values: Variant.Map) {
        // Values are captured before the listener is built so the confirm callback sends the same
        // buy_url, creator flag and source back with action 34; cancel sends 33. Each push
        // replaces the listener on the shared dialog and shows it again.
        val buyUrl = values.getString("buy_url")
        val isMeetingCreator = values.getBoolean("is_meeting_creator")
        val source = values.getString("source")
        cloudCapacityWarningDialog.run {
            setTitle(values.getString("title"))
            setContent(values.getString("content"))
            setConfirmRecordText(values.getString("button_continue_text"))
            setBuyText(values.getString("button_buy_text"))
            setCancelText(values.getString("button_cancel_text"))

            setOnSelectListener(object : PopupActionListener {
                override fun onConfirm() {
                    getViewModel().handle(34, Variant.ofMap(
                        "buy_url" to buyUrl,
                        "is_meeting_creator" to isMeetingCreator,
                        "source" to source
                    ))
                }

                override fun onCancel() {
                    getViewModel().handle(33)
                }
            })
            show()
        }
    }

    /**
     * Repeated values are ignored so TrafficMonitor only sees real transitions. Example: going
     * from 0 to 2 logs and switches from the name of scene 0 to the name of scene 2, then stores 2
     * as the new old value.
     */
    @VMProperty(name = 180055)
    fun onTrafficSceneChanged(sceneMode: Int) {
        if (this.sceneMode == sceneMode) {
            return
        }

        WeMeetLog.i("Log", "traffic changed, old=" + TrafficScene.nameOf(this.sceneMode) + " new=" + TrafficScene.nameOf(sceneMode))
        TrafficMonitor.switchScene(TrafficScene.nameOf(this.sceneMode), TrafficScene.nameOf(sceneMode))
        this.sceneMode = sceneMode
    }

    @VMProperty(name = 180026)
    fun inMeetingTips(tips: String): Unit {
        findViewById<TextView>(R.id.qualityTipsView).text = tips
    }

    @VMProperty(name = 180020)
    fun onLoadingStateChange(values: Variant.Map) {
        val shown: Boolean = values.getBoolean("show")
        // A missing text key yields an empty label instead of a lookup on an absent key.
        val text: String = if (values.has("text")) values.getString("text") else ""
        WeMeetLog.i("Log", "loading_state shown $shown, text $text")
        findViewById<TextView>(R.id.tvLoading).text = text

        if (shown) {
            findViewById<RelativeLayout>(R.id.viewLoading).visibility = VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.viewLoading).visibility = GONE
        }
        // The waiting room view gets the same loading flag, so both the overlay and the waiting
        // room reflect one loading state.
        findViewById<WaitingRoomView>(R.id.waitingRoomView)?.setLoading(shown)
    }

    @VMProperty(name = 180041)
    fun enableEditViewJoin(enable: Boolean): Unit {
        // Does nothing when no join-parameters dialog exists.
        inputParamsDialog?.enablePositiveButton(enable)
    }

    @VMProperty(name = 180045)
    fun switchPasswordDialog(newValue: Variant.Map) {
        // When hidden, the dialog is dismissed and none of the remaining fields are read.
        val visible = newValue.getBoolean("dialog_visible")
        if (!visible) {
            joinPwdInputDialog.dismiss()
            return
        }

        // Every visible push rewrites titles, hints, error text, button states and loading on the
        // same dialog; show is called only when it is not showing yet, so later pushes update it
        // in place.
        joinPwdInputDialog.run {
            setTitle(newValue.getString("dialog_title"))
            setHint(newValue.getString("dialog_edittext_hint"))
            // Confirmation is handled by PasswordInputHandler, which receives the dialog, this
            // view and the full property map.
            positiveBtn(newValue.getString("dialog_positive_text"), false, PasswordInputHandler(this, this@InMeetingView, newValue))
            negativeBtn(newValue.getString("dialog_negative_text")) { _, _ ->
                getViewModel().handle(21)
            }
            setErrorHint(newValue.getString("dialog_err_pwd"))
            setErrorHintVisibility(newValue.getBoolean("dialog_err_pwd_visible"))
            negativeBtnEnable(newValue.getBoolean("dialog_negative_enable"))
            positiveBtnEnable(newValue.getBoolean("dialog_positive_enable"))
            setLoading(newValue.getBoolean("dialog_loading_visible"))

            addTextChangedListener(object : JoinPwdInputDialog.PasswordWatcher {
                override fun onPasswordChanged(s: Editable?) {
                    // Every password edit is reported with action 22 so the view model can
                    // validate it and push back new button or error states.
                    getViewModel().handle(22, Variant.ofMap(
                        "password" to s.toString()
                    ))
                }
            })
            // The allowed-character pattern and the letter support flag come from the view model
            // on each push.
            setPasswordInputFilter(newValue.getString("match_regular"))
            setSupportLetter(newValue.getBoolean("en_letter_enable"))
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * 通话状态变化时显示或隐藏通话提示
     */
    @VMProperty(name = 180030)
    fun onCalling(calling: Boolean): Unit {
        WeMeetLog.i("Log", "calling $calling")
        val tipView = findViewById<InMeetingTipPanel>(R.id.rlInMeetingTip)
        if (calling) {
            this.calling = true
            tipView.setTipText(R.string.in_meeting_phone_calling_tip)
            val visible =
                (
                    findViewById<InMeetingVideosRecyclerView>(R.id.inMeetingVideosRecyclerView).isShown &&
                        !findViewById<InMeetingAudiosView>(R.id.layoutAudioMembers).isShown
                    )
            tipView.showAtPosition(visible)
        } else {
            // Guarded so that a false value does not hide a tip this view did not show for a call.
            if (this.calling) {
                this.calling = false
                tipView.hide()
            }
        }
    }

    @VMProperty(name = 300029)
    fun needBindWechat(data: Boolean) {
        // Only true starts binding; false is ignored, so binding is never cancelled from here.
        if (data) {
            findViewById<BindWeChatView>(R.id.bindWeChatView).startWeChatBind()
        }
    }

    /**
     * Any earlier dialog is dismissed and dropped first, so a new push always builds a fresh
     * dialog. The camera, mic and speaker switches and their titles are filled only when
     * switch_visible is true, and the screen is forced to portrait while the dialog is up.
     */
    @VMProperty(name = 180029)
    fun showJoinMeetingInputParamsDialog(value: Variant.Map) {
        val alertType = value.getInt("alert_type")
        val nickName = value.getString("nickname")
        val oldDialog = inputParamsDialog
        if (oldDialog != null) {
            if (oldDialog.isShowing) {
                oldDialog.dismiss()
            }
            inputParamsDialog = null
        }

        inputParamsDialog = InMeetingInputParamsDialog(getActivity()).apply {
            setTitle(value.getString("join_meeting_title"))

            val allSwitchVisible = value.getBoolean("switch_visible")
            val cameraOn = value.getBoolean("camera_on")
            val micOn = value.getBoolean("mic_on")
            val speakerOn = value.getBoolean("speaker_on")

            if (allSwitchVisible) {
                setCameraSwitch(cameraOn)
                setMicSwitch(micOn)
                setSpeakerSwitch(speakerOn)
                setCameraTitle(value.getString("camera_switch_title"))
                setMicTitle(value.getString("mic_switch_title"))
                setSpeakerTitle(value.getString("speaker_switch_title"))
                setJoinMeetingParamsTitle(value.getString("join_meeting_params_title"))
            }

            // 切换到竖屏
            getActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            this@InMeetingView.findViewById<InMeetingVideosRecyclerView>(R.id.inMeetingVideosRecyclerView).onJoinDialogShown()

            setAllSwitchVisible(allSwitchVisible)

            // The confirm, cancel and back handlers all receive the dialog, this view, the whole
            // map and alertType, so each can report the choice with the same context.
            setPositiveButton(R.string.join_meeting_dialog_join_meeting, ConfirmClickListener(
                this,
                allSwitchVisible,
                cameraOn,
                micOn,
                speakerOn,
                this@InMeetingView,
                value,
                alertType,
            ))
            setNegativeButton(R.string.cancel, DismissClickListener(
                this,
                this@InMeetingView,
                value,
                alertType,
            ))
            setOnKeyListener(BackKeyListener(
                this,
                this@InMeetingView,
                value,
                alertType,
            ))
            // Nickname edits go to the view model as action 19 with type 5; the password watcher
            // below uses the same action with type 3.
            addNicknameWatcher(object : EmptyTextWatcher() {
                override fun afterTextChanged(editable: Editable) {
                    getViewModel().handle(
                        19, Variant.ofMap(
                            "type" to 5, "content" to editable.toString()
                        )
                    )
                }
            })
            addPasswordWatcher(object : EmptyTextWatcher() {
                override fun afterTextChanged(editable: Editable) {
                    getViewModel().handle(
                        19, Variant.ofMap(
                            "type" to 3, "content" to editable.toString()
                        )
                    )
                }
            })

            setPasswordInputFilter(value.getString("match_regular"))

            setSupportLetter(value.getBoolean("en_letter_enable"))

            // The alert type is applied last so it sees the switches and filters configured above.
            setInputParamsType(alertType)

            show()

            // Registered after show; any later dismissal, including the one in onStateChange state
            // 2, sends action 6.
            setOnDismissListener {
                getViewModel().handle(6)
            }
        }
        // The nickname is filled after the dialog exists and its watchers are installed.
        inputParamsDialog?.setNickname(nickName)
    }

    // 引导磁盘清理
    @VMProperty(name = 180049)
    fun guideDiskCleanup(enable: Boolean): Unit {
        // A false value does nothing. When true, action 28 with true is sent if PcManagerHelper
        // finds the manager installed, else action 27.
        if (enable) {
            if (PcManagerHelper.isPcManagerInstalled(getActivity())) {
                getViewModel().handle(
                    28,
                    Variant.ofBoolean(true)
                )
            } else {
                getViewModel().handle(27)
            }
        }
    }

    @VMProperty(name = 180051)
    fun downloadSecure(enable: Boolean): Unit {
        // Only true opens the tool page; false is ignored.
        if (enable) {
            PcManagerHelper.openToolPage(getActivity())
        }
    }

    @VMProperty(name = 180050)
    fun jumpToDiskCleanup(enable: Boolean): Unit {
        // Only true opens disk cleanup; false is ignored.
        if (enable) {
            PcManagerHelper.openDiskCleanup(getActivity())
        }
    }

    fun joinMeetingWithParams(
        nickname: String,
        meetingCode: String,
        password: String,
        cameraOn: Boolean,
        micOn: Boolean,
        speakerOn: Boolean,
    ) {
        // intent 中带有昵称时优先使用
        var nicknameEx = nickname
        // A nickname in the launching intent's extras wins over the typed one; Bundle.getString
        // with a default keeps the parameter when the key is absent.
        val intent = getActivity().intent
        intent.extras?.let {
            nicknameEx = it.getString("nickname", nickname)
        }

        // Sent as action 1, with camera_adapt fixed to false and join_from_join_view fixed to
        // true, unlike the action 5 requests built in joinMeeting.
        getViewModel().handle(
            1, Variant.ofMap(
                "meeting_code" to meetingCode,
                "nickname" to nicknameEx,
                "camera_on" to cameraOn,
                "camera_adapt" to false,
                "password" to password,
                "join_from_join_view" to true,
                "mic_on" to micOn,
                "speaker_on" to speakerOn
            )
        )
    }

    /**
     * Decides how to ask the view model to join. The origin and item come from fromWhere and the
     * meetingItem parcelable; without a parcelable, from_where and the whole extras bundle are
     * used instead. External-link and pending origins forward the item as action 5, the private
     * SDK origin uses joinMeetingWithDetails, and every other origin sends a built map with action
     * 5.
     */
    fun joinMeeting() {
        var fromWhere = ""
        var meetingItem: Variant.Map? = null
        val intent = getActivity().intent

        if (intent != null) {
            fromWhere =
                intent.extras?.getString("fromWhere", "").toString()
            val meetingParcelable = intent.getParcelableExtra<Variant>("meetingItem")
            meetingItem = meetingParcelable?.asMap()
        }

        if (meetingItem == null) {
            intent.extras?.let {
                fromWhere = it.getString("from_where", "")
                meetingItem = it.toVariant()
                if ("publish_release" != "publish_release") {
                    WeMeetLog.d("Log", "meetingItem = $meetingItem")
                }
            }
        }

        val fromExternalLink =
            (fromWhere == InMeetingActivity.Companion.OpenTarget.EXTERNAL_LINK.value)
        val fromPending =
            (fromWhere == InMeetingActivity.Companion.OpenTarget.PENDING.value)
        val fromPrivateSDK =
            (fromWhere == InMeetingActivity.Companion.OpenTarget.PRIVATE_SDK.value)
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "from_where = $fromWhere")
        }

        if (fromExternalLink || fromPending) {
            // With no item, this branch sends nothing and the method ends without any join
            // request.
            meetingItem?.let {
                getViewModel().handle(
                    5,
                    it
                )
                return
            }
        } else if (fromPrivateSDK) {
            joinMeetingWithDetails()
            return
        } else {
            val intent = getActivity().intent

            var nickname = ""
            var joinFromJoinView = false
            var joinFrom = 0
            intent.extras?.let {
                nickname = it.getString("nickname", "")
                joinFromJoinView = it.getBoolean("join_from_join_view", false)
                // join_from is only taken from the item when extras exist; otherwise it stays 0.
                meetingItem?.let { item ->
                    joinFrom = item.getInt("join_from")
                }
            }

            // mic_adapt is always true on this path, while joinMeetingWithDetails passes explicit
            // mic and camera flags instead.
            getViewModel().handle(
                5, Variant.ofMap(
                    "meeting_code" to meetingCode,
                    "nickname" to nickname,
                    "join_from_join_view" to joinFromJoinView,
                    "mic_adapt" to true,
                    "join_from" to joinFrom
                )
            )
        }
    }

    /**
     * Reads every switch from the intent extras; when extras are missing the defaults apply:
     * speaker on, mic, camera, camera_adapt and join_from_join_view off, empty nickname.
     */
    private fun joinMeetingWithDetails() {
        val intent = getActivity().intent

        var nickname = ""
        var cameraOn = false
        var micOn = false
        var joinFromJoinView = false
        var cameraAdapt = false
        var speakerOn = true
        intent.extras?.let {
            nickname = it.getString("nickname", "")
            micOn = it.getBoolean("mic_on", false)
            cameraOn = it.getBoolean("camera_on", false)
            joinFromJoinView =
                it.getBoolean("join_from_join_view", false)
            cameraAdapt = it.getBoolean("camera_adapt", false)
            speakerOn = it.getBoolean("speaker_on", true)
        }

        WeMeetLog.i("Log", "nickname\$:$nickname meetingCode:$meetingCode mic_on: $micOn camera_on:$cameraOn join_from_join_view:$joinFromJoinView camera_adapt:$cameraAdapt")
        getViewModel().handle(
            5, Variant.ofMap(
                "meeting_code" to meetingCode,
                "nickname" to nickname,
                "mic_on" to micOn,
                "camera_on" to cameraOn,
                "speaker_on" to speakerOn,
                "join_from_join_view" to joinFromJoinView,
                "camera_adapt" to cameraAdapt
            )
        )
    }

    /**
     * Ignored until showMeetingView sets xcastReady. Type 0 shows the audio member view with a
     * blurred avatar background and hides the page indicator; any other value clears the root
     * background to transparent and shows the video list with its page indicator.
     */
    private fun applyLayoutType(layoutType: Int) {
        if (!xcastReady) {
            WeMeetLog.w("Log", "xcast not ready!")
            return
        }
        WeMeetLog.i("Log", "layoutType = $layoutType")
        if (layoutType == 0) {
            findViewById<InMeetingVideosRecyclerView>(R.id.inMeetingVideosRecyclerView).visibility = GONE
            findViewById<InMeetingAudiosView>(R.id.layoutAudioMembers).visibility = VISIBLE
            findViewById<InMeetingAudiosView>(R.id.layoutAudioMembers).refresh()
            applyBlurBackground()
            findViewById<PageIndicatorView>(R.id.pageCircleIndicator).visibility = GONE
        } else {
            findViewById<InMeetingView>(R.id.inMeetingRootView).setBackgroundColor(Color.TRANSPARENT)
            findViewById<InMeetingVideosRecyclerView>(R.id.inMeetingVideosRecyclerView).visibility = VISIBLE
            findViewById<InMeetingAudiosView>(R.id.layoutAudioMembers).visibility = GONE
            findViewById<PageIndicatorView>(R.id.pageCircleIndicator).visibility = VISIBLE
        }
    }

    /**
     * Becomes true only in showMeetingView and is not reset in this class, so layout types pushed
     * earlier are applied from then on.
     */
    private var xcastReady: Boolean = false

    /**
     * Builds the background lazily: the self avatar is blurred with the radius from resources and
     * the dark background color, then a screen-sized solid layer in the 85% alpha dark color is
     * overlaid. Nothing is cached when there is no avatar or the blur returns null.
     */
    private fun getBlurBitmap(): Bitmap? {
        if (blurBitmap == null) {
            AvatarViewModel.selfBitmap?.let { avatar ->
                val activity = getActivity()
                @Suppress("NAME_SHADOWING")
                val avatar = GaussianBlur
                    .blur(
                        avatar,
                        resources.getInteger(R.integer.dialog_custom_gaussian_blur_radius),
                        ColorHexHelper.getColorHex(activity, R.color.wm_bg_dark)
                    )
                val bitmapAlpha85 = BitmapUtil.createSolid(
                    ContextCompat.getColor(activity, R.color.wm_bg_dark_alpha_85),
                    DeviceInfo.getScreenWidth(),
                    DeviceInfo.getScreenHeight()
                )

                avatar?.let {
                    blurBitmap = BitmapUtil.overlay(it, bitmapAlpha85)
                }
            }
        }

        return blurBitmap
    }

    @Suppress("NAME_SHADOWING")
    private fun applyBlurBackground() {
        // Without a blurred bitmap the root falls back to the plain dark background color.
        val bitmap = getBlurBitmap()
        if (bitmap == null) {
            findViewById<InMeetingView>(R.id.inMeetingRootView).setBackgroundColor(
                ContextCompat.getColor(
                    getActivity(),
                    R.color.wm_bg_dark
                )
            )
            return
        }
        // 按屏幕宽高比裁剪背景图片，裁剪起点取偶数
        val screenWidth = DeviceInfo.getScreenWidth()
        val screenHeight = DeviceInfo.getScreenHeight()
        val width: Int
        val height: Int
        var x: Int
        var y: Int
        // In each branch rate is at most 1, so the cropped side never exceeds the bitmap, and
        // halving the leftover keeps x plus width inside it; a square screen takes the else branch
        // with y 0.
        if (screenHeight > screenWidth) {
            val rate = screenWidth * 1.0F / screenHeight
            width = (bitmap.width * rate).toInt()
            height = bitmap.height
            x = (((bitmap.width - width) / 2.0F).toInt())
            y = 0
            if ((x % 2) != 0) {
                x -= 1
            }
        } else {
            x = 0
            val rate = screenHeight * 1.0F / screenWidth
            width = bitmap.width
            height = (bitmap.height * rate).toInt()
            y = (((bitmap.height - height) / 2.0F).toInt())
            if ((y % 2) != 0) {
                y -= 1
            }
        }
        // The crop is wrapped as a drawable with this view's resources so it scales with the root
        // view.
        val croppedBitmap: Bitmap = Bitmap.createBitmap(bitmap, x, y, width, height)
        val background = BitmapDrawable(resources, croppedBitmap)
        findViewById<InMeetingView>(R.id.inMeetingRootView).background = background
    }

    /**
     * Marks the activity state 1 and starts both the analytics scene and the meeting traffic
     * scene; called from state 2 and from the restore path in startForegroundAndJoin.
     */
    private fun onMeetingEntered() {
        WeMeetLog.i("Log", "")
        (getActivity() as InMeetingActivity).state = 1

        // 进入场景，流量统计
        Analytics.enterScene("in_meeting")
        TrafficMonitor.startScene("meeting")
    }

    /**
     *    隐藏一些原本显示的元素，显示会议的场景下才显示元素
     */
    fun showMeetingView() {
        // Releases the portrait lock set by the waiting room or join dialog before the meeting UI
        // appears.
        getActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        findViewById<WaitingRoomView>(R.id.waitingRoomView).hide()
        findViewById<InMeetingTipPanel>(R.id.rlInMeetingTip).hide()
        findViewById<TextView>(R.id.btnInMeetingExit).isEnabled = true
        findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).onMeetingShown()
        findViewById<InMeetingTopPanel>(R.id.rlInMeetingTop).onMeetingShown()
        findViewById<InMeetingVideosRecyclerView>(R.id.inMeetingVideosRecyclerView).onMeetingShown()
        (getActivity() as InMeetingActivity).state = 1
        // xcast 初始化完成
        xcastReady = true
        findViewById<InMeetingTopPanel>(R.id.rlInMeetingTop).enableHandFree()
        applyLayoutType(layoutType)

        findViewById<InMeetingBulletControlView>(R.id.inMeetingBulletControlView).onMeetingShown()

        // 隐藏聊天面板
        dismissChattingSheet()
    }

    /**
     * Only the message reaches the user as a toast; retCode is just logged.
     */
    fun onJoinError(retCode: Int, errMsg: String) {
        (getActivity() as InMeetingActivity).showToast(errMsg)
        WeMeetLog.i("Log", "retCode = $retCode, errMsg = $errMsg")
    }

    /**
     * Consumes the long press only on the quality tips view, hiding it; other views fall through
     * with false.
     */
    override fun onLongClick(v: View): Boolean {
        if (v.id == R.id.qualityTipsView) {
            findViewById<TextView>(R.id.qualityTipsView).visibility = GONE
            return true
        }
        return false
    }

    /** The waiting room's exit button or the top panel's Leave: leave the meeting. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExitMeeting(event: EventExitMeeting) {
        // Action 12 is the same request restoreMeeting sends when it cannot restore.
        getViewModel().handle(12)
    }

    /**
     * 点击 真正的会议画面 退出沉浸
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onInMeetingEmptyAreaClickEvent(event: ReservedEventEight) {
        if (KeyboardUtil.isKeyboardVisible(getActivity())) {
            // 先隐藏键盘
            KeyboardUtil.hideKeyboard(this)
        } else {
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "handle(ViewModelDefine.InMeeting_kActionSwitchImmersiveMode)")
            }
            getViewModel().handle(10)
        }
    }

    /**
     * Orientation-dependent layouts are rebuilt here because they were computed for the previous
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateFloatingMicLayout()
        if ("publish_release" != "publish_release") {
            WeMeetLog.d(
                "Log",
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    "isNotchScreen()：${isNotchScreen()}"
                } else {
                    "isNotchScreen(): false"
                }
            )
        }
        updateRedPacketLayout()
        refreshInputLayout()
    }

    /**
     * Builds fresh LayoutParams for the message edit and the addressee box on each call, so rules
     * from the other orientation cannot linger. Portrait stacks the edit below the addressee box;
     * landscape puts it to the right with no left margin and gives the send button a right margin.
     */
    fun refreshInputLayout() {
        val tuner: PixelTuner = PixelOffsetFunctionThree
        val res: Resources = resources
        val portrait: Boolean = res.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val llBtnSend = findViewById<LinearLayout>(R.id.llBtnSend)
        val layoutParamsLinear: LayoutParams = llBtnSend.layoutParams as LayoutParams
        val layoutParamSendMessage = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParamSendMessage.topMargin =
            tuner.getDimenPixelOffset(res, R.dimen.inmeeting_quick_reply_input_margin_top)
        layoutParamSendMessage.bottomMargin =
            tuner.getDimenPixelOffset(res, R.dimen.inmeeting_quick_reply_input_margin_bottom)
        if (portrait) {
            layoutParamSendMessage.leftMargin =
                tuner.getDimenPixelOffset(res, R.dimen.inmeeting_quick_reply_input_margin_left)
            layoutParamSendMessage.rightMargin =
                tuner.getDimenPixelOffset(res, R.dimen.inmeeting_chat_input_margin_right_portrait)
            layoutParamSendMessage.addRule(RelativeLayout.BELOW, R.id.layout_msg_to)
        } else {
            layoutParamSendMessage.leftMargin = 0
            layoutParamSendMessage.rightMargin =
                tuner.getDimenPixelOffset(res, R.dimen.inmeeting_chat_input_margin_right_landscape)
            layoutParamSendMessage.addRule(RelativeLayout.RIGHT_OF, R.id.layout_msg_to)
        }
        val layoutParamMsgTo =
            LayoutParams(LayoutParams.WRAP_CONTENT, tuner.getDimenPixelOffset(res, R.dimen.inmeeting_quick_reply_input_height))
        if (!portrait) {
            layoutParamMsgTo.leftMargin =
                tuner.getDimenPixelOffset(res, R.dimen.inmeeting_quick_reply_input_margin_left)
            layoutParamMsgTo.topMargin = tuner.getDimenPixelOffset(res, R.dimen.inmeeting_quick_reply_input_margin_top)
            layoutParamMsgTo.bottomMargin =
                tuner.getDimenPixelOffset(res, R.dimen.inmeeting_quick_reply_input_margin_bottom)
            // Called without a receiver, so it sets the gravity of this whole view, not of the
            // input bar.
            setGravity(Gravity.CENTER_VERTICAL)
        }
        if (portrait) {
            layoutParamsLinear.rightMargin = 0
        } else {
            layoutParamsLinear.rightMargin =
                tuner.getDimenPixelOffset(res, R.dimen.inmeeting_chat_send_right_landscape)
        }
        findViewById<RelativeLayout>(R.id.layout_msg_to).layoutParams = layoutParamMsgTo
        findViewById<EditText>(R.id.etMeetingMessage).layoutParams = layoutParamSendMessage
        // Only landscape re-measures the addressee box height from the current line count.
        if (!portrait) {
            adjustInputHeight()
        }
        // Keeps the cursor at the end of the existing text after the edit text gets new layout
        // params.
        findViewById<EditText>(R.id.etMeetingMessage).setSelection(findViewById<EditText>(R.id.etMeetingMessage).text.toString().length)
    }

    /**
     * Adding and removing use the same watcher object; enabling twice registers it twice, so calls
     * should alternate with disabling.
     */
    fun setChatTextWatcherEnabled(enabled: Boolean) {
        findViewById<EditText>(R.id.etMeetingMessage)?.let { editText ->
            if (enabled) {
                editText.addTextChangedListener(textWatcher)
            } else {
                editText.removeTextChangedListener(textWatcher)
            }
        }
    }

    fun configureInputType() {
        val isLandscape = Configuration.ORIENTATION_LANDSCAPE == resources.configuration.orientation
        findViewById<EditText>(R.id.etMeetingMessage)?.apply {
            // Multi-line text input capped at 3 visible lines in landscape and 5 in portrait.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            setSingleLine(false)
            maxLines = if (isLandscape) 3 else 5
        }
    }

    fun adjustInputHeight() {
        // Posted so lineCount reflects the laid-out text rather than the state before the next
        // layout pass.
        findViewById<EditText>(R.id.etMeetingMessage)?.post {
            val lineCount: Int = findViewById<EditText>(R.id.etMeetingMessage).lineCount
            val lineSpacingMultiplier: Float = findViewById<EditText>(R.id.etMeetingMessage).lineSpacingMultiplier
            val layout = findViewById<RelativeLayout>(R.id.layout_msg_to)
            layout.let { it ->
                val params: ViewGroup.LayoutParams = it.layoutParams
                var newHeight: Int =
                    getActivity().resources.getDimensionPixelOffset(R.dimen.inmeeting_quick_reply_input_height)
                // Example at density 3 (14 dp = 42 px) with 5 lines and multiplier 1.2: limited 3,
                // margins 4 plus 1 for overflow = 5, base 126, extra 42, so the height is 168
                // unless the default is larger. A single line keeps the default.
                if (1 != lineCount) {
                    val limitedLineCount: Int = lineCount.coerceAtMost(3)
                    var cumulativeMargin: Int = 2 * (limitedLineCount - 1)
                    if (lineCount > limitedLineCount) {
                        cumulativeMargin++
                    }
                    val baseHeight: Int = 14.let { DimensionUtil.dpToPx(it.toFloat()) } * limitedLineCount
                    val additionalSpacing: Int =
                        ((lineSpacingMultiplier - 1) * 14.let { DimensionUtil.dpToPx(it.toFloat()) } * cumulativeMargin).roundToInt()
                    // The default height is a floor, so few lines or a lineCount of 0 never shrink
                    // the box below it.
                    newHeight = maxOf(baseHeight + additionalSpacing, newHeight)
                }
                params.height = newHeight
                it.layoutParams = params
            }
        }
    }

    /**
     * 根据屏幕方向更新悬浮麦克风的位置
     */
    private fun updateFloatingMicLayout() {
        // Dimensions are resolved through PixelOffsetFunctionOne here, while the chat input and
        // red packet layouts use other tuners.
        val tuner: PixelTuner = PixelOffsetFunctionOne
        val res: Resources = resources
        val isPortrait: Boolean = res.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val layoutParams = findViewById<FloatingMicFrame>(R.id.floatingMicFrame)
            .layoutParams as RelativeLayout.LayoutParams
        // Both rules are removed first so a rotation never leaves centre and end alignment applied
        // together.
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)

        if (isPortrait) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams.marginEnd =
                tuner.getDimenPixelOffset(res, R.dimen.in_meeting_floating_mic_frame_margin_end_portrait)
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            layoutParams.marginEnd =
                tuner.getDimenPixelOffset(res, R.dimen.in_meeting_floating_mic_frame_margin_end_landscape)
        }

        // The params object was changed in place, so a layout request is needed for the new rules
        // to take effect.
        findViewById<FloatingMicFrame>(R.id.floatingMicFrame).requestLayout()
    }

    /**
     * Chooses margins by the display's rotation, not the configuration orientation: 0 and 180 use
     * the portrait values, 90 and 270 the landscape ones, and every case keeps the entrance
     * aligned to the parent's left edge.
     */
    fun updateRedPacketLayout() {
        val tuner: PixelTuner = PixelOffsetFunctionTwo
        val res: Resources = resources

        val layoutParams = findViewById<ConstraintLayout>(R.id.clRedPacketPersisentEnter)
            .layoutParams as RelativeLayout.LayoutParams
        val display: Display =
            (getActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

        // Rotations 90 and 270 use the landscape margins. Rotations 0 and 180 use the portrait
        // values.
        when (display.rotation) {
            Surface.ROTATION_0 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.bottomMargin = tuner.getDimenPixelOffset(res, R.dimen.redpacket_margin_bottom)
                layoutParams.leftMargin =
                    tuner.getDimenPixelOffset(res, R.dimen.in_meeting_floating_red_packet_frame_margin_left)
                findViewById<ConstraintLayout>(R.id.clRedPacketPersisentEnter).layoutParams = layoutParams
            }

            Surface.ROTATION_90 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.leftMargin =
                    tuner.getDimenPixelOffset(res, R.dimen.in_meeting_floating_red_packet_frame_margin_left_landscape)
                layoutParams.bottomMargin =
                    tuner.getDimenPixelOffset(res, R.dimen.in_meeting_floating_red_packet_frame_margin_bottom)
                findViewById<ConstraintLayout>(R.id.clRedPacketPersisentEnter).layoutParams = layoutParams
            }

            Surface.ROTATION_180 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.bottomMargin = tuner.getDimenPixelOffset(res, R.dimen.redpacket_margin_bottom)
                layoutParams.leftMargin =
                    tuner.getDimenPixelOffset(res, R.dimen.in_meeting_floating_red_packet_frame_margin_left)
                findViewById<ConstraintLayout>(R.id.clRedPacketPersisentEnter).layoutParams = layoutParams
            }

            Surface.ROTATION_270 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.leftMargin =
                    tuner.getDimenPixelOffset(res, R.dimen.in_meeting_floating_red_packet_frame_margin_left_landscape)
                layoutParams.bottomMargin =
                    tuner.getDimenPixelOffset(res, R.dimen.in_meeting_floating_red_packet_frame_margin_bottom)
                findViewById<ConstraintLayout>(R.id.clRedPacketPersisentEnter).layoutParams = layoutParams
            }

            else -> {
                // An unknown rotation just reassigns the existing params without changing margins.
                findViewById<ConstraintLayout>(R.id.clRedPacketPersisentEnter).layoutParams = layoutParams
            }
        }
    }

    fun isNotchScreen(): Boolean {
        val window = getActivity().window
        // False when root window insets are unavailable, such as before attachment; displayCutout
        // needs API 28, which is why the only caller checks the SDK level.
        return window.decorView.rootWindowInsets?.displayCutout != null
    }

    fun getPageIndicatorDescentHeight(): Int {
        // Returns the toolbar's measured height, which is 0 before the toolbar is laid out.
        return findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).height
    }

    /**
     * Wraps the action so it runs only while this view still has a view model; after detach the
     * dismissal is just logged, backing up the callback clearing done in onViewModelDetached.
     */
    private fun BottomSheetFragment.setDismissAction(action: () -> Unit) {
        this@setDismissAction.setDismissCallback(object : BottomSheetFragment.DismissCallback {
            override fun onDismissed() {
                if (isViewModelAttached()) {
                    action()
                } else {
                    WeMeetLog.i("Log", "view model detached: fragment = ${this@setDismissAction}, view = ${this@InMeetingView}")
                }
            }
        })
    }

    companion object {
        /**
         * Each tag names one sheet in the activity's fragment manager; the show methods look it up
         * to skip duplicates and silence the previous instance.
         */
        private const val USER_LIST_TAG = "inmeeting_users"
        private const val CHATTING_SHEET_TAG = "inmeeting_chatting"
        private const val INFO_SHEET_TAG = "inmeeting_info"
        private const val SEARCH_SHEET_TAG = "inmeeting_selectmember"
    }
}
