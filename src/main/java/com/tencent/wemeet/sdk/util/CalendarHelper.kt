/*
 * Opens a calendar app's insert-event screen filled with meeting details, and lists the apps able
 * to handle that request. addEventToCalendar builds the intent through buildInsertEventIntent and
 * starts it only when some activity resolves it. queryCalendarApps uses the same action, URI, MIME
 * type and category to find matching apps. Separately, hasDateChanged compares today with
 * lastRecordedDate. That field stays 0 until recordToday runs, and while it is 0 the method
 * returns false.
 */
package com.tencent.wemeet.sdk.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.provider.CalendarContract
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.text.SimpleDateFormat
import java.util.Date

@WemeetModule(name = "app")
object CalendarHelper {
    /**
     * Day stamp stored as a yyyyMMdd number; 0 means no day has been recorded yet.
     */
    private var lastRecordedDate: Long = 0

    fun addEventToCalendar(
        context: Context,
        subject: String,
        location: String,
        beginTime: Long,
        endTime: Long,
        description: String?,
        pkgName: String?,
        className: String?,
        emails: Array<String>?,
        rrule: String?
    ): Boolean {
        val intent = buildInsertEventIntent(subject, location, beginTime, endTime, description, pkgName, className, emails, rrule)
        // When nothing resolves, this returns false instead of starting the intent, so no
        // ActivityNotFoundException is thrown. This also applies when an explicit component was
        // set and is not installed.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            return true
        }
        return false
    }

    fun queryCalendarApps(context: Context): List<ResolveInfo> {
        val calendarIntent = Intent(Intent.ACTION_INSERT).apply {
            setData(CalendarContract.Events.CONTENT_URI)
            addCategory(Intent.CATEGORY_DEFAULT)
            type = "vnd.android.cursor.item/event"
        }
        return context.packageManager.queryIntentActivities(calendarIntent, 0)
    }

    fun hasCalendarApp(context: Context): Boolean {
        return queryCalendarApps(context).isNotEmpty()
    }

    private fun buildInsertEventIntent(
        subject: String,
        location: String,
        beginTime: Long,
        endTime: Long,
        description: String?,
        pkgName: String?,
        className: String?,
        emails: Array<String>?,
        rrule: String?
    ): Intent {
        val intent = Intent(Intent.ACTION_INSERT)
        intent.setData(CalendarContract.Events.CONTENT_URI)
        intent.type = "vnd.android.cursor.item/event"
        // The intent gets an explicit target only when both names are non-empty; otherwise the
        // system chooses among the matching calendar apps.
        if (!pkgName.isNullOrEmpty() && !className.isNullOrEmpty()) {
            intent.component = ComponentName(pkgName, className!!)
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT)

        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location)

        intent.putExtra(CalendarContract.Events.TITLE, subject)

        // Description is added even when it is null, unlike the email and recurrence extras below,
        // which are added only when non-empty.
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description)

        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)

        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)

        if (!emails.isNullOrEmpty()) {
            intent.putExtra(Intent.EXTRA_EMAIL, emails)
        }

        if (!rrule.isNullOrEmpty()) {
            intent.putExtra(CalendarContract.Events.RRULE, rrule)
        }
        return intent
    }

    fun hasDateChanged(): Boolean {
        if (lastRecordedDate == 0L) {
            return false
        }
        val currDate = getTodayDate()
        // yyyyMMdd numbers increase from one calendar day to the next, so any later day gives a
        // positive difference. The same day, or a clock set backwards, gives false.
        return currDate - lastRecordedDate > 0
    }

    fun recordToday() {
        lastRecordedDate = getTodayDate()
    }

    private fun getTodayDate(): Long {
        val nowTime = Date()
        // Formats in the default time zone, so the day changes at local midnight.
        val dateFormat = SimpleDateFormat("yyyyMMdd")
        val timeString = dateFormat.format(nowTime)
        return timeString.toLong()
    }
}
