/*
 * Lets the user type a cast code and, if asked, a password, then sends both to the view model to
 * join a meeting. Methods tagged with VMProperty apply view-model updates to loading state,
 * labels, the password dialog and navigation. onFinishInflate wires the clicks and input
 * listeners. The join button, the keyboard Done action and the dialog's positive button all go
 * through joinMeeting. The password field is the shared state: the dialog's positive button sets
 * it, and hiding the dialog clears it.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.rooms.view

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.CastCodeEditText
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.premeeting.join.view.JoinPwdInputDialog
import com.tencent.wemeet.sdk.util.KeyboardUtil
import kotlinx.android.synthetic.main.activity_rooms_meeting_setting.view.*

@WemeetModule(name = "app")
class RoomsMeetingSettingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener,
    MVVMView<StatefulViewModel> {
    // Created once with the view and reused; onPwdDialogUI reconfigures this same instance on
    // every update instead of building a new dialog.
    private val joinDialog = JoinPwdInputDialog(context)
    // Empty until the dialog's positive button copies a value in, so a join started from the main
    // button without a dialog sends an empty password.
    private var password: String = ""


    init {
        // 密码框内容变化时，同步当前密码
        joinDialog.addTextChangedListener(object : JoinPwdInputDialog.PasswordWatcher {
            // Each password edit reports the typed password to the view model.
            override fun onPasswordChanged(editable: Editable?) {
                val map = Variant.newMap()
                map.set(226L, editable?.toString().orEmpty())
                getViewModel().handle(204, map)
            }
        })
    }

    // Only the three views registered in onFinishInflate route clicks here, each with a 1000
    // argument to the throttle listener.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnRoomsMeetingJoin -> {
                joinMeeting()
            }
            R.id.tvRoomsMeetingUrlTips -> {
                getViewModel().handle(203)
            }
            R.id.ibClearCastCode -> {
                etMeetingCode.setText("")
            }
        }
    }

    // Reads castCode from the edit text rather than its raw text, and pairs it with whatever
    // password was last stored.
    private fun joinMeeting() {
        val map = Variant.newMap()
        map.set(208L, etMeetingCode.castCode.toString())
        map.set(209L, password)
        getViewModel().handle(199, map)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        btnRoomsMeetingJoin.setOnThrottleClickListener(this, 1000)
        tvRoomsMeetingUrlTips.setOnThrottleClickListener(this, 1000)
        ibClearCastCode.setOnThrottleClickListener(this, 1000)

        // Focusing the code field first, then syncing the clear button, makes its visibility match
        // any text already present before the first edit.
        etMeetingCode.requestFocus()
        updateClearButton()

        setupInput()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Any touch that reaches this layout's own handler hides the keyboard, then falls through
        // to default handling.
        KeyboardUtil.hideKeyboard(this)
        return super.onTouchEvent(event)
    }

    private fun updateClearButton() {
        ibClearCastCode.visibility =
            if (etMeetingCode.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        WeMeetLog.i("Log","dispatchKeyEvent keyCode: ${event?.keyCode} action: ${event?.action}")
        return super.dispatchKeyEvent(event)
    }

    private fun setupInput() {
        // Join starts disabled until the input listener sees a long enough code; onLoadingState
        // can also change it later.
        btnRoomsMeetingJoin.isEnabled = false
        btnRoomsMeetingJoin.setText(context.getString(R.string.ok))
        etMeetingCode.setInputListener(object : CastCodeEditText.InputListener {
            override fun onCodeChanged(code: String?, complete: Boolean) {
                val castCode = code.orEmpty()
                // Needs more than five characters: a 6-character code enables join, a 5-character
                // code keeps it disabled.
                btnRoomsMeetingJoin.isEnabled = castCode.length > 5

                if (castCode.isNotEmpty()) {
                    enableLine.visibility = View.VISIBLE
                    disableLine.visibility = View.GONE
                } else {
                    enableLine.visibility = View.GONE
                    disableLine.visibility = View.VISIBLE
                }

                updateClearButton()

                // Any edit clears a progress indicator that a previous loading state may have left
                // on the button.
                btnRoomsMeetingJoin.setProgressEnable(false)

                // isEnabled here is this layout's own flag, not the join button's.
                WeMeetLog.i("Log","setInputListener text: $castCode isEnabled: $isEnabled")
            }
        })

        // Returning false leaves every key event to the field's default handling.
        etMeetingCode.setOnKeyListener { _, _, _ -> false }

        etMeetingCode.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                WeMeetLog.i("Log","actionId: $actionId isEnabled: $isEnabled")

                // Either the Done action or an Enter key release counts. Join only runs when the
                // button is enabled, so a short code or an active load falls through to false.
                if (
                    actionId == EditorInfo.IME_ACTION_DONE
                    || ((event?.keyCode == KeyEvent.KEYCODE_ENTER)
                            && (event?.action == KeyEvent.ACTION_UP))
                ) {
                    if (btnRoomsMeetingJoin.isEnabled) {
                        joinMeeting()
                        return true
                    }
                }

                return false
            }
        })
    }

    @VMProperty(name = 138)
    fun doNavigationInternal(newValue: Variant.Map) {
        // Finishes the current activity before starting the in-meeting screen. The nested map
        // under 151 supplies both the meeting item and the rooms flag, and need_join is always
        // false.
        getActivity().finish()
        getActivity().startActivity(
            Variant.putExtra(
                Intent(getActivity(), InMeetingActivity::class.java),
                "meetingItem",
                newValue.get(151L).asMap()
            )
                .putExtra("is_join_with_rooms_code", newValue.get(151L).asMap()
                    .getBoolean("is_rooms_meeting_type"))
                .putExtra("need_join", false)
        )
    }

    @VMProperty(name = 137)
    fun onLoadingState(newValue: Variant.Map) {
        val isLoading = newValue.getBoolean(146L)
        // While loading, the button shows progress and is disabled. When loading ends it is
        // re-enabled whatever the code length.
        btnRoomsMeetingJoin.setProgressEnable(isLoading)
        btnRoomsMeetingJoin.isEnabled = !isLoading
    }

    @VMProperty(name = 141)
    fun onReceivedUiData(newValue: Variant.Map) {
        hvActivityRoomsMeetingSetting.run {
            setMiddleText(newValue.getString(164L))
            setLeftOnlyText(newValue.getString(168L))
            setLeftClickListener {
                getActivity().finish()
            }
            setRightTextImage(0)
        }
        tvRoomsMeetingTips.text = newValue.getString(165L)
        tvRoomsMeetingSubTips.text = newValue.getString(166L)
        btnRoomsMeetingJoin.setText(newValue.getString(167L))

        // The URL tip is only ever made visible here; a false flag leaves its visibility as it
        // was.
        if (newValue.getBoolean(170L)) {
            tvRoomsMeetingUrlTips.visibility = View.VISIBLE
            tvRoomsMeetingUrlTips.text = newValue.getString(169L)
        }
    }

    @VMProperty(name = 142)
    fun onPwdDialogUI(data: Variant.Map) {
        // A false flag hides the dialog and clears the stored password, so a later join sends an
        // empty one.
        if (!data.getBoolean(176L)) {
            joinDialog.dismiss()
            password = ""
            return
        }
        joinDialog.apply {
            setTitle(data.getString(177L))
            setHint(data.getString(178L))
            // The positive button stores the entered password and joins, and the negative button
            // tells the view model through action 205.
            positiveBtn(
                data.getString(179L),
                false
            ) { _, _ ->
                this@RoomsMeetingSettingView.password = password
                joinMeeting()
            }

            negativeBtn(
                data.getString(180L)
            ) { _, _ ->
                getViewModel().handle(205)
            }

            setErrorHint(data.getString(181L))
            setErrorHintVisibility(data.getBoolean(182L))
            positiveBtnEnable(data.getBoolean(184L))
            negativeBtnEnable(data.getBoolean(183L))
            setLoading(data.getBoolean(185L))
        }
        // Showing only when hidden lets repeated updates refresh the open dialog instead of
        // stacking calls to show.
        if (!joinDialog.isShowing) {
            joinDialog.show()
        }
        joinDialog.passwordRequestFocus()
    }

    @VMProperty(name = 143)
    fun onRoomsPasswordLetterEnable(data: Variant.Map) {
        // Can run before the dialog is first shown, because the dialog exists from construction.
        joinDialog.apply {
            setPasswordInputFilter(data.getString(189L))
            setSupportLetter(data.getBoolean(191L))
        }
    }

    override fun getViewModelType(): Int {
        return 186
    }
}
