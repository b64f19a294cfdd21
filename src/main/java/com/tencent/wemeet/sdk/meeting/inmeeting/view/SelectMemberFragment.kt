/*
 * A bottom sheet that hosts the member-selection view for private chat. setSelectListener must be
 * called before onStart, which hands the listener to the inner view and refreshes it. The close
 * button works only in portrait, and this is re-evaluated on each configuration change. Outside
 * touches while the keyboard is open are intercepted to hide the keyboard and clear search focus.
 * When the view is destroyed, the host InMeetingActivity gets setupInput(true).
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.ResetableEditText
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BottomSheetDialog
import com.tencent.wemeet.sdk.meeting.inmeeting.DialogStatView
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.OrientationAwareSheet
import com.tencent.wemeet.sdk.meeting.inmeeting.SearchListener
import com.tencent.wemeet.sdk.util.KeyboardUtil

@WemeetModule(name = "app")
class SelectMemberFragment : OrientationAwareSheet() {
    /**
     * lateinit: reading it in onStart before setSelectListener was called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: SearchListener
    override fun getLayoutId(): Int {
        return R.layout.fragment_select_member
    }

    fun setSelectListener(listener: SearchListener) {
        mListener = listener
    }

    override fun getDialogType(): Int {
        return 1
    }

    override fun getDialogStatView(): DialogStatView {
        return view!!.findViewById(R.id.dialog_stat)
    }

    private fun applyCloseListener() {
        // In portrait the close button dismisses the sheet; in any other orientation null is
        // passed, replacing any listener set earlier.
        val closeListener = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    dismissByCloseButton()
                }
            }
        } else {
            null
        }
        view!!.findViewById<PrivateChatSelectMemberView>(R.id.privateChatSelectView).setCloseClickListener(closeListener)

    }

    /**
     * Applied only after the view exists, because applyCloseListener reads view!!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyCloseListener()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, so the list is refreshed each time the sheet becomes visible
        // again.
        view!!.findViewById<SelectMemberFragmentView>(R.id.selectMemberFragmentView).setSelectListener(mListener)
        view!!.findViewById<SelectMemberFragmentView>(R.id.selectMemberFragmentView)!!.refresh()
        setTouchOutsideInterceptListener(object : BottomSheetDialog.TouchOutsideInterceptListener {
            // The outside touch is intercepted only while the keyboard is showing; the next
            // outside touch, with the keyboard hidden, reaches the sheet normally.
            override fun shouldInterceptTouchOutside(): Boolean {
                return KeyboardUtil.isKeyboardShowing(activity!!)
            }

            override fun onTouchOutsideIntercepted() {
                KeyboardUtil.hideKeyboard(view!!.findViewById<ResetableEditText>(R.id.re_search_private_chat))
                view!!.findViewById<ResetableEditText>(R.id.re_search_private_chat).clearFocus()
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyCloseListener()
    }

    override fun onDestroyView() {
        (this.activity as InMeetingActivity).setupInput(true)
        super.onDestroyView()
    }

    override fun isVerticalIndicatorVisible() = false
}
