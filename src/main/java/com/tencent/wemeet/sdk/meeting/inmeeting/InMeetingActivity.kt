/*
 * Runs the full-screen in-meeting screen: it ties lifecycle callbacks to the wake lock, the
 * keep-screen-on flag, phone-call monitoring, EventBus subscriptions and the soft-keyboard
 * listener, and it drives the chat input bar, the top and toolbar animation group and the
 * whiteboard and cooperation panels. Setup happens in onRestoreState and is undone in onDestroy.
 * Screen sharing runs as a chain: a screen-capture result is stored, then overlay permission is
 * checked or requested in Settings, and only after that outcome does enableFloatingWindow pass the
 * stored capture result to Xcast. State survives recreation through onSaveInstanceState and
 * onRestoreInstanceState.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.PowerManager
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.tencent.av.utils.PhoneStatusTools
import com.tencent.avlab.sdk.Xcast
import com.tencent.tmboard.sdk.view.WhiteBoardView
import com.tencent.wemeet.app.analytics.Analytics
import com.tencent.wemeet.ktextensions.addSoftInputKeyboardListener
import com.tencent.wemeet.ktextensions.contentViewInvisibleHeight
import com.tencent.wemeet.ktextensions.removeSoftInputKeyboardListener
import com.tencent.wemeet.sdk.AppCommonLoadedListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.app.ApplicationPausedEvent
import com.tencent.wemeet.sdk.app.ApplicationResumedEvent
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.GLWaterMarkVideoView
import com.tencent.wemeet.sdk.base.widget.PageIndicatorView
import com.tencent.wemeet.sdk.bonus.pay.BonusPayActivity
import com.tencent.wemeet.sdk.event.MapPayloadEvent
import com.tencent.wemeet.sdk.event.ReservedEventFour
import com.tencent.wemeet.sdk.event.SharedHelper
import com.tencent.wemeet.sdk.init.TrafficMonitor
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingBulletControlView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingToolbarView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingTopPanel
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InRoomsMeetingView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.SelectUserNameView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.animation.AnimationElement
import com.tencent.wemeet.sdk.meeting.inmeeting.view.animation.AnimationGroup
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.FloatingMicFrame
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.InMeetingAudiosView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.video.InMeetingVideosRecyclerView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.whiteboard.InMeetingCooperationView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.whiteboard.InMeetingWhiteBoardView
import com.tencent.wemeet.sdk.uikit.toast.Toast2
import com.tencent.wemeet.sdk.util.ActivityFullscreenHelper
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.KeyboardUtil
import com.tencent.xcast.GLSingleVideoView
import com.tencent.xcast.GLViewHelper
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The class implements (Int) -> Unit so that it can pass itself to addSoftInputKeyboardListener in
 * onStart; keyboard-height changes then arrive in invoke.
 */
@WemeetModule(name = "app")
class InMeetingActivity :
    BaseActivity(),
    MuteChangeListener, InMeetingController, (Int) -> Unit {
    /**
     * Every view id looked up below must exist in this layout; lookups that are not null-checked
     * with ?. would throw a NullPointerException if an id were missing.
     */
    override fun getLayoutId() = R.layout.activity_in_meeting

    /**
     * Calling this before it is assigned throws UninitializedPropertyAccessException, so
     * sendMessage and the IME send action both depend on it having been set first.
     */
    lateinit var msgSenderClickListener: (View, Variant.Map) -> Unit

    /**
     * Set as soon as showInput starts and cleared by hideInput. The delayed keyboard runnable
     * reads it to abandon a show that was cancelled, and the animation group's end listener reads
     * it to stay immersive while typing.
     */
    private var inputVisible = false

    /**
     * Persisted under "State". After a restore, a value of 1 together with mediaStreamInited
     * re-shows the meeting view, and a value of 2 keeps the window immersive when the animation
     * group ends.
     */
    var state = 0

    /**
     * Saved and restored with the instance state; onRestoreInstanceState reads it to decide
     * whether to call showMeetingView.
     */
    private var mediaStreamInited = false

    private var orientation = 0

    /**
     * Holds whatever bundle onPreCreate received: null on a fresh start and the saved state after
     * recreation. Other code can read it, but only this class can write it.
     */
    var restoredBundle: Bundle? = null
        private set
    //录屏授权信息
    private var screenCaptureResultCode = 0
    private var screenCaptureResultData: Intent? = null
    //悬浮窗权限是否获取
    var floatingWindowPermission = false
        private set
    /**
     * Set only after the overlay Settings screen has launched successfully, and cleared when its
     * result arrives. A REQUEST_FLOATWINDOW_CODE result that was not launched from here is
     * therefore ignored. It is saved in the instance state so that this check still holds after
     * recreation.
     */
    private var startFloatingWindowActivity = false
    /**
     * Stays null when no PowerManager is available or the device does not support the proximity
     * wake-lock level, so every use of it is a ?. call that does nothing in that case.
     */
    private var wakeLock: WakeLockController? = null

    /**
     * Built on first access, because the builder looks up views that exist only after the content
     * view is set. In the code shown here, the first access happens in showInput or hideInput.
     */
    val animationController: AnimationGroup by lazy { buildAnimationController() }

    /**
     * Converted once from dp. It is added to the bottom padding of the input wrapper only in
     * portrait.
     */
    private val editTextMargin = DimensionUtil.dpToPx(8f).toInt()
    private val bottomMargin = DimensionUtil.dpToPx(5f).toInt()

    /**
     * Mirrors onWindowFocusChanged. The animation group's end listener leaves immersive mode only
     * while this is true.
     */
    var windowHasFocus = true
        private set

    /**
     * Registered with LISTEN_CALL_STATE in onRestoreState and unregistered with LISTEN_NONE in
     * onDestroy, so it stays active from setup until destruction.
     */
    private val phoneStateListener = CallStateListener(WeakReference(this))

    /**
     * Passes only the new boolean value of the observed property to disposeMeeting; the old value
     * is ignored.
     */
    val disposeHandler = object : StatefulViewModel.PrimitivePropChangedHandler {
        override fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive) {
            disposeMeeting(newValue.asBoolean())
        }
    }

    // override Logic functions
    override fun invoke(keyboardHeight: Int) {
        // The height argument is ignored. Padding is recomputed from contentViewInvisibleHeight
        // and the current configuration instead, so a callback carrying a stale height still
        // produces the correct layout.
        updateEditTextMargin(resources.configuration.orientation)
    }

    // override View functions
    override fun isTransparentStatusBar() = true

    override fun isFullscreen() = true

    override fun shouldUseStatusBarColor() = false

    // override MuteChangeListener functions
    override fun onMuteChanged(isMute: Boolean) {
        val frame = findViewById<FloatingMicFrame>(R.id.floatingMicFrame)
        frame.setSuppressed(isMute)
    }

    /**
     * Pads the input wrapper to sit above the keyboard. For example, in portrait with a hidden
     * height of 600 px and an 8 dp margin at density 3, the padding is 600 + 24 = 624 px; in
     * landscape it is 600 px. A hidden height of 0 means the keyboard has closed, so the input bar
     * is hidden and the padding cleared. Either way, the bullet control receives the orientation.
     */
    fun updateEditTextMargin(orientation: Int) {
        WeMeetLog.i("Log","setMarginForEditText orientation $orientation contentViewInvisibleHeight ${contentViewInvisibleHeight()}")
        if (contentViewInvisibleHeight() > 0) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                findViewById<RelativeLayout>(R.id.layoutInputWrapper).setPadding(
                    0, 0, 0, contentViewInvisibleHeight()
                )
            } else {
                findViewById<RelativeLayout>(R.id.layoutInputWrapper).setPadding(
                    0, 0, 0, contentViewInvisibleHeight() + editTextMargin
                )
            }
        } else {
            hideInput()
            findViewById<RelativeLayout>(R.id.layoutInputWrapper).setPadding(0, 0, 0, 0)
        }
        findViewById<InMeetingBulletControlView>(R.id.inMeetingBulletControlView)
            .updateOrientation(orientation)
    }

    /**
     * Both branches first leave the analytics scene and stop the "meeting" traffic scene. When the
     * value is true, the foreground service and its floating window are stopped and the activity
     * stack is cleared to the top. When it is false, only the activity started for
     * REQUEST_MEETING_MINIMIZATION is finished, and this activity stays open.
     */
    fun disposeMeeting(disposable: Boolean) {
        WeMeetLog.i("Log", "dispose = $disposable")
        Analytics.exitScene("in_meeting")
        TrafficMonitor.stopScene("meeting")
        if (disposable) {
            if (BUILD_FLAVOR != "publish_release") {
                WeMeetLog.d("Log", "finishAndClearTop")
            }

            InMeetingForegroundService.sendStop()
            InMeetingForegroundService.sendStopFloatingWindow()
            with(ActivityStack) { finishAndClearTop() }
        } else {
            finishActivity(REQUEST_MEETING_MINIMIZATION)
        }
    }

    /**
     * Does one-time setup that onDestroy later undoes. The EventBus registration must stay paired
     * with the unregister there, because EventBus throws when the same subscriber is registered
     * twice. The wake lock, the phone-state listener and the private-name change callback are also
     * installed here.
     */
    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        EventBus.getDefault().register(this)
        acquireWakeLock()

        GLViewHelper.setDebugFlags(256)
        PhoneStatusTools.listen(
            AppLifecycleManager.application,
            phoneStateListener,
            PhoneStateListener.LISTEN_CALL_STATE
        )

        findViewById<SelectUserNameView>(R.id.privateUserName).setOnSendToUserNameChanged { nickName ->
            setPrivateUserName(nickName)
        }
    }

    /**
     * Captures the saved bundle before creation continues, so restoredBundle is already set when
     * later setup runs.
     */
    override fun onPreCreate(savedInstanceState: Bundle?) {
        super.onPreCreate(savedInstanceState)
        restoredBundle = savedInstanceState
    }

    /**
     * Leaves wakeLock null when there is no PowerManager or when the proximity level is
     * unsupported; in the unsupported case it only logs.
     */
    private fun acquireWakeLock() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as? PowerManager
        if (powerManager != null) {
            if (isWakeLockSupported(powerManager)) {
                wakeLock = WakeLockController(powerManager)
            } else {
                WeMeetLog.i("Log", "is not support wake lock")
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun isWakeLockSupported(powerManager: PowerManager): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)
        }
        return false
    }

    /**
     * Groups the top panel (second argument 0), the page indicator, the toolbar and the whiteboard
     * edit button (second argument 1). The page indicator and edit button get lambdas that read
     * their offset heights at animation time, so layout changes are picked up. The group then gets
     * two listeners: the fullscreen/immersive handler below and the video recycler view.
     */
    private fun buildAnimationController(): AnimationGroup {
        val animationGroup = AnimationGroup(
            AnimationElement(findViewById<InMeetingTopPanel>(R.id.rlInMeetingTop), 0, true),
            AnimationElement(findViewById<PageIndicatorView>(R.id.pageCircleIndicator), 1) {
                findViewById<InMeetingView>(R.id.inMeetingRootView).getPageIndicatorDescentHeight()
            },
            AnimationElement(findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar), 1, true),
            AnimationElement(findViewById<InMeetingWhiteBoardView>(R.id.rlInmeetingWhiteBoard).findViewById<Button>(
                R.id.btnWhiteBoardEdit), 1) {
                findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).height
            })

        animationGroup.addListener(object : AnimationGroup.AnimationGroupListener {
            // Fullscreen and immersive mode are both entered only when a group whose state is 1
            // starts; starts in any other state leave the window flags alone.
            override fun onGroupStart(group: AnimationGroup) {
                if (group.state == 1) {
                    ActivityFullscreenHelper.setFullscreen(
                        this@InMeetingActivity,
                        true
                    )
                    ActivityFullscreenHelper.setImmersive(
                        this@InMeetingActivity,
                        true
                    )
                }
            }

            // When a group ends in state 4, the checks run in a fixed order. A visible whiteboard
            // only leaves fullscreen. Meeting state 2, BonusPayActivity in front, or an open input
            // bar each keep the window immersive. Only when none of these apply does the window
            // leave immersive mode, and then only if it has focus. An end in any other state
            // always forces immersive mode on.
            override fun onGroupEnd(group: AnimationGroup) {
                if (group.state == 4) {
                    if(findViewById<InMeetingWhiteBoardView>(R.id.rlInmeetingWhiteBoard).isShown){
                        ActivityFullscreenHelper.setFullscreen(this@InMeetingActivity, false)
                    }else if(this@InMeetingActivity.state == 2){
                        ActivityFullscreenHelper.setImmersive(this@InMeetingActivity,true)
                    }else if(AppLifecycleManager.currentActivity is BonusPayActivity){
                        ActivityFullscreenHelper.setImmersive(this@InMeetingActivity, true)
                    }else if(inputVisible){
                        ActivityFullscreenHelper.setImmersive(this@InMeetingActivity, true)
                    }else{
                        // 只有窗口获得焦点时才退出沉浸式
                        if (!windowHasFocus) return
                        ActivityFullscreenHelper.setImmersive(this@InMeetingActivity, false)
                    }
                }else{
                    ActivityFullscreenHelper.setImmersive(this@InMeetingActivity,true)
                }
            }
        })

        val inMeetingVideosRecyclerView =
            findViewById<InMeetingVideosRecyclerView>(R.id.inMeetingVideosRecyclerView)
        // The video list is registered after the fullscreen listener, so it is notified second for
        // each group event.
        animationGroup.addListener(inMeetingVideosRecyclerView)

        return animationGroup
    }

    /**
     * Reads "child_view_page" to decide which sheet to open. For "chatting" with the back flag
     * set, it closes the users sheet and opens the chat sheet so that dismissing chat reopens the
     * users sheet; without the flag, the sheet opens with no dismiss listener. Sheet handling
     * always runs before the meeting-code check, so an intent without a code still changes sheets.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (BUILD_FLAVOR != "publish_release") {
            WeMeetLog.d("Log", intent.toString())
        }
        intent?.let {
            if (it.extras?.getString("child_view_page") == "chatting") {
                if (it.getBooleanExtra("enable_back_to_meeting_member", false)) {
                    findViewById<InMeetingView>(R.id.inMeetingRootView).dismissUsersSheet()
                    showChildView(object : PanelDismissListener {
                        override fun onDismiss() {
                            findViewById<InMeetingView>(R.id.inMeetingRootView).dismissChattingSheet()
                            openUsersSheet()
                        }
                    })
                } else {
                    closeChildView()
                }
                // The payload is posted as a sticky event, so a subscriber that registers after
                // this point still receives the most recent private-chat user.
                it.getParcelableExtra<Variant>("private_chat_user")?.asMap()?.let { json ->
                    EventBus.getDefault().postSticky(MapPayloadEvent(json))
                }

            } else if (it.extras?.getString("child_view_page") == "members") {
                openUsersSheet()
            }
            // A missing item or code becomes an empty string, and the method then returns without
            // touching the root view or joining a meeting.
            val meetingCode = it.getParcelableExtra<Variant>("meetingItem")?.asMap()
                ?.getString("meeting_code") ?: ""
            WeMeetLog.i("Log", "meetingCode: $meetingCode")
            if (meetingCode.isEmpty()) return
            findViewById<InMeetingView>(R.id.inMeetingRootView).meetingCode = meetingCode
            // The formatted code falls back to an empty string on its own; only the raw meeting
            // code controls whether joinMeeting runs.
            findViewById<InMeetingView>(R.id.inMeetingRootView).formattedMeetingCode =
                it.getParcelableExtra<Variant>("meetingItem")?.asMap()
                    ?.getString("formatted_meeting_code") ?: ""
            findViewById<InMeetingView>(R.id.inMeetingRootView).joinMeeting()
        }
    }

    /**
     * Opens the user-list/chat sheet with no dismiss listener, the same call showChildView makes
     * when given null.
     */
    fun closeChildView() {
        showChildView(null)
    }

    fun showChildView(onDismissListener: PanelDismissListener?) {
        findViewById<InMeetingView>(R.id.inMeetingRootView).showUserListChattingSheet(onDismissListener)
    }

    fun openUsersSheet() {
        findViewById<InMeetingView>(R.id.inMeetingRootView).openUsersSheet()
    }

    /** Shows the meeting's information (the top panel's info button when no callback is asked for). */
    fun resetRootView() {
        findViewById<InMeetingView>(R.id.inMeetingRootView).showMeetingInfoSheet()
    }

    fun showUserList() {
        findViewById<InMeetingView>(R.id.inMeetingRootView).openUsersSheet()
    }

    /**
     * Opens the member-selection sheet. The listener's onSearch or onClear decides what happens
     * after a choice is made.
     */
    fun setNicknameListener(listener: SearchListener) {
        findViewById<InMeetingView>(R.id.inMeetingRootView).showSelectMemberSheet(listener)
    }

    /**
     * Alongside the base state, it stores the values onRestoreInstanceState reads back.
     * "tipsEnable" uses isShown, so tips whose view or any ancestor is hidden are saved as off.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        with(savedInstanceState) {
            super.onSaveInstanceState(this)
            putBoolean("mediaStreamInited", mediaStreamInited)
            putBoolean("tipsEnable", findViewById<TextView>(R.id.qualityTipsView).isShown)
            putInt("State", state)
            putString("meeting_code", findViewById<InMeetingView>(R.id.inMeetingRootView).meetingCode)
            putBoolean("startFloatingWindowActivity", startFloatingWindowActivity)
            putInt("screenCaptureResultCode", screenCaptureResultCode)
            putParcelable("screenCaptureResultData", screenCaptureResultData)
            WeMeetLog.i("Log", "save meeting code: " + findViewById<InMeetingView>(R.id.inMeetingRootView).meetingCode)
        }
    }

    /**
     * Returns after the base restore, without reading any keys, when the common layer has not
     * loaded; every field then keeps its default. Otherwise, state, the stream flag, the tips, the
     * overlay-launch flag and the capture grant are restored in that order.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        if (!AppCommonLoadedListener.isLoaded()) {
            return
        }

        mediaStreamInited = savedInstanceState.getBoolean("mediaStreamInited")
        state = savedInstanceState.getInt("State")
        // The meeting view is shown again only when the saved state was 1 and the media stream had
        // been initialised.
        if (1 == state && mediaStreamInited) {
            findViewById<InMeetingView>(R.id.inMeetingRootView).showMeetingView()
        }

        setQualityTipsVisible(savedInstanceState.getBoolean("tipsEnable"))

        startFloatingWindowActivity =
            savedInstanceState.getBoolean("startFloatingWindowActivity", false)
        screenCaptureResultCode = savedInstanceState.getInt("screenCaptureResultCode")
        screenCaptureResultData = savedInstanceState.getParcelable("screenCaptureResultData")
    }

    /**
     * A scrolling movement method is attached only while the tips are visible, so hidden tips keep
     * no scroll handler. The same visibility is then sent to the root view model.
     */
    private fun setQualityTipsVisible(visible: Boolean) {
        findViewById<TextView>(R.id.qualityTipsView).run {
            visibility = if (visible) View.VISIBLE else View.GONE
            movementMethod = if (visible) ScrollingMovementMethod() else null
        }

        findViewById<InMeetingView>(R.id.inMeetingRootView).viewModel.handle(
            3, Variant.ofBoolean(visible))
    }

    /**
     * Turns on the wake lock controller and keep-screen-on, resumes the audio view, and reports
     * the current call state with sync false, so nothing is synced remotely. onPause reverses the
     * wake lock, keep-screen-on and record-window steps.
     */
    override fun onResume() {
        super.onResume()
        wakeLock?.resume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        findViewById<InMeetingAudiosView>(R.id.layoutAudioMembers)?.resume()

        reportCallState(0, false)
        InMeetingForegroundService.sendHideRecordWindow()
    }

    /**
     * Runs on the main thread for app-wide resume events, which may differ from this activity's
     * own onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppResumed(event: ApplicationResumedEvent) {
        GLSingleVideoView.onResume()
    }

    /**
     * Runs on the main thread for app-wide pause events, so the GL video views pause when the
     * whole app goes to the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppPause(event: ApplicationPausedEvent) {
        GLSingleVideoView.onPause()
    }

    override fun onPause() {
        super.onPause()
        wakeLock?.suspend()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        InMeetingForegroundService.sendUnhideRecordWindow()
    }

    /**
     * Paired with the removal in onStop, so keyboard callbacks reach invoke only while the
     * activity is visible.
     */
    override fun onStart() {
        super.onStart()
        addSoftInputKeyboardListener(this)
    }

    /**
     * Pauses the audio view, removes the keyboard listener, and sends false for property 34 to the
     * application view model.
     */
    override fun onStop() {
        super.onStop()
        findViewById<InMeetingAudiosView>(R.id.layoutAudioMembers)?.pause()
        removeSoftInputKeyboardListener(this)
        AppManager.applicationVm.handle(34, Variant.ofBoolean(false))
    }

    /**
     * The audio and whiteboard views are released only when mActivityState is positive, while the
     * video list and toolbar are always cleaned up. EventBus, the wake lock and phone-state
     * listening are torn down before super.onDestroy.
     */
    override fun onDestroy() {
        if (mActivityState > 0) {
            //释放inMeetingAudioView
            findViewById<InMeetingAudiosView>(R.id.layoutAudioMembers)?.release()
            findViewById<InMeetingWhiteBoardView>(R.id.rlInmeetingWhiteBoard)?.release()
        }
        findViewById<InMeetingVideosRecyclerView>(R.id.inMeetingVideosRecyclerView)?.release()
        findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar)?.setFloatingEnabled(false)
        EventBus.getDefault().unregister(this)
        wakeLock?.stop()
        PhoneStatusTools.listen(
            AppLifecycleManager.application,
            phoneStateListener,
            PhoneStateListener.LISTEN_NONE
        )
        super.onDestroy()
    }

    /**
     * Runs only for configuration changes that the activity handles itself rather than by being
     * recreated. Landscape turns on the toolbar's landscape mode and the chat text watcher, and
     * only landscape re-adjusts the input height.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (BUILD_FLAVOR != "publish_release") {
            WeMeetLog.d("Log", "mOrientation = $orientation orientation = ${newConfig.orientation}")
        }
        findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar)?.setLandscape(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        findViewById<InMeetingView>(R.id.inMeetingRootView)?.setChatTextWatcherEnabled(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        findViewById<InMeetingView>(R.id.inMeetingRootView)?.configureInputType()

        findViewById<WaitingRoomNotificationView>(R.id.waitingRoomNtfView)?.inflateForConfiguration(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<InMeetingView>(R.id.inMeetingRootView)?.adjustInputHeight()
        }
    }

    /**
     * Handles two requests. An overlay result counts only if this activity launched Settings; on
     * API 23 and above, it reads the current overlay permission and calls enableFloatingWindow
     * whether or not permission was granted. A capture grant is stored and then moves on to the
     * overlay request, while a refusal is sent to the in-rooms view model. Either capture outcome
     * posts a false value for property 34 to the application view model.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FLOATWINDOW_CODE && startFloatingWindowActivity) {
            startFloatingWindowActivity = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                floatingWindowPermission = if (Settings.canDrawOverlays(this)) {
                    WeMeetLog.i("Log", "floatingWindow permission authorized")
                    true
                } else {
                    WeMeetLog.i("Log", "floatingWindow permission denied by user")
                    false
                }
                enableFloatingWindow()
            }
        }else if (requestCode == REQUEST_SCREEN_CAPTURE) {
            WeMeetLog.i("Log", "request screen capture permission result:$resultCode")
            if (resultCode == RESULT_OK) {
                screenCaptureResultCode = resultCode
                screenCaptureResultData = data
                requestFloatingWindowPermission()
            } else {
                findViewById<InRoomsMeetingView>(R.id.screenShareInitInRooms).viewModel.handle(760019)
            }
            mMainHandler.post({
                AppManager.applicationVm.handle(34, Variant.ofBoolean(false))
            })
        }
    }

    /**
     * Only GONE resets the whiteboard; INVISIBLE hides it but keeps its content.
     */
    fun setWhiteBoardVisibility(visibility: Int) {
        val rlWhiteBoard = findViewById<InMeetingWhiteBoardView>(R.id.rlInmeetingWhiteBoard)
        rlWhiteBoard.visibility = visibility
        if (rlWhiteBoard.visibility == View.GONE) {
            rlWhiteBoard.reset()
        }
    }

    /**
     * The bullet control follows the panel's visibility. GONE resets the panel, VISIBLE refreshes
     * the video layout, and INVISIBLE does neither.
     */
    fun setCooperationVisibility(visibility: Int) {
        val rlCooperationView =
            findViewById<InMeetingCooperationView>(R.id.rlInmeetingCooperation)
        rlCooperationView.visibility = visibility
        findViewById<InMeetingBulletControlView>(R.id.inMeetingBulletControlView)
            .setVisibilityMode(visibility)
        if (rlCooperationView.visibility == View.GONE) {
            rlCooperationView.reset()
        }
        if (rlCooperationView.visibility == View.VISIBLE) {
            findViewById<InMeetingVideosRecyclerView>(R.id.inMeetingVideosRecyclerView).refreshLayout()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs for every request code, so any permission result makes the video list re-check its
        // permissions.
        findViewById<InMeetingVideosRecyclerView>(R.id.inMeetingVideosRecyclerView).refreshPermissions()
    }

    /**
     * Handles three cases. On API 23 and above without overlay permission, it opens the app's
     * overlay Settings page and waits for onActivityResult. If permission is already granted, or
     * the API level is below 23, it enables the floating window immediately. If launching Settings
     * throws, it only logs, so the flag stays false and the chain stops there.
     */
    private fun requestFloatingWindowPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(applicationContext)) {
                try {
                    val intent = Intent(
                        "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + applicationContext.packageName)
                    )
                    startActivityForResult(intent, REQUEST_FLOATWINDOW_CODE)
                    // Set only after startActivityForResult returns without throwing, so a failed
                    // launch leaves onActivityResult ignoring this code.
                    startFloatingWindowActivity = true
                } catch (e: Exception) {
                    WeMeetLog.e("Log", "Exception:$e")
                }
            } else {
                WeMeetLog.i("Log", "floatingWindow permission authorized")
                floatingWindowPermission = true
                enableFloatingWindow()
            }
        } else {
            WeMeetLog.i("Log", "android buildNo <6.0, default has floatingWindow permission")
            floatingWindowPermission = true
            enableFloatingWindow()
        }
    }

    /**
     * Tells the toolbar view model to enable sharing without floating, then passes the stored
     * capture grant to Xcast. This is the last step of the capture chain.
     */
    private fun enableFloatingWindow() {
        findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).viewModel.handle(
            4,
            Variant.ofMap("enable" to true, "floating" to false),
        )
        setScreenCaptureProperty()
    }
    /*
    * 设置录屏共享信息（录屏协议，结果标识，结果数据）
    */
    private fun setScreenCaptureProperty(){
        //截屏协议
        val screenCapture = Xcast.getProperty("device.screen-capture")
        // Uses the first entry of the device's screen-capture list to build the key
        // "device.screen-capture.<entry>.setting", for example "device.screen-capture.x.setting"
        // for an entry "x". It reads that property, sets the auth result code and data, and writes
        // it back. A non-zero return is logged with Xcast's error message, and an empty list is
        // logged as a fault with nothing set.
        if (screenCapture.size()>=1) {
            val screenCaptureProtocol = String.format(
                "device.screen-capture.%s.setting",
                screenCapture.strAt(0)
            )

            val screenCaptureProp = Xcast.getProperty(screenCaptureProtocol)

            screenCaptureProp.set("auth_result_code", screenCaptureResultCode)
            screenCaptureProp.set("auth_result_data", screenCaptureResultData)

            //截屏协议
            val propertyProtcol = String.format(
                "device.screen-capture.%s.setting",
                screenCapture.strAt(0)
            )
            val ret = Xcast.setProperty(propertyProtcol, screenCaptureProp)
            if (BUILD_FLAVOR != "publish_release") {
                WeMeetLog.d("Log", "XCast set capture property result: $ret")
            }
            if (ret != 0) {
                WeMeetLog.e("Log", "XCast set capture property error message: ${Xcast.errMsg()}")
            }

        } else{
            WeMeetLog.fault("Log", "XCast capture size(${screenCapture.size()}) error!")
        }
    }
    //end录屏

    private fun reportCallState(state: Int, sync: Boolean) {
        // Does nothing when the app is not interactive. The "calling" flag comes from
        // PhoneStatusTools, not from the state argument; the state only decides remote sync. For
        // example, a listener event of RINGING gives sync_remote false, a listener event of
        // OFFHOOK gives true, and onResume's call always gives false.
        if (!isAppInteractive()) return

        val params = Variant.ofMap()
        val calling = PhoneStatusTools.isCalling(AppLifecycleManager.application)
        WeMeetLog.i("Log", "calling $calling, state $state, from listener $sync")

        params["calling"] = calling
        // sync remotely only for call state events that are not ringing
        params["sync_remote"] = sync && state != TelephonyManager.CALL_STATE_RINGING

        AppManager.applicationVm.handle(8, params)
    }

    /**
     * Posts SharedHelper and closes the input bar; super.onBackPressed is never called here.
     */
    override fun onBackPressed() {
        WeMeetLog.i("Log", "")
        EventBus.getDefault().post(SharedHelper)
        hideInput()
    }

    //长按xcast状态提示时隐藏
    override fun onLongClick(view: View): Boolean {
        // Only the quality-tips view is consumed (returns true). It is hidden directly, so unlike
        // setQualityTipsVisible, the view model is not told and the movement method stays
        // attached.
        if (view.id == R.id.qualityTipsView) {
            findViewById<TextView>(R.id.qualityTipsView).run {
                visibility = View.GONE
            }
            return true
        }
        return false
    }

    /**
     * As a sticky subscription, it also receives the last posted ReservedEventFour right after
     * registration. Each delivery flips the tips relative to their current isShown value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onXcastTipsVisibleChangeEvent(event: ReservedEventFour) {
        setQualityTipsVisible(!findViewById<TextView>(R.id.qualityTipsView).isShown)
    }

    /**
     * Does nothing when no wake lock controller was created.
     */
    fun setWakeLockEnabled(enabled: Boolean) {
        wakeLock?.setKeepAwake(enabled)
    }
    //显示输入框
    fun setupInput(onBack: Boolean = false) {
        // Opens the input and moves the cursor to the end of any existing text. Each call installs
        // the editor, name-picker and send listeners again, replacing the previous ones.
        showInput(onBack)
        findViewById<EditText>(R.id.etMeetingMessage).setSelection(findViewById<EditText>(R.id.etMeetingMessage).text.toString().length)
        findViewById<EditText>(R.id.etMeetingMessage).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                findViewById<RelativeLayout>(R.id.layout_msg_to).layoutParams.height =
                    resources.getDimensionPixelOffset(R.dimen.inmeeting_quick_reply_input_height)
                // msgSenderClickListener is lateinit: the chat sheet's view hands it over when its
                // view model attaches.
                msgSenderClickListener(v, Variant.newMap().apply {
                    set("msg_text", findViewById<EditText>(R.id.etMeetingMessage).text.toString())
                })
                findViewById<EditText>(R.id.etMeetingMessage).setText("")
                hideInput()
            }
            // Returning false lets the IME carry on with its default handling even after the
            // message has been sent.
            false
        }
        // Hides the input while the member sheet is open. Either outcome re-attaches the root
        // view's keyboard listener and reopens the input; only onSearch changes the target name.
        findViewById<SelectUserNameView>(R.id.privateUserName).setOnClickListener {
            hideInput()
            setNicknameListener(object : SearchListener {
                /*选中其中一个成员*/
                override fun onSearch(strNickName: String) {
                    setPrivateUserName(strNickName)
                    findViewById<InMeetingView>(R.id.inMeetingRootView).setupKeyboardListener()
                    showInput()
                }
                override fun onClear() {
                    findViewById<InMeetingView>(R.id.inMeetingRootView).setupKeyboardListener()
                    showInput()
                }
            })
        }
        findViewById<Button>(R.id.btnSend).setOnClickListener {
            sendMessage()
        }
    }
    //发送消息
    fun sendMessage() {
        // Follows the same path as the IME send action: it restores the quick-reply height, sends
        // whatever text is present (even an empty string), clears the field and hides the input.
        findViewById<RelativeLayout>(R.id.layout_msg_to).layoutParams.height =
            resources.getDimensionPixelOffset(R.dimen.inmeeting_quick_reply_input_height)
        msgSenderClickListener(findViewById<EditText>(R.id.etMeetingMessage), Variant.newMap().apply {
            set("msg_text", findViewById<EditText>(R.id.etMeetingMessage).text.toString())
        })
        findViewById<EditText>(R.id.etMeetingMessage).setText("")
        hideInput()
    }

    /**
     * The toolbar and animation group hide immediately, while the keyboard appears after 400 ms
     * when onBack is true and at once otherwise. If hideInput runs during that delay, inputVisible
     * turns false and the posted runnable does nothing.
     */
    fun showInput(onBack: Boolean = false) {
        inputVisible = true
        val delay: Long = if (onBack) 400 else 0
        findViewById<EditText>(R.id.etMeetingMessage).postDelayed({
            if (!inputVisible) return@postDelayed
            findViewById<EditText>(R.id.etMeetingMessage).requestFocus()
            KeyboardUtil.showKeyboard(findViewById<EditText>(R.id.etMeetingMessage))
            findViewById<RelativeLayout>(R.id.layoutInput).visibility = View.VISIBLE
        }, delay)
        animationController.setShown(false)
        findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).onInputShown()
    }

    fun hideInput() {
        // Teardown runs only when the input is open, so repeated calls, such as
        // updateEditTextMargin seeing a closed keyboard, do not re-show the animation group or
        // toolbar twice.
        if (inputVisible) {
            findViewById<InMeetingToolbarView>(R.id.rlInMeetingToolBar).onInputHidden()
            animationController.setShown(true)
            KeyboardUtil.hideKeyboard(findViewById<EditText>(R.id.etMeetingMessage))
            findViewById<RelativeLayout>(R.id.layoutInput).visibility = View.GONE
        }
        inputVisible = false
    }

    fun setPrivateUserName(strNickName: String) {
        (findViewById<SelectUserNameView>(R.id.privateUserName)).setText(strNickName)
        // The detail line is hidden only when the name equals the default private-name string; any
        // other name shows it.
        if (strNickName == getString(R.string.meeting_chat_private_name)) {
            findViewById<TextView>(R.id.privateUserDetail).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.privateUserDetail).visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing when the watermark view has no bitmap. Otherwise, it crops the whiteboard
     * region from the watermark bitmap, saves it under a name taken from the current time in
     * milliseconds, and shows a success or failure toast.
     */
    fun saveWhiteBoardImage() {
        val watermarkBitmap = findViewById<GLWaterMarkVideoView>(R.id.inMeetingWatermarkVideoView).bitmap
        if(watermarkBitmap!=null){
            val imageName = System.currentTimeMillis().toString()

            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                throwable.printStackTrace()
                Toast2.makeTyped(AppLifecycleManager.application,
                    4,
                    getString(R.string.cooperation_save_img_fail), Toast.LENGTH_SHORT).show()
            }

            // NonCancellable keeps the save and the toast running even after lifecycleScope is
            // cancelled on destroy. Any exception thrown in the block reaches exceptionHandler,
            // which prints it and shows the failure toast.
            lifecycleScope.launch(exceptionHandler) {
                //确保任务执行完，即使Activity已经被销毁
                withContext(NonCancellable) {
                    val isSaveSuc = withContext(Dispatchers.IO) {

                        val whiteBoardView: WhiteBoardView = findViewById<WhiteBoardView>(R.id.cooperationWbView)

                        // The crop uses the whiteboard view's x and y (its position within its
                        // parent) and its size. Bitmap.createBitmap throws
                        // IllegalArgumentException if that rectangle goes beyond the source
                        // bitmap, which ends up in the failure toast.
                        val whiteBoardOnlyBitmap = Bitmap.createBitmap(watermarkBitmap,
                            whiteBoardView.x.toInt(),
                            whiteBoardView.y.toInt(), whiteBoardView.width,
                            whiteBoardView.height)

                        val saveImagePath = (Environment.DIRECTORY_PICTURES + File.separator) + packageName//图片文件保存在相册 Pictures/包名 目录下
                        val isSaveSuc = FileUtil.saveImageToGallery(AppLifecycleManager.application,
                            whiteBoardOnlyBitmap,
                            saveImagePath,
                            imageName)

                        isSaveSuc
                    }
                    //涉及到UI操作，在主线程
                    withContext(Dispatchers.Main) {
                        if (isSaveSuc) {
                            Toast2.makeTyped(AppLifecycleManager.application,
                                1,
                                getString(R.string.cooperation_save_img_suc), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast2.makeTyped(AppLifecycleManager.application,
                                4,
                                getString(R.string.cooperation_save_img_fail), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }.invokeOnCompletion {
                watermarkBitmap.recycle()
            }
        }
    }

    /**
     * Records focus changes so the animation end listener can avoid leaving immersive mode while a
     * dialog or another window has focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        windowHasFocus = hasFocus
    }

    // 弱引用，防止Activity发生泄露
    private class CallStateListener(
        private val activityRef: WeakReference<InMeetingActivity>,
    ) : PhoneStateListener() {
        /**
         * Call-state changes are reported with sync set to true. Once the activity has been
         * collected, events are silently dropped.
         */
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            activityRef.get()?.reportCallState(state, true)
            super.onCallStateChanged(state, incomingNumber)
        }
    }

    companion object {
        private const val BUILD_FLAVOR = "publish_release"

        /**
         * These three request codes must stay distinct, because onActivityResult and
         * disposeMeeting tell the requests apart only by these values.
         */
        private const val REQUEST_FLOATWINDOW_CODE = 10001
        private const val REQUEST_SCREEN_CAPTURE = 10002
        private const val REQUEST_MEETING_MINIMIZATION = 10003

        /**
         * Each target carries a fixed string value.
         */
        enum class OpenTarget(val value: String) {
            EXTERNAL_LINK("externalLink"),
            PENDING("pending"),
            PRIVATE_SDK("wemeet://page/sdk/main"),
        }
    }
}
