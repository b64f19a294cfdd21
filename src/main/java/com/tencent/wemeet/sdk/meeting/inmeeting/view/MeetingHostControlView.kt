/*
 * Shows the host's row of control buttons, driven by a StatefulViewModel whose VMProperty
 * callbacks feed it data. Each ui data update rebuilds every child: control entries become buttons
 * that hand their action and map back to the view model, and the first "more" entry becomes a
 * button that opens an action sheet with the remaining entries. Other callbacks toggle visibility
 * and announce it on EventBus, open a share sheet kept in actionSheet so updateButtonHeight can
 * rebuild it on rotation, and turn a meeting map into a ShareEvent.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.ktextensions.children
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2.ActionSheetButton
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2.ActionSheetButtonClickListener
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.event.ShareEvent
import com.tencent.wemeet.sdk.event.VisibilityEvent
import com.tencent.wemeet.sdk.meeting.sharing.MeetingSharingActionSheet
import com.tencent.wemeet.sdk.util2.dpToPx
import org.greenrobot.eventbus.EventBus

@WemeetModule(name = "app")
class MeetingHostControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    private var actionSheet: MeetingSharingActionSheet? = null

    override fun getViewModelType(): Int {
        return 128
    }

    @VMProperty(name = 160026)
    fun updateUiData(newValue: Variant.Map) {
        // Debug logging, skipped in the publish_release build
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "ui_data $newValue")
        }
        buildButtons(
            newValue["more_button_list"].asList().copy(),
            newValue["control_button_list"].asList().copy(),
        )
    }

    @VMProperty(name = 160025)
    fun onHiddenChanged(hidden: Boolean) {
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "MeetingMemberControlView hidden $hidden")
        }
        // INVISIBLE keeps the panel's space in its parent, unlike GONE; the next ui data update
        // sets VISIBLE again in buildButtons.
        visibility = if (hidden) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        // The members sheet takes the panel's visibility as whether the user is the host.
        EventBus.getDefault().post(VisibilityEvent(visibility))
    }

    @VMProperty(name = 160023)
    fun showInviteDialog(newValue: Variant) {
        // Orientation is read from the current configuration here, and the sheet is kept in
        // actionSheet so updateButtonHeight can find it while it is showing.
        actionSheet = MeetingSharingActionSheet(
            this,
            null,
            center = false,
            land = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        )
        actionSheet?.let {
            it.appendShareTargets(context)
            it.setTitle(resources.getString(R.string.invite_member_share_to_select))
            it.show()
        }
    }

    @VMProperty(name = 160034)
    fun onMeetingShareCallBack(meetingItem: Variant.Map) {
        // Map keys differ from some ShareEvent field names, for example "subject" fills subject
        // but "meeting_url" fills meetingUrl.
        EventBus.getDefault().post(
            ShareEvent(
                meetingCode = meetingItem.getString("meeting_code"),
                password = meetingItem.getString("password"),
                mra = meetingItem.getString("mra"),
                mraICS = meetingItem.getString("mra_ics"),
                pstn = meetingItem.getString("pstn"),
                pstnJson = meetingItem.getString("meeting_pstn_json"),
                generalContent = meetingItem.getString("general_content"),
                deviceDialInGuide = meetingItem.getString("device_dial_in_guide"),
                subject = meetingItem.getString("subject"),
                startTime = meetingItem.getInteger("begin_time"),
                endTime = meetingItem.getInteger("end_time"),
                meetingUrl = meetingItem.getString("meeting_url"),
                meetingType = meetingItem.getInt("create_type")
            )
        )
    }

    /**
     * Heights match createButton: 32 dp in landscape, 44 dp otherwise. Only existing children
     * change; buttons added later take their height from the configuration instead.
     */
    fun updateButtonHeight(isLandscape: Boolean) {
        val height = if (isLandscape) 32.dpToPx() else 44.dpToPx()
        for (child in children) {
            child.layoutParams.height = height
        }
        // A visible share sheet is rebuilt for the new orientation
        if (actionSheet?.isShowing() == true) {
            actionSheet?.dismiss()
            // The new sheet uses the isLandscape flag rather than the configuration, and it
            // replaces the dismissed one in actionSheet.
            actionSheet = MeetingSharingActionSheet(
                this,
                null,
                center = false,
                land = isLandscape
            )
            actionSheet?.let {
                it.appendShareTargets(context)
                it.setTitle(resources.getString(R.string.invite_member_share_to_select))
                it.show()
            }
        }
    }

    //构建底部菜单按钮
    private fun buildButtons(
        moreButtons: Variant.List,
        controlButtons: Variant.List,
    ) {
        // Each call starts from an empty row, so buttons never pile up across updates, and it
        // forces the panel visible even if onHiddenChanged hid it.
        visibility = View.VISIBLE
        removeAllViews()
        var i = 0
        while (i < controlButtons.sizeDeprecated()) {
            // btn is captured by this iteration's listener, so each button sends its own map along
            // with the action stored in its tag.
            val btn = controlButtons[i].asMap().copy()
            val type = btn["type"].asInt()
            val title = btn["title"].asString()
            val loading = btn.has("loading") && btn["loading"].asBoolean()
            val button = createButton(title, type, loading)
            addView(button)

            button.tag = btn["action"].asInt()
            button.setOnClickListener {
                val action = button.tag as Int
                getViewModel<StatefulViewModel>(this).handle(action, btn)
            }
            i++
        }
        // Only the first "more" entry gets a button; the rest go into an action sheet
        if (moreButtons.isNotEmpty()) {
            val map = moreButtons[0].asMap()
            val type = map["type"].asInt()
            val title = map["title"].asString()
            val loading = map.has("loading") && map["loading"].asBoolean()
            val button = createButton(title, type, loading)
            addView(button)

            // This button sends no action of its own; only sheet entries reach the view model.
            button.setOnClickListener {
                showMoreSheet(moreButtons)
            }
        }
    }

    private fun showMoreSheet(moreButtons: Variant.List) {
        ActionSheetHelper.create(this)?.let {
            // Starting at 1 leaves out the entry already shown as the button.
            for (i in 1 until moreButtons.sizeDeprecated()) {
                val m = moreButtons[i].asMap()
                val t = m["title"].asString()
                it.addButton(t, 0, object : ActionSheetButtonClickListener {
                    override fun onClick(
                        actionSheet: View, buttonIndex: Int, button: ActionSheetButton
                    ) {
                        // The offset undoes the loop's start at 1: with the first added sheet
                        // button at index 0, that index maps to moreButtons[1].
                        val btn = moreButtons[buttonIndex + 1].asMap()
                        getViewModel<StatefulViewModel>(this@MeetingHostControlView).handle(
                            btn["action"].asInt(), btn
                        )
                    }
                })
            }
            // This sheet-wide listener only calls dismissAnimated, closing the sheet after a
            // button press.
            it.setOnButtonClickListener(ActionSheetDismissListener(it))
            it.addCancelButton(R.string.cancel)
            it.showAnimated()
        }
    }

    /**
     * Styles one inflated button by type: 0 is white text on the positive background, 1 and 2 look
     * alike, 3 and 4 use other text colours on the gray background, and any other type keeps the
     * layout's defaults.
     */
    private fun createButton(title: String, type: Int, loading: Boolean): View {
        // Inflating with a null root drops the layout root's own params, so params are set
        // explicitly below.
        val button: View = LayoutInflater.from(context).inflate(R.layout.block_btn_control, null)
        val tv = button.findViewById<TextView>(R.id.text)
        val loadingView = button.findViewById<View>(R.id.loading)
        tv.setText(title)
        val resources = context.resources
        val height =
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                44.dpToPx()
            } else {
                32.dpToPx()
            }
        // With WRAP_CONTENT width and weight 1, LinearLayout shares the leftover space across the
        // buttons, and each button keeps 4 dp side margins and a 28 dp bottom margin.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, height
        ).apply {
            bottomMargin = 28.dpToPx()
            rightMargin = 4.dpToPx()
            leftMargin = 4.dpToPx()
            weight = 1f
        }

        layoutParams = layoutParams.apply { width = LayoutParams.MATCH_PARENT }
        when (type) {
            0 -> {
                button.setBackgroundResource(R.drawable.selector_positive_btn)
                tv.setTextColor(Color.WHITE)
            }
            1 -> {
                button.setBackgroundResource(R.drawable.selector_gray_positive_btn)
                tv.setTextColor(resources.getColor(R.color.wm_tips_background_prompt))
            }
            2 -> {
                button.setBackgroundResource(R.drawable.selector_gray_positive_btn)
                tv.setTextColor(resources.getColor(R.color.wm_tips_background_prompt))
            }
            4 -> {
                button.setBackgroundResource(R.drawable.selector_gray_positive_btn)
                tv.setTextColor(resources.getColor(R.color.waitingRoomButtonPureBlue))
            }
            3 -> {
                button.setBackgroundResource(R.drawable.selector_gray_positive_btn)
                tv.setTextColor(resources.getColor(R.color.wm_k9))
            }
        }
        button.layoutParams = params
        // GONE rather than INVISIBLE means the loading view takes no space when the button is not
        // loading.
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
        return button
    }

    /**
     * Holds the sheet it closes, since the click callback only receives the sheet's view.
     */
    private class ActionSheetDismissListener(private val sheet: ActionSheet2) :
        ActionSheetButtonClickListener {
        override fun onClick(actionsheet: View, buttonindex: Int, button: ActionSheetButton) {
            sheet.dismissAnimated()
        }
    }


    @WemeetModule(name = "app")
    companion object {}
}
