/*
 * A dialog for editing a name in a single-line field capped at a length taken from resources.
 * Pressing Done or the positive button passes the text to the InputCallback and closes the dialog.
 * The negative button or a tap on the outer layout just closes it, while taps on the inner content
 * are absorbed. Closing always hides the keyboard. initialValue and inputCallback return the
 * dialog for chaining and should be called before show, which defers the real show and then
 * focuses the field.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.postWhenWindowAttached
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.KeyboardUtil
import com.tencent.wemeet.sdk.view.MaxCharInputFilter

@WemeetModule(name = "app")
class UsernameEditDialogV2(context: Context) : Dialog(context, R.style.WemeetCustomDialog) {

    @WemeetModule(name = "app")
    interface InputCallback {
        fun onTextSubmitted(text: String)
    }

    private val mView = View.inflate(context, R.layout.dialog_inmeeting_username_edit_v2, null)
    private var mInputCallback: InputCallback? = null
    /**
     * It is assigned in initViews, called from init, so it is ready for initialValue right after
     * construction.
     */
    private lateinit var mEditText: EditText

    init {
        // ADJUST_PAN shifts the window so the focused field stays visible above the keyboard.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        initViews()
        setCanceledOnTouchOutside(true)
    }

    private fun initViews() {
        mEditText = mView.findViewById(R.id.etModifyUsername)
        mEditText.setSingleLine(true)
        val linearLayoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // setContentView must come before the Dialog.findViewById calls below, which search the
        // content view.
        setContentView(mView, linearLayoutParams)
        MaxCharInputFilter(mEditText.resources.getInteger(R.integer.meeting_nickname_max_length)).installOn(mEditText)
        // Only IME_ACTION_DONE is consumed; other actions return false so default handling goes
        // on.
        mEditText.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // With no callback set, the text is dropped but the dialog still closes.
                mInputCallback?.onTextSubmitted(mEditText.text.toString())
                dismiss()
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
        findViewById<TextView>(R.id.usernameEditPositive).setOnClickListener {
            mInputCallback?.onTextSubmitted(mEditText.text.toString())
            dismiss()
        }
        findViewById<TextView>(R.id.usernameEditNegative).setOnClickListener {
            dismiss()
        }

        mView.findViewById<View>(R.id.layoutModifyUsername).setOnClickListener {
            dismiss()
        }

        // A click listener on the inner content makes it take taps, so they never reach the outer
        // layout's dismiss handler.
        mView.findViewById<View>(R.id.contentModifyUsername).setOnClickListener(NoOpClickListener.instance)
    }

    override fun dismiss() {
        super.dismiss()
        KeyboardUtil.hideKeyboard(mView)
    }

    fun initialValue(text: CharSequence) = apply {
        mEditText.setText(text)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun inputCallback(inputCallback: InputCallback) = apply {
        mInputCallback = inputCallback
    }

    override fun show() {
        window?.run {
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the window gets focus, which
            // pairs with the focus request below.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        // super.show() and the focus request run inside the block given to postWhenWindowAttached
        // rather than right away.
        context.postWhenWindowAttached {
            super.show()
            mEditText.requestFocus()
        }
    }

    @WemeetModule(name = "app")
    private class NoOpClickListener : View.OnClickListener {
        companion object {
            /**
             * The listener holds no state, so one shared instance serves every dialog.
             */
            val instance = NoOpClickListener()
        }

        override fun onClick(v: View?) {}
    }
}
