/*
 * Holds a picker's settings as public mutable fields, filled by builders such as TimePickerBuilder
 * and read by the picker view. The constructor sets default colours, text sizes, line spacing,
 * looping, typeface and divider style, and its int argument selects the layout resource. Fields
 * the constructor does not set keep Java defaults (null, 0, false) until a builder assigns them.
 */
package com.tencent.wemeet.sdk.base.widget.wheel.config;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;

import com.tencent.wemeet.sdk.R;
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;
import com.tencent.wemeet.sdk.base.widget.wheel.callback.OnItemChangeListener;
import com.tencent.wemeet.sdk.base.widget.wheel.callback.OnTimeSelectListener;
import com.tencent.wemeet.sdk.base.widget.wheel.view.WheelView;

import java.util.Calendar;

@WemeetModule(name = "app")
public class PickerConfig {

    /**
     * Seven flags; by default the first three are on and the rest are off.
     */
    public boolean[] type = new boolean[]{true, true, true, false, false, false, false};

    public boolean cyclic;

    public String submitText;
    public String cancelText;

    public int textColorHighlight;
    public int textColorNormal;

    public float lineSpacingMultiplier;
    public boolean loop;

    public int startYear;
    public int endYear;

    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;
    public boolean isLunar = false;

    /**
     * Supplied by the builder constructor together with the listener; the constructor leaves both
     * null.
     */
    public Context context;
    public OnTimeSelectListener listener;
    public OnItemChangeListener itemChangeListener;

    public ViewGroup decorView; //显示pickerview 的根布局 必须是ViewGroup
    public int layoutResId;

    public String labelYear;
    public String labelMonth;
    public String labelDay;
    public String labelHour;
    public String labelMinute;
    public String labelSecond;

    public boolean isCenterLabel = false;
    public boolean isDialog = false;

    public int dividerColor;
    public WheelView.DividerType dividerType;
    public int titleGravity;

    public Typeface typeface;

    public int itemWidth;
    public int itemHeight;
    public int dividerPadding;
    public int textColorCenter;
    public int textColorOut;
    public int bgColorCenter;
    public int bgColorOut;
    public String title;
    public int labelMarginLeft;
    public int labelMarginRight;
    public int labelMarginTop;

    public int gravity;
    public int dividerColorAlt;
    public int bgColorAlt;
    public int itemTextSize;
    public int labelTextSize;

    /**
     * The argument only chooses the layout: 1 gives the options layout, and any other value gives
     * the time layout.
     */
    public PickerConfig(int type) {
        this.gravity = Gravity.CENTER;
        this.textColorCenter = 0xFFD80212;
        this.textColorOut = 0xFFD80212;
        this.dividerColor = 0xFF000000;
        this.bgColorCenter = 0xFFFFFFFF;
        this.bgColorOut = 0xFFF5F5F5;
        this.titleGravity = Gravity.CENTER;
        // The item and label text sizes both start at 18.
        this.itemTextSize = 18;
        this.labelTextSize = 18;
        this.textColorHighlight = 0xFFA8A8A8;
        this.textColorNormal = 0xFF2A2A2A;
        this.dividerColorAlt = 0xFFd5d5d5;
        this.bgColorAlt = 0xFFFFFFFF;
        // Rows are spaced at 1.6 times the line height, and looping is on by default.
        this.lineSpacingMultiplier = 1.6f;
        this.loop = true;
        this.isLunar = false;
        // Defaults to a monospace typeface and a FILL divider.
        this.typeface = Typeface.MONOSPACE;
        this.dividerType = WheelView.DividerType.FILL;
        if (type == 1) {
            layoutResId = R.layout.pickerview_options;
        } else {
            layoutResId = R.layout.wemeet_pickerview_time;
        }
    }

}
