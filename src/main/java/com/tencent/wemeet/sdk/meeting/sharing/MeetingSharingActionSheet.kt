/*
 * Shows an action sheet of share targets for one meeting and sends the tapped item to a share
 * action. setup listens to a boolean view model property that rebuilds the item list, makes the
 * sheet its own click listener, and ties view model teardown to dismissal before attaching it.
 * Items with ids 22 to 26 call dedicated view model methods; other ids go through shareToOtherApp,
 * which maps the id to a share type and reports the resulting ShareTask with toasts. The live flag
 * decides when the sheet closes: a non-live sheet closes on every click, while a live sheet closes
 * only from the share callback or dialInvite.
 */
package com.tencent.wemeet.sdk.meeting.sharing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet
import com.tencent.wemeet.sdk.meeting.inmeeting.PSTNDialInviteActivity
import com.tencent.wemeet.sdk.share.ShareTask
import com.tencent.wemeet.sdk.share.channel.QzoneShare
import com.tencent.wemeet.sdk.share.channel.WeChatMiniProgramShare
import com.tencent.wemeet.sdk.share.channel.WeChatTimelineShare
import com.tencent.wemeet.sdk.share.channel.WeWorkShareChannel
import com.tencent.wemeet.sdk.share2.ShareViewModel
import com.tencent.wemeet.sdk.util.ShareTargetHelper

@WemeetModule(name = "app")
class MeetingSharingActionSheet : ShareActionSheet, AdapterView.OnItemClickListener {

    /**
     * Passed unchanged to every view model share call, null included.
     */
    private var meetingItem: Variant.Map?
    private val center: Boolean
    /**
     * One per sheet. It is attached in setup and detached and destroyed on dismiss, and setup runs
     * only from the constructors.
     */
    private val viewModel: ShareViewModel
    private var mvvmView: MVVMView<*>

    /**
     * Only the five-argument constructor sets this. It reaches buildInviteActions and decides when
     * the sheet dismisses.
     */
    private var live: Boolean = false

    /**
     * center and land are both false here, and live stays false.
     */
    constructor(view: MVVMView<*>, meetingItem: Variant.Map?) : super(view, false, false) {
        this.meetingItem = meetingItem
        this.mvvmView = view
        this.center = false
        this.viewModel = ShareViewModel(view.getActivity())
        setup()
    }

    constructor(view: MVVMView<*>, meetingItem: Variant.Map?, center: Boolean, land: Boolean) : super(view, center, land){
        this.meetingItem = meetingItem
        this.mvvmView = view
        this.center = center
        this.viewModel = ShareViewModel(view.getActivity())
        setup()
    }

    constructor(view: MVVMView<*>, meetingItem: Variant.Map?, center: Boolean, land: Boolean, isLive: Boolean): super(view,center,land){
        this.meetingItem = meetingItem
        this.mvvmView = view
        this.center = center
        this.viewModel = ShareViewModel(view.getActivity())
        // Set before setup, because setup's handlers read live.
        this.live = isLive
        setup()
    }

    companion object {
        private val tag = MeetingSharingActionSheet::class.java.simpleName
    }
    fun setup(){
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "meetingItem = $meetingItem")
        }
        // The cast to BaseActivity below throws ClassCastException if the host is any other
        // activity type.
        val activity = mvvmView.getActivity()
        bindPropChanges(activity)
        setOnItemClickListener(this)
        setOnDismissCallback(object : ActionSheet2.ActionSheetCallback {
            override fun onDialogDismiss() {
                viewModel.detached()
                viewModel.destroy()
            }
        })

        // bind the view model's lifetime to the host activity
        BaseActivity.bindViewModel(activity as BaseActivity, viewModel)
        // Attach runs last, so the property handler is already registered.
        viewModel.attached()
    }

    private fun bindPropChanges(activity: Activity) {
        // Each change to property 40040 replaces the whole item list with
        // buildInviteActions(activity, value, live).
        viewModel.bindProp(40040, object : StatefulViewModel.PrimitivePropChangedHandler {
            override fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive) {
                this@MeetingSharingActionSheet.setItems(
                        ShareTargetHelper.buildInviteActions(activity, newValue.asBoolean(),live))
            }
        })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        view ?: return
        // Rows without a view tag are ignored.
        val holder = view.tag ?: return

        // A non-live sheet closes before the action runs.
        if(!live){
            if (isShowing()) {
                dismiss()
            }
        }
        // The tag is cast to ActionSheetItemViewHolder, so any other tag type throws.
        val actionItem = (holder as ShareActionSheet.ActionSheetItemViewHolder).item
        when (actionItem.actionId) {
            22 -> {
                viewModel.shareMeetingInfo(meetingItem)
            }
            // Same steps as dialInvite, but started from the clicked view's context, and the sheet
            // is not dismissed when it is live.
            23 -> {
                viewModel.shareLiveMeetingInfo(meetingItem)
                val dialInviteActivity = Intent(view.context,
                        PSTNDialInviteActivity::class.java)
                view.context.startActivity(dialInviteActivity)
            }
            24 -> {
                // For 24 to 26, the clicked item is stored on the view model before the share
                // call.
                viewModel.actionItem = actionItem
                viewModel.shareToCalendar(meetingItem)
            }
            25 -> {
                viewModel.actionItem = actionItem
                viewModel.shareToEmail(meetingItem)
            }
            26 -> {
                viewModel.actionItem = actionItem
                viewModel.shareToSms(meetingItem)
            }
            else -> {
                WeMeetLog.i("Log", "will shareMeetingToOtherApp ${view.context} ${actionItem.actionId}")
                shareToOtherApp(view.context, actionItem.actionId)
            }
        }

    }

    fun shareToOtherApp(context: Context, actionId: Int) {
        // maps the sheet's action id to the share channel id
        val shareType = when (actionId) {
            // For example, action id 3 becomes share type 2. Ids outside 1 to 6 that reach here
            // throw RuntimeException.
            1 -> 1
            2 -> 10
            3 -> 2
            4 -> 3
            5 -> 8
            6 -> 11
            else -> throw RuntimeException("never happen")
        }
        viewModel.shareWithCallback(shareType, meetingItem, object : ShareViewModel.ShareCallback {
            override fun onResult(sharing: ShareTask) {
                // Prefers a BaseActivity resolved from the context and falls back to the context
                // itself if it is an Activity. If neither, it returns with no toast and no
                // shareTo.
                val actionSheetActivity = context.asActivity() as? BaseActivity
                val baseContext = actionSheetActivity ?: (context as? Activity)
                // A live sheet is dismissed before the null check, so it closes even when no
                // activity is found.
                if (live && isShowing()) {
                    dismiss()
                }
                baseContext ?: return
                // The success and error handlers are registered on the task before shareTo is
                // called with the same activity.
                sharing.onSuccess {
                    Toast.makeText(baseContext, R.string.meeting_sharing_success, Toast.LENGTH_SHORT).show()
                }.onError {
                    WeMeetLog.w("Log", it.errorMessage)
                    // Error code 1 picks a not-installed message from the task's class name; any
                    // other code shows the generic sharing error.
                    if (it.errorCode == 1) {
                        val taskName = it.shareTask::class.java.name
                        val stringId = when (taskName) {
                            // Matching is by class name string. A task class not listed here
                            // throws IllegalArgumentException inside the error handler.
                            com.tencent.wemeet.sdk.share.channel.QqWebpageShare::class.java.name, QzoneShare::class.java.name -> R.string.qq_not_installed
                            com.tencent.wemeet.sdk.share.channel.WeChatWebpageShare::class.java.name, WeChatTimelineShare::class.java.name -> R.string.wechat_not_installed
                            WeWorkShareChannel::class.java.name -> R.string.wework_not_installed
                            WeChatMiniProgramShare::class.java.name -> R.string.wechat_not_installed
                            else -> throw IllegalArgumentException("unknown sharing type: ${it.shareTask}")
                        }
                        Toast.makeText(baseContext, stringId, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(baseContext, R.string.meeting_sharing_error, Toast.LENGTH_SHORT).show()
                    }
                }.shareTo(baseContext)
            }
        })
    }

    fun appendShareTargets(context: Context) {
        // Adds targets to the current items, but the next change of property 40040 replaces the
        // whole list.
        ShareTargetHelper.appendShareTargets(context, getItems())
    }

    fun dialInvite(){
        viewModel.shareLiveMeetingInfo(meetingItem)
        val dialInviteActivity = Intent(mvvmView.getActivity(),
                PSTNDialInviteActivity::class.java)
        mvvmView.getActivity().startActivity(dialInviteActivity)
        // Dismisses after launching, whether or not the sheet is live.
        dismiss()
    }
}
