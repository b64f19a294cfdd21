/*
 * Connects a stateful backend module (id 18) to Android share targets. The public share methods
 * record a callback or trigger source, then send action 1 with a map from buildParams. The module
 * answers through the bound state or one of the numbered props. State 1 runs doSharing, which
 * either gives a ShareTask to the pending callback or copies the invite text. The email, SMS and
 * calendar props go through shareByType, which launches the app named by actionItem and reports
 * back with action 4; those props are ignored while actionItem is null.
 */
package com.tencent.wemeet.sdk.share2

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet
import com.tencent.wemeet.sdk.fileprovider.WeMeetFileProvider
import com.tencent.wemeet.sdk.modules.current
import com.tencent.wemeet.sdk.share.ShareTask
import com.tencent.wemeet.sdk.share.ShareParams
import com.tencent.wemeet.sdk.share.ShareTaskFactory
import com.tencent.wemeet.sdk.share.thumb.ShareThumb
import com.tencent.wemeet.sdk.uikit.toast.Toast2
import com.tencent.wemeet.sdk.util.AppLabelResolver
import com.tencent.wemeet.sdk.util.CalendarHelper
import com.tencent.wemeet.sdk.util.ClipboardHelper
import com.tencent.wemeet.sdk.util.EmailUtil
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.SmsIntentHelper
import java.io.File

@WemeetModule(name = "app")
class ShareViewModel(context: Context) : StatefulViewModel(ModuleRuntime.current, 18) {
    /**
     * One-shot receiver for the next doSharing: it is set by shareWithCallback and cleared once
     * used.
     */
    private var callback: ShareCallback? = null
    /**
     * Sent as sub_type by buildParams. Only shareWithCallback changes it, so later calls reuse the
     * last value set.
     */
    private var shareType: Int = 1
    /**
     * Echoed back as trigger_from in every action 4 report. Each shareTo* call overwrites it, and
     * the value stays for later reports.
     */
    private var from: String = "2"
    /**
     * Only the email prop handler passes this on; the SMS and calendar handlers leave receivers at
     * null.
     */
    var receivers: Array<String>? = null
    /**
     * Its target must read "package,class". The prop handlers do nothing while it is null.
     */
    var actionItem: ShareActionSheet.ActionSheetItem? = null

    init {
        // Only state 1 starts a share; any other state is just logged.
        bindStateful(object : MapPropChangedHandler {
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                val businessStateDef = newValue["state"].asInt()
                val shareContent = newValue["data"].asMap()
                WeMeetLog.i("Log", "handlePropChanged: $newValue")
                if (businessStateDef == 1) {
                    doSharing(context, shareContent)
                }
            }
        })
        // share_to_email
        bindProp(40045, object : MapPropChangedHandler {
            // The ics attachment is added only when the path names an existing file, and it is
            // passed as a Uri from WeMeetFileProvider, not as a raw path.
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                if (actionItem != null) {
                    WeMeetLog.i("Log", "share_to_email: $newValue")
                    val shareText = newValue.getString("message")
                    val title = newValue.getString("subject")
                    val filePath = newValue.getString("ics_file_path")
                    shareByType(
                        context, title, type = 25,
                        receivers = receivers, message = shareText,
                        attachment = if (FileUtil.isExistingFile(filePath)) {
                            WeMeetFileProvider.getFileUri(context, File(filePath))
                        } else null
                    )
                }
            }
        })
        // share_to_sms
        bindProp(
            40044,
            object : MapPropChangedHandler {
                // SMS needs only the message body; subject, receivers and attachment keep their
                // defaults.
                override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                    if (actionItem != null) {
                        WeMeetLog.i("Log", "share_to_sms: $newValue")
                        val shareText = newValue.getString("message")
                        shareByType(context, type = 26, message = shareText)
                    }
                }
            }
        )
        // share_to_calendar
        bindProp(
            40046,
            object : MapPropChangedHandler {
                override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                    if (actionItem != null) {
                        WeMeetLog.i("Log", "share_to_calendar: $newValue")
                        // The times are converted with toLong before multiplying by 1000, since
                        // 1700000000 * 1000 would overflow Int; that value becomes 1700000000000L.
                        val beginTime = newValue.getInteger("begin_time")
                        val endTime = newValue.getInteger("end_time")
                        val description = newValue.getString("notes")
                        val title = newValue.getString("subject")
                        val rRuleStr = newValue.getString("recurring_rule")
                        shareByType(
                            context, title, type = 24,
                            begin = beginTime.toLong() * 1000,
                            end = endTime.toLong() * 1000,
                            message = description,
                            recurring = rRuleStr
                        )
                    }
                }
            }
        )
        bindProp(
            40047,
            object : MapPropChangedHandler {
                override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                    // 暂时不实现
                }
            }
        )
        bindProp(
            40048,
            object : MapPropChangedHandler {
                override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                    // 暂时不实现
                }
            }
        )
    }

    /**
     * Type 24 adds a calendar event, 25 sends email and 26 sends SMS. Any other type only logs.
     * Parameters the caller omits fall back to empty strings, zero or null.
     */
    private fun shareByType(
        context: Context,
        subject: String = "",
        location: String = "",
        begin: Long = 0L,
        end: Long = 0L,
        message: String = "",
        receivers: Array<String>?  = null,
        type: Int = 0,
        attachment: Uri? = null,
        recurring: String = "",
    ) {
        var packageName = ""
        var className = ""
        // When actionItem is null, both names stay empty and the intents receive empty strings.
        actionItem?.let {
            // target: "包名,类名"
            val args = it.target.split(",")
            // A target with fewer than two parts, or an empty part, ends the whole share silently
            // with no report. For example "com.x" splits to size 1 and returns. In "a,b,c" only
            // "a" and "b" are used.
            if (args.size <= 1 || TextUtils.isEmpty(args[0]) || TextUtils.isEmpty(args[1])) {
                return
            }
            packageName = args[0]
            className = args[1]
        }

        WeMeetLog.i(
            "Log",
            "context = [$context], subject = [$subject], location = [$location], begin = [$begin], end = [$end], message = [$message], receivers = [$receivers], type = [$type], attachment = [$attachment]"
        )
        when (type) {
            24 -> {
                val addEventToCalendar = CalendarHelper.addEventToCalendar(
                    context, subject, location,
                    begin, end, message, packageName, className,
                    receivers, recurring
                )
                // The calendar report goes out before the insert result is checked. When the
                // insert returns false, email and then SMS are tried, which can send a second
                // report.
                handle(4, buildTriggerParams(context, 6, packageName, from))
                if (!addEventToCalendar) {
                    shareViaEmailOrSms(context, subject, message, receivers, packageName, className, attachment)
                }
            }
            26 -> {
                // The SMS result is not checked here, so the type 4 report is sent even if no SMS
                // app started.
                SmsIntentHelper.sendSmsIntent(context, message, packageName, className, receivers)
                handle(4, buildTriggerParams(context, 4, packageName, from))
            }
            25 ->
                shareViaEmailOrSms(context, subject, message, receivers, packageName, className, attachment)
        }
    }

    /**
     * Tries email first and reports type 5 with the mail app label. Only when email returns false
     * does it try SMS, reporting type 4.
     */
    private fun shareViaEmailOrSms(
        context: Context,
        subject: String,
        message: String,
        receivers: Array<String>?,
        packageName: String,
        className: String,
        attachment: Uri?
    ) {
        val sendEmail = EmailUtil.sendEmail(
            context, receivers as Array<String?>?, subject, message, packageName, className, attachment
        )
        if (sendEmail) {
            handle(4, buildTriggerParams(context, 5, packageName, from))
            return
        }

        // The SMS fallback carries the message body, and nothing is
        // reported if it fails too.
        val sendSmsIntent =
            SmsIntentHelper.sendSmsIntent(context, message, packageName, className, receivers)
        if (sendSmsIntent) {
            handle(4, buildTriggerParams(context, 4, packageName, from))
        }
    }

    /**
     * With a callback, the data map's keys fill ShareParams: subject as title, summary as image,
     * url, and mp_url as user name. The logo is the thumbnail and the app's own package and name
     * are the source. A missing message becomes "".
     */
    private fun doSharing(context: Context, map: Variant.Map) {
        WeMeetLog.i("Log", "doSharing: content = $map, type = $shareType, callback = $callback, context = $context")
        callback?.let {
            val message: String = map.getString("subject")
            val thumb: Int = R.mipmap.ic_logo
            val shareThumb = ShareThumb("logo", thumb)
            val shareImage = map.getString("summary")
            val appPackageName = context.packageName
            val className = context.getString(R.string.app_name)

            val contentUrl: String = map.getString("url")
            val userName: String = map.getString("mp_url")
            val shareText = if (map.has("message")) map.getString("message") else ""

            val shareParams = ShareParams(
                message,
                shareImage,
                contentUrl,
                shareThumb,
                appPackageName,
                className,
                userName,
                shareText
            )
            // This sub_type comes from the module's data, not from the shareType field, and it
            // picks the task kind through ShareTaskFactory.
            val type = map["sub_type"].asInt()
            // sub_type 3 (the mini program) swaps in its own thumbnail in place of the logo.
            if (type == 3) {
                // 如果是小程序，设置小程序缩略图
                shareParams.thumb = ShareThumb("logo", R.drawable.mini_pro_tumb)
            }
            callback?.onResult(ShareTaskFactory.create(type, shareParams))
            // Clearing the callback makes one shareWithCallback yield at most one result. A later
            // state 1 falls through to the clipboard branch.
            callback = null
        } ?: run {
            // 没有回调时: 复制会议信息
            val inviteContent: String = map["message"].asString()
            // An empty message copies nothing and shows no toast.
            if (inviteContent.isNotEmpty()) {
                ClipboardHelper.copyToClipboard(context, inviteContent)
                Toast2.makeFromResource(
                    context, R.string.dialog_toast_copy_meeting_info_success, Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * The callback is stored before handle runs, so it is already in place whenever the module's
     * state 1 reply arrives.
     */
    fun shareWithCallback(type: Int, map: Variant.Map?, callback: ShareCallback) {
        shareType = type
        this.callback = callback
        handle(1, buildParams(1, map))
    }

    /**
     * Sets neither callback nor from. The reply goes to the clipboard branch unless a callback is
     * still pending, and reports reuse the last from.
     */
    fun shareMeetingInfo(map: Variant.Map?) {
        handle(1, buildParams(2, map))
    }

    fun shareLiveMeetingInfo(map: Variant.Map?) {
        handle(1, buildParams(3, map))
    }

    /**
     * Calling without from resets it to "2" and overwrites any earlier source.
     */
    fun shareToSms(map: Variant.Map?, from: String = "2") {
        this.from = from
        handle(1, buildParams(4, map))
    }

    fun shareToEmail(map: Variant.Map?, from: String = "2") {
        this.from = from
        handle(1, buildParams(5, map))
    }

    fun shareToCalendar(map: Variant.Map?, from: String = "2") {
        this.from = from
        handle(1, buildParams(6, map))
    }

    /**
     * There are three shapes. A null map sends only type and sub_type. A map with is_live_share
     * true sends its meeting_item submap as live_item. Any other map is sent whole as
     * meeting_item. For example, shareToSms(null) with shareType 1 gives {type:4, sub_type:1}.
     */
    private fun buildParams(type: Int, map: Variant.Map?): Variant.Map {
        val params: Variant.Map = if (map == null) {
            Variant.ofMap(
                "type" to type,
                "sub_type" to shareType
            )
        } else {
            if (map.has("is_live_share") && map.get("is_live_share").asBoolean()) {
                Variant.ofMap(
                    "type" to type,
                    "live_item" to map["meeting_item"].asMap(),
                    "sub_type" to shareType
                )
            } else {
                Variant.ofMap(
                    "type" to type,
                    "meeting_item" to map,
                    "sub_type" to shareType
                )
            }
        }
        return params
    }

    /**
     * Called at most once for each shareWithCallback, from doSharing, when the module reaches
     * state 1.
     */
    interface ShareCallback {
        fun onResult(task: ShareTask)
    }

    /**
     * Report types 6 (calendar) and 5 (mail) add an app label looked up with packageName passed as
     * both arguments. Type 4 and any other type carry only trigger_from.
     */
    private fun buildTriggerParams(context: Context, type: Int, packageName: String, from: String): Variant.Map {
        return when (type) {
            6 -> Variant.ofMap(
                "calendar_app_name" to AppLabelResolver.getAppLabel(context, packageName, packageName),
                "trigger_from" to from
            )
            4 -> Variant.ofMap(
                "trigger_from" to from
            )
            5 -> Variant.ofMap(
                "mail_app_name" to AppLabelResolver.getAppLabel(context, packageName, packageName),
                "trigger_from" to from
            )
            else -> Variant.ofMap(
                "trigger_from" to from,
            )
        }
    }

    companion object
}
