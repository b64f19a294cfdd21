/*
 * Renders a fixed-position date-time string as styled text with an inserted weekday, and parses
 * that weekday form back to epoch milliseconds in a given time zone. toSpannable and
 * toSpannableDisplay both route through buildSpannable, which gets its text from formatWithWeekday
 * and then attaches spans. parseToMillis removes the weekday before parsing. Both directions build
 * their patterns from the date_year, date_month, date_day and date_one_blank string resources, so
 * text from formatWithWeekday parses back only while those resources match.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.StyledTypefaceSpan
import java.text.SimpleDateFormat
import java.util.TimeZone

@WemeetModule(name = "app")
object ScheduleDateFormatter {
    /**
     * Returns the same result as toSpannableDisplay; both pass the value to buildSpannable with an
     * identical suffix argument.
     */
    fun toSpannable(value: String): Spannable {
        return buildSpannable(value, "")
    }

    fun toSpannableDisplay(value: String): Spannable {
        return buildSpannable(value, "")
    }

    /**
     * 解析带星期的日期时间文本：
     * 先移除首个与最后一个 date_one_blank 之间的部分（含两端），
     * 再按 yyyy{年}MM{月}dd{日}HH:mm 在给定时区下解析。
     */
    fun parseToMillis(time: String, timeZone: String): Long? {
        var timeXg = time
        val date = AppGlobals.application.getString(R.string.date_year)
        val date2 = AppGlobals.application.getString(R.string.date_month)
        val date3 = AppGlobals.application.getString(R.string.date_day)
        val format = SimpleDateFormat("yyyy${date}MM${date2}dd${date3}HH:mm")
        val service = AppGlobals.application.resources.getString(R.string.date_one_blank)
        val oneBlankFirst=timeXg.indexOf(service)
        val oneBlankLast=timeXg.lastIndexOf(AppGlobals.application.resources.getString(R.string.date_one_blank))
        // TimeZone.getTimeZone falls back to GMT for an unrecognised ID, so a bad zone string
        // shifts the result instead of failing.
        format.timeZone = TimeZone.getTimeZone(timeZone)
        // indexOf returns -1 exactly when lastIndexOf does, so this cut happens only when the
        // separator occurs; with a one-character separator, text shaped as
        // dd{日}{blank}E{blank}HH:mm becomes dd{日}HH:mm, which fits the pattern.
        if (oneBlankFirst != -1 && oneBlankLast != -1){
            timeXg = timeXg.removeRange(oneBlankFirst, oneBlankLast + 1).toString()
        }
        // parse throws ParseException when the start of the text does not fit the pattern; it is
        // not caught here and reaches the caller.
        val date1 = format.parse(timeXg)
        return date1?.time
    }

    /**
     * 构建 Spannable：
     * - 主文本（带星期）使用默认字体；
     * - 后缀文本使用 24px 字号。
     * 输入为空或无法格式化时返回空文本。
     */
    private fun buildSpannable(value: String, suffixText: String): Spannable {
        if (value.isEmpty()) {
            return SpannableString("")
        }
        val length: Int  // 主行文本长度

        try {
            // formatWithWeekday returns an empty string on any failure, so a length of 0 skips the
            // spans and ends in the empty result below.
            val mainWithWeekday = formatWithWeekday(value)
            length = mainWithWeekday.length
            if (length > 0){
                val s =  "$mainWithWeekday$suffixText"
                val sps = SpannableStringBuilder(s)
                // The typeface span covers only the weekday text, 0 until length; the size span
                // below covers the suffix from length to the end, in pixels, not scaled for
                // density.
                sps.setSpan(
                    StyledTypefaceSpan("", Typeface.DEFAULT),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                sps.setSpan(AbsoluteSizeSpan(24), length, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                return sps
            }
        } catch (e: Exception){
            // Exceptions while setting spans are printed and fall through to the empty result.
            e.printStackTrace()
        }
        return SpannableString("")
    }

    /**
     * 从输入中按固定位置取出年、月、日、时、分，
     * 输出格式：yyyy{年}MM{月}dd{日}{空格}E{空格}HH:mm
     */
    private fun formatWithWeekday(s: String): String {
        try {
            // Fields are cut at fixed offsets, so input needs the layout yyyy?MM?dd?HH?mm with one
            // character between fields and at least 16 characters; shorter input throws
            // StringIndexOutOfBoundsException, which the catch below turns into an empty string.
            val year = s.substring(0,4)
            val month = s.substring(5,7)
            val dayInMonth = s.substring(8,10)
            val hourInDay = s.substring(11,13)
            val minute = s.substring(14,16)
            val date = AppGlobals.application.getString(R.string.date_year)
            val date2 = AppGlobals.application.getString(R.string.date_month)
            val date3 = AppGlobals.application.getString(R.string.date_day)
            // Both formatters use the default time zone, so the wall-clock values pass through
            // unchanged while E adds the weekday, named in the default locale.
            val format = SimpleDateFormat("yyyyMMddHHmm")
            val date1 = format.parse(year + month + dayInMonth + hourInDay + minute)
            val oneBlank = AppGlobals.application.resources.getString(R.string.date_one_blank)
            val sdf = SimpleDateFormat("yyyy$date${"MM".plus(date2)}dd$date3${oneBlank.plus("E")
                .plus(oneBlank)}HH:mm")
            if (date1 != null) {
                return sdf.format(date1)
            }
        }catch (e:Exception){
            e.printStackTrace()
            WeMeetLog.e("Log", "", e)
        }
        return ""
    }

}
