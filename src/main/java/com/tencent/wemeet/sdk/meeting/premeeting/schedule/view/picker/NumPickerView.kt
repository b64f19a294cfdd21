/*
 * Restyles the platform NumberPicker. Each EditText that comes through the three overridden
 * addView overloads gets the pick_color text color and a 16 sp size. On API 28 and below,
 * NumberPicker's private divider fields are also written through reflection to recolor and resize
 * the selection divider. The styling hooks into child insertion because NumberPicker builds its
 * input field itself while it is being constructed.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.picker

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.DimensionUtil
import java.lang.reflect.Field

/**
 *@desc:numberPicker
 *更换分割线颜色、大小
 *调整字体颜色
 */
@WemeetModule(name = "app")
class NumPickerView : NumberPicker {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun addView(child: View) {
        super.addView(child)
        styleChild(child)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        super.addView(child, params)
        styleChild(child)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        styleChild(child)
    }

    private fun styleChild(child: View) {
        if (child is EditText) {
            child.setTextColor(ContextCompat.getColor(context, R.color.pick_color))
            child.textSize = 16f
            // 28及以下版本：通过反射修改分割线
            if (Build.VERSION.SDK_INT <= 28) {
                setNumberPickerDividerColor(this)
                setDividerHight(this)
            }
        }
    }


    /**
     * 反射获取分割线，并修改颜色
     */
    private fun setNumberPickerDividerColor(numberPicker: NumberPicker) {
        // Scans NumberPicker's declared fields by name and stops at the first match; if no field
        // matches, nothing changes. Only IllegalAccessException is caught here.
        val pickerFields: Array<Field> = NumberPicker::class.java.declaredFields
        for (pf in pickerFields) {
            if (pf.name == "mSelectionDivider") {
                pf.isAccessible = true
                try {
                    val colorDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.pick_divider_color))
                    pf[numberPicker] = colorDrawable
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
                break
            }
        }
    }

    /**
     * 反射获取分割线，并修改分割线大小
     */
    private fun setDividerHight(numberPicker: NumberPicker) {
        val pickerFields: Array<Field> = NumberPicker::class.java.declaredFields
        for (pf in pickerFields) {
            if (pf.name == "mSelectionDividerHeight") {
                pf.isAccessible = true
                try {
                    // The field holds pixels, so 1 dp is converted first; any exception from the
                    // write is caught and printed.
                    pf[numberPicker] = DimensionUtil.dpToPx(1F)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                break
            }
        }
    }
}
