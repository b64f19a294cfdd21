/*
 * Shows an untitled dialog with three buttons, each of which dismisses it first; only buy and
 * cancel then call the listener, and with none set they just close it. The setters change texts of
 * views inflated in init, so they work any time after construction.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The cloud-recording space warning: keep recording (closes it), buy more space (the listener's
 * confirm) or cancel (the listener's cancel).
 */
@WemeetModule(name = "app")
class CloudCapacityWarningDialog(context: Context) : Dialog(context) {
    private var listener: PopupActionListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_cloud_capacity_warning)
        // Back and outside taps are ignored, so the buttons are the way to close it.
        setCancelable(false)
        findViewById<TextView>(R.id.btnCloudCapacityContinue).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.btnCloudCapacityBuy).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        findViewById<TextView>(R.id.btnCloudCapacityCancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }

    fun setTitle(text: String) {
        findViewById<TextView>(R.id.tvCloudCapacityTitle).text = text
    }

    fun setContent(text: String) {
        findViewById<TextView>(R.id.tvCloudCapacityContent).text = text
    }

    fun setConfirmRecordText(text: String) {
        findViewById<TextView>(R.id.btnCloudCapacityContinue).text = text
    }

    fun setBuyText(text: String) {
        findViewById<TextView>(R.id.btnCloudCapacityBuy).text = text
    }

    fun setCancelText(text: String) {
        findViewById<TextView>(R.id.btnCloudCapacityCancel).text = text
    }

    /**
     * Replaces any earlier listener; it is read when a button is tapped, so setting it after show
     * still takes effect.
     */
    fun setOnSelectListener(listener: PopupActionListener) {
        this.listener = listener
    }
}
