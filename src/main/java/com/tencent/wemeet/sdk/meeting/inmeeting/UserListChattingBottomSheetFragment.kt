/*
 * Hosts the in-meeting chat panel as a bottom sheet and keeps its paddings and title-bar buttons
 * in step with screen orientation and the soft keyboard. onViewCreated wires the close buttons and
 * picks between the back and close buttons. onStart sets the paddings and registers the fragment
 * as a keyboard listener, and onStop unregisters it. A configuration change reruns padding,
 * close-listener and button setup for the new orientation. The back/close choice depends on
 * setBackListener, so that call must happen before the view is created or before the next
 * configuration change.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.tencent.wemeet.ktextensions.addSoftInputKeyboardListener
import com.tencent.wemeet.ktextensions.contentViewInvisibleHeight
import com.tencent.wemeet.ktextensions.removeSoftInputKeyboardListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BottomSheetDialog
import com.tencent.wemeet.sdk.meeting.inmeeting.view.ChatSettingView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingChatListView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.PrivateChatSelectMemberView
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.KeyboardUtil
import com.tencent.wemeet.sdk.view.ViewUtils

@WemeetModule(name = "app")
class UserListChattingBottomSheetFragment : OrientationAwareSheet(), (Int) -> Unit {
    override fun getLayoutId(): Int {
        return R.layout.fragment_user_list_bottom_sheet
    }

    override fun isVerticalIndicatorVisible() = false

    override fun getDialogType(): Int = 1

    private val topPadding: Int = DimensionUtil.dpToPx(12f)
    /**
     * Subtracted from the hidden content height when the input row is lifted in portrait with the
     * keyboard shown.
     */
    private val keyboardOffset: Int = DimensionUtil.dpToPx(21f)
    private val editTopPadding: Int = DimensionUtil.dpToPx(5f)
    private val messagePadding: Int = DimensionUtil.dpToPx(5f)
    private var backListener: PanelDismissListener? = null

    /**
     * Set only by setBackListener and never reset.
     */
    private var hasBackListener = false

    override fun getDialogStatView(): DialogStatView {
        return requireView().findViewById(R.id.dialog_stat)
    }

    private fun setupCloseListeners() {
        // In landscape the listener is null, which clears any click handler on all three close
        // controls.
        val closeClickListener = if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            View.OnClickListener { dismissByCloseButton() }
        } else null

        requireView().findViewById<ImageView>(R.id.chat_close).setOnClickListener(closeClickListener)
        requireView().findViewById<ChatSettingView>(R.id.chat_setting_view)
            .setCloseClickListener(closeClickListener)
        requireView().findViewById<PrivateChatSelectMemberView>(R.id.private_chat_select_view)
            .setCloseClickListener(closeClickListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCloseListeners()
        updateBackAndCloseButtons()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The new orientation is read from newConfig rather than from resources for both padding
        // updates.
        updateEditPadding(newConfig.orientation, KeyboardUtil.isSoftInputShown(activity as Activity))
        applyPaddingForOrientation(newConfig.orientation)
        super.onConfigurationChanged(newConfig)
        requireView().findViewById<UserListChattingBottomSheetFragmentView>(R.id.chattingContainer)
            .onOrientationChanged(newConfig.orientation)
        setupCloseListeners()
        updateBackAndCloseButtons()
    }

    /**
     * Landscape gives the message list and the input wrapper a left inset of 5dp; portrait sets
     * all sides to zero.
     */
    private fun applyPaddingForOrientation(orientation: Int) {
        if (orientation == ORIENTATION_LANDSCAPE) {
            requireView().findViewById<InMeetingChatListView>(R.id.message_list)
                .setPadding(messagePadding, 0, 0, 0)
            requireView().findViewById<RelativeLayout>(R.id.layout_edit_warper)
                .setPadding(messagePadding, 0, 0, 0)
        } else {
            requireView().findViewById<InMeetingChatListView>(R.id.message_list).setPadding(0, 0, 0, 0)
            requireView().findViewById<RelativeLayout>(R.id.layout_edit_warper).setPadding(0, 0, 0, 0)
        }
    }

    private fun updateEditPadding(orientation: Int, isKeyboardShow: Boolean) {
        WeMeetLog.logDebug("isKeyboardShow : $isKeyboardShow")
        // Landscape never adds bottom padding for the keyboard.
        if (orientation == ORIENTATION_LANDSCAPE) {
            requireView().findViewById<LinearLayout>(R.id.layout_edit)
                .setPadding(getEditPadding(orientation) ?: 0, editTopPadding, 0, 0)
        } else {
            // Example: portrait with the keyboard shown, a hidden height of 800px and
            // keyboardOffset at 63px (21dp at density 3) gives 737px of bottom padding.
            if (isKeyboardShow) {
                // lift the input row above the soft keyboard
                requireView().findViewById<LinearLayout>(R.id.layout_edit)
                    .setPadding(
                        getEditPadding(orientation) ?: 0,
                        editTopPadding,
                        0,
                        (activity as Activity).contentViewInvisibleHeight() - keyboardOffset
                    )
            } else {
                requireView().findViewById<LinearLayout>(R.id.layout_edit)
                    .setPadding(getEditPadding(orientation) ?: 0, editTopPadding, 0, 0)
            }
        }
    }

    /**
     * getDimension gives float pixels, truncated by toInt. The result is null when the fragment
     * has no context, and callers then fall back to a left padding of 0.
     */
    private fun getEditPadding(orientation: Int): Int? = context?.resources?.getDimension(
        if (orientation == ORIENTATION_PORTRAIT) R.dimen.chat_bottom_left_edt_padding_portrait
        else R.dimen.chat_bottom_left_edt_padding_landscape
    )?.toInt()

    /**
     * Called by the activity's keyboard listener with the keyboard height.
     */
    override fun invoke(p1: Int) {
        onKeyboardHeightChanged(p1)
    }

    /**
     * Does not use the height passed in. It asks whether the soft input is shown and reapplies the
     * input-row padding, and does nothing while the fragment is detached.
     */
    fun onKeyboardHeightChanged(keyboardHeight: Int) {
        if (activity != null) {
            updateEditPadding(resources.configuration.orientation, KeyboardUtil.isSoftInputShown(activity!!))
        }
    }


    override fun onStart() {
        super.onStart()
        if (activity != null) {
            updateEditPadding(resources.configuration.orientation, KeyboardUtil.isSoftInputShown(activity!!))
        }
        applyPaddingForOrientation(resources.configuration.orientation)
        // From Lollipop on, keyboard changes arrive through the activity listener. Below that, the
        // dialog window pans instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (activity as? BaseActivity)?.addSoftInputKeyboardListener(this)
        } else {
            dialog?.window
                ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }

        // While the keyboard is shown, a touch outside the sheet is routed to hiding the keyboard
        // and clearing focus from the message field.
        setTouchOutsideInterceptListener(object : BottomSheetDialog.TouchOutsideInterceptListener {

            override fun shouldInterceptTouchOutside(): Boolean {
                return KeyboardUtil.isSoftInputShown(activity as Activity)
            }

            override fun onTouchOutsideIntercepted() {
                KeyboardUtil.hideSoftInput(requireView().findViewById<EditText>(R.id.etMeetingMessage))
                requireView().findViewById<EditText>(R.id.etMeetingMessage).clearFocus()
            }
        })
    }

    /**
     * Runs again on every orientation change, so the old horizontal rules are cleared first;
     * leftover rules could combine with the new one. Cases: with a back listener, back is shown,
     * close is hidden and settings sits at the end. In portrait, close is shown at the end and
     * settings at the start. In landscape, both back and close are hidden and settings sits at the
     * end.
     */
    private fun updateBackAndCloseButtons() {
        var clearRulesForChatClose = LayoutParamsClearer.clearLayoutRules(requireView().findViewById(R.id.chat_close))
        var clearRulesForSetting = LayoutParamsClearer.clearLayoutRules(requireView().findViewById(R.id.chat_setting))

        // Reassigned on each call. With no back listener set, a tap does nothing.
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            backListener?.onDismiss()
        }

        if (hasBackListener) {
            ViewUtils.show(requireView().findViewById(R.id.back))
            ViewUtils.hide(requireView().findViewById(R.id.chat_close))
            clearRulesForSetting.addRule(RelativeLayout.ALIGN_PARENT_END)
        } else {
            if (this.resources.configuration.orientation == ORIENTATION_PORTRAIT) {
                ViewUtils.hide(requireView().findViewById(R.id.back))
                ViewUtils.show(requireView().findViewById(R.id.chat_close))
                clearRulesForSetting.addRule(RelativeLayout.ALIGN_PARENT_START)
                clearRulesForChatClose.addRule(RelativeLayout.ALIGN_PARENT_END)
            } else {
                ViewUtils.hide(requireView().findViewById(R.id.back))
                ViewUtils.hide(requireView().findViewById(R.id.chat_close))
                clearRulesForSetting.addRule(RelativeLayout.ALIGN_PARENT_END)
            }
        }

        // The params were changed in place without setLayoutParams, so a layout pass has to be
        // requested here.
        requireView().findViewById<RelativeLayout>(R.id.title_block).requestLayout()
    }

    override fun onStop() {
        // Removes the same instance that onStart registered.
        super.onStop()
        (activity as? BaseActivity)?.removeSoftInputKeyboardListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("BottomSheetFragment", "UserListChattingBottomSheetFragment onCreate")
        retainInstance = false
        super.onCreate(savedInstanceState)
    }

    /**
     * Sets the flag that updateBackAndCloseButtons reads to show the back button in place of the
     * close button.
     */
    fun setBackListener(backListener: PanelDismissListener) {
        this.backListener = backListener
        this.hasBackListener = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @WemeetModule(name = "app")
    companion object
}
