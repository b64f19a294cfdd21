/*
 * Bottom navigation controller that draws nothing itself and works on views it finds in the
 * hosting activity, not on its own children. It gives the join, create, schedule and rooms buttons
 * throttled clicks that send actions 1 to 4 to its view model. It handles pushes for WeChat
 * binding, error toasts and navigation. Rooms visibility and title are only stored when pushed and
 * are applied in onAttachedToWindow, so they show only if the push arrives before the view is
 * attached.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.meeting.premeeting.guestguide.GuestGuideActivity
import com.tencent.wemeet.sdk.meeting.premeeting.wechat.view.BindWeChatView
import com.tencent.wemeet.sdk.modules.navigate2

/**
 * 首页主导航栏
 */
@WemeetModule(name = "app")
class HomeNavigationView : View, View.OnClickListener, MVVMView<StatefulViewModel> {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getViewModelType() = 15

    /**
     * These fields hold the last rooms push until the next attach reads them.
     */
    private var roomsTitle: String? = null
    private var roomsEnabled = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val root = activity
        // Repeated taps on each button within a 1000 ms window are throttled.
        root.findViewById<ImageView>(R.id.buttonJoin).setOnThrottleClickListener(this, 1000)
        root.findViewById<ImageView>(R.id.buttonCreate).setOnThrottleClickListener(this, 1000)
        root.findViewById<ImageView>(R.id.buttonSchedule).setOnThrottleClickListener(this, 1000)
        root.findViewById<ImageView>(R.id.buttonRooms).setOnThrottleClickListener(this, 1000)
        // When rooms are disabled, the layout's own visibility and constraints stay untouched.
        if (roomsEnabled) {
            root.findViewById<ImageView>(R.id.buttonRooms).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.textRooms).apply {
                visibility = View.VISIBLE
                text = roomsTitle
            }
            // clone copies the menu bar's current constraints, so only the anchors changed below
            // differ when the set is applied back.
            ConstraintSet().apply {
                val menuBar = root.findViewById<View>(R.id.menuBar) as ConstraintLayout
                clone(menuBar)

                // The existing side anchors of create and schedule are cleared first, so the new
                // chain does not mix with the layout's original constraints.
                clear(R.id.buttonCreate, 1)
                clear(R.id.buttonCreate, 2)
                clear(R.id.buttonSchedule, 2)

                setMargin(R.id.buttonSchedule, 7, 0)

                // The result is the chain join, create, schedule, rooms. Create and schedule are
                // each tied to both neighbours, so the four buttons share the bar.
                connect(R.id.buttonCreate, ConstraintSet.LEFT, R.id.buttonJoin, ConstraintSet.RIGHT)
                connect(R.id.buttonCreate, ConstraintSet.RIGHT, R.id.buttonSchedule, ConstraintSet.LEFT)

                connect(R.id.buttonSchedule, ConstraintSet.LEFT, R.id.buttonCreate, ConstraintSet.RIGHT)
                connect(R.id.buttonSchedule, ConstraintSet.RIGHT, R.id.buttonRooms, ConstraintSet.LEFT)

                applyTo(menuBar)
            }
        }
    }

    @VMProperty(name = 320108)
    fun needBindWechat(data: Boolean) {
        // A false value does nothing.
        if (data) {
            activity.findViewById<BindWeChatView>(R.id.bindWeChatView).startWeChatBind()
        }
    }

    @VMProperty(name = 320106)
    fun handleActionError(newValue: Variant.Map) {
        // A toast appears only when both the param map and its error_msg are present; otherwise
        // the push is ignored.
        newValue.getMap("param")?.getString("error_msg")?.let {
            (activity as HomeActivity).showToast(it)
        }
    }

    @VMProperty(name = 320105)
    fun doNavigationInternal(newValue: Variant.Map) {
        val action = newValue.getInt("action")
        val schemeUrl = newValue.getString("scheme_url")
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "action = $action, scheme_url = $schemeUrl, params = $newValue")
        }
        // Only actions 1 and 3 navigate; any other action value is logged at most.
        if (action == 1 || action == 3) {
            val append = newValue.getMap("append_param")
            val redirectUrl = append?.getOrNull("redirect_url")
            if ("publish_release" != "publish_release") {
                WeMeetLog.d(
                    "Log",
                    "redirectUrl = $redirectUrl, append_param = ${newValue.getOrNull("append_param")}"
                )
            }
            // The login URL with a present, non-null redirect_url opens GuestGuideActivity and
            // passes that URL as a string. Example: the login URL with no append_param goes to
            // navigate2 instead.
            if (schemeUrl == "wemeet://page/login" && redirectUrl != null && !redirectUrl.isNull()) {
                activity.startActivity(
                    Intent(
                        context,
                        GuestGuideActivity::class.java
                    ).putExtra("redirect_url", redirectUrl.asString())
                )
            } else {
                (activity as HomeActivity).navigate2(
                    schemeUrl
                )
            }
        }
    }

    @VMProperty(name = 320109)
    fun onRoomsVisibilityStateChanged(newValue: Variant.Map) {
        // Both keys are read on every push, but the screen changes only at the next
        // onAttachedToWindow.
        val title = newValue.get("title").asString()
        val visibility = newValue.get("visibility").asBoolean()
        roomsEnabled = visibility
        roomsTitle = title
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "is_rooms_meeting_enabled = $roomsEnabled, title = $title")
        }
    }

    override fun onClick(v: View) {
        // Each button id maps to its own action, 1 to 4; clicks from any other id are ignored.
        when (v.id) {
            R.id.buttonJoin -> viewModel.handle(1)
            R.id.buttonCreate -> viewModel.handle(2)
            R.id.buttonSchedule -> viewModel.handle(3)
            R.id.buttonRooms -> viewModel.handle(4)
        }
    }
}
