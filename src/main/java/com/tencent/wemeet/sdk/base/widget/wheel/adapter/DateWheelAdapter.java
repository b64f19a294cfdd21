/*
 * Lists every day from January 1 of the start year to December 31 of the end year as wheel items.
 * Each index is a whole-day offset from noon on the first day, shown in a locale-specific weekday,
 * month and day format. indexOfDate maps a date back to its index, and getTimeAt maps an index to
 * milliseconds.
 */
package com.tencent.wemeet.sdk.base.widget.wheel.adapter;

import android.os.Build;
import android.os.LocaleList;
import android.text.format.DateFormat;

import com.tencent.wemeet.sdk.appcommon.WeMeetLog;
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期的适配器
 * 根据开始的年份和结尾的年份生成
 */

@WemeetModule(name = "app")
public class DateWheelAdapter implements WheelAdapter {

    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    // 从起始年份的1月1日 12:00起始
    private long startMillis;
    // 总的天数
    private int dayCount;
    // 用来复用
    private Date reusableDate = new Date();
    private HashMap<String, String> debugInfo = new HashMap<String, String>();

    public DateWheelAdapter(int startYear, int endYear, TimeZone tz) {
        // 用第一个设置的locale作为日期样式，用于初始化dateformat
        Locale locale;
        // On API 24 and above, the first locale in the user's list decides the format; older
        // versions use the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        calendar = Calendar.getInstance(locale);
        calendar.setTimeZone(tz);
        // 起始年份的1月1日 12:00
        calendar.set(startYear, Calendar.JANUARY, 1, 12, 0);
        this.startMillis = calendar.getTimeInMillis();
        debugInfo.put("startTime", Long.toString(startMillis));
        debugInfo.put("startDate", calendar.toString());
        // 计算到结束年份12月31日的天数
        int days = daysSinceStart(endYear, Calendar.DECEMBER, 31);
        dayCount = days + 1;
        String pattern = DateFormat.getBestDateTimePattern(locale, "EMMMd");
        this.dateFormat = new SimpleDateFormat(pattern, locale);
        this.dateFormat.setTimeZone(tz);
    }

    public int indexOfDate(int year, int month, int day) {
        int idx = daysSinceStart(year, month, day);
        debugInfo.put("inputDate", year + "/" + month + "/" + day);
        debugInfo.put("currentTime", Long.toString(calendar.getTimeInMillis()));
        debugInfo.put("currentIndex", Integer.toString(idx));
        debugInfo.put("outputDate", getFormattedDate(idx));
        // Records the inputs, the computed index and its formatted date in the log before
        // returning the index.
        WeMeetLog.INSTANCE.logInfo("TimePicker init Date:" + debugInfo.toString());
        return idx;
    }

    private int daysSinceStart(int year, int month, int day) {
        // Only year, month and day change here; the time-of-day fields set in the constructor
        // remain, so both instants share the same clock time. month is a Calendar month and starts
        // from 0.
        calendar.set(year, month, day);
        // 加上6小时的浮动后再按天取整
        long days = (calendar.getTimeInMillis() - this.startMillis + 6 * 3600 * 1000) / (24 * 3600 * 1000);
        return (int) days;
    }

    public long getTimeAt(int idx) {
        // Example: index 2 is startMillis plus 172,800,000 ms.
        return this.startMillis + idx * (24 * 3600 * 1000L);
    }


    @Override
    public Object getItem(int index) {
        String text = getFormattedDate(index);
        return text;
    }

    @Override
    public int getItemCount() {
        return dayCount;
    }

    public String getFormattedDate(int index) {
        // The shared Date is reset on each call, so the formatted text is built before the next
        // call reuses it.
        long t = this.startMillis + index * (24 * 3600 * 1000L);
        reusableDate.setTime(t);
        String text = this.dateFormat.format(reusableDate);
        return text;
    }
}
