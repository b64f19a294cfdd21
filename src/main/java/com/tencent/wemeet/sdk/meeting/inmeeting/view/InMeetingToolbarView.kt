package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.meeting.inmeeting.popup.RichMsgTipPopup
import kotlin.jvm.internal.Ref

/**
 * The in-meeting bottom toolbar (view model 21). Its buttons come from property 160001, one a
 * map {title, action, selected, type}: a tap sends the button's action with its map, and a button
 * of type 1 (reactions) also opens the emoji bubble. Property 160002 {title, buttons[{title,
 * params}]} asks to confirm leaving: a sheet with one button each, whose tap sends 29 and 28 with
 * the button's params; closing it without a choice sends 29. Property 160003 {tips_type, text,
 * action} shows a tip over the button of that action; its closing sends 23 {tips_type}.
 */
@WemeetModule(name = "app")
class InMeetingToolbarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), MVVMView<StatefulViewModel> {

    override fun getViewModelType() = 21

    /** The tip shown over a button, until it closes. */
    var tipPopup: RichMsgTipPopup? = null

    private val hangupHandled = Ref.BooleanRef()
    private var emojiBubble: EmojiBubbleWindow? = null
    private var landscape = false
    private var inputShown = false
    private var waitingRoomShown = false
    private var floatingEnabled = true

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.color.in_meeting_panel_bg)
    }

    @VMProperty(name = 160001)
    fun onButtonsChanged(buttons: Variant.List) {
        removeAllViews()
        for (entry in buttons) {
            val button = entry.asMap().copy()
            addView(TextView(context).apply {
                text = button.getString("title")
                gravity = Gravity.CENTER
                setTextColor(resources.getColorStateList(R.color.in_meeting_toolbar_text, null))
                isSelected = button.getBoolean("selected")
                tag = button.getInt("action")
                isEnabled = floatingEnabled
                setOnClickListener { onButtonClick(this, button) }
            }, LayoutParams(0, buttonHeight(), 1f))
        }
    }

    private fun onButtonClick(view: View, button: Variant.Map) {
        if (button.getInt("type") == TYPE_REACTION) {
            emojiBubble?.dismiss()
            emojiBubble = EmojiBubbleWindow(context).also { it.showAt(view) }
        }
        getViewModel().handle(button.getInt("action"), button)
    }

    @VMProperty(name = 160002)
    fun onHangupConfirm(data: Variant.Map) {
        val sheet = ActionSheetHelper.create(this) ?: return
        val lookup = ViewModelLookup(this, data)
        hangupHandled.element = false
        sheet.setMainTitle(data.getString("title"))
        for (entry in data["buttons"].asList()) {
            val button = entry.asMap()
            val params = button.getMap("params") ?: Variant.newMap()
            sheet.addButton(button.getString("title"), 0, HangupConfirmListener(hangupHandled, lookup, params, this, data))
        }
        sheet.setOnButtonClickListener(DismissSheetOnItemTapListener(sheet))
        sheet.setOnDialogDismissListener(HangupDismissListener(hangupHandled, lookup))
        sheet.addCancelButton(R.string.cancel)
        sheet.showAnimated()
    }

    @VMProperty(name = 160003)
    fun onShowTips(data: Variant.Map) {
        tipPopup?.dismiss()
        val anchor = findViewWithTag<View>(data.getInt("action")) ?: return
        tipPopup = RichMsgTipPopup(context, Gravity.TOP, R.layout.layout_rich_msg_tip).also {
            it.text = data.getString("text")
            it.onDismissListener = TipsDismissListener(data.getInt("tips_type"), this, data)
        }
        post(ShowTipViewRunnable(anchor, this))
    }

    /** The user chose to leave: the open tip and reaction bubble close. */
    fun onHangupConfirmed() = reset()

    fun onSheetShown() {
        visibility = View.INVISIBLE
    }

    fun onSheetDismissed() = updateVisibility()

    fun onWaitingRoomShown() {
        waitingRoomShown = true
        updateVisibility()
    }

    fun onMeetingShown() {
        waitingRoomShown = false
        updateVisibility()
    }

    fun onInputShown() {
        inputShown = true
        updateVisibility()
    }

    fun onInputHidden() {
        inputShown = false
        updateVisibility()
    }

    /** Closes the tip and the reaction bubble. */
    fun reset() {
        tipPopup?.dismiss()
        emojiBubble?.dismiss()
        emojiBubble = null
    }

    /** While disabled (the meeting screen is closing) the buttons take no taps. */
    fun setFloatingEnabled(enabled: Boolean) {
        floatingEnabled = enabled
        for (i in 0 until childCount) getChildAt(i).isEnabled = enabled
    }

    /** Landscape uses lower buttons. */
    fun setLandscape(landscape: Boolean) {
        this.landscape = landscape
        for (i in 0 until childCount) getChildAt(i).layoutParams.height = buttonHeight()
        requestLayout()
    }

    private fun buttonHeight() = resources.getDimensionPixelSize(
        if (landscape) R.dimen.in_meeting_toolbar_height_landscape else R.dimen.in_meeting_toolbar_height
    )

    private fun updateVisibility() {
        visibility = if (inputShown || waitingRoomShown) View.GONE else View.VISIBLE
    }

    @WemeetModule(name = "app")
    companion object {
        private const val TYPE_REACTION = 1
    }
}
