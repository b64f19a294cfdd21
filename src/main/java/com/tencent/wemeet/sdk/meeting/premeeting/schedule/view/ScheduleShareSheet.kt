/*
 * Shows an action sheet of calendar, email or SMS apps that can receive a meeting item, and
 * forwards the tapped app to a ShareViewModel. The constructor binds the view model to the host
 * activity, then registers a click handler that dispatches on action id, a dismiss callback that
 * ends the view model, and a handler for property 40039; only then is the view model attached.
 * Each change of that property picks a target through pickShareTarget, stores it in shareTarget,
 * sets the title and item list, and shows the sheet.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appSettings
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet
import com.tencent.wemeet.sdk.share2.ShareViewModel
import com.tencent.wemeet.sdk.util.CalendarHelper
import com.tencent.wemeet.sdk.util.EmailUtil
import com.tencent.wemeet.sdk.util.ShareTargetHelper
import com.tencent.wemeet.sdk.util.SmsIntentHelper

@WemeetModule(name = "app")
class ScheduleShareSheet(view: MVVMView<*>, meetingItem: Variant.Map, receivers: Array<String>?):
    ShareActionSheet(view, false, false) {
    private val viewModel = ShareViewModel(getActivity(view))
    // 24: 日历，25: 邮件，26: 短信
    private var shareTarget = 24

    init {
        // The host activity must be a BaseActivity; any other type throws ClassCastException here.
        val activity = getActivity(view) as BaseActivity
        BaseActivity.ViewModelBinder.bindViewModel(activity, viewModel)
        viewModel.receivers = receivers
        // Action ids 24, 25 and 26 match the codes passed to toActionGroups below.
        setOnItemClickListener { parent, view, _, _ ->
            val tag = view?.tag ?: return@setOnItemClickListener
            if (parent == null) return@setOnItemClickListener
            if (isShowing) this.dismiss()
            // The tag must be an ActionSheetItemViewHolder; its item carries the action id
            // assigned by toActionGroups.
            val holder = tag as ShareActionSheet.ActionSheetItemViewHolder
            val item = holder.item
            when (item.actionId) {
                24 -> {
                    viewModel.actionItem = item
                    viewModel.shareToCalendar(meetingItem,"1")
                }

                25 -> {
                    viewModel.actionItem = item
                    viewModel.shareToEmail(meetingItem,"1")
                }

                26 -> {
                    viewModel.actionItem = item
                    viewModel.shareToSms(meetingItem,"1")
                }

                else -> {}
            }
        }
        // Dismissal ends the view model's lifecycle, pairing with the attached call at the end of
        // init.
        this.setOnDismissCallback(object: ActionSheet2.ActionSheetCallback {
            override fun onDialogDismiss() {
                viewModel.detached()
                viewModel.destroy()
            }
        })
        viewModel.bindProp(40039, object: StatefulViewModel.PrimitivePropChangedHandler {
            override fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive) {
                // The boolean value of the property decides whether calendar apps are considered
                // at all.
                shareTarget = pickShareTarget(activity, newValue.asBoolean())
                val items = when (shareTarget) {
                    24 -> {
                        this@ScheduleShareSheet.title = activity.getString(R.string.schedule_calendar_application)
                        val calendarActivities = CalendarHelper.queryCalendarApps(activity)
                        ShareTargetHelper.toActionGroups(activity, calendarActivities, 24)
                    }
                    25 -> {
                        this@ScheduleShareSheet.title = activity.getString(R.string.schedule_email_application)
                        val emailActivities = EmailUtil.queryEmailApps(activity)
                        ShareTargetHelper.toActionGroups(activity, emailActivities, 25)
                    }
                    else -> {
                        // A target of 0, returned when no app is found, also lands in this branch,
                        // so the SMS list is queried and shown.
                        this@ScheduleShareSheet.title = activity.getString(R.string.schedule_sms_application)
                        val smsActivities = SmsIntentHelper.querySmsApps(activity)
                        ShareTargetHelper.toActionGroups(activity, smsActivities, 26)
                    }
                }
                this@ScheduleShareSheet.setItems(items)
                // The sheet is shown on every change of the property, not only the first.
                this@ScheduleShareSheet.show()
            }
            }
        )
        viewModel.attached()
    }

    /**
     * Checks apps in priority order: calendar, then email, then SMS when displayFallback is true,
     * and only email then SMS when false. It stores sp_need_calendar as true only when calendar
     * wins and false for email or SMS; when no app is found it returns 0 and writes nothing. For
     * example, true with no calendar app but an email app returns 25 and stores false.
     */
    private fun pickShareTarget(activity: Context, displayFallback: Boolean): Int {
        if (displayFallback) {
            if (CalendarHelper.hasCalendarApp(activity)) {
                activity.appSettings().edit().putBoolean("sp_need_calendar", true).apply()
                return 24
            }
            if (EmailUtil.hasEmailApp(activity)) {
                activity.appSettings().edit().putBoolean("sp_need_calendar", false).apply()
                return 25
            }
            if (SmsIntentHelper.hasSmsApp(activity)) {
                activity.appSettings().edit().putBoolean("sp_need_calendar", false).apply()
                return 26
            }
        } else {
            if (EmailUtil.hasEmailApp(activity)) {
                activity.appSettings().edit().putBoolean("sp_need_calendar", false).apply()
                return 25
            }
            if (SmsIntentHelper.hasSmsApp(activity)) {
                activity.appSettings().edit().putBoolean("sp_need_calendar", false).apply()
                return 26
            }
        }
        return 0
    }
}
