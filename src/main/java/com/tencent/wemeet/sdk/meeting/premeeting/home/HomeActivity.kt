/*
 * Runs the home screen: it routes avatar, back, scan and history clicks to view models and
 * navigation, keeps an empty-list tip in step with the meeting list, and forwards intent extras
 * and a pending meeting join to other screens. initData registers the activity on the default
 * EventBus and onDestroy unregisters it, so the sticky ValueEvent handler runs only between those
 * calls. A package-install receiver exists only after registerPackageReceiver is called and is
 * removed in onDestroy. Most work is done by sending numeric actions, some with a Variant
 * argument, to view models taken from layout views.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.event.ValueEvent
import com.tencent.wemeet.sdk.init.TrafficMonitor
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.ProfileActivity
import com.tencent.wemeet.sdk.modules.navigate2
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.activity_home.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@WemeetModule(name = "app")
class HomeActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_home,
) : BaseActivity() {

    override fun getLayoutId() = layoutId

    /**
     * Non-null only while registered; registerPackageReceiver sets it and unregisterPackageReceiver
     * clears it.
     */
    private var packageReceiver: BroadcastReceiver? = null

    override fun initData() {
        super.initData()
        EventBus.getDefault().register(this)
        setClickListeners()
        // The tip starts visible and the observer then shows it only while the adapter has zero
        // items; only onChanged is overridden, so range notifications such as notifyItemInserted
        // leave the tip as it is, and a null adapter here means no observer at all.
        setEmptyPicTipVisible()
        rvMeetingList.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                setEmptyPicTipVisible(rvMeetingList.adapter?.itemCount == 0)
            }
        })
        TrafficMonitor.init(this)
        // is_first_use defaults to true, so on the first run action 8 goes to the upgrade view's
        // model and the flag is then written false via apply, so later launches skip it.
        PreferenceManager.getDefaultSharedPreferences(this).let {
            if (it.getBoolean("is_first_use", true)) {
                meetingContainer.upgradeView.getViewModel().handle(8)
                it.edit().putBoolean("is_first_use", false).apply()
            }
        }
    }

    /**
     * applicationVm.handle fills the empty joinParams map; only when it yields a non-null
     * meeting_item is InMeetingActivity started, with need_join false, the item's variant, and the
     * join_param nickname, or null when join_param is absent.
     */
    override fun initListeners() {
        val joinParams = Variant.newMap()
        AppManager.applicationVm.handle(10, joinParams)
        if (joinParams.has("meeting_item")) {
            val meetingItem = joinParams.getMap("meeting_item")
            if (meetingItem != null) {
                val joinParam = joinParams.getMap("join_param")
                this.startActivity(
                    with(Variant) {
                        Intent(this@HomeActivity, InMeetingActivity::class.java)
                            .putExtra("need_join", false)
                            .putExtra("meetingItem", meetingItem.variant)
                    }.putExtra("nickname", joinParam?.getString("nickname"))
                )
            }
        }
    }

    /**
     * moveTaskToBack(true) sends the whole task to the background instead of finishing this
     * screen; the default back handling runs only if that fails. The ivBack click takes this same
     * path.
     */
    override fun onBackPressed() {
        if (!moveTaskToBack(true)) {
            super.onBackPressed()
        }
    }

    /**
     * Both extras default to -1, meaning absent, and only the timestamp decides whether to
     * forward: time_stamp 42 with no router action sends time_stamp 42 and scheme_router_action -1
     * as action 5. The extras are then removed so a later resume does not resend them.
     */
    override fun onResume() {
        super.onResume()
        val timeStamp = intent?.getLongExtra("time_stamp", -1L) ?: -1L
        val schemeRouterAction = intent?.getLongExtra("scheme_router_action", -1L) ?: -1L
        WeMeetLog.i("Log", "timestamp $timeStamp schemeRouterAction $schemeRouterAction")
        if (timeStamp != -1L) {
            meetingContainer.getViewModel().handle(5, Variant.ofMap("time_stamp" to timeStamp, "scheme_router_action" to schemeRouterAction))
            intent.removeExtra("time_stamp")
            intent.removeExtra("scheme_router_action")
        }
    }

    private fun setClickListeners() {
        ivHomeAvatar.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        btn_scan.setOnThrottleClickListener(this, 1000)
        tvHistoryMeeting.setOnThrottleClickListener(this, 1000)
    }

    private fun setEmptyPicTipVisible(visible: Boolean = true) {
        tvHomeEmptyPicTip.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivHomeAvatar -> {
                meetingContainer.getViewModel().handle(8)
                homeRedDot.getViewModel().handle(510016, Variant.ofBoolean(true))
                ContextCompat.startActivity(this, Intent(this, ProfileActivity::class.java), null)
            }
            R.id.tvHistoryMeeting -> {
                WeMeetLog.i("Log", "onClick tvHistoryMeeting")
                meetingListView.getViewModel().handle(5)
            }
            R.id.btn_scan -> {
                openScanQrcode()
            }
            R.id.ivBack -> {
                onBackPressed()
            }
        }
    }

    private fun openScanQrcode() {
        navigate2(this, "wemeet://page/scan_qrcode")
    }

    /**
     * The null check keeps repeated calls to a single registration. The filter needs the package
     * data scheme because PACKAGE_ADDED broadcasts carry a package: URI, and action 10 with false
     * is sent only while the container's view model is attached.
     */
    fun registerPackageReceiver() {
        if (packageReceiver == null) {
            packageReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent != null && "android.intent.action.PACKAGE_ADDED" == intent.action) {
                        val packageName = intent.dataString
                        if ("publish_release" != "publish_release") {
                            WeMeetLog.d("Log", "android.intent.action.PACKAGE_ADDED " + " packageName : " + packageName)
                        }
                        if (packageName?.contains("com.tencent.qqpimsecure") == true && context != null) {
                            if (meetingContainer.getViewModel().isAttached) {
                                meetingContainer.getViewModel().handle(10, Variant.ofBoolean(false))
                            }
                        }
                    }
                }
            }
            val filter = IntentFilter()
            filter.addAction("android.intent.action.PACKAGE_ADDED")
            filter.addDataScheme("package")
            registerReceiver(packageReceiver, filter)
        }
    }

    /**
     * Clearing the field lets registerPackageReceiver register again and keeps a second call from
     * unregistering a receiver that is no longer registered.
     */
    private fun unregisterPackageReceiver() {
        packageReceiver?.let {
            unregisterReceiver(it)
            packageReceiver = null
        }
    }

    override fun onDestroy() {
        packageReceiver?.let {
            unregisterPackageReceiver()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Being sticky, a ValueEvent posted before initData registers is still delivered on the main
     * thread once it does; removing it afterwards keeps a later registration from receiving it
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSendWeChatMiniProgramInviteEvent(event: ValueEvent) {
        WeMeetLog.i("Log", "onSendWeChatMiniProgramInviteEvent：${event.value}")
        weChatMiniProgramActivityIdView.setActivityIdByMeetingCode(event.value)
        if (EventBus.getDefault().hasSubscriberForEvent(ValueEvent::class.java)) EventBus.getDefault().removeStickyEvent(event)
    }

    @WemeetModule(name = "app")
    companion object
}
