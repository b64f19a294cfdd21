/*
 * Shows one red packet as either a cover view or a detail view, chosen by the state maps a
 * StatefulViewModel pushes into onStateChange. Clicks from both children, a gallery selection and
 * a ticket found in the launching intent go back to the view model as numbered handle calls. Once
 * the view model is attached, the intent ticket is sent; once it is detached, the auth controller
 * is reset. State 0 starts a WeChat login through that controller, whose auth code, cancel and
 * status callbacks report back as further handle calls.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.auth.param.AuthCodeEvent
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.a.baseActivity
import com.tencent.wemeet.sdk.login.AuthController
import com.tencent.wemeet.sdk.util2.toVariant
import java.lang.ref.WeakReference

@WemeetModule(name = "app")
class RedPacketItemReceiver @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel>,
    RedPacketItemCoverView.RedPacketCoverListener,
    RedPacketItemDetailView.RedPacketDetailListener {


    /**
     * Built during construction, so baseActivity must already resolve here. The activity is
     * held weakly, and reset() in onViewModelDetached ends the auth session.
     */
    private val stateDispatcher =
        AuthController(WeakReference(baseActivity)) {
            // An auth code event is forwarded with its code and a fixed "from" value of 1; any
            // other event type is only logged as a fault and never reaches the view model.
            when (it) {
                is AuthCodeEvent -> {
                    viewModel.handle(5, Variant.CREATOR.ofMap("auth_code" to it.authCode, "from" to 1))
                }
                else -> WeMeetLog.fault("Log", "invalid param $it")
            }
        }.also {
            // The cancel and status callbacks carry no data and each sends only its own handle
            // code; viewModel is looked up when the callback runs, not when it is registered.
            it.setCancelCallback {
                viewModel.handle(6)
            }
            it.setStatusCallback {
                viewModel.handle(7)
            }
        }

    /**
     * 为 false 时拦截子 view 的触摸事件
     * */
    var touchEnable = true

    /**
     * 设置是否支持滚动操作
     * */
    var enableGalleryScroll: ((enable: Boolean) -> Unit)? = null
        set(value) {
            // A null value is still stored and only logged; onStateChange calls it through a safe
            // call, so a null callback just skips the scroll toggle.
            if (value == null) {
                WeMeetLog.fault("Log", "check $value")
            }
            field = value
        }

    /**
     * Returning true claims every gesture for this layout, so the cover and detail children get no
     * touches while touchEnable is false.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!touchEnable) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // The ticket is sent here rather than at construction because handle needs the view model
        // that has just been attached.
        loadTicketFromIntent()
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        WeMeetLog.i("Log", "$value")
        // Branches that need data skip binding when it is null, while states 100, 101, 11 and 103
        // bind an empty map instead.
        val data = value.getMap("data")
        // 根据 view model 下发的状态切换封面和详情
        when (value.getInt("state")) {
            // States 3, 7, 8, 9 and 10 all force the cover visible and bind data with the same
            // state code; 3 also starts the cover's loading, which state 4 stops.
            3 -> {
                setCoverVisible(true)
                data?.let { bindCover(it, 3) }
                rpItemCover.startLoading()
            }
            4 -> {
                rpItemCover.stopLoading()
            }
            // Gallery scrolling follows the cover: it is enabled once the cover shows opened and
            // disabled when it shows closed.
            5 -> {
                rpItemCover.showOpened()
                enableGalleryScroll?.invoke(true)
            }
            6 -> {
                rpItemCover.showClosed()
                enableGalleryScroll?.invoke(false)
            }
            // States 100 and 101 rebind the detail view without calling setCoverVisible, so
            // whichever child is already visible stays visible.
            100 -> {
                bindDetail(Variant.CREATOR.newMap(), 100)
            }
            101 -> {
                bindDetail(Variant.CREATOR.newMap(), 101)
            }
            10 -> {
                setCoverVisible(true)
                data?.let { bindCover(it, 10) }
            }
            7 -> {
                setCoverVisible(true)
                data?.let { bindCover(it, 7) }
            }
            8 -> {
                setCoverVisible(true)
                data?.let { bindCover(it, 8) }
            }
            9 -> {
                setCoverVisible(true)
                data?.let { bindCover(it, 9) }
            }
            102 -> {
                setCoverVisible(false)
                data?.let { bindDetail(it, 102) }
            }
            // States 11 and 103 both stop loading, show the cover closed and dismiss the
            // activity's loading dialog; only 11 also forces the cover visible.
            11 -> {
                setCoverVisible(true)
                rpItemCover.stopLoading()
                rpItemCover.showClosed()
                (activity as BaseActivity).dismissLoading()
                bindCover(Variant.CREATOR.newMap(), 11)
            }
            103 -> {
                rpItemCover.stopLoading()
                rpItemCover.showClosed()
                (activity as BaseActivity).dismissLoading()
                bindDetail(Variant.CREATOR.newMap(), 103)
            }
            0 -> {
                // The login result comes back through the callbacks registered on stateDispatcher;
                // states not listed here are ignored.
                stateDispatcher.loginWithWeChat()
            }
            else -> {

            }
        }
    }

    /**
     * Resolved by id on every access instead of being cached, so the child must be present in this
     * layout whenever it is used.
     */
    private val rpItemCover: RedPacketItemCoverView
        get() = findViewById(R.id.rpItemCover)

    private val rpItemDetail: RedPacketItemDetailView
        get() = findViewById(R.id.rpItemDetail)

    /**
     * 设置封面的显示状态
     * */
    private fun setCoverVisible(visible: Boolean) {
        // A request for the child that is already visible returns at once; otherwise the two
        // children get opposite visibility, e.g. visible=false gives cover GONE and detail
        // VISIBLE.
        if (rpItemCover.visibility == VISIBLE && visible) return
        if (rpItemDetail.visibility == VISIBLE && !visible) return
        rpItemCover.visibility = if (visible) VISIBLE else GONE
        rpItemDetail.visibility = if (visible) GONE else VISIBLE
    }


    private fun bindDetail(data: Variant.Map, state: Int) {
        // The listener is set again before each bind, so the child's clicks always reach the
        // listener overrides below.
        rpItemDetail.setClickListener(this)
        rpItemDetail.bindData(data, state)
    }

    private fun bindCover(data: Variant.Map, state: Int) {
        rpItemCover.setClickListener(this)
        rpItemCover.bindData(data, state)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        WeMeetLog.i("Log", "")
    }


    /**
     * 图库中的item被选中后发送其票据
     * */
    fun onGalleryItemSelected(item: RedPacketGalleryView.RedPacketGalleryItem) {
        // Uses the same handle code 8 as the intent ticket in loadTicketFromIntent.
        viewModel.handle(8, Variant.CREATOR.ofMap("ticket" to item.ticket))
    }

    fun loadTicketFromIntent() {
        // The extras must convert to a map holding a nested "data" map; missing extras or data do
        // nothing, and a missing or empty "ticket" is only logged instead of sent.
        val intent = activity.intent
        val info = intent.extras
        info?.let {
            val variant = it.toVariant()
            variant?.let { item ->
                val params = item.getMap("data")
                params?.let { data ->
                    if (data.has("ticket") && !data.getString("ticket").isEmpty()) {
                        viewModel.handle(8, data)
                    } else {
                        WeMeetLog.e("Log", "$item")
                    }

                }
            }
        }
    }

    override fun onViewModelDetached() {
        super.onViewModelDetached()
        stateDispatcher.reset()
    }

    override fun onOpenClick() {
        viewModel.handle(11)
    }

    override fun onDetailsClick() {
        viewModel.handle(10)
    }

    override fun onTicketClick(ticket: String) {
        viewModel.handle(13, Variant.CREATOR.ofMap("ticket" to ticket))
    }

    override fun onRetryClick() {
        // Only the retry click checks attachment first; while detached it logs and drops the
        // click.
        runIfViewModelAttached {
            viewModel.handle(12)
        }
    }

    private fun runIfViewModelAttached(function: () -> Unit) {
        if (!isViewModelAttached()) {
            WeMeetLog.e("Log", "viewModel not attached!")
            return
        }
        function()
    }

    override fun getViewModelType() = 0x75

    companion object

}
