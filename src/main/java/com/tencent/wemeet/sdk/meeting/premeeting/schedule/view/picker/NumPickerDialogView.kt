/*
 * Hosts a NumPickerView inside a Dialog anchored to the bottom and reports the chosen number
 * through ConfirmClickListener. setup must run before show. It stores the start value and bounds,
 * inflates the layout into this view, binds the picker and buttons, and creates the dialog with
 * this view as content. show makes the view visible and opens the dialog. The positive button
 * hides the view, calls onConfirm with the last scrolled value and dismisses the dialog; the
 * negative button does the same but calls onCancel.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.picker

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.DimensionUtil

/**
 *@desc:数字选择弹窗的view
 */
@WemeetModule(name = "app")
class NumPickerDialogView : RelativeLayout {
    /**
     * Both button handlers ignore taps while this is null, so it must be set before the buttons do
     * anything.
     */
    fun setConfirmClickListener(confirmClickListener: ConfirmClickListener) {
        this.confirmClickListener = confirmClickListener
    }

    var dialog: Dialog? = null
        private set
    private lateinit var numberPicker: NumPickerView
    private lateinit var tvNumPickNegative: TextView
    private lateinit var tvNumPickPositive: TextView
    /**
     * Holds the value shown by the picker. It is -1 until setup has bound the picker, and then
     * follows the last value scrolled to.
     */
    private var value = -1
    private var initialValue: Int = 1
    private var minValue: Int = 1
    private var maxValue: Int = 50
    internal var confirmClickListener: ConfirmClickListener? = null

    @WemeetModule(name = "app")
    interface ConfirmClickListener {
        fun onCancel()
        fun onConfirm(value: Int)
    }

    constructor(ctx: Context) : super(ctx) {}

    fun show() {
        visibility = View.VISIBLE
        dialog?.show()
    }

    fun setup(initialValue: Int, minValue: Int, maxValue: Int) {
        this.initialValue = initialValue
        this.minValue = minValue
        this.maxValue = maxValue
        // The bounds must be stored before inflating, because bindViews reads them to configure
        // the picker.
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val dialogLayout = LayoutInflater.from(context).inflate(R.layout.view_num_picker_layout, this, true)
        if (dialogLayout != null) {
            bindViews()
            createDialog(dialogLayout)
        }
    }

    private fun bindViews() {
        tvNumPickPositive = findViewById<View>(R.id.tv_num_pick_positive) as TextView
        tvNumPickNegative = findViewById<View>(R.id.tv_num_pick_negative) as TextView
        numberPicker = findViewById<View>(R.id.bottom_num_picker_view) as NumPickerView
        // Min and max are set before the value so the start value falls inside the new range. The
        // picker's value is then copied into the field, so confirming without scrolling reports
        // what the picker shows.
        numberPicker.apply {
            minValue = this@NumPickerDialogView.minValue
            maxValue = this@NumPickerDialogView.maxValue
            value = this@NumPickerDialogView.initialValue
            this@NumPickerDialogView.value = value
            wrapSelectorWheel = false //不循环显示

            //禁止弹出键盘
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            //设置监听滚动变化值
            setOnValueChangedListener { _, _, newVal ->
                this@NumPickerDialogView.value = newVal
            }
        }
        tvNumPickPositive.setOnClickListener {
            if (confirmClickListener != null) {
                // Back press or a touch outside also closes the dialog because it is cancelable,
                // but no cancel listener is set on it, so neither listener method runs and the
                // view is not hidden.
                visibility = View.GONE
                confirmClickListener?.onConfirm(value)
                dialog?.dismiss()
            }
        }
        tvNumPickNegative.setOnClickListener {
            if (confirmClickListener != null) {
                visibility = View.GONE
                confirmClickListener?.onCancel()
                dialog?.dismiss()
            }
        }
    }


    fun createDialog(dialogLayout: View) {
        // The dialog is built once per instance. It fills the screen width, is 180 dp tall and
        // sits at the bottom with the picker_view_scale_anim window animation.
        if (dialog == null) {
            dialog = Dialog(context, R.style.custom_dialog2).apply {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                setContentView(dialogLayout)
                window?.setWindowAnimations(R.style.picker_view_scale_anim)
                window?.setGravity(Gravity.BOTTOM)
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.dpToPx(180F))
            }
        }
    }
}
