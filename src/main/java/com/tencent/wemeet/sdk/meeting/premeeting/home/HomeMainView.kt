/*
 * Home screen view that shows the user's name, phone, header, history entry and scan button from
 * values its view model pushes through the methods marked with VMProperty. It also reacts to those
 * pushes by starting navigation or the disk-cleanup and security-tool flows. User actions go back
 * to the view model as numeric handle calls. When the view model is attached, and again on every
 * state change, it asks the view model for the current self map and posts an AppIdentity event on
 * the default EventBus when auth_state is 2.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.event.AppIdentity
import com.tencent.wemeet.sdk.meeting.SelfAvatarView
import com.tencent.wemeet.sdk.modules.navigate2
import com.tencent.wemeet.sdk.upgrade.PackageUpgradeView
import com.tencent.wemeet.sdk.util.PcManagerHelper
import org.greenrobot.eventbus.EventBus

/**
 * 首页入口
 */
@WemeetModule(name = "app")
class HomeMainView : ConstraintLayout, MVVMView<StatefulViewModel> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Set in code after inflation, using the ids of the inflated avatar and announcement
        // views, so the barrier follows whichever of the two takes more room.
        findViewById<Barrier>(R.id.tips_barrier).referencedIds = intArrayOf(
            findViewById<SelfAvatarView>(R.id.ivHomeAvatar).id,
            findViewById<HomeAnnouncementView>(R.id.announcementContainer).id
        )

        // Taps go to the view model as action 6; whether they fire depends on isEnabled, which
        // bindNickname sets from nick_name_can_click.
        findViewById<TextView>(R.id.tvHomeUsername).setOnClickListener {
            viewModel.handle(6)
        }

        findViewById<PackageUpgradeView>(R.id.upgradeView).notificationClickable = true
    }

    /**
     * Each state change re-reads self and reruns reportAuthState, so AppIdentity is posted again
     * on every change while auth_state stays 2.
     */
    override fun onStateChange(newValue: Variant.Map) {
        super.onStateChange(newValue)
        val state = newValue.getInt("state")
        val data = newValue.getMap("data")
        val self = getSelf()
        WeMeetLog.i("Log", "stateful: state = $state, data = $data, self = $self")
        reportAuthState()
    }

    @VMProperty(name = 280244)
    fun bindSchemeUrl(url: String) {
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "scheme_url = $url")
        }
        // The hosting activity is finished right after navigating, so the home screen closes after
        // every pushed scheme URL.
        context.navigate2(url)
        activity.finish()
    }

    /**
     * 引导用户清理磁盘
     */
    @VMProperty(name = 320037)
    fun guideDiskCleanup(enable: Boolean) {
        // A false value does nothing. When the helper reports the tool installed, it sends action
        // 10 with true; otherwise it sends action 9.
        if (enable) {
            if (PcManagerHelper.isPcManagerInstalled(activity)) {
                viewModel.handle(10, Variant.ofBoolean(true))
            } else {
                viewModel.handle(9)
            }
        }
    }

    /**
     * 跳转安全工具
     */
    @VMProperty(name = 320039)
    fun downloadSecure(enable: Boolean) {
        if (enable) {
            PcManagerHelper.openToolPage(activity)
            // Only a HomeActivity host registers its package receiver; any other host just gets
            // the tool page.
            if (activity is HomeActivity) {
                (activity as HomeActivity).registerPackageReceiver()
            }
        }
    }

    @VMProperty(name = 320038)
    fun jumpToDiskCleanup(enable: Boolean) {
        if (enable) {
            PcManagerHelper.openDiskCleanup(activity)
        }
    }

    /**
     * 设置按钮是否可用
     */
    private fun setBtnEnable(newValue: Boolean) {
        findViewById<ImageView>(R.id.buttonJoin).isEnabled = newValue
        findViewById<ImageView>(R.id.buttonCreate).isEnabled = newValue
        findViewById<ImageView>(R.id.buttonSchedule).isEnabled = newValue
        // The rooms button is changed only while visible, so a hidden rooms button keeps its
        // earlier enabled state.
        if (findViewById<ImageView>(R.id.buttonRooms).visibility == VISIBLE) {
            findViewById<ImageView>(R.id.buttonRooms).isEnabled = newValue
        }
    }

    @VMProperty(name = 320029)
    fun bindNickname(newValue: Variant.Map) {
        findViewById<TextView>(R.id.tvHomeUsername).text = newValue.getString("nick_name")
        findViewById<TextView>(R.id.tvHomeUsername).setTextColor(
            newValue.getString("nick_name_color").toColorOrDefault()
        )
        // This flag decides whether the click listener set in onFinishInflate can fire.
        findViewById<TextView>(R.id.tvHomeUsername).isEnabled = newValue.getBoolean("nick_name_can_click")
        findViewById<TextView>(R.id.tvHomeUserphone).text = newValue.getString("phone")
    }

    /**
     * 历史会议入口显示/隐藏 开关
     */
    @VMProperty(name = 320036)
    fun bindHistoricalMeetingsSwitch(state: Variant.Map) {
        findViewById<TextView>(R.id.tvHistoryMeeting).visibility = if (state.getBoolean("visible")) VISIBLE else GONE
        findViewById<TextView>(R.id.tvHistoryMeeting).text = state.getString("title")
    }

    @VMProperty(name = 320040)
    fun showScanQrEntry(show: Boolean) {
        findViewById<ImageView>(R.id.btn_scan).visibility = if (show) VISIBLE else GONE
    }

    /**
     * 顶部是否需要显示用户信息
     */
    @VMProperty(name = 320042)
    fun bindHeaderStyle(style: Variant.Map) {
        WeMeetLog.i("Log", style.toString())
        // The has checks turn a missing key into false. An empty map therefore hides the avatar,
        // the name block and the header layout.
        val showHeader = style.has("enable_profile") && style.getBoolean("enable_profile")
        val canGoBack = style.has("can_go_back") && style.getBoolean("can_go_back")
        findViewById<SelfAvatarView>(R.id.ivHomeAvatar).visibility = if (showHeader) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.llNameLayout).visibility = if (showHeader) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.flHeaderLayout).visibility = if (canGoBack) View.VISIBLE else View.GONE
    }

    override fun getViewModelType() = 8

    override fun onViewModelCreated(vm: StatefulViewModel) {
        super.onViewModelCreated(vm)
        // The view model is marked visible as soon as it is created, before onViewModelAttached
        // runs.
        vm.isVisible = true
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        reportAuthState()
        // from and isFromLoading are only logged here; they do not change what is sent to the view
        // model.
        val from = activity.intent.getIntExtra("from", 0)
        val isFromLoading = from == 1
        WeMeetLog.i("Log", "fromLoading = $isFromLoading")
        viewModel.handle(12)
    }

    /**
     * handle(3) fills the fresh empty map that is passed in, and that same map is returned. Each
     * call makes a new snapshot.
     */
    private fun getSelf(): Variant.Map {
        val params = Variant.newMap()
        viewModel.handle(3, params)
        return params
    }

    /**
     * 上报鉴权状态
     */
    private fun reportAuthState() {
        val self = getSelf()
        val authState = self.getInt("auth_state")
        val authType = self.getInt("auth_type")
        WeMeetLog.i("Log", "auth state = " + authState + ", auth type = " + authType)
        // Only auth_state 2 posts the event, and app_uid and app_id come from the same snapshot
        // that was logged above.
        if (self.getInt("auth_state") == 2) {
            EventBus.getDefault().post(AppIdentity(self.getString("app_uid"), self.getString("app_id")))
        }
    }
}
