/*
 * Hosts the live chat screen: a reversed message list, an input box with a send button, and an
 * empty-state panel, all driven by LivePlayerManager. The fragment registers itself as a manager
 * listener when it is constructed and unregisters in onDestroy. Callbacks can therefore arrive
 * before the view exists or after it is gone, which is why view lookups in callbacks go through
 * view?. Each onStart rebinds the manager's chat views and builds a fresh list adapter over the
 * shared messages. Sending goes through the manager, and the empty panel is recomputed from the
 * shared message count after sends and resets.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseFragment2
import com.tencent.wemeet.sdk.view.MaxCharInputFilter

@WemeetModule(name = "app")
class ChatFragment(
    private val layoutId: Int = R.layout.fragment_live_player_im
) : BaseFragment2(),
    LivePlayerManager.Listener {

    override fun getLayoutId(): Int {
        return layoutId
    }

    init {
        // Registration happens at construction, not on attach, so the manager can call this
        // fragment while it has no view.
        LivePlayerManager.addListener(this)
    }

    private var chatAdapter: ChatMessageAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onStart() {
        super.onStart()
        setupViews()
    }

    private fun setupViews() {
        // Runs on every onStart, so the manager always holds the views of this fragment's current
        // view hierarchy.
        LivePlayerManager.setChatViews(
            requireView().findViewById(R.id.liveChatView),
            requireView().findViewById(R.id.liveReceiverView)
        )
        val chatList = requireView().findViewById<RecyclerView>(R.id.chatList)
        if (chatList != null) {
            chatAdapter = ChatMessageAdapter(
                LivePlayerManager.messages,
            requireView().findViewById<RecyclerView>(R.id.chatList).context
        )
            // reverseLayout is true, so adapter position 0 sits at the bottom of the list.
            chatList.layoutManager = LinearLayoutManager(
                requireView().findViewById<RecyclerView>(R.id.chatList).context,
                RecyclerView.VERTICAL,
                true
            )
            requireView().findViewById<RecyclerView>(R.id.chatList).adapter = chatAdapter
        }
        val chatEdt = requireView().findViewById<EditText>(R.id.chatEdt)
        if (chatEdt != null) {
            // Caps the input at the length from the live_player_max_length resource.
            MaxCharInputFilter(
                resources.getInteger(R.integer.live_player_max_length)
            ).installOn(chatEdt)
        }

        requireView().findViewById<Button>(R.id.sendBtn)?.setOnClickListener {
            // Sends the trimmed input, then clears the box, hides the keyboard and rechecks the
            // empty panel.
            LivePlayerManager.sendChatMessage(view?.findViewById<EditText>(R.id.chatEdt)
                ?.text.toString().trim())
            view?.findViewById<EditText>(R.id.chatEdt)?.setText("")
            activity?.let {
                LivePlayerManager.hideKeyboard(it)
            }
            updateNoChatView()
        }
        // LinkMovementMethod lets clickable spans in the hint shown by chatTxt respond to taps.
        requireView().findViewById<TextView>(R.id.chatTxt)?.movementMethod =
            LinkMovementMethod.getInstance()
        updateNoChatView()
    }

    private fun updateInputState(
        enableSendKey: Boolean,
        enableSendHint: SpannableStringBuilder
    ) {
        view?.findViewById<EditText>(R.id.chatEdt)?.isEnabled = enableSendKey
        view?.findViewById<Button>(R.id.sendBtn)?.isEnabled = enableSendKey
        // When sending is enabled the hint goes into the EditText. When disabled, the EditText is
        // hidden and the same hint is shown as text in chatTxt.
        if (enableSendKey) {
            view?.findViewById<EditText>(R.id.chatEdt)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.chatTxt)?.visibility = View.GONE
            view?.findViewById<EditText>(R.id.chatEdt)?.hint = enableSendHint
        } else {
            view?.findViewById<TextView>(R.id.chatTxt)?.visibility = View.VISIBLE
            view?.findViewById<EditText>(R.id.chatEdt)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.chatTxt)?.text = enableSendHint
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
    }

    override fun onDestroy() {
        super.onDestroy()
        LivePlayerManager.removeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shown in the empty panel. setEmptyText only stores it, so it appears on the next
     * updateNoChatView call.
     */
    private var emptyText = ""
    fun updateNoChatView() {
        // Reads the manager's shared list rather than the adapter, so the panel follows the
        // messages even before an adapter exists.
        if (LivePlayerManager.messages.size == 0) {
            view?.findViewById<LinearLayout>(R.id.noChatLayout)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout>(R.id.noChatLayout)?.visibility = View.GONE
        }
        view?.findViewById<TextView>(R.id.noChatTxt)?.text = emptyText
    }

    val inputText: String
        get() {
            // Read from the EditText on each access, with nothing cached.
            return view?.findViewById<EditText>(R.id.chatEdt)?.text.toString()
        }
    fun setInputText(text: String) {
        view?.findViewById<EditText>(R.id.chatEdt)?.setText(text)
    }
    override fun onChatReset() {
        chatAdapter?.refreshMessages()
        // With the reversed layout, position 0 is the bottom row.
        view?.findViewById<RecyclerView>(R.id.chatList)?.scrollToPosition(0)
        updateNoChatView()
    }

    override fun onInputStateChanged(
        enableSendKey: Boolean,
        hint: SpannableStringBuilder
    ) {
        updateInputState(enableSendKey, hint)
    }

    fun setEmptyText(emptyDiscussion: String) {
        emptyText = emptyDiscussion
    }

    override fun onDataReceived(string: String) {
        // Incoming data replaces whatever the user had typed.
        view?.findViewById<EditText>(R.id.chatEdt)?.setText(string)
    }

    override fun onKeyboardHeightChanged(hideLivePlayer: Boolean, keyboardHeight: Int) {
        // Bottom padding equal to the keyboard height lifts the input area above the keyboard, and
        // 0 removes the lift.
        view?.findViewById<RelativeLayout>(R.id.editLayout)?.setPadding(
            0, 0, 0, keyboardHeight
        )
    }
}
