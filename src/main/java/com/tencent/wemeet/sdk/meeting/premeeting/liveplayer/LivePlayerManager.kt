/*
 * Process-wide hub for the live player that owns the chat message list, a listener list and the
 * current sender, receiver and player views. Fragments register as listeners and receive reset,
 * input-state, keyboard and data events through the notify methods, which call each listener in
 * list order. Calls such as sendChatMessage or pausePlayer are forwarded to whichever view was
 * last registered, and they do nothing while none is. Meeting changes decide when the shared
 * message list is cleared.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.view.inputmethod.InputMethodManager
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object LivePlayerManager {
    /**
     * Public read-only access to the status codes 0 through 4.
     */
    val statusIdle get() = STATUS_IDLE
    val statusLive get() = STATUS_LIVE
    val statusPaused get() = STATUS_PAUSED
    val statusEnded get() = STATUS_ENDED
    val statusError get() = STATUS_ERROR

    private val STATUS_IDLE: Int = 0
    private val STATUS_LIVE: Int = 1
    private val STATUS_PAUSED: Int = 2
    private val STATUS_ENDED: Int = 3
    private val STATUS_ERROR: Int = 4

    /**
     * Shared by reference with chat adapters, so clearing it here empties their data too. They
     * redraw only when reset listeners refresh them.
     */
    val messages = ArrayList<ChatMessage>()

    private var meetingId = ""

    private var meetingIndex = 0
    private val listeners = ArrayList<Listener>()

    private var chatSenderView: LiveChatSenderView? = null
    private var chatReceiverView: LiveChatReceiverView? = null
    private var livePlayerView: LivePlayerView? = null

    fun setMeeting(meetingId: String, meetingIndex: Int) {
        // Example: setMeeting("123", 0) followed by setMeeting("123", 1) keeps the messages and
        // only updates the index. An empty id or "0" never clears, but it is still stored, so a
        // later "123" counts as a change.
        if (meetingId.isNotEmpty() && meetingId != "0" && meetingId != this.meetingId) {
            clearMessages()
            notifyChatReset()
        }
        this.meetingId = meetingId
        this.meetingIndex = meetingIndex
    }

    fun clearMessages() {
        this.messages.clear()
    }

    fun addListener(listener: Listener) {
        // Adding the same listener twice makes it receive each event twice, and removeListener
        // drops one copy per call.
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun notifyChatReset() {
        for (i in 0 until listeners.size) {
            listeners[i].onChatReset()
        }
    }

    fun notifyKeyboardHeight(hideLivePlayer: Boolean, keyboardHeight: Int) {
        for (i in 0 until listeners.size) {
            listeners[i].onKeyboardHeightChanged(hideLivePlayer, keyboardHeight)
        }
    }

    fun notifyInputState(
        enableSendKey: Boolean,
        hint: SpannableStringBuilder
    ) {
        for (i in 0 until listeners.size) {
            listeners[i].onInputStateChanged(enableSendKey, hint)
        }
    }

    fun setChatViews(
        chatSenderView: LiveChatSenderView,
        receiverView: LiveChatReceiverView
    ) {
        this.chatSenderView = chatSenderView
        this.chatReceiverView = receiverView
    }

    fun setLivePlayerView(liveView: LivePlayerView) {
        this.livePlayerView = liveView
    }

    fun sendChatMessage(content: String) {
        chatSenderView?.sendChatMessage(content)
    }

    fun sendChatCode(code: Int) {
        chatSenderView?.sendChatCode(code)
    }

    fun notifyDataReceived(data: String) {
        for (i in 0 until listeners.size) {
            listeners[i].onDataReceived(data)
        }
    }

    fun hideKeyboard(activity: Activity) {
        // Uses the decor view's window token, so the keyboard is hidden whichever view in the
        // window has focus.
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    fun pausePlayer() {
        livePlayerView?.pausePlayer()
    }

    fun resumePlayer() {
        livePlayerView?.resumePlayer()
    }

    fun release() {
        // Drops all listeners and views. Afterwards, forwarding calls do nothing until views are
        // set again, and notifications reach no one.
        listeners.clear()
        chatSenderView = null
        chatReceiverView = null
        livePlayerView = null
    }

    fun resetMeeting(meetingId: String, meetingIndex: Int) {
        this.meetingId = meetingId
        this.meetingIndex = meetingIndex
        // Unlike setMeeting, this clears and notifies on every call, whatever the id.
        messages.clear()
        notifyChatReset()
    }

    @WemeetModule(name = "app")
    interface Listener {
        fun onInputStateChanged(
            enableSendKey: Boolean,
            hint: SpannableStringBuilder
        )
        fun onKeyboardHeightChanged(hideLivePlayer: Boolean, keyboardHeight: Int)
        fun onDataReceived(string: String)
        fun onChatReset()
    }
}
