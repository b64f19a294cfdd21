package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingChatListView

/**
 * The chat sheet's content and the view of the meeting's chat view model: the messages (a list of
 * message maps) over the input row. The first commit names no id for this view model, its message
 * list or its send action; the ones here are this build's. Once attached, it gives the list its
 * view model and hands the screen its message sender, which both its own input row and the screen's
 * quick-input row use: the text goes to the view model as {msg_text}. The sheet tells it when the
 * screen turns, after it has set the paddings of the new orientation, and it lays its rows out again.
 */
@WemeetModule(name = "app")
class UserListChattingBottomSheetFragmentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), MVVMView<StatefulViewModel> {

    override fun getViewModelType() = 155

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        findViewById<InMeetingChatListView>(R.id.message_list).setChattingViewModel(vm)
        val screen = activity as InMeetingActivity
        screen.msgSenderClickListener = { _, message -> vm.handle(ACTION_SEND, message) }
        findViewById<EditText>(R.id.etMeetingMessage).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                screen.msgSenderClickListener(v, Variant.ofMap("msg_text" to (v as EditText).text.toString()))
                v.setText("")
            }
            false
        }
    }

    @VMProperty(name = PROP_MESSAGES)
    fun onMessages(messages: Variant.List) {
        findViewById<InMeetingChatListView>(R.id.message_list).setMessages(messages)
    }

    fun onOrientationChanged(orientation: Int) {
        WeMeetLog.i("Log", "chat sheet orientation $orientation")
        requestLayout()
    }

    @WemeetModule(name = "app")
    companion object {
        const val ACTION_SEND = 0
        const val PROP_MESSAGES = 155001
    }
}
